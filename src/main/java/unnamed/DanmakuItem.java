/*
 * DanmakuView reads these fields to size and paint the item. It writes back the layout, start
 * time, lane, position and size, which stay package-private.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;

/**
 * One danmaku: its text, optional avatar and level badge, background and paddings, and how long
 * it takes to cross the view (in tenths of a second).
 */
public class DanmakuItem {
    public int spacing;
    public Bitmap avatar;
    public int avatarWidth;
    public int avatarHeight;
    public Bitmap levelBitmap;
    public int levelBitmapWidth;
    public int levelBitmapHeight;
    public int levelMargin;
    /**
     * Drawn centered on the level badge, and only when levelBitmap is set.
     */
    public String levelText;
    public int levelTextColor;
    public int levelTextSize;
    public int textSize;
    public int textColor;
    public int textImageSpacing;
    public CharSequence text;
    public Drawable background;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    private int priority;
    /**
     * E.g. 50 crosses in 5000 ms; DanmakuView treats 0 or less as 1, which is 100 ms.
     */
    private int duration;
    /**
     * When true, the avatar's width and spacing are reserved even if avatar is null; the bitmap is
     * then just not drawn.
     */
    private boolean avatarVisible;
    private OnDanmakuClickListener onClickListener;
    // Laid out by the view that shows it.
    StaticLayout layout;
    long startTime;
    int lane;
    /**
     * Left and top are set on each frame and used to hit-test touches.
     */
    float left;
    float top;
    int width;
    int height;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isAvatarVisible() {
        return avatarVisible;
    }

    public void setAvatarVisible(boolean avatarVisible) {
        this.avatarVisible = avatarVisible;
    }

    public OnDanmakuClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnDanmakuClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
