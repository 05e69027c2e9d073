/*
 * Empty Hilt entry point installed in the fragment component for StartAlterexShowSelectFragment;
 * HiltFragmentBase casts its generated component to this type during injection.
 */
package app.movie.start;

import com.ixvoro.iptv.presentation.fragments.alterex_start.StartAlterexShowSelectFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = StartAlterexShowSelectFragment.class)
public interface StartFragmentEntryPoint {
}
