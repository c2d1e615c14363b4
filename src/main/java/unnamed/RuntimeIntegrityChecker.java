/*
 * Checks whether the running process looks modified, using three independent probes. One scans
 * installed package names, one scans the frames of a freshly thrown exception's stack trace, and
 * one scans lines of a per-process file whose path is built from the current pid. Each probe
 * compares against strings produced at runtime by StringDecoder, logs each match and returns a
 * boolean. Each probe catches its own exceptions and logs them, still returning whatever it had
 * found before the failure.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuntimeIntegrityChecker {
	/**
	 * Log tag shared by every log call in this class; it is public and can be reassigned.
	 */
	public static String TAG = "";

	/**
	 * 环境检测，检测当前的环境是否被修改过
	 *
	 * @return true if current runtime integrity compromised.
	 */
	public static boolean isEnvironmentCompromised(Context context) {
			// Short-circuit OR: a hit in the package scan skips the stack and file probes, and a
			// stack hit skips the file probe.
			return hasSuspiciousPackage(context) || hasSuspiciousStackTrace(context) || hasSuspiciousProcessFile();
	}

	/**
	 * 检测可疑的包名
	 *
	 * @return true if environment compromised.
	 */
	public static boolean hasSuspiciousPackage(Context context) {
			List<ApplicationInfo> packages;
			PackageManager pm;

			boolean isSuspePkgCon = false;

		try {
			pm = context.getPackageManager();
			// Only packageName is read from each entry; on newer Android versions package
			// visibility rules can limit which apps appear in this list.
			packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

			if (packages == null) {
				return false;
			}
			// The loop never breaks on a match, so every listed package is compared against both
			// decoded names.
			for (ApplicationInfo packageInfo : packages) {
				if (packageInfo.packageName.equals(StringDecoder.decode(""))) {
					LogUtil.d(TAG, StringDecoder.decode(""));
					isSuspePkgCon = true;
				}
                    if (packageInfo.packageName.equals(StringDecoder.decode(""))){
                            LogUtil.d(TAG, StringDecoder.decode(""));
                            isSuspePkgCon = true;
                    }

			}
		} catch (Exception e) {
			// isSuspePkgCon keeps its value here, so a match found before the exception is still
			// returned.
			LogUtil.e(TAG, StringDecoder.decode(""));
		}

		return isSuspePkgCon;
	}
 

	/**
	 * 检测可疑堆栈
	 *
	 * @return true if environment compromised.
	 */
	public static boolean hasSuspiciousStackTrace(Context context) {
			int matchCount = 0;
			boolean isClassNameCon = false;
			try {

				// Throwing and catching at once captures the current call stack, from this method
				// up through all of its callers.
				throw new Exception(StringDecoder.decode(""));

			} catch (Exception e) {
					StackTraceElement[] elements = e.getStackTrace();
					StackTraceElement element;

					for (int i = 0, len = elements.length; i < len; i++) {
						element = elements[i];


						// Check for a known class appearing twice in the stack trace
						if (element.getClassName().equals(StringDecoder.decode(""))) {
							// This check needs two frames of the same class, e.g. one frame gives
							// matchCount 1 and no flag, and a second gives 2 and sets it; a third
							// frame gives 3, so the flag stays set without another log.
							if (++matchCount == 2) {
								LogUtil.d(TAG, StringDecoder.decode(""));
								isClassNameCon = true;
							}
						}                          

                        // Check for a known class and method in the stack trace
                        if (element.getClassName().equals(StringDecoder.decode(""))
                                && element.getMethodName().equals(StringDecoder.decode(""))) {
                            LogUtil.d(TAG, StringDecoder.decode(""));
                            isClassNameCon = true;
                        }

                        // Check for a known class and method in the stack trace
                        if (element.getClassName().equals(StringDecoder.decode(""))
                                && element.getMethodName().equals(StringDecoder.decode(""))) {
                            LogUtil.d(TAG, StringDecoder.decode(""));
                            isClassNameCon = true;
                        }

                        // Check for a known class and method in the stack trace
                        if (element.getClassName().equals(StringDecoder.decode(""))
                                && element.getMethodName().equals(StringDecoder.decode(""))) {
                            LogUtil.d(TAG, StringDecoder.decode(""));
                            isClassNameCon = true;
                        }

					}
			}

		return isClassNameCon;
	}

    public static boolean hasSuspiciousProcessFile() {
        boolean found = false;
        try {
            Set<String> entries = new HashSet<String>();
            String pathPrefix = StringDecoder.decode("");
            String pathSuffix = StringDecoder.decode("");
            int pid = android.os.Process.myPid();

            // The path is the decoded prefix, then the pid (e.g. 1234), then the decoded suffix,
            // and the file is read line by line.
            BufferedReader reader = new BufferedReader(new FileReader(pathPrefix + pid + pathSuffix));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines ending in either decoded suffix are kept, cut to the text after their
                // last space; a line with no space stays whole, because lastIndexOf returns -1 and
                // n becomes 0.
                if (line.endsWith(StringDecoder.decode(""))||line.endsWith(StringDecoder.decode(""))) {
                    int n = line.lastIndexOf(" ") + 1;
                    line = line.substring(n);
                    // A set drops repeated entries, so each distinct entry is tested and logged
                    // once.
                    entries.add(line);
                }
            }

            for (String entry : entries) {
                if (entry.contains(StringDecoder.decode(""))) {
                    LogUtil.d(TAG, StringDecoder.decode("") + entry);
                    found = true;
                }
                if (entry.contains(StringDecoder.decode(""))) {
                    LogUtil.d(TAG, StringDecoder.decode("") + entry);
                    found = true;
                }
            }
            reader.close();
        } catch (Exception e) {
            LogUtil.e(TAG,StringDecoder.decode(""));
        }
        // True when any kept entry contains either decoded name, even if reading failed after that
        // match.
        return found;
    }
}
