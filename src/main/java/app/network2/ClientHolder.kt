package app.network2

/**
 * Holds the request a retryRequest call runs; the request lambda sets client, and retryRequest
 * calls it once per attempt.
 */
class ClientHolder<T> {
    lateinit var client: suspend () -> T
}
