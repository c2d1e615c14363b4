/*
 * Callback for a tap on a single danmaku item.
 */
package unnamed;

/** Told when a danmaku is tapped. */
public interface OnDanmakuClickListener {
    void onClick(DanmakuItem danmaku);
}
