/*
 * Reads a bundled app asset fully into a string and closes the stream whatever happens.
 */
package unnamed;

import android.content.Context;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;

public class AssetUtil {
   /**
    * Null is ignored, and both exceptions and errors thrown by close are swallowed.
    */
   public static void closeQuietly(Closeable closeable) {
      if (closeable != null) {
         try {
            closeable.close();
         } catch (Exception | Error e) {
         }

      }
   }

   public static String readAssetAsString(Context context, String fileName) {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      BufferedInputStream input = null;

      try {
         input = new BufferedInputStream(context.getAssets().open(fileName));
         byte[] buffer = new byte[4096];

         while(true) {
            int read = input.read(buffer);
            // read returns -1 at the end of the stream. The buffer is never empty, so a read of 0
            // bytes does not occur.
            if (read <= 0) {
               break;
            }

            output.write(buffer, 0, read);
         }
      } catch (Exception | Error e) {
         LogUtil.e("", LogMessages.get("") + e.getMessage());
      } finally {
         closeQuietly(input);
      }

      // Decodes the bytes with the platform default charset.
      return output.toString();
   }
}
