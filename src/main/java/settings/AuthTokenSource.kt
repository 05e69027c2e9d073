package settings

/**
 * Where the repositories read the saved token from.
 */
interface AuthTokenSource {
    /** The saved token, or "" when there is none. */
    fun getToken(): String
}
