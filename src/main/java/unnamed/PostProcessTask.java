/*
 * Applies the loading options' post-processor to a bitmap, then wraps the processed bitmap in a
 * DisplayTask marked with source MEMORY_CACHE. It passes that task to LoadTask.runTask together
 * with the options' sync flag, the handler and the engine.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

public final class PostProcessTask implements Runnable {

    public final ImageEngine engine;
    public final Bitmap bitmap;
    public final LoadingInfo info;
    public final Handler handler;

    public PostProcessTask(ImageEngine engine, Bitmap bitmap, LoadingInfo info, Handler handler) {
        this.engine = engine;
        this.bitmap = bitmap;
        this.info = info;
        this.handler = handler;

    }

    @Override
    public void run() {
        LoaderLog.debug("PostProcess image before displaying [%s]", info.key);
        // The options must carry a post-processor here, and its output, not the input bitmap, is
        // what gets displayed.
        Bitmap processedBitmap = info.options.getPostProcessor().process(bitmap);
        DisplayTask displayTask = new DisplayTask(processedBitmap, info, engine, LoadSource.MEMORY_CACHE);
        LoadTask.runTask(displayTask, info.options.isSync(), handler, engine);
    }
}
