/*
 * A Runnable that puts a loaded bitmap into its ImageView; LoadTask runs it inline or posts it to
 * a handler.
 */
package unnamed;

import android.graphics.Bitmap;

/** Shows a loaded image in its view. */
public final class DisplayTask implements Runnable {
    public final Bitmap bitmap;
    public final LoadingInfo info;
    public final ImageEngine engine;
    public final LoadSource source;

    public DisplayTask(Bitmap bitmap, LoadingInfo info, ImageEngine engine, LoadSource source) {
        this.bitmap = bitmap;
        this.info = info;
        this.engine = engine;
        this.source = source;
    }

    @Override
    public void run() {
        LoaderLog.debug("Display image from %s [%s]", source, info.key);
        // Touches the view, so it must run on the thread that owns the view; LoadTask picks that
        // through the sync flag and the handler.
        info.imageView.setImageBitmap(bitmap);
    }
}
