/*
 * Builds a side navigation rail whose rows come from RailAdapter and sit in a main and a bottom
 * container, then sends OK on a row to the exit dialog, a reselect callback or a select callback.
 * The rail fades its dim layer, scrim and rows in while it holds focus and out when focus leaves
 * it. The static navigationPending flag carries a navigation intent from the rail that handled OK
 * to the next rail instance created. That instance arms entryHandoff with it, and
 * takeContentFocusAfterSelection then tries to push focus into content so the menu closes itself.
 * focusSearch keeps up and down moves inside the rail and passes the move toward content to
 * focusRightResolver, while attachment keeps the exit row in step with the exit-button setting.
 */
package com.ixvoro.iptv.presentation.newui.rail

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.animation.addListener
import config.FeatureConfig
import logging.AppLogger
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.framework.util.device.DeviceInfo
import com.ixvoro.iptv.framework.util.logging.AppLogLevel
import com.ixvoro.iptv.presentation.activities.ExitDialogHost
import com.ixvoro.iptv.presentation.newui.NewUiSizeSetting
import focus.FocusHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import railui.RailAdapter
import resvalues.ResourceValues
import settings.SettingsRepository
import kotlin.math.abs

class NewUiRailView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

	/**
	 * Видимость логотипа.
	 */
	var logoVisible: Boolean
		/**
		 * Возвращает, показан ли логотип.
		 */
		get() = logoView.visibility == VISIBLE

		/**
		 * Устанавливает видимость логотипа.
		 * @param visible true, чтобы показать логотип, false, чтобы скрыть.
		 */
		set(visible) {
			// GONE rather than INVISIBLE, so a hidden logo takes no layout space.
			logoView.visibility = if (visible) VISIBLE else GONE
		}

	/**
	 * Пункты рельса: ОК по пункту и приход фокуса на пункт.
	 */
	val adapter = RailAdapter(onOk@{ item ->

		val focusedAtKey = rows.firstOrNull { it.view.hasFocus() }?.item?.type

		// focusedAtKey is the row that held focus when OK arrived and may differ from item; it
		// only feeds the log line below.
		val result = focusedAtKey
		val result2 = item.type
		val result3 = FeatureConfig.flags
		// Доступность части разделов задаёт конфиг (по порядковому номеру типа)
		val result4 = when (result2.ordinal) {
			// The types at ordinals 1, 2 and 9 take their availability from config flags, and
			// every other type uses its own isEnabled.
			1 -> result3.tabsInfo
			2 -> result3.isShops
			// Needs both the flag and a non-empty adsInfo list.
			9 -> (result3.flowsInfo && result3.adsInfo.isNotEmpty())
			else -> result2.isEnabled
		}

		// The label follows the same branch order as the code below: disabled, then EXIT, then the
		// already open section, then navigation.
		val result5 = if (result4 == false) "погашен (раздел выключен конфигом)" else when (item.type) {
			StartupMenuItemType.EXIT -> "окно выхода"
			activeType -> "реселект (раздел уже открыт)"
			else -> "переход"
		}

		AppLogger.log("NewUiRail: OK по пункту — нажат=${item.type}, фокус=${result ?: "нет"}, совпало=${result == item.type}, активный=${activeType ?: "нет"}, действие=$result5")

		// A disabled section swallows OK and leaves only the log entry.
		if (result4 == false) return@onOk

		when (item.type) {

			StartupMenuItemType.EXIT -> {
				// Ищем активити среди обёрток контекста
				var baseContext: Context? = context
				var activity: Activity? = null
				// The view's context may be a wrapper, so the loop unwraps baseContext until it
				// finds an Activity or reaches a context that is not a wrapper, in which case
				// activity stays null.
				while (baseContext is ContextWrapper) {
					if (baseContext is Activity) {
						activity = baseContext
						break
					}
					baseContext = baseContext.baseContext
				}
				val exitHost = activity as? ExitDialogHost

				// Without a host, OK on EXIT only writes a warning.
				if (exitHost == null) {

					AppLogger.log("🚪 Выход: нет ExitDialogHost — рельс ${activeType ?: "нет"}", level = AppLogLevel.WARN)
				} else {

					AppLogger.log("🚪 Выход: окно выхода — рельс ${activeType ?: "нет"}", level = AppLogLevel.INFO)
					exitHost.showExitDialog()
				}
			}

			// This branch matches by equality, so a null activeType never matches it, and EXIT
			// never reaches it because that branch is checked first.
			activeType -> onItemReselected?.invoke(item)

			else -> {

				// The flag is set before the callback runs, so a rail created afterwards consumes
				// it in its init; if focus lands on a rail row first, the focus lambda clears it.
				navigationPending = true
				onItemSelected?.invoke(item)
			}
		}
	}, { item, hasFocus ->

		if (hasFocus) {

			// Focus arriving on a row means the requested navigation did not take this rail away,
			// so the pending intent is dropped.
			val startedByIntent = navigationPending
			navigationPending = false
			if (startedByIntent) { AppLogger.log("NewUiRail: намерение перехода снято — перехода не случилось, фокус снова ходит по меню") }

			// Updated before onItemFocused runs, so the callback and requestFocusFallback both see
			// the new row.
			lastFocusedType = item.type
			onItemFocused?.invoke(item)
		}
	})

	/**
	 * Duration of a full 0 to 1 fade; animateVisibility scales it by the distance still to cover.
	 */
	private val fadeDurationMs = context.resources.getInteger(R.integer.startup_menu_fade_duration_ms).toLong()

	private val entryHandoff = NewUiRailEntryHandoff()

	/**
	 * Init blocks and initializers run in declaration order, so this runs before the layout is
	 * inflated and touches only entryHandoff, which is already created above.
	 */
	init {
		// Намерение перехода забирается ровно один раз
		val navigating = navigationPending
		navigationPending = false
		if (navigating) {
			AppLogger.log("NewUiRail: намерение перехода принято новым экраном — меню обязано закрыться само")
		}
		entryHandoff.armed = navigating
	}

	/**
	 * Взведено ли намерение перехода, после которого меню должно
	 * закрыться само.
	 */
	val hasPendingHandoff: Boolean
		get() = entryHandoff.armed

	/**
	 * Fires for any focus change in the window, and visibility follows whether focus is now
	 * anywhere inside the rail.
	 */
	private val focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
		animateVisibility(hasFocus(), animated = true)
	}

	/**
	 * Чтобы событие «автозакрытие отложено» писалось в лог один раз.
	 */
	private var deferLogged = false

	/**
	 * Открытый раздел; отмечается в рельсе.
	 */
	var activeType: StartupMenuItemType? = null
		set(value) {
			// Refreshes only on a real change, so setting the same value again costs nothing.
			field = value
			if (adapter.selected != value) {
				adapter.selected = value
				adapter.refresh()
			}
		}

	/**
	 * Пункт, на котором последним был фокус.
	 */
	var lastFocusedType: StartupMenuItemType? = null

	/**
	 * Assigned once in the second init block, right after inflation.
	 */
	private val dimView: View
	private val scrimView: View
	private val logoView: ImageView
	private val mainContainer: LinearLayout
	private val bottomContainer: LinearLayout

	/**
	 * Target state of the fade, changed when a fade starts; the alpha currently shown is read from
	 * scrimView.
	 */
	private var railVisible = false
	private var alphaAnimator: ValueAnimator? = null

	/** ОК на пункте другого раздела. */
	var onItemSelected: ((NewUiRailItem) -> Unit)? = null

	/** ОК на уже открытом разделе. */
	var onItemReselected: ((NewUiRailItem) -> Unit)? = null

	/** Фокус пришёл на пункт. */
	var onItemFocused: ((NewUiRailItem) -> Unit)? = null

	/**
	 * Куда вести фокус из пункта рельса в сторону контента.
	 * null — обычный поиск фокуса.
	 */
	var focusRightResolver: ((NewUiRailItem) -> View?)? = null

	/**
	 * Holds the coroutine that collects the exit-button setting while attached.
	 */
	private var autoCloseJob: Job? = null

	init {
		// Passing this as root attaches the layout's children to this FrameLayout.
		LayoutInflater.from(context).inflate(R.layout.new_ui_rail, this)

		dimView = findViewById(R.id.newuiRail_Dim)
		scrimView = findViewById(R.id.newuiRail_Scrim)
		logoView = findViewById(R.id.newuiRail_Logo)
		mainContainer = findViewById(R.id.newuiRail_MainContainer)
		bottomContainer = findViewById(R.id.newuiRail_BottomContainer)

		// The frame itself never takes focus; the rows do.
		isFocusable = false

		// Initially the exit row appears only when the setting is on and the device is not a
		// tablet.
		val showExit = SettingsRepository.exitButtonEnabled(context).value && DeviceInfo.isTablet() == false

		val searchItem = NewUiRailItem(StartupMenuItemType.SEARCH, R.string.categories_button_search, NewUiRailItem.Block.MAIN)
		val homeItem = NewUiRailItem(StartupMenuItemType.HOME, R.string.categories_button_home, NewUiRailItem.Block.MAIN)
		val tvItem = NewUiRailItem(StartupMenuItemType.TV, R.string.categories_button_tv, NewUiRailItem.Block.MAIN)
		val alterexItem = NewUiRailItem(StartupMenuItemType.ALTEREX, R.string.categories_button_alterex, NewUiRailItem.Block.MAIN)
		val alterexStartItem = NewUiRailItem(StartupMenuItemType.ALTEREX_START, R.string.categories_button_alterex_start, NewUiRailItem.Block.MAIN)
		val hdrezkaItem = NewUiRailItem(StartupMenuItemType.HDREZKA, R.string.categories_button_hdrezka, NewUiRailItem.Block.MAIN)
		val favoritesItem = NewUiRailItem(StartupMenuItemType.FAVORITES, R.string.categories_button_favorites, NewUiRailItem.Block.MAIN)
		val personalAccountItem = NewUiRailItem(StartupMenuItemType.PERSONAL_ACCOUNT, R.string.categories_button_personal_account, NewUiRailItem.Block.BOTTOM)
		val settingsItem = NewUiRailItem(StartupMenuItemType.SETTINGS, R.string.categories_button_settings, NewUiRailItem.Block.BOTTOM)
		// Rows are created in list order, so this is the display order inside each container.
		val menuItems = listOf(searchItem, homeItem, tvItem, alterexItem, alterexStartItem, hdrezkaItem, favoritesItem, personalAccountItem, settingsItem)
		val exitItems = if (showExit) { listOf(NewUiRailItem(StartupMenuItemType.EXIT, R.string.categories_button_exit, NewUiRailItem.Block.BOTTOM)) } else emptyList()
		// EXIT is placed last in the list, so it becomes the last row of the bottom block.
		val items = menuItems + exitItems

		setItems(items)
	}

	/**
	 * Пересобирает строки рельса по списку пунктов.
	 */
	fun setItems(items: List<NewUiRailItem>) {
		val inflater = LayoutInflater.from(context)
		// Adapter options are read before any row is created, so createRow and relayout use them.
		adapter.primaryOption = ResourceValues.read(context, 2131296264)
		adapter.secondaryOption = ResourceValues.read(context, 2131296263)
		val value = TypedValue()
		context.resources.getValue(2131166622, value, true)
		// resolveRefs = true follows resource references to the final value before it is read as a
		// float.
		adapter.itemScale = value.float

		// A full rebuild: both containers are emptied and the adapter's own row list is cleared.
		mainContainer.removeAllViews()
		bottomContainer.removeAllViews()
		val rows = adapter.rows
		rows.clear()
		for (item in items) {
			val parent = when (item.block) {
				NewUiRailItem.Block.MAIN -> mainContainer
				NewUiRailItem.Block.BOTTOM -> bottomContainer
			}
			rows.add(adapter.createRow(inflater, parent, item))
		}
		adapter.relayout()
		adapter.refresh()

		// New rows get the current highlight, and the extra refresh runs only when the adapter's
		// selection differed.
		val type = activeType
		if (adapter.selected != type) {
			adapter.selected = type
			adapter.refresh()
		}
		// Uses the target state, so rows rebuilt while the rail is hidden stay invisible.
		adapter.setAlpha(if (railVisible) 1f else 0f)
	}

	fun refreshLayout() {
		val flowsEnabled = SettingsRepository.exitButtonEnabled(context).value

		updateExitItem(showExit = flowsEnabled)

		adapter.relayout()
	}

	/**
	 * Отдаёт фокус открытому разделу, если фокус не забран в контент
	 * намерением перехода.
	 */
	fun requestActiveFocus(): Boolean {
		// TAKEN means focus already went to content; DEFERRED returns false without moving focus
		// and keeps the handoff armed for a later call; the other outcomes focus the open
		// section's row.
		return when (takeContentFocusAfterSelection()) {
			NewUiRailEntryHandoff.Outcome.TAKEN -> true
			NewUiRailEntryHandoff.Outcome.DEFERRED -> false
			else -> requestFocusFor(activeType)
		}
	}

	fun requestFocusFor(type: StartupMenuItemType?): Boolean {
		if (type == null) return false
		// Returns false when the type has no row, for example a removed EXIT, or when the row
		// refuses focus.
		return adapter.findRow(type)?.view?.requestFocus() == true
	}

	/**
	 * Как [requestActiveFocus], но пробует последний пункт с фокусом,
	 * затем открытый раздел, затем первую строку.
	 */
	fun requestFocusFallback(): Boolean {
		return when (takeContentFocusAfterSelection()) {
			NewUiRailEntryHandoff.Outcome.TAKEN -> true
			NewUiRailEntryHandoff.Outcome.DEFERRED -> false
			else -> requestFocusFor(lastFocusedType) || requestFocusFor(activeType) ||
				rows.firstOrNull()?.view?.requestFocus() == true
		}
	}

	override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
		// Первое нажатие в открытом меню отменяет его автозакрытие
		if (event?.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && hasFocus()) {
			val wasArmed = entryHandoff.armed
			entryHandoff.armed = false
			if (wasArmed) {
				AppLogger.log("NewUiRail: автозакрытие меню отменено — пользователь работает с меню")
			}
		}

		// Пока идёт анимация, стрелки влево/вправо не пропускаются
		if (event != null && alphaAnimator?.isRunning == true) {
			// Returning true consumes left and right, so focus cannot cross between rail and
			// content mid-fade, while up and down still pass.
			when (event.keyCode) {
				KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> return true
			}
		}

		return super.dispatchKeyEvent(event)
	}

	fun getViewFor(type: StartupMenuItemType): View? {
		return adapter.findRow(type)?.view
	}

	/**
	 * Alias to the adapter's mutable list, so changes made in setItems and updateExitItem show
	 * here.
	 */
	private val rows: MutableList<RailAdapter.Row> get() = adapter.rows

	override fun focusSearch(focused: View?, direction: Int): View? {
		// Only focus on the rail or inside it is handled here; everything else uses default
		// search.
		if (focused == null || focused !== this && !isDescendantOf(focused, this)) return super.focusSearch(focused, direction)

		val direction2 = FocusHelper.resolveDirection(this, direction)

		// -1002: уход из рельса в сторону контента — цель берётся у [focusRightResolver]
		if (direction2 == -1002) {
			// Without a resolver, the move toward content uses default focus search.
			val resolver = focusRightResolver ?: return super.focusSearch(focused, direction)

			// Focus inside the rail but outside every row stays put.
			val rowItem = adapter.rows.firstOrNull { it.view === focused || isDescendantOf(focused, it.view) }?.item ?: return focused

			// A null target keeps focus where it is instead of falling back to default search.
			return resolver(rowItem) ?: focused
		}

		// -1001: дальше рельса фокус не уходит
		if (direction2 == -1001) return focused
		// Directions other than up and down use default search.
		if (direction2 != FOCUS_UP && direction2 != FOCUS_DOWN) return super.focusSearch(focused, direction)

		// With the rail as root, FocusFinder searches only the rail, so pressing up on the top row
		// finds nothing and focus stays.
		val nextRailView = FocusFinder.getInstance().findNextFocus(this, focused, direction)
		return nextRailView ?: focused
	}

	private fun isDescendantOf(child: View?, maybeParent: View): Boolean {
		var current = child?.parent
		// Starts from the parent, so a view is not its own descendant, and stops when the parent
		// chain leaves View instances.
		while (current is View) {
			if (current === maybeParent) return true
			current = current.parent
		}
		return false
	}

	/**
	 * Добавляет или убирает пункт выхода.
	 */
	fun updateExitItem(showExit: Boolean) {
		val type = StartupMenuItemType.EXIT

		val existingRow = adapter.findRow(type)

		val isTablet = DeviceInfo.isTablet()
		val textScale = NewUiSizeSetting.INTERFACE_SCALE
		val showExit = showExit && (if (isTablet) NewUiSizeSetting.TEXT_SIZE else textScale) == textScale
		// No-op when the wanted state already matches whether a row exists, so repeated emissions
		// never add a second row.
		if (showExit == (existingRow != null)) return
		val rows = adapter.rows

		if (showExit) {
			val item = NewUiRailItem(type, R.string.categories_button_exit, NewUiRailItem.Block.BOTTOM)
			// Appended to the end of both the rows list and bottomContainer, so the row is last in
			// the bottom block.
			rows.add(adapter.createRow(LayoutInflater.from(context), bottomContainer, item))

			adapter.relayout()

			adapter.refresh()
			// Copies the scrim's current alpha, so a row added mid-fade matches what is on screen.
			adapter.setAlpha(scrimView.alpha)
		} else {
			val fallbackTarget = StartupMenuItemType.SETTINGS
			// Focus moves to SETTINGS before removal so it is not lost with the removed view.
			existingRow?.view?.apply { if (hasFocus()) requestFocusFor(fallbackTarget) }
			// Points requestFocusFallback at SETTINGS instead of a row that is about to go.
			if (lastFocusedType == type) lastFocusedType = fallbackTarget

			// Удаляем строку
			val rowToRemove = adapter.findRow(type) ?: return

			// Чистим ViewGroup и список адаптера
			(rowToRemove.view.parent as? ViewGroup)?.removeView(rowToRemove.view)
			// Both removals are needed: the view from its container, and the row from the list
			// that findRow searches.
			rows.remove(rowToRemove)
		}
	}

	/**
	 * Пытается после перехода отдать фокус контенту открытого раздела
	 * и снимает намерение перехода, если оно исполнено или устарело.
	 */
	fun takeContentFocusAfterSelection(): NewUiRailEntryHandoff.Outcome {
		// The parent holding focus while the rail does not means focus is already in this screen's
		// content.
		val screenHadFocus = (parent as? View)?.hasFocus() == true
		val recovered = hasFocus()
		// The lambda runs only when the branch below reaches it, so focus moves only while armed
		// and not expired; its target is the open section's row, or the first row if there is
		// none.
		val takeFocus = {
			val focus = adapter.findRow(activeType)?.item
				?: adapter.rows.firstOrNull()?.item
			val focused = focus?.let { focusRightResolver?.invoke(it) }
			focused != null && focused.requestFocus()
		}

		// Example: armed with focus in the rail, so screenHadFocus and recovered are both true; if
		// the resolver returns null, the result is DEFERRED and the handoff stays armed.
		val outcome = when {
			!entryHandoff.armed -> NewUiRailEntryHandoff.Outcome.NOT_ARMED

			screenHadFocus && !recovered -> {
				entryHandoff.armed = false
				NewUiRailEntryHandoff.Outcome.EXPIRED
			}

			takeFocus() -> {
				entryHandoff.armed = false
				NewUiRailEntryHandoff.Outcome.TAKEN
			}

			else -> NewUiRailEntryHandoff.Outcome.DEFERRED
		}

		when (outcome) {
			NewUiRailEntryHandoff.Outcome.EXPIRED -> AppLogger.log("NewUiRail: намерение перехода протухло — фокус уже в контенте этого экрана (экран=$screenHadFocus, рельс=${recovered})")

			NewUiRailEntryHandoff.Outcome.TAKEN -> AppLogger.log("NewUiRail: автозакрытие меню — раздел=${activeType ?: "нет"}, фокус ушёл в контент")

			// Logged at most once per rail instance, because deferLogged is never reset.
			NewUiRailEntryHandoff.Outcome.DEFERRED -> if (!deferLogged) {
				deferLogged = true
				AppLogger.log("NewUiRail: автозакрытие меню отложено — раздел=${activeType ?: "нет"}, контент ещё не принимает фокус")
			}

			NewUiRailEntryHandoff.Outcome.NOT_ARMED -> Unit
		}

		return outcome
	}

	fun animateVisibility(visible: Boolean, animated: Boolean) {
		// With the same target, only a non-animated request cuts a running fade short and snaps to
		// its end value.
		if (railVisible == visible) {
			if (!animated) {
				val running = alphaAnimator
				if (running != null) {
					running.cancel()
					alphaAnimator = null
					applyAlpha(if (visible) 1f else 0f)
				}
			}
			return
		}

		railVisible = visible
		val targetAlpha = if (visible) 1f else 0f

		// Cancel calls the old animator's onEnd, which nulls alphaAnimator, so it must come before
		// the new animator is assigned.
		alphaAnimator?.cancel()

		if (!animated) {
			alphaAnimator = null
			applyAlpha(targetAlpha)
			return
		}

		// Starting from the scrim's alpha lets a reversed fade continue from where it stands.
		val startAlpha = scrimView.alpha
		// If fadeDurationMs were 300, a fade from 0.4 to 0 would take 300 × 0.4 = 120 ms; the
		// floor is 1 ms.
		alphaAnimator = ValueAnimator.ofFloat(startAlpha, targetAlpha)
			.apply { duration = (fadeDurationMs * abs(targetAlpha - startAlpha)).toLong().coerceAtLeast(1L) }

		alphaAnimator?.addUpdateListener {
			applyAlpha(it.animatedValue as Float)
		}

		alphaAnimator?.addListener(onEnd = {
			alphaAnimator = null
		})

		alphaAnimator?.start()
	}

	fun applyAlpha(value: Float) {
		// The dim layer peaks at 0.72 while the scrim and rows reach the full value.
		dimView.alpha = value * 0.72f
		scrimView.alpha = value
		adapter.setAlpha(value)
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
		// The first state on attach is snapped to the current focus without animation.
		animateVisibility(hasFocus(), animated = false)

		autoCloseJob?.cancel()
		// Main.immediate keeps view updates on the main thread and runs them at once when already
		// there; the scope is not kept, so the job handle is the only way to stop it.
		autoCloseJob = CoroutineScope(Dispatchers.Main.immediate).launch { SettingsRepository.exitButtonEnabled(context).collect { enabled ->
			updateExitItem(enabled)
		} }
	}

	override fun onDetachedFromWindow() {
		autoCloseJob?.cancel()
		autoCloseJob = null
		// Removing a listener from an observer that is no longer alive throws, hence the check.
		if (viewTreeObserver.isAlive) viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
		alphaAnimator?.cancel()
		alphaAnimator = null
		// Resetting to hidden makes a later attach start invisible and see a real state change.
		railVisible = false
		applyAlpha(0f)
		super.onDetachedFromWindow()
	}

	fun setLogo(@DrawableRes resId: Int) {
		logoView.setImageResource(resId)
	}

	/**
	 * Being static, the flag is shared by every rail instance in the process.
	 */
	companion object {
		/**
		 * Set when OK on a rail row opens another section; the rail of the screen opened next
		 * takes it (and hands focus to its content), focus landing on a rail row drops it.
		 */
		@JvmStatic
		var navigationPending: Boolean = false
	}
}
