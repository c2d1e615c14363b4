package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Utilities for io operation.
 */
public final class IoUtils {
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
