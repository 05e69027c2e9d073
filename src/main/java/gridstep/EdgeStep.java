package gridstep;

/** What a key at a grid's edge does: the default search, nothing, the top-edge target, the exit to the left. */
public enum EdgeStep {
    DEFAULT,
    CONSUME,
    TOP_EDGE,
    EXIT_LEFT
}
