package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

/**
 * Utilities for io operation.
 */
public final class IoUtils {
    /** Told of the bytes copied so far; returning false stops the copy. */
    public interface CopyListener {
        boolean onBytesCopied(int current, int total);
    }

    /**
     * Copies 'is' into 'os' in chunks of 'bufferSize' bytes; false when the listener stopped it.
     */
    public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener, int bufferSize) throws IOException {
        int total = is.available();
        int current = 0;
        byte[] buffer = new byte[bufferSize];
        for (int n; (n = is.read(buffer)) != -1; ) {
            os.write(buffer, 0, n);
            current += n;
            if (listener != null && !listener.onBytesCopied(current, total)) {
                return false;
            }
        }
        os.flush();
        return true;
    }

    /**
     * Closes 'closeable', ignoring any exceptions. Does nothing
     * if 'closeable' is null.
     */
    public static void closeQuietly (Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (Throwable ignored) {
            }
        }
    }

    /**
     * Calls android.os.FileUtils.setPermissions by reflection because it is not a public API.
     */
    public static void setFilePermissions(String file, int mode) {
        ReflectUtils.invokeStatic("android.os.FileUtils", "setPermissions", new Object[] {file, mode, -1, -1});
    }


    /**
     * Null is ignored and IOException is swallowed. Unlike closeQuietly, other throwables still
     * propagate.
     */
    public static void closeZipFile(ZipFile zipFile) {
        if (zipFile == null) {
            return;
        }
        try {
            zipFile.close();
        } catch (IOException e) {

        }
    }

}
