package gridstep;

/** A key that moves focus to the grid item at {@link #index}. */
public final class IndexStep {
    public final int index;

    public IndexStep(int index) {
        this.index = index;
    }
}
