/*
 * Empty Hilt entry point installed in FragmentComponent and linked to
 * TvChannelShowLiveSelectFragment through OriginatingElement; it declares no accessor methods.
 */
package app.tvfocus;

import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({FragmentComponent.class})
@OriginatingElement(topLevelClass = TvChannelShowLiveSelectFragment.class)
@GeneratedEntryPoint
public interface TvSelectEntryPoint {
}
