/*
 * Empty Hilt entry point, installed in the activity component and linked to MainActivity as its
 * originating class. It declares no accessors.
 */
package app.screen;

import com.ixvoro.iptv.presentation.activities.MainActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = MainActivity.class)
@GeneratedEntryPoint
public interface MainActivityEntryPoint {
}
