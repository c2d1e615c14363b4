/*
 * Singleton facade over CustomerServiceChat. init passes the context on, and startChat opens the
 * chat for the given user id and name.
 */
package unnamed;

import android.content.Context;

/**
 * The customer-service chat: made ready by the main screen, opened from the settings for the
 * signed-in user.
 */
public class UdeskChatManager {
    private static final UdeskChatManager INSTANCE = new UdeskChatManager();

    public static UdeskChatManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        CustomerServiceChat.init(context);
    }

    public void startChat(Context context, String userId, String userName) {
        CustomerServiceChat.open(context, userId, userName);
    }
}
