package liststep;

/** What DOWN does in a channel list: the default search, or nothing. */
public enum FocusStep {
    DEFAULT,
    CONSUME
}
