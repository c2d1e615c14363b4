/*
 * addDanmaku measures an item, gives it a lane and a start time, and queues it. onDraw moves each
 * item by the time elapsed and drops it once it has fully left. onTouchEvent hit-tests the
 * positions from the last frame. After release, new items are ignored, and the view redraws itself
 * only while items remain.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Scrolls danmaku from the right edge to beyond the left, each in the next of three lanes, taking
 * its duration to cross.
 */
public class DanmakuView extends View {
    private static final int LANES = 3;
    private final List<DanmakuItem> items = new ArrayList<>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int nextLane;
    /**
     * Once set, addDanmaku ignores every item; nothing in this class clears it.
     */
    protected boolean released;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDanmaku(DanmakuItem item) {
        if (released || item.text == null) return;
        // Size and color are set on every call because draw leaves level text settings in the
        // shared paint.
        paint.setTextSize(item.textSize);
        paint.setColor(item.textColor);
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(item.text, paint));
        // The width is at least 1, so text that measures as empty still builds a layout. The
        // layout gets its own copy of the paint, so later changes to paint don't restyle it.
        item.layout = StaticLayout.Builder.obtain(item.text, 0, item.text.length(), new TextPaint(paint), Math.max(textWidth, 1)).build();
        int contentHeight = item.layout.getHeight();
        // E.g. padding 10 + text 100 + padding 10, plus avatar 30 + spacing 6 and badge 20 +
        // margin 4, gives 180.
        item.width = item.paddingLeft + textWidth + item.paddingRight;
        if (item.isAvatarVisible()) {
            item.width += item.avatarWidth + item.textImageSpacing;
            contentHeight = Math.max(contentHeight, item.avatarHeight);
        }
        if (item.levelBitmap != null) item.width += item.levelBitmapWidth + item.levelMargin;
        item.height = item.paddingTop + contentHeight + item.paddingBottom;
        // Lanes cycle 0, 1, 2, 0 whether or not a lane is busy.
        item.lane = nextLane++ % LANES;
        item.startTime = SystemClock.uptimeMillis();
        items.add(item);
        invalidate();
    }

    public void clear() {
        items.clear();
        invalidate();
    }

    public void release() {
        clear();
        released = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        for (Iterator<DanmakuItem> it = items.iterator(); it.hasNext(); ) {
            DanmakuItem item = it.next();
            // Elapsed ms over duration × 100, e.g. duration 50 with 2500 ms elapsed gives 0.5.
            float progress = (now - item.startTime) / (Math.max(item.getDuration(), 1) * 100f);
            if (progress > 1) {
                it.remove();
                continue;
            }
            // At 0 the item's left edge is at the view's right edge, and at 1 its right edge
            // leaves the left; a view of 1000, an item of 200 and progress 0.5 give left 400.
            item.left = getWidth() - progress * (getWidth() + item.width);
            // Each lane is a third of the height, e.g. a height of 300 puts lane 2 at 200.
            item.top = item.lane * getHeight() / (float) LANES;
            draw(canvas, item);
        }
        // Keeps animating only while items remain; addDanmaku invalidates to start again.
        if (!items.isEmpty()) postInvalidateOnAnimation();
    }

    private void draw(Canvas canvas, DanmakuItem item) {
        float x = item.left + item.paddingLeft, centerY = item.top + item.height / 2f;
        if (item.background != null) {
            item.background.setBounds((int) item.left, (int) item.top, (int) item.left + item.width, (int) item.top + item.height);
            item.background.draw(canvas);
        }
        if (item.isAvatarVisible()) {
            if (item.avatar != null) canvas.drawBitmap(item.avatar, null, new RectF(x, centerY - item.avatarHeight / 2f, x + item.avatarWidth, centerY + item.avatarHeight / 2f), paint);
            x += item.avatarWidth + item.textImageSpacing;
        }
        if (item.levelBitmap != null) {
            RectF badge = new RectF(x, centerY - item.levelBitmapHeight / 2f, x + item.levelBitmapWidth, centerY + item.levelBitmapHeight / 2f);
            canvas.drawBitmap(item.levelBitmap, null, badge, paint);
            if (item.levelText != null) {
                paint.setTextSize(item.levelTextSize);
                paint.setColor(item.levelTextColor);
                paint.setTextAlign(Paint.Align.CENTER);
                // Shifting by half of ascent plus descent puts the text's vertical middle on the
                // badge center.
                canvas.drawText(item.levelText, badge.centerX(), badge.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            x += item.levelBitmapWidth + item.levelMargin;
        }
        canvas.save();
        canvas.translate(x, centerY - item.layout.getHeight() / 2f);
        item.layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (DanmakuItem item : items) {
            if (item.getOnClickListener() != null && new RectF(item.left, item.top, item.left + item.width, item.top + item.height).contains(event.getX(), event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) item.getOnClickListener().onClick(item);
                // Taking the down event too keeps the gesture here, so the click can fire on the
                // up; the first item in list order that contains the point wins.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
