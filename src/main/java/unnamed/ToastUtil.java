/*
 * Shows a centered toast with a custom layout, reusing one static Toast across calls and inflating
 * a fresh view with the given text each time.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvora.goat.App;
import com.hv.video.gg.R;

public class ToastUtil {
    public static Toast toast;

    public static Toast showToast(String text) {
        if (toast == null) {
            toast = new Toast(App.getInstance());
        }
        View inflate = LayoutInflater.from(App.getInstance()).inflate(R.layout.toast_custom, null);
        TextView tv = inflate.findViewById(R.id.toast_custom_tv);
        // Null or empty text is shown as an empty string.
        tv.setText(TextUtils.isEmpty(text) ? "" : text);
        toast.setView(inflate);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
}
