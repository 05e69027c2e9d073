package ta;

/**
 * Monitor the software video decoders hold around their native calls (init, decode, flush,
 * release), so one native context is never used by two threads at once.
 */
public final class DecoderLock {
}
