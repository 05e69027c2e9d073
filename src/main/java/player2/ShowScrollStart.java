/*
 * Event that starts a scroll in a given direction. Equality and hash depend only on the direction,
 * so two separately built ShowScrollStart(SCROLL_BACK) objects are equal.
 */
package player2;

import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType;

public final class ShowScrollStart implements PlayerEvent {
    public final ScrollDirectionType scrollDirection;

    public ShowScrollStart(ScrollDirectionType scrollDirectionType) {
        this.scrollDirection = scrollDirectionType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowScrollStart)) {
            return false;
        }
        return this.scrollDirection == ((ShowScrollStart) obj).scrollDirection;
    }

    @Override
    public final int hashCode() {
        // The direction must be non-null for hashing; equals and toString accept null.
        return this.scrollDirection.hashCode();
    }

    @Override
    public final String toString() {
        return "ShowScrollStart(scrollDirection=" + this.scrollDirection + ")";
    }
}
