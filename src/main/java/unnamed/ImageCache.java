package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A store of images by key. */
public interface ImageCache {
    /**
     * Gets the file where an image is stored, by key.
     */
    File getFile(String key);

    boolean putStream(String key, InputStream is, IoUtils.CopyListener listener) throws IOException;

    boolean putBitmap(String key, Bitmap bitmap) throws IOException;

    void clear();
}
