/*
 * Attaches a container FrameLayout over an activity's content view, with its layout params kept in
 * one shared object. The setters change params and apply them only while the container is
 * attached. show attaches the container if it sits anywhere else, destroy detaches it, and hide
 * only hides it.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Hosts an ad container over an activity's content, at a set size and place (gravity and offsets). */
public class UnityAdView {
    public final Activity activity;
    public final FrameLayout container;
    /**
     * Default placement is full width and wrapped height at the bottom centre.
     */
    public final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    public UnityAdView(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void setWidth(int width) {
        params.width = width;
        update();
    }

    public void setHeight(int height) {
        params.height = height;
        update();
    }

    /**
     * Changing only the gravity keeps any margins set earlier through setPosition(x, y).
     */
    public void setPosition(int position) {
        params.gravity = position;
        update();
    }

    public void setPosition(int x, int y) {
        // The offsets are margins in pixels from the top-left corner: (20, 40) puts the container
        // 20 px right of and 40 px below that corner.
        setPosition(Gravity.TOP | Gravity.LEFT, x, y);
    }

    public void setPosition(int position, int x, int y) {
        params.gravity = position;
        params.leftMargin = x;
        params.topMargin = y;
        update();
    }

    public void show() {
        show(activity);
    }

    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The container is removed from any old parent first, because addView throws if the view
        // still has a parent.
        if (container.getParent() != content) {
            destroy();
            content.addView(container, params);
        }
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void destroy() {
        if (container.getParent() instanceof ViewGroup) ((ViewGroup) container.getParent()).removeView(container);
    }

    private void update() {
        // Before attachment the params are only stored, and addView in show applies them.
        if (container.getParent() != null) container.setLayoutParams(params);
    }
}
