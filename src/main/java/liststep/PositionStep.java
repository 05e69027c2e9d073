package liststep;

/** DOWN moves focus to the list item at {@link #position}. */
public final class PositionStep {
    public final int position;

    public PositionStep(int position) {
        this.position = position;
    }
}
