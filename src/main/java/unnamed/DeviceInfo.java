/*
 * Gathers device and environment facts for the ad SDK: signing-certificate hashes, CPU ABIs,
 * carrier, active SIM count, user agent, light sensor and Bluetooth name, plus checks for
 * debuggers, developer settings, emulators, root, VPN interfaces, proxies, app-op grants and other
 * apps requesting a given permission. Many results are computed on the first call and kept in
 * static fields (signatureCache, cpuAbis, carrierName, userAgent, sensorState, emulatorState,
 * rootState), so later calls return that first answer without querying the system again, and
 * nothing here synchronizes those fields. Composite checks simply OR the single checks, such as
 * isEnvironmentUnsafe and isTampered.
 */
package unnamed;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Proxy;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeviceInfo {

    public final static String logTag = StringDecoder.decode("");
    public static String bootProperty = StringDecoder.decode("");
    public static boolean enabledB = true;
    public final static String permission = StringDecoder.decode("");
    public final static String signatureKey = StringDecoder.decode("");
    public final static String prefKey = StringDecoder.decode("");
    public final static String md5Algorithm = StringDecoder.decode("");
    public final static String sha1Algorithm = StringDecoder.decode("");
    public final static String sha256Algorithm = StringDecoder.decode("");
    public static boolean enabledA = true;
    public static String defaultValue = "";
    public final static String fallbackUserAgent = System.getProperties().getProperty(StringDecoder.decode(""));
    /**
     * Maps an algorithm name to the hash list built for it, so each algorithm is computed at most
     * once per process unless two threads race on the first call.
     */
    public static HashMap<String, ArrayList<String>> signatureCache = new HashMap<>();
    public static String carrierName;
    public static Boolean rootState;
    public static String cpuAbis;
    public static String cachedKey = null;
    public static Boolean sensorState;

    /**
     * Digests the certificate's encoded bytes and writes each digest byte as two uppercase hex
     * digits followed by a separator; if the digest cannot be made, the exception is logged and
     * the initial value is returned.
     */
    public static String hashSignature(Signature sig, String algorithm) {
        byte[] signatureBytes = sig.toByteArray();
        String result = StringDecoder.decode("");
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if (md != null) {
                byte[] digest = md.digest(signatureBytes);
                StringBuilder hexStringSb = new StringBuilder();
                for (byte b : digest) {
                    // ORing with 0x100 forces exactly three hex digits so substring(1, 3) keeps a
                    // leading zero: byte 0x0A becomes 0x10A, then "10a", then "0a", then "0A", and
                    // byte -1 becomes 0x1FF, then "ff", then "FF".
                    hexStringSb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3).toUpperCase());
                    hexStringSb.append(StringDecoder.decode(""));
                }
                // drops the trailing separator
                result = hexStringSb.substring(0, hexStringSb.length() - 1);
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
        return result;
    }

    /**
     * Returns null when the context, the algorithm or the package name is null; otherwise returns
     * one hash string per signing certificate, and an algorithm other than the three known names
     * yields the default placeholder for each certificate.
     */
    public static ArrayList<String> getSignatureHashes(Context context, String algorithm) {
        ArrayList<String> signature = null;
        if (context != null && algorithm != null) {
            String packageName = context.getPackageName();
            if (packageName == null) {
                return null;
            } else if (signatureCache.get(algorithm) != null) {
                // A cache hit returns the same mutable list instance that every earlier caller
                // received.
                return signatureCache.get(algorithm);
            } else {
                signature = new ArrayList<>();
                try {
                    Signature[] list = getSignatures(context, packageName);
                    for (Signature sig : list) {
                        String sigHash = StringDecoder.decode("");
                        if (md5Algorithm.equals(algorithm)) {
                            sigHash = hashSignature(sig, md5Algorithm);
                        } else if (sha1Algorithm.equals(algorithm)) {
                            sigHash = hashSignature(sig, sha1Algorithm);
                        } else if (sha256Algorithm.equals(algorithm)) {
                            sigHash = hashSignature(sig, sha256Algorithm);
                        }
                        signature.add(sigHash);
                    }
                } catch (Exception e) {
                    LogUtil.e(logTag, e.toString());
                }
                // The list is cached even when the lookup threw, for example when getSignatures
                // returned null and the loop failed, so a failed first attempt leaves an empty or
                // partial list that is never retried.
                signatureCache.put(algorithm, signature);
                return signature;
            }
        } else {
            return signature;
        }
    }

    /**
     * Returns null if the package lookup throws, which getSignatureHashes then hits when it
     * iterates.
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        Signature[] sigs = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            sigs = packageInfo.signatures;
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
        return sigs;
    }

    /**
     * Short-circuits, so later debugger checks run only while the earlier ones return false.
     */
    public static boolean isSuspicious() {
        if (DebugHelper.isWaitingForDebugger() || DebugHelper.isDebuggerAttached() || DebugHelper.isTraced())
            return true;
        return false;
    }

    /**
     * The adapter name is read only when the runtime permission is granted; otherwise the default
     * value is returned.
     */
    public static String getBluetoothName(Context context) {
        int permission = ContextCompat.checkSelfPermission(context, StringDecoder.decode(""));
        if (permission == PackageManager.PERMISSION_GRANTED) {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device without Bluetooth has no adapter.
            if (btAdapter != null) {
                return btAdapter.getName();
            }
        }
        return StringDecoder.decode("");
    }

    /**
     * Joins the ABIs with a trailing comma, so {"arm64-v8a", "armeabi-v7a"} becomes
     * "arm64-v8a,armeabi-v7a,"; before Lollipop the two legacy single-ABI fields are used instead
     * of SUPPORTED_ABIS.
     */
    public static String getCpuAbis() {
        if (cpuAbis == null) {
            String[] abis;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            StringBuilder sb = new StringBuilder();
            for (String s : abis) {
                sb.append(s).append(',');
            }
            cpuAbis = sb.toString();
        }
        return cpuAbis;
    }

    /**
     * Takes only the first certificate's SHA-1 hash, or "" when there is no list or it is empty.
     */
    public static String getSha1Signature(Context context) {
        ArrayList<String> hashes = getSignatureHashes(context, sha1Algorithm);
        return (hashes == null || hashes.size() == 0) ? "" : hashes.get(0);
    }

    public static String getNetworkOperator(Context context) {
        // Built once: the numeric operator code and the operator name are concatenated with no
        // separator, and later SIM or network changes are not seen.
        if (carrierName == null) {
            TelephonyManager manager = context.getSystemService(TelephonyManager.class);
            carrierName = manager.getNetworkOperator()
                    + manager.getNetworkOperatorName();
        }
        return carrierName;
    }

    /* -2: permission not granted, -3: api < 22 */
    public static int getActiveSimCount(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, StringDecoder.decode(""));
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
                return SubscriptionManager.from(context).getActiveSubscriptionInfoCount();
            else
                return -3;
        } else {
            return -2;
        }
    }

    public static String userAgent;

    /**
     * The user agent is resolved once from WebSettings on API 17 and above, from a main-thread
     * WebView below that, or from the fallbackUserAgent system property otherwise; both Exception
     * and Error are caught so a failing WebView also falls back.
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            try {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        userAgent = WebSettings.getDefaultUserAgent(context);
                    } else {
                        // a WebView may only be created on the main thread
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            userAgent = new WebView(context).getSettings().getUserAgentString();
                        } else {
                            userAgent = fallbackUserAgent;
                        }
                    }
                } catch (Exception ex) {
                    if (userAgent == null) {
                        userAgent = fallbackUserAgent;
                    }
                }
            } catch (Error error) {
                if (userAgent == null) {
                    userAgent = fallbackUserAgent;
                }
            }
        }
        return userAgent;
    }

    public static boolean isDevelopmentEnabled(Context context) {
        // The secure setting defaults to 0 when absent, and any positive value counts as enabled.
        return Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(""), 0) > 0;
    }

    public static boolean hasSensors(Context context) {
        // Only light sensors are checked, and the first answer is kept for the process.
        if (sensorState == null) {
            SensorManager manager = context.getSystemService(SensorManager.class);
            List<Sensor> sensorList = manager.getSensorList(Sensor.TYPE_LIGHT);
            sensorState = sensorList != null && sensorList.size() > 0;
        }
        return sensorState;
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isEnvironmentUnsafe(Context context) {
        // True as soon as one of developer settings, the debuggable manifest flag or the debugger
        // checks reports true.
        return isDevelopmentEnabled(context) || isDebuggable(context) || DeviceInfo.isSuspicious();
    }

    /**
     * Null until the first isEmulator call runs EmulatorDetector, then holds its result.
     */
    public static Boolean emulatorState = null;

    public static boolean isEmulator(Context context) {
        if (emulatorState == null) {
            emulatorState = EmulatorDetector.detect(context);
        }
        return emulatorState;
    }

    @RequiresApi(api = 19)
    public static boolean isTampered(Context context) {
        // Short-circuits, so the installed-app scan runs only when the app-op check returns false.
        return hasOpPermission(context) || hasSuspiciousApps(context);
    }

    public static boolean isHooked(Context context) {
        return RuntimeIntegrityChecker.isEnvironmentCompromised(context);
    }

    public static boolean isVirtualMachine() {
        // Runs the same RootChecker check as isRooted but without caching the result.
        return RootChecker.isRooted();
    }

    /**
     * Collects the names of interfaces that are up and matches two specific names; if enumeration
     * throws, the list stays empty or partial and the method returns false.
     */
    public static boolean isVpnActive() {
        List<String> interfaceNames = new ArrayList<>();

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.isUp()) {
                    interfaceNames.add(intf.getName());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return interfaceNames.contains(StringDecoder.decode("")) ||
                interfaceNames.contains(StringDecoder.decode(""));
    }

    public static boolean isRooted() {
        if (rootState == null) {
            rootState = RootChecker.isRooted();
        }
        return rootState;
    }

    /**
     * Reports a proxy only when both a non-empty host and a port other than -1 are found, read
     * from system properties from ICE_CREAM_SANDWICH on and from the per-context Proxy API before
     * it.
     */
    public static boolean isProxySet(Context context) {
        boolean set = false;

        String host = null;
        int port = -1;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host = System.getProperties().getProperty(StringDecoder.decode(""));
            String portStr = System.getProperties().getProperty(StringDecoder.decode(""));
            port = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
        }
        if (!TextUtils.isEmpty(host) && port != -1) set = true;

        return set;
    }

    @RequiresApi(api = 19)
    public static boolean hasOpPermission(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(StringDecoder.decode(""));
        boolean hasPermission = false;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                hasPermission = manager.checkOp(StringDecoder.decode(""), android.os.Process.myUid(),
                        StringDecoder.decode("")) == AppOpsManager.MODE_ALLOWED;
            } else {
                String accessEnabled = Settings.Secure.getString(context.getContentResolver(),
                        StringDecoder.decode(""));
                hasPermission = !accessEnabled.equals(StringDecoder.decode(""));
            }
        } catch (Exception e) {
            LogUtil.d(logTag, StringDecoder.decode(""));
        }
        return hasPermission;
    }

    /**
     * Counts other installed packages that request a given permission, excluding this app's own
     * package; for example, two other apps requesting it make proxyApps 2 and the result true.
     */
    public static boolean hasSuspiciousApps(Context context) {
        boolean possiblySuspicious = false;
        int proxyApps = 0;

        PackageManager packageManager = context.getPackageManager();
        try {
            String permission = StringDecoder.decode("");
            String packageName = context.getPackageName();

            List<ApplicationInfo> list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

            // counts other installed apps that request the given permission
            for (ApplicationInfo applicationInfo : list) {
                // One package lookup per installed app; an exception here ends the whole scan, but
                // the count reached so far still decides the result.
                PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i].equals(permission) && (!applicationInfo.packageName.equals(packageName)))
                            proxyApps++;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(logTag, StringDecoder.decode(""));
        }
        if (proxyApps > 0) possiblySuspicious = true;
        return possiblySuspicious;
    }
}
