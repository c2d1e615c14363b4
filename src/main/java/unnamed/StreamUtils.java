/*
 * Reads a whole character stream into one String.
 */
package unnamed;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * 读取流文件
 */
public final class StreamUtils {
    /**
     * 流转字符串
     *
     * @param is 输入流
     * @return 字符串
     */
    public static String readToString(InputStream is, Charset charset) {
        // Lines are joined with no separator, so the input a, newline, b yields ab. Any Exception
        // or Error is logged and turns into a null return.
        Reader reader = null;
        try {
            reader = new InputStreamReader(is, charset);
        StringBuilder builder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = bufferedReader.readLine();
            while (line != null) {
                builder.append(line);
                line = bufferedReader.readLine();
            }
            return builder.toString();
        } catch (Exception | Error e) {
        LogUtil.e("InputStreamUtil", e.toString());
            e.printStackTrace();
            return null;
        } finally {
            // Closing the InputStreamReader also closes the stream that was passed in, on success
            // and on failure alike.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
