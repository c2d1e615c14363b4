/*
 * Runs a series of environment probes and returns true as soon as any one succeeds: a marker in
 * Build.TAGS, the presence of a file or of one of several path-plus-suffix files, whether given
 * commands can be started, whether a written file reads back unchanged, and whether a shell
 * command exits with 0. The paths, commands and markers all come from StringDecoder.decode. The
 * helpers that read and write files and run processes turn errors into log lines and null or false
 * results. The process-starting methods are static synchronized on the class, so launches from
 * different threads do not overlap.
 */
package unnamed;

import android.os.Build;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RootChecker {

    public static String tag = "";

    /**
     * Reads the whole file into memory in 1024-byte chunks and builds a String with the platform
     * default charset; returns null if opening or reading fails.
     */
    public static String readFile(String fileName) {
        File file = new File(fileName);
        FileInputStream fin;
        try {
            fin = new FileInputStream(file);
            int length = 1024;
            byte[] buffer = new byte[length];

            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            int i;
            while ((i = fin.read(buffer)) > 0) {
                bs.write(buffer, 0, i);
            }
            return new String(bs.toByteArray());
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
            return null;
        }

    }

    /**
     * Writes content with the default charset, replacing any existing file; returns false on any
     * exception, including null content.
     */
    public static Boolean writeFile(String fileName, String content) {
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            fos.write(content.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
            return false;
        }

    }

    /**
     * Starts the command and collects each line of its standard output until the stream ends;
     * returns null only when the process cannot be started, and a partial list if reading fails
     * partway.
     */
    public static synchronized ArrayList<String> execCommand(String[] command) {
        ArrayList<String> result = new ArrayList<>();
        Process process;
        try {
            LogUtil.d(tag, StringDecoder.decode(""));
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
            return null;
        }

        BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader osRes = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String resData;
        try {
            while ((resData = osRes.readLine()) != null) {
                LogUtil.d(tag, StringDecoder.decode("") + resData);
                result.add(resData);
            }

        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }
        LogUtil.d(tag, StringDecoder.decode("") + result);
        return result;
    }

    /**
     * Probes run in a fixed order and stop at the first true, so the later probes that start
     * processes run only when the earlier ones all return false.
     */
    public static boolean isRooted() {

        if (checkBuildTags()) {
            return true;
        }

        if (checkFileExists()) {
            return true;
        }

        if (checkPathsExist()) {
            return true;
        }

        if (checkCommand()) {
            return true;
        }

        if (checkCommandLogged()) {
            return true;
        }

        if(checkFileWriteRead()){
            return true;
        }

        return checkShellExitCode();
    }

    public static boolean checkBuildTags() {
        final String tags = Build.TAGS;
        if (tags != null && tags.contains(StringDecoder.decode(""))) {
            LogUtil.d(tag, StringDecoder.decode("") + tags);
            return true;
        }

        return false;
    }

    public static boolean checkFileExists() {
        try {
            if (new File(StringDecoder.decode("")).exists()) {
                LogUtil.d(tag, StringDecoder.decode(""));
                return true;
            }

        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }
        return false;
    }

    public static boolean checkPathsExist() {
        final String suffix = StringDecoder.decode("");
        final String[] pathArray = {StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode("")};


        try {
            for (String path : pathArray) {
                // Each entry is concatenated with the shared suffix, and the first file that
                // exists ends the loop with true.
                if (new File(path + suffix).exists()) {
                    LogUtil.d(tag, StringDecoder.decode("") + path);
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }
        return false;
    }

    public static synchronized boolean checkCommand() {
        ArrayList<String> result = execCommand(new String[]{StringDecoder.decode(""), StringDecoder.decode("")});
        // Any non-null result counts as success, an empty list included, so this returns true
        // whenever the command can be started.
        if (result != null) {
            LogUtil.d(tag, StringDecoder.decode("") + result.toString());
            return true;
        } else {
            return false;
        }
    }

    public static synchronized boolean checkShellExitCode() {

        boolean ret = false;

        DataOutputStream os = null;
        Process process = null;

        try {
            LogUtil.d(tag, StringDecoder.decode(""));
            process = Runtime.getRuntime().exec(StringDecoder.decode(""));
            os = new DataOutputStream(process.getOutputStream());
            String command = StringDecoder.decode("");
            // The command is written to the process's standard input, and waitFor blocks until the
            // process exits; only exit code 0 yields true.
            os.writeBytes(command);
            os.flush();

            int exitValue = process.waitFor();
            LogUtil.d(tag, StringDecoder.decode("") + exitValue);
            if (exitValue == 0) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
            ret = false;

        } finally {
            // The stream and process are released in finally even when exec or waitFor throws.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    LogUtil.e(tag, StringDecoder.decode(""));
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    LogUtil.e(tag, StringDecoder.decode(""));
                }
            }
        }

        return ret;
    }

    public static synchronized boolean checkCommandLogged() {
        boolean ret = false;
        try {
            LogUtil.d(tag, StringDecoder.decode(""));
            ArrayList<String> result = execCommand(new String[]{StringDecoder.decode(""), StringDecoder.decode("")});
            if (result != null) {
                LogUtil.d(tag, StringDecoder.decode("") + result.toString());
                ret = true;
            }
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
            return false;
        }
        return ret;

    }

    public static synchronized boolean checkFileWriteRead() {
        boolean result = false;
        try {
            LogUtil.d(tag, StringDecoder.decode(""));
            String text = StringDecoder.decode("");
            if (writeFile(StringDecoder.decode(""), text)) {
                LogUtil.d(tag, StringDecoder.decode(""));
            } else {
                LogUtil.d(tag, StringDecoder.decode(""));
            }

            LogUtil.d(tag, StringDecoder.decode(""));
            String readStr = readFile(StringDecoder.decode(""));
            LogUtil.d(tag, StringDecoder.decode("") + readStr);
            // Passes only when the text read back equals what was written; a failed read gives
            // null, which never equals the text.
            if(text.equals(readStr)){
                result = true;
            }

        }catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }
        return result;

    }
}
