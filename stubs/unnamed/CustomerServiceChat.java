// Stand-in for the customer-service chat service: with no chat server here, opening a chat only tells the user who it is for.
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class CustomerServiceChat {
    public static void init(Context context) {
    }

    public static void open(Context context, String userId, String userName) {
        Toast.makeText(context, "在线客服：" + userName + "（ID " + userId + "）", Toast.LENGTH_SHORT).show();
    }
}
