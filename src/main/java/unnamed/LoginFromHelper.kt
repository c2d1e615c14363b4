/*
 * Holds, in memory, where the next login was started from.
 */
package unnamed

/** Where the next WeChat login is asked from, set before the login dialog opens. */
object LoginFromHelper {
    private var loginFrom = ""

    fun setFrom(from: String) {
        loginFrom = from
    }
}
