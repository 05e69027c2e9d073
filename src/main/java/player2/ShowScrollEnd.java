/*
 * Field-free event marking the end of a scroll. Every instance equals every other and all share
 * hash 1, so freshly built instances compare as the same event.
 */
package player2;

public final class ShowScrollEnd implements PlayerEvent {

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowScrollEnd)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1;
    }

    @Override
    public final String toString() {
        return "ShowScrollEnd(showScrollButtonClickCountFinished=true)";
    }
}
