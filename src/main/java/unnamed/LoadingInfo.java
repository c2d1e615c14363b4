/*
 * Holds one image load: key, target view and options.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** One image load: its key, the view that shows it and its options. */
public final class LoadingInfo {
    public final String key;
    public final ImageView imageView;
    public final Options options;

    public LoadingInfo(String key, ImageView imageView, Options options) {
        this.key = key;
        this.imageView = imageView;
        this.options = options;
    }

    public interface PostProcessor {
        /**
         * Takes the loaded bitmap and returns the one to use instead.
         */
        Bitmap process(Bitmap bitmap);
    }

    public static final class Options {
        private final PostProcessor postProcessor;
        /**
         * The value LoadTask.runTask gets as sync: true runs the task inline, false posts it to
         * the handler.
         */
        private final boolean sync;

        public Options(PostProcessor postProcessor, boolean sync) {
            this.postProcessor = postProcessor;
            this.sync = sync;
        }

        public PostProcessor getPostProcessor() {
            return postProcessor;
        }

        public boolean isSync() {
            return sync;
        }
    }
}
