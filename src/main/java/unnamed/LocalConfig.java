/*
 * Supplies eight config values from SpUtil. When a value is missing, the config is filled from an
 * encoded asset file. The asset is read by AssetUtil and decoded by ConfigDecoder, and the decoded
 * text is a JSON object. Only a complete set of eight values is written to the prefs.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.internal.utils.SpUtil;

import org.json.JSONObject;

public class LocalConfig {

    /**
     * All these keys are decoded once, when the class loads.
     */
    public static final String defaultsKey = StringDecoder.decode("");
    //本地配置文件地址
    public static final String configSourceKey = StringDecoder.decode("");
    //数据配置key
    public static final String key1 = StringDecoder.decode("");
    public static final String key2 = StringDecoder.decode("");
    public static final String key3 = StringDecoder.decode("");
    public static final String key4 = StringDecoder.decode("");
    public static final String key5 = StringDecoder.decode("");
    public static final String key6 = StringDecoder.decode("");
    public static final String key7 = StringDecoder.decode("");
    public static final String key8 = StringDecoder.decode("");

    /**
     * Reads with "" as the default, so an absent key and an empty value both trigger a load.
     */
    public static String getPreference(Context context, String key) {
        String preference = SpUtil.getDefault().getString(key, "");
        if (TextUtils.isEmpty(preference)) {
            // Reads and decodes the asset again on every call until a complete config has been
            // stored.
            loadConfigToPrefs(context);
            // A second read after the load attempt. If the load wrote nothing, the same missing
            // value comes back.
            return SpUtil.getDefault().getString(key);
        }
        return preference;
    }

    public static void loadConfigToPrefs(Context context) {
        //先获取本地配置文件
        String configs = AssetUtil.readAssetAsString(context, configSourceKey);
        //解码配置内容
        configs = ConfigDecoder.decode(configs);
        // Any parse failure, including an Error, is printed and nothing is stored.
        try {
            JSONObject jsonObject = new JSONObject(configs);
            // optString with "" as the default turns a missing key into an empty value.
            String configs1 = jsonObject.optString(key1, "");
            String configs2 = jsonObject.optString(key2, "");
            String configs3 = jsonObject.optString(key3, "");
            String configs4 = jsonObject.optString(key4, "");
            String configs5 = jsonObject.optString(key5, "");
            String configs6 = jsonObject.optString(key6, "");
            String configs7 = jsonObject.optString(key7, "");
            String configs8 = jsonObject.optString(key8, "");
         
            // All or nothing: one empty value among the eight means none of them is written.
            if (!TextUtils.isEmpty(configs1) && !TextUtils.isEmpty(configs2)  //过滤数据
                    && !TextUtils.isEmpty(configs3) && !TextUtils.isEmpty(configs4) 
                    && !TextUtils.isEmpty(configs5)
                    && !TextUtils.isEmpty(configs6) 
                    && !TextUtils.isEmpty(configs7) 
                    && !TextUtils.isEmpty(configs8)) {
                try {
                    // Initialized right before the writes, since this may run before anything else
                    // has set SpUtil up.
                    SpUtil.getDefault().init(context);
                    SpUtil.getDefault().putString(key1, configs1);
                    SpUtil.getDefault().putString(key2, configs2);
                    SpUtil.getDefault().putString(key3, configs3);
                    SpUtil.getDefault().putString(key4, configs4);
                    SpUtil.getDefault().putString(key5, configs5);
                    SpUtil.getDefault().putString(key6, configs6);
                    SpUtil.getDefault().putString(key7, configs7);
                    SpUtil.getDefault().putString(key8, configs8);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter passes its key to getPreference, so any of them can trigger the asset load.
     */
    public static String getKey1Value(Context context) {
        return getPreference(context, key1);
    }

    public static String getKey2Value(Context context) {
        return getPreference(context, key2);
    }

    public static String getKey3Value(Context context) {
        return getPreference(context, key3);
    }

    public static String getKey4Value(Context context) {
        return getPreference(context, key4);
    }

    public static String getKey5Value(Context context) {
        return getPreference(context, key5);
    }

    public static String getKey6Value(Context context) {
        return getPreference(context, key6);
    }
    public static String getKey7Value(Context context) {
        return getPreference(context, key7);
    }
    public static String getKey8Value(Context context) {
        return getPreference(context, key8);
    }

}
