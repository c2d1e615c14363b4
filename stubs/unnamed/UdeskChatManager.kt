// Stand-in for the customer-service chat (Udesk) behind UdeskChatManager: no chat service here; init keeps the app context.
package unnamed

import android.content.Context

class UdeskChatManager private constructor() {
    var context: Context? = null
        private set

    fun init(context: Context?) {
        this.context = context?.applicationContext
    }

    companion object {
        private val instance = UdeskChatManager()

        @JvmStatic
        fun getInstance(): UdeskChatManager = instance
    }
}
