/*
 * A single click handler shared by several lists and dialogs: kind picks the behaviour, and first
 * and second carry the objects it needs, with types that differ per kind. Most kinds forward a
 * bound item to a Function1 callback, taken either directly or from an adapter at click time. Kind
 * 1 routes protected startup menu entries to fragments or dialogs, and kind 7 resolves a broadcast
 * row's current position. The default kind checks a password, records a one-hour session in
 * encrypted preferences and reports the result to the dialog's listener.
 */
package ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import broadcast.BroadcastMessageViewHolder;

import channel.model.TvChannelToSelectDto;

import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType;
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexEpisodeDTO;
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO;
import com.ixvoro.iptv.presentation.activities.MainActivity;
import com.ixvoro.iptv.presentation.adapters.startup.StartupFragmentMenuAdapter;
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment;
import com.ixvoro.iptv.presentation.dialogs.settings.main.SettingsDialogFragment;
import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment;

import epg.dto.TvChannelTvShowDTO;

import java.util.Date;

import kotlin.jvm.functions.Function1;

import j4.AppLog;
import app.startup.StartupFragmentMenuListItemDTO;

import app.alterex.show.ShowUI;

import com.ixvoro.iptv.presentation.activities.Navigation;

import radio.ui.RadioFragment;

import com.ixvoro.iptv.presentation.dialogs.personal_account.PersonalAccountInfoDialogFragment;

import section.SectionFragment;


import settings.dto.SettingsListItem;

import startup.FragmentHolder;

import channel.ui.EpgAdapter;

import logging.AppLogger;
public final class ItemClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; first and second must be of the types that branch casts to,
     * or the click throws ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ItemClickListener(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                // The adapter's clickListener is read when the row is clicked, so a listener
                // assigned after binding is still used; a null one throws here.
                ItemAdapter itemAdapter = (ItemAdapter) first;
                SettingsListItem settingsListItem = (SettingsListItem) second;
                Intrinsics.checkNotNullParameter(itemAdapter, "this$0");
                Intrinsics.checkNotNullParameter(settingsListItem, "$item");
                itemAdapter.clickListener.invoke(settingsListItem);
                return;
            }
            case 1: {
                // Here first is the menu item and second its adapter, the reverse of the order in
                // kind 0.
                StartupFragmentMenuListItemDTO menuItem = (StartupFragmentMenuListItemDTO) first;
                StartupFragmentMenuAdapter menuAdapter = (StartupFragmentMenuAdapter) second;
                Intrinsics.checkNotNullParameter(menuAdapter, "this$0");
                StartupMenuItemType type = menuItem.menuItemType;
                // Only protected menu types act here, and only once a fragment holder is attached;
                // any other click returns without effect.
                if (type.isProtected) {
                    FragmentHolder fragmentHolder = menuAdapter.fragmentHolder;
                    if (fragmentHolder != null) {
                        // Ordinals 3 and 4 swap a panel into the start screen's child container, 5
                        // opens the settings dialog and 6 the personal account dialog; other
                        // ordinals do nothing.
                        int ordinal = type.ordinal();
                        StartupFragment startupFragment = fragmentHolder.fragment;
                        if (ordinal != 3) {
                            if (ordinal != 4) {
                                if (ordinal != 5) {
                                    if (ordinal == 6) {
                                        // navigation must be initialised and be a MainActivity,
                                        // otherwise the uninitialised-property check or the cast
                                        // throws.
                                        Navigation navigation = startupFragment.navigation;
                                        if (navigation == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("navigation");
                                            throw null;
                                        }
                                        ((MainActivity) navigation).navigateTo(new PersonalAccountInfoDialogFragment());
                                    }
                                } else {
                                    // This uses the parent fragment manager, unlike the panels,
                                    // which live in the child manager.
                                    new SettingsDialogFragment().show(startupFragment.getParentFragmentManager(), "SettingsDialog");
                                }
                            } else {
                                RadioFragment panelFragment = new RadioFragment();
                                FragmentManager fragmentManager = startupFragment.getChildFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(2131428261, panelFragment);
                                // Adding to the back stack lets Back return to the container's
                                // previous content.
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        } else {
                            SectionFragment sectionFragment = new SectionFragment();
                            FragmentManager fragmentManager = startupFragment.getChildFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(2131428261, sectionFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                }
                return;
            }
            case 2: {
                // Kinds 2, 4, 5 and 6 pass the item captured at bind time straight to the given
                // callback.
                Function1 clickListener = (Function1) first;
                TvChannelToSelectDto channel = (TvChannelToSelectDto) second;
                Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
                Intrinsics.checkNotNullParameter(channel, "$channel");
                clickListener.invoke(channel);
                return;
            }
            case 3: {
                EpgAdapter epgAdapter = (EpgAdapter) first;
                TvChannelTvShowDTO showListItem = (TvChannelTvShowDTO) second;
                Intrinsics.checkNotNullParameter(epgAdapter, "this$0");
                Intrinsics.checkNotNullParameter(showListItem, "$showListItem");
                // As in kind 0, the callback is read from the adapter at click time.
                epgAdapter.clickListener.invoke(showListItem);
                return;
            }
            case 4: {
                Function1 clickListener = (Function1) first;
                AlterexEpisodeDTO episode = (AlterexEpisodeDTO) second;
                Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
                Intrinsics.checkNotNullParameter(episode, "$episode");
                clickListener.invoke(episode);
                return;
            }
            case 5: {
                Function1 clickListener = (Function1) first;
                AlterexSeasonDTO season = (AlterexSeasonDTO) second;
                Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
                Intrinsics.checkNotNullParameter(season, "$season");
                clickListener.invoke(season);
                return;
            }
            case 6: {
                Function1 clickListener = (Function1) first;
                ShowUI movie = (ShowUI) second;
                Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
                Intrinsics.checkNotNullParameter(movie, "$movie");
                clickListener.invoke(movie);
                return;
            }
            case 7: {
                // Here first is the message holder and second the adapter that owns items.
                RecyclerView.ViewHolder messageHolder = (BroadcastMessageViewHolder) first;
                ItemAdapter itemAdapter = (ItemAdapter) second;
                Intrinsics.checkNotNullParameter(messageHolder, "this$0");
                Intrinsics.checkNotNullParameter(itemAdapter, "this$1");
                // The position is resolved at click time, so rows removed or moved since binding
                // are handled; -1 means the holder is no longer bound, and the click is ignored.
                int position = messageHolder.getBindingAdapterPosition();
                if (position != -1) {
                    Function1 clickListener = itemAdapter.clickListener;
                    // A null callback is allowed here, so an adapter built with the no-argument
                    // constructor can show messages without handling clicks.
                    if (clickListener != null) {
                        clickListener.invoke(itemAdapter.items.get(position));
                    }
                }
                return;
            }
            default: {
                // Default branch: first is the password dialog and second its OK button, which is
                // used only to reach resources for the error text.
                PasswordDialogFragment fragment = (PasswordDialogFragment) first;
                View button = (Button) second;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(button, "$this_apply");
                EditText passwordEditText = fragment.passwordEditText;
                if (passwordEditText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("passwordEditText");
                    throw null;
                }
                // The entered text is compared as plain text with the value stored under
                // "password" in the private PasswordPrefs file, which falls back to a fixed
                // default when nothing has been saved.
                String enteredPassword = passwordEditText.getText().toString();
                AppLogger.logEvent("\ud83d\udd10 Password Dialog: OK button clicked - validating password", "/internal/message", "INTERNAL");
                boolean isValid = Intrinsics.areEqual(enteredPassword, fragment.requireActivity().getSharedPreferences("PasswordPrefs", 0).getString("password", "0000"));
                AppLog.logBoolean("\ud83d\udd10 Password Dialog: Validation result: ", isValid);
                if (isValid) {
                    AppLogger.logEvent("\u2705 Password Dialog: Password correct - calling listener and dismissing", "/internal/message", "INTERNAL");
                    // Store an adult-content session that expires one hour from now
                    try {
                        Context context = fragment.requireContext();
                        Context securePrefsContext = fragment.requireContext();
                        MasterKey.Builder securePrefsKeyBuilder = new MasterKey.Builder(securePrefsContext);
                        securePrefsKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
                        EncryptedSharedPreferences.create(securePrefsContext, "secure_prefs", securePrefsKeyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                        // The expiry goes into the encrypted sstorage preferences: keys are
                        // encrypted with AES-256-SIV and values with AES-256-GCM, under a GCM
                        // master key.
                        MasterKey.Builder storageKeyBuilder = new MasterKey.Builder(context);
                        storageKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
                        SharedPreferences storage = EncryptedSharedPreferences.create(context, "sstorage", storageKeyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                        // 60 × 60 × 1000 = 3,600,000 ms, so a login at time t stays valid until t
                        // plus one hour; the stored value is an absolute epoch-millisecond
                        // deadline, not a duration.
                        long expiration = 60L * 60 * 1000 + System.currentTimeMillis();
                        SharedPreferences.Editor editor = storage.edit();
                        editor.putLong("adult_session_expiration", expiration);
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background.
                        editor.apply();
                        AppLogger.log("\ud83d\udd10 Adult session timer set: expires at " + new Date(expiration));
                        AppLogger.logEvent("\u2705 Password Dialog: Adult session saved - valid for 60 minutes", "/internal/message", "INTERNAL");
                    } catch (Exception e) {
                        // A failure to open or write the encrypted store is only logged; the
                        // listener still gets true and the dialog still closes, just without a
                        // saved session.
                        AppLog.logString("\u274c Password Dialog: Error saving session: ", e.getMessage());
                    }
                    // The listener must be set before the dialog is used, otherwise the
                    // uninitialised-property check throws.
                    Function1 listener = fragment.onPasswordValidatedListener;
                    if (listener == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("onPasswordValidatedListener");
                        throw null;
                    }
                    listener.invoke(Boolean.TRUE);
                    // The listener runs before dismiss, so it sees the dialog still attached.
                    fragment.dismiss();
                } else {
                    Function1 listener = fragment.onPasswordValidatedListener;
                    if (listener == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("onPasswordValidatedListener");
                        throw null;
                    }
                    // On a mismatch the dialog stays open so the user can try again.
                    listener.invoke(Boolean.FALSE);
                    String message = button.getResources().getString(2131951709);
                    Intrinsics.checkNotNullExpressionValue(message, "resources.getString(\n   \u2026ord\n                    )");
                    // Any earlier toast is cancelled first so repeated wrong attempts do not queue
                    // messages; duration 0 is Toast.LENGTH_SHORT.
                    Toast previousToast = fragment.getToast();
                    if (previousToast != null) {
                        previousToast.cancel();
                    }
                    // The new toast is stored on the fragment so the next failed attempt can
                    // cancel it.
                    Toast toast = Toast.makeText(fragment.requireContext(), message, 0);
                    Intrinsics.checkNotNullExpressionValue(toast, "toast");
                    fragment.setToast(toast);
                    toast.show();
                }
                return;
            }
        }
    }
}
