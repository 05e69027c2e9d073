/*
 * Holds the splash screen's outcome: the fragment to show next and the update info that goes with
 * it, either of which may be null. Equality and hashing are by value over both fields.
 */
package splash;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;

import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo;

/**
 * Splash screen result: the fragment to navigate to and optional update info.
 */
public final class SplashScreenDTO {
    public final Fragment navigateTo;
    public final UpdateInfo updateInfo;

    public SplashScreenDTO(final Fragment _navigateTo, final UpdateInfo _updateInfo) {
        navigateTo = _navigateTo;
        updateInfo = _updateInfo;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SplashScreenDTO)) return false;
        SplashScreenDTO that = (SplashScreenDTO) o;
        // Intrinsics.areEqual treats two nulls as equal and otherwise defers to equals on the
        // first argument.
        return Intrinsics.areEqual(navigateTo, that.navigateTo) && Intrinsics.areEqual(updateInfo, that.updateInfo);
    }

    @Override
    public final int hashCode() {
        // Null fields hash as 0; with both fields null the result is 31 * 0 + 0 = 0.
        int result = navigateTo != null ? navigateTo.hashCode() : 0;
        result = 31 * result + (updateInfo != null ? updateInfo.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "BestTvSplashScreenDTO(navigateTo=" + navigateTo + ", updateInfo=" + updateInfo + ")";
    }
}
