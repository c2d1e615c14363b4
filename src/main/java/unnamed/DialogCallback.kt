package unnamed

/** What a dialog tells the screen that opened it when it closes. */
fun interface DialogCallback {
    fun onDismiss()
}
