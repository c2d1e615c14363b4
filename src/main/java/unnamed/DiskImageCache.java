/*
 * Stores cache entries as files under a directory, falling back to a reserve directory when the
 * primary one is missing and cannot be created. Every read and write finds its path through
 * resolveFile, which turns the key into a file name with the generator. Both write paths stream
 * into a sibling ".tmp" file and rename it onto the final name only after a complete, successful
 * write, so a partial file never sits under the real name. Subclasses supply whatever else the
 * ImageCache interface needs.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DiskImageCache implements ImageCache {

    public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

    public final File cacheDir;
    public final File reserveCacheDir;

    public final FileNameGenerator fileNameGenerator;

    /**
     * Buffer size in bytes for both the output stream and the copy loop: 32 * 1024 = 32768.
     */
    public int bufferSize = 32 * 1024; // 32 Kb
    public Bitmap.CompressFormat compressFormat = DEFAULT_FORMAT;
    /**
     * Passed to Bitmap.compress; PNG, the default format, is lossless and ignores this value.
     */
    public int quality = 100;

    /**
     * cacheDir and fileNameGenerator are required; reserveCacheDir may be null, which turns off
     * the fallback in resolveFile.
     */
    public DiskImageCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File getFile(String key) {
        return resolveFile(key);
    }


    @Override
    public boolean putStream(String key, InputStream is, IoUtils.CopyListener listener) throws IOException {
        File targetFile = resolveFile(key);
        boolean savedSuccessfully = false;
        // Writing to a temp file first means a failed or interrupted copy leaves any existing
        // target file untouched.
        final File tmpFile = new File(targetFile.getAbsolutePath() + ".tmp");
        try {
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try {
                savedSuccessfully = IoUtils.copyStream(is, os, listener, bufferSize);
            } finally {
                IoUtils.closeQuietly(os);
            }
        } finally {
            // A failed rename turns the result into false, and any unsuccessful outcome deletes
            // the temp file, including when copyStream throws.
            if (savedSuccessfully && !tmpFile.renameTo(targetFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                tmpFile.delete();
            }
        }
        return savedSuccessfully;
    }
    
    public File resolveFile(String key) {
        String fileName = fileNameGenerator.generateName(key);
        File dir = cacheDir;
        // The reserve is tried only when the primary directory neither exists nor can be created;
        // if the reserve also fails, the path still points into the missing primary directory.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }

        File f = new File(dir, fileName);

        return f;
    }

    @Override
    public boolean putBitmap(String key, Bitmap bitmap) throws IOException {
        File imageFile = resolveFile(key);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
        boolean savedSuccessfully = false;
        try {
            savedSuccessfully = bitmap.compress(compressFormat, quality, os);
        } finally {
            IoUtils.closeQuietly(os);
            if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                tmpFile.delete();
            }
        }
        // The bitmap is recycled after the write attempt whether or not it succeeded, so callers
        // must not use it afterwards; if compress throws, this line is skipped.
        bitmap.recycle();
        return savedSuccessfully;
    }

    @Override
    public void clear() {
        // Deletes only files directly inside the primary directory and leaves the reserve
        // directory alone; when listFiles returns null, such as for a missing directory, nothing
        // happens.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
