/*
 * Runs a repeating feed on the main thread. feed sends the next message from a string array to the
 * drawer and then reposts itself every INTERVAL milliseconds. initAd binds the drawer and loads
 * the messages, and setVisible starts or stops the loop. All of this state is shared through this
 * single object.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.hv.video.gg.R
import com.velvora.goat.model.DanmakuEntity
import java.lang.ref.WeakReference

/** The home tab's danmaku ("pop") feed: while it is shown, a message goes to the drawer every few seconds. */
object PopController {
    private const val INTERVAL = 3000L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Held weakly so the drawer view is not kept alive. Once it is collected, feed returns without
     * reposting and the loop ends.
     */
    private var drawer = WeakReference<DanmakuDrawer>(null)
    private var messages: Array<String> = emptyArray()
    private var next = 0
    private var visible = true

    private val feed = object : Runnable {
        override fun run() {
            val target = drawer.get()
            if (!visible || target?.context == null || messages.isEmpty()) return
            // next wraps by modulo, so with 5 messages a next of 7 shows messages[2].
            target.displayDanmaku(DanmakuEntity(text = messages[next++ % messages.size]), false)
            handler.postDelayed(this, INTERVAL)
        }
    }

    fun initAd(context: Context?, drawer: DanmakuDrawer?) {
        this.drawer = WeakReference(drawer)
        // A null context keeps whatever messages were loaded before.
        context?.let { messages = it.resources.getStringArray(R.array.pop_messages) }
        setVisible(true)
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        // Removing first leaves at most one feed pending, even when setVisible(true) is called
        // twice in a row.
        handler.removeCallbacks(feed)
        if (visible) handler.post(feed)
    }
}
