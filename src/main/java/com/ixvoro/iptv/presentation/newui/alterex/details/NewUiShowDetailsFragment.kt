/*
 * Shows one catalogue title: newInstance packs a show into an arguments Bundle, and onViewCreated
 * reads it back, fills the view model once and binds poster, metadata, genre chips, description
 * and director. The favourite state and a missing description load in coroutines tied to the view
 * lifecycle. The play button asks the view model for a play flow, which either opens playback on
 * MainActivity or starts a cascade: the season dialog calls onSeasonChosenFromDialog, which opens
 * the episode dialog, and that dialog calls onEpisodeChosenFromDialog, which opens episode
 * playback. The flags episodeLoading and favouriteUpdating reject repeated taps while work is
 * running, and the screen holds MainActivity's global key handler from onResume until
 * onDestroyView.
 */
package com.ixvoro.iptv.presentation.newui.alterex.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import logging.AppLogger
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import event.GlobalKeyEvent
import screens.NewUiScreen
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import com.ixvoro.iptv.presentation.newui.alterex.ViewModelFactoryProvider
import com.ixvoro.iptv.presentation.newui.alterex.SeasonEpisodesResult
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Новый дизайн: экран деталей из ветки Видеотеки.
 *
 * Фрагмент рисует и слушает ввод, а решения (описание, сезоны, маршрут
 * воспроизведения, избранное) принимает [NewUiShowDetailsViewModel].
 */
@AndroidEntryPoint
class NewUiShowDetailsFragment : Fragment(), NewUiScreen {

    // The view model comes from the app's Hilt factory (the activity's), kept in this screen's store.
    private val viewModel: NewUiShowDetailsViewModel by viewModels(factoryProducer = ViewModelFactoryProvider(this, lazy { requireActivity() }))

    /**
     * These lateinit views are set in onViewCreated and used after it; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var posterImage: ImageView
    private lateinit var titleView: TextView
    private lateinit var metadataView: TextView
    private lateinit var genreChips: NewUiDetailsChipsLayout
    private lateinit var descriptionView: TextView
    private lateinit var directorView: TextView
    private lateinit var playButton: TextView
    private lateinit var favouriteButton: TextView
    private lateinit var playProgress: ProgressBar

    /** Обработчик глобальных клавиш, который этот экран выставил на MainActivity в onResume. */
    private var globalKeyHandler: ((GlobalKeyEvent) -> Boolean)? = null

    /** Идёт загрузка воспроизведения: повторный выбор серии в это время игнорируется. */
    private var episodeLoading = false

    /** Воспроизведение запущено с этого экрана. */
    private var playPending: Boolean = false

    /** Идёт переключение избранного — повторный клик игнорируем. */
    private var favouriteUpdating = false

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.newui_show_details_fragment, container, false)

    override fun onDestroyView() {
        // Диалоги выбора не переживают уход с экрана.
        listOf("NewUiEpisodeSelectDialog", "NewUiSeasonSelectDialog").forEach { tag ->
            (parentFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
        }
        // Активити переживает пересоздание фрагмента: без сброса старый колбэк так и
        // остался бы на ней, замкнутый на уничтоженные вьюхи экрана.
        val activity = activity as? MainActivity
        // The identity check (===) leaves alone a handler that another screen installed after this
        // one, and replaces only this screen's own handler with one that also consumes every key.
        if (activity != null && activity.dialogEventHandler === globalKeyHandler) {
            activity.dialogEventHandler = { true }
        }
        // A later onDestroyView then finds no handler of this screen to replace.
        globalKeyHandler = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Пока экран на переднем плане, он забирает все глобальные клавиши.
        val handler: (GlobalKeyEvent) -> Boolean = { event ->
            // Every event returns true, so nothing reaches other handlers.
            true
        }
        // The handler is kept so that onDestroyView can tell, by identity, whether the activity
        // still holds this screen's handler; a new one is installed on every resume.
        globalKeyHandler = handler
        (activity as? MainActivity)?.dialogEventHandler = handler
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments; newInstance always sets them.
        val arguments = requireArguments()

        // A missing source falls back to VOD, but a stored name that matches no enum constant
        // makes valueOf throw IllegalArgumentException.
        val source = NewUiAlterexSource.valueOf(
            arguments.getString("newui_details_source") ?: NewUiAlterexSource.VOD.name,
        )
        // Missing string arguments become empty strings, so the checks below only need isNotBlank.
        val title = arguments.getString("newui_details_title").orEmpty()
        val age = arguments.getString("newui_details_age").orEmpty()
        val year = arguments.getString("newui_details_year").orEmpty()
        val time = arguments.getString("newui_details_time").orEmpty()
        val genre = arguments.getString("newui_details_genre").orEmpty()
        val country = arguments.getString("newui_details_country").orEmpty()
        val director = arguments.getString("newui_details_director").orEmpty()
        val description = arguments.getString("newui_details_description").orEmpty()
        val poster = arguments.getString("newui_details_poster").orEmpty()
        val id = arguments.getString("newui_details_id").orEmpty()
        val rating = arguments.getString("newui_details_rating").orEmpty()
        // getInt returns 0 when the key is absent.
        val added = arguments.getInt("newui_details_added")
        val adult = arguments.getInt("newui_details_adult")

        // Восстановленный после пересоздания фрагмент заполняет ViewModel только
        // один раз, чтобы не затереть её состояние.
        if (!viewModel.hydrated) {
            // The flag is set first, so a restored fragment sees true and keeps the view model's
            // current values.
            viewModel.hydrated = true
            viewModel.showId = id
            viewModel.source = source
            viewModel.name = title
            viewModel.age = age
            viewModel.year = year
            viewModel.time = time
            viewModel.genres = genre
            viewModel.country = country
            viewModel.director = director
            viewModel.description = description
            viewModel.poster = poster
            viewModel.rating = rating
            viewModel.added = added
            viewModel.adult = adult
        }

        posterImage = view.findViewById(R.id.newui_details_poster_image)
        val ratingView = view.findViewById<TextView>(R.id.newui_details_rating)
        titleView = view.findViewById(R.id.newui_details_title)
        metadataView = view.findViewById(R.id.newui_details_metadata)
        genreChips = view.findViewById(R.id.newui_details_genre_chips)
        descriptionView = view.findViewById(R.id.newui_details_description)
        directorView = view.findViewById(R.id.newui_details_director)
        playButton = view.findViewById(R.id.newui_details_play_button)
        favouriteButton = view.findViewById(R.id.newui_details_favourite_button)
        playProgress = view.findViewById(R.id.newui_details_play_progress)

        // Размер строки постера пересчитываем на каждый layout её оболочки.
        val posterRow = posterImage.parent as? View
        // The listener goes on the poster row's parent, so the row is sized from the space its
        // container actually got.
        val posterParent = posterRow?.parent as? ViewGroup
        if (posterRow != null && posterParent != null) {
            posterParent.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                if (isVisible) {
                    // Example: with a 1921 x 1080 parent and a 40 px dimension, margins is 30f;
                    // the width is 1921 / 2 = 960 (integer division) minus 60, giving 900, and the
                    // height is 1080 minus 60, giving 1020.
                    val width = right - left
                    val height = bottom - top
                    val margins = resources.getDimensionPixelSize(R.dimen.newui_router_right_margin) * 3 / 4f
                    // A row already of that size asks for no new layout pass (one each frame otherwise).
                    if (posterRow.layoutParams.width == (width / 2 - margins * 2).toInt() &&
                        posterRow.layoutParams.height == (height - margins * 2).toInt()) return@addOnLayoutChangeListener
                    // Changing the layout params and calling requestLayout starts a new layout
                    // pass, which calls this listener again; the equality check above ends that
                    // loop.
                    posterRow.layoutParams.width = (width / 2 - margins * 2).toInt()
                    posterRow.layoutParams.height = (height - margins * 2).toInt()
                    posterRow.requestLayout()
                }
            }
        }

        titleView.text = title
        // Blank parts are left out, so separators never sit side by side. For example, year
        // "2019", country "", time "95" and age "16+" give "2019", then "95" with the minutes
        // label, then "16+", joined by the separator string.
        metadataView.text = buildList {
            // Year and time reach the arguments through toString on numbers, so a zero arrives as
            // "0" and is skipped.
            year.takeIf { it.isNotBlank() && it != "0" }?.let(::add)
            country.takeIf { it.isNotBlank() }?.let(::add)
            time.takeIf { it.isNotBlank() && it != "0" }
                ?.let { add("$it ${getString(R.string.newui_details_minutes)}") }
            age.takeIf { it.isNotBlank() }?.let(::add)
        }.joinToString(separator = getString(R.string.newui_details_metadata_separator))
        setDescription(description)
        directorView.text = director
            .let { if (it.isNotBlank()) "${getString(R.string.newui_details_director)} $it" else "" }
        // An empty director leaves an empty text, which hides the line.
        directorView.isVisible = directorView.text.isNotBlank()
        // The chip row is emptied before the chips are added.
        genreChips.removeAllViews()
        // The parsing undoes the ", " join from newInstance: "Drama, , Comedy" becomes ["Drama",
        // "Comedy"], and at most the first four genres get a chip.
        genre
            .split(',')
            .map { genre -> genre.trim() }
            .filter { genre -> genre.isNotEmpty() }
            .take(4)
            .forEach { genre ->
                val chip = layoutInflater.inflate(
                    R.layout.newui_show_details_genre_chip,
                    genreChips,
                    false,
                ) as TextView
                chip.text = genre
                genreChips.addView(chip)
            }
        // Пустой постер не грузим — слот остаётся пустым.
        Glide
            .with(this)
            .load(poster.takeIf(String::isNotBlank))
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(posterImage)

        // The flag is cleared for every new view of the screen.
        playPending = false

        playButton.setOnClickListener { onPlayClick() }
        // Без id избранному нечего сохранять — кнопку скрываем.
        if (!viewModel.hasFavouriteId) {
            // Without an id the button stays hidden and gets no click listener, so
            // onFavouriteClick can't run.
            favouriteButton.isVisible = false
        } else {
            favouriteButton.isVisible = true
            favouriteButton.setOnClickListener { onFavouriteClick() }
            // The coroutine runs on the view lifecycle scope, so it is cancelled together with the
            // views that applyFavouriteState changes.
            viewLifecycleOwner.lifecycleScope.launch {
                // Сбой чтения считаем состоянием «не в избранном».
                val favourite = try {
                    viewModel.isFavourite()
                } catch (e: Exception) {
                    AppLogger.warn("NewUiShowDetails: состояние избранного не прочиталось - ${e.message}")
                    false
                }
                applyFavouriteState(favourite)
            }
        }

        // Описания в аргументах нет — пробуем догрузить его; не вышло — оставляем скрытым.
        if (description.isBlank()) {
            // The description view was already hidden by setDescription(""), so it stays hidden
            // unless a non-blank text resolves.
            viewLifecycleOwner.lifecycleScope.launch {
                val resolved = try {
                    viewModel.resolveDescription()
                } catch (e: Exception) {
                    AppLogger.warn("NewUiShowDetails: описание не догрузилось - ${e.message}")
                    null
                }
                // A null result, from either the view model or a caught failure, leaves the view
                // unchanged.
                resolved?.let(::setDescription)
            }
        }

        // D-pad-фокус: кнопка «Воспроизвести» — главное действие экрана.
        val focusRequested = playButton.requestFocus()
        // requestFocus returns false when the button can't take focus at that moment, for example
        // when it is not focusable or not shown.
        if (!focusRequested) {
            AppLogger.warn("NewUiShowDetails: фокус на кнопку «Воспроизвести» не встал")
        }
    }

    /** Прописывает описание в TextView как есть и прячет пустое. */
    private fun setDescription(description: String) {
        // Blank text hides the view, so an empty description takes up no space.
        descriptionView.text = description
        descriptionView.isVisible = description.isNotBlank()
    }

    /** Иконка и подпись кнопки избранного по текущему состоянию. */
    private fun applyFavouriteState(isFavourite: Boolean) {
        // The relative variant puts the heart at the start side, which is the left in
        // left-to-right layouts; 0 means no drawable for the other three sides.
        favouriteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (isFavourite) R.drawable.details_heart_filled_ic else R.drawable.details_heart_outline_ic,
            0,
            0,
            0,
        )
        favouriteButton.setText(
            if (isFavourite) R.string.newui_details_favourite_added else R.string.newui_details_favourite_add,
        )
    }

    /**
     * Диалог показываем, только если фрагмент добавлен, состояние менеджера
     * не сохранено и диалога с таким тегом ещё нет.
     */
    private fun canShowDialog(tag: String): Boolean {
        // DialogFragment.show commits a transaction, and committing after the state is saved
        // throws IllegalStateException. The tag check stops a second copy of an open dialog.
        if (!isAdded) return false
        if (parentFragmentManager.isStateSaved || parentFragmentManager.findFragmentByTag(tag) != null) {
            return false
        }
        return true
    }

    /**
     * The selection callback is set as a property on the new dialog instance, while the seasons go
     * into its arguments as a Parcelable array.
     */
    private fun showSeasonDialog(seasons: List<AlterexSeasonDTO>) {
        if (!canShowDialog("NewUiSeasonSelectDialog")) return

        NewUiSeasonSelectDialog()
            .apply {
                onSeasonSelected = { dto ->
                    onSeasonChosenFromDialog(dto)
                }
            }.apply {
                // putParcelableArray needs AlterexSeasonDTO to be Parcelable; the episode dialog
                // reads the array back under this key.
                arguments = Bundle().apply {
                    putParcelableArray(
                        "newui_season_select_seasons",
                        seasons.toTypedArray(),
                    )
                }
            }.show(parentFragmentManager, "NewUiSeasonSelectDialog")
    }

    /**
     * The episode dialog gets the season number as an int and that season's episodes as a
     * Parcelable array.
     */
    private fun showEpisodeDialog(seasonEpisodesResult: SeasonEpisodesResult) {
        if (!canShowDialog("NewUiEpisodeSelectDialog")) return

        NewUiEpisodeSelectDialog()
            .apply {
                onEpisodeSelected = { season, episodeNum ->
                    onEpisodeChosenFromDialog(season, episodeNum)
                }
            }.apply {
                arguments = Bundle().apply {
                    putInt(
                        "newui_episode_select_season",
                        seasonEpisodesResult.season,
                    )
                    putParcelableArray(
                        "newui_episode_select_episodes",
                        seasonEpisodesResult.episodes.toTypedArray(),
                    )
                }
            }.show(parentFragmentManager, "NewUiEpisodeSelectDialog")
    }

    /** Тост показывается, только если есть контекст и фрагмент на переднем плане. */
    private fun showToast(msg: String) {
        // A toast is skipped when the fragment is detached or not resumed, for example when a
        // coroutine ends after the user has left the screen.
        val ctx = context ?: return
        if (!isResumed) return
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
    }

    /** Запуск воспроизведения: плеер, выбор сезона или выбор серии. */
    private fun onPlayClick() {
        // The finally block clears episodeLoading and hides the progress bar on every branch,
        // including failure and cancellation.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                when (val result = viewModel.startPlayFlow()) {
                    is PlayFlowResult.Playback -> {
                        // The route opens only when the host activity is an ArchiveHost; the
                        // activity is then cast to MainActivity to open it.
                        val launched = activity is ArchiveHost
                        if (launched) {
                            (activity as MainActivity).openPlayback(result.route)
                        }
                        // playPending is true only if playback was opened and the fragment manager
                        // had not yet saved its state.
                        playPending = launched && !parentFragmentManager.isStateSaved
                    }

                    is PlayFlowResult.Seasons -> showSeasonDialog(result.seasons)
                    is PlayFlowResult.Episodes -> showEpisodeDialog(result.result)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine ends as cancelled and no error toast
                // appears.
                throw e
            } catch (e: Exception) {
                // Уход с экрана во время загрузки отменяет корутину — это не сбой,
                // тост показываем только для прочих ошибок.
                AppLogger.warn("NewUiShowDetails: play flow failed - ${e.message}")
                showToast(getString(R.string.newui_details_play_error))
            } finally {
                // This finally block runs after the catch blocks, so the error toast has already
                // been requested when the progress bar hides.
                episodeLoading = false
                playProgress.isVisible = false
            }
        }
    }

    /** Переключает избранное; при сбое иконку не откатываем, а показываем тост. */
    private fun onFavouriteClick() {
        // The check runs on the click, and lifecycleScope starts its coroutine at once on the main
        // thread, so the flag is already set before any second tap can arrive.
        if (favouriteUpdating) return

        viewLifecycleOwner.lifecycleScope.launch {
            favouriteUpdating = true
            try {
                // toggleFavourite returns the state after the toggle, and the icon and label show
                // it only on success.
                val newState = viewModel.toggleFavourite()
                applyFavouriteState(newState)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.warn("NewUiShowDetails: переключение избранного не удалось - ${e.message}")
                showToast(getString(R.string.newui_details_favourite_error))
            } finally {
                // The flag clears on success, failure and cancellation alike, so the button works
                // again afterwards.
                favouriteUpdating = false
            }
        }
    }

    /**
     * Выбор серии из диалога: маршрут готовит ViewModel, сюда возвращается
     * только готовый маршрут воспроизведения.
     */
    @Suppress("SpellCheckingInspection")
    private fun onEpisodeChosenFromDialog(
        seasonNumber: Int,
        episodeId: Int,
    ) {
        // Вьюх экрана к моменту колбэка уже может не быть — тогда выбор игнорируем.
        val owner = viewLifecycleOwnerLiveData.value
            ?: run {
                // The LiveData value is null once the view is destroyed, so a late dialog callback
                // can't touch released views.
                AppLogger.warn("NewUiShowDetails: выбор серии после ухода с экрана — проигнорирован")
                return
            }
        // This guard rejects a second episode while one is loading; onPlayClick and this path both
        // clear the flag in their finally blocks.
        if (episodeLoading) {
            AppLogger.warn("NewUiShowDetails: выбор серии во время загрузки — проигнорирован")
            return
        }
        (
            parentFragmentManager.findFragmentByTag("NewUiSeasonSelectDialog")
                as? DialogFragment
            )?.dismiss()
        // The flag and the progress bar are set before the coroutine starts, so a repeat selection
        // in between is already rejected. The season dialog has already been closed just above.
        episodeLoading = true
        playProgress.isVisible = true
        owner.lifecycleScope.launch {
            try {
                // onEpisodeChosen takes the season number first, then the episode.
                val route = viewModel.onEpisodeChosen(seasonNumber, episodeId)
                // Without an ArchiveHost activity the route is dropped without a message.
                if (activity is ArchiveHost) {
                    (activity as MainActivity).openEpisodePlayback(route)
                }
            } catch (e: CancellationException) {
                // Cancellation of the view's scope ends the load without an error toast.
                throw e
            } catch (e: Exception) {
                AppLogger.warn("NewUiShowDetails: onEpisodeSelect failed - ${e.message}")
                showToast(getString(R.string.newui_details_play_error))
            } finally {
                // This clears the loading state that was set just before launch, on every exit
                // path.
                episodeLoading = false
                playProgress.isVisible = false
            }
        }
    }

    /** Каскад «сезон -> серия»: из диалога приходит DTO, серии загружает ViewModel. */
    private fun onSeasonChosenFromDialog(seasonDTO: AlterexSeasonDTO) {
        // A missing view lifecycle means the screen is gone, so the season choice is dropped with
        // only a log entry.
        val owner = viewLifecycleOwnerLiveData.value
            ?: run {
                AppLogger.warn("NewUiShowDetails: выбор сезона после ухода с экрана — проигнорирован")
                return
            }
        owner.lifecycleScope.launch {
            try {
                // onSeasonChosen returns the season with its episodes; showEpisodeDialog applies
                // the canShowDialog guard again, so a duplicate episode dialog is not opened.
                showEpisodeDialog(viewModel.onSeasonChosen(seasonDTO))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.warn("NewUiShowDetails: onSeasonChoose failed - ${e.message}")
                showToast(getString(R.string.newui_details_play_error))
            }
        }
    }

    /**
     * newInstance writes exactly the argument keys that onViewCreated reads.
     */
    companion object {
        /** The details screen of a catalogue film of [source]. */
        fun newInstance(show: AlterexShowDTO_Num2, source: NewUiAlterexSource): NewUiShowDetailsFragment =
            NewUiShowDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString("newui_details_source", source.name)
                    // The id, year, time and rating go in as strings through toString, so the
                    // fragment reads every value except added and adult with getString.
                    putString("newui_details_id", show.id.toString())
                    putString("newui_details_title", show.name)
                    putString("newui_details_age", show.age)
                    putString("newui_details_year", show.year.toString())
                    putString("newui_details_time", show.time.toString())
                    // Null genres become an empty string, and onViewCreated then shows no chips.
                    putString("newui_details_genre", show.genres?.joinToString(", ") { it.title }.orEmpty())
                    putString("newui_details_country", show.country)
                    putString("newui_details_director", show.director)
                    putString("newui_details_poster", show.poster)
                    putString("newui_details_rating", show.rating.toString())
                    // added and adult are stored as ints and read back with getInt, which gives 0
                    // when they are missing.
                    putInt("newui_details_added", show.added)
                    putInt("newui_details_adult", show.adult)
                }
            }
    }
}
