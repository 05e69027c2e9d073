/*
 * Declares an empty Hilt entry point installed in FragmentComponent; HiltFragmentBase casts its
 * generated component to this type during its first attach.
 */
package app.fragments;

import com.ixvoro.iptv.presentation.dialogs.personal_account.PersonalAccountInfoDialogFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
@OriginatingElement(topLevelClass = PersonalAccountInfoDialogFragment.class)
public interface PersonalAccountEntryPoint {
}
