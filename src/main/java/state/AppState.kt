package state

/** Whether the app is in the foreground: written by AppManager, read by the base activity on resume. */
object AppState {
    /**
     * A plain field, not volatile. JvmField lets Java read and write it directly.
     */
    @JvmField
    var foreground = false
}
