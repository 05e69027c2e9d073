/*
 * Marker Hilt entry point with no methods, installed in the fragment component for
 * StartupFragment; HiltFragmentBase casts its generated component to this type.
 */
package startup;

import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({FragmentComponent.class})
@OriginatingElement(topLevelClass = StartupFragment.class)
@GeneratedEntryPoint
public interface StartupEntryPoint {
}
