package app.tvplayer;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point for TvChannelShowArchivePlayerFragment.
 */
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ArchivePlayerFragmentEntryPoint {

}
