/*
 * Tracks whether the short-video feed SDK has started and keeps the one draw widget. Call init()
 * first. DPSdk's callback sets ready, and only then does initWidget() create the widget.
 */
package unnamed;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidget;
import com.velvora.goat.App;

/**
 * Holds the short-video feed SDK's state: whether it has started, and the feed widget.
 */
public class DpHolder {
    private static final DpHolder INSTANCE = new DpHolder();
    /**
     * Volatile, because the init callback may set it on another thread than the one calling
     * isReady().
     */
    private volatile boolean ready;
    private IDPWidget widget;

    public static DpHolder getInstance() {
        return INSTANCE;
    }

    public void init() {
        // ready becomes true only when the SDK calls back, not when init() returns.
        if (!ready) DPSdk.init(App.getInstance(), () -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    public IDPWidget getWidget() {
        return widget;
    }

    public void initWidget() {
        // Before ready this does nothing, so callers retry after isReady(); once made, the widget
        // is kept.
        if (ready && widget == null) widget = DPSdk.createDrawWidget();
    }
}
