/*
 * Hilt entry point installed in the ViewComponent and tied to IPTVPlayerView; it declares no
 * accessor methods.
 */
package player2;

import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({ViewComponent.class})
@OriginatingElement(
        topLevelClass = IPTVPlayerView.class
)
public interface IPTVPlayerViewEntryPoint {
}
