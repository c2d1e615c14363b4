package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

public final class PostProcessTask implements Runnable {

    public final ImageEngine request;
    public final Bitmap bitmap;
    public final LoadingInfo holder;
    public final Handler handler;

    public PostProcessTask(ImageEngine request, Bitmap bitmap, LoadingInfo holder, Handler handler) {
        this.request = request;
        this.bitmap = bitmap;
        this.holder = holder;
        this.handler = handler;

    }

    @Override
    public void run() {
        LoaderLog.debug("PostProcess image before displaying [%s]", holder.key);
        Bitmap processedBitmap = holder.options.getPostProcessor().process(bitmap);
        DisplayTask displayTask = new DisplayTask(processedBitmap, holder, request, LoadSource.MEMORY_CACHE);
        LoadTask.runTask(displayTask, holder.options.isSync(), handler, request);
    }
}
