/*
 * Memberless entry point installed in the fragment component. MoviePlayerFragmentHiltBase casts
 * its generated component to this type on first attach.
 */
package alterex.player.base;

import com.ixvoro.iptv.presentation.fragments.alterex.player.AlterexMoviePlayerFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = AlterexMoviePlayerFragment.class)
public interface MoviePlayerFragmentEntryPoint {
}
