// Stand-in for the RichOX rewards server/SDK: the user's key/value store and piggy banks.
package com.richox.toolbox;

import com.richox.base.CommonCallback;
import com.richox.base.RichOX;
import com.richox.toolbox.bean.PiggyBank;
import com.richox.toolbox.bean.PrivacyInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RichOXToolbox {
    public static void savePrivacyData(String key, String value, CommonCallback<Boolean> callback) {
        synchronized (RichOX.class) {
            JSONObject u = RichOX.user();
            if (u == null || key == null) { RichOX.fail(callback, 5500, "not initiated or not logged in"); return; }
            try {
                RichOX.child(u, "kv").put(key, value);
            } catch (JSONException e) { RichOX.fail(callback, 5500, e.toString()); return; }
            RichOX.save();
            RichOX.ok(callback, true);
        }
    }

    /** The entries saved under the given keys; keys never saved are left out. */
    public static void queryPrivacyDataList(List<String> keys, CommonCallback<List<PrivacyInfo>> callback) {
        synchronized (RichOX.class) {
            JSONObject u = RichOX.user();
            if (u == null) { RichOX.fail(callback, 5500, "not initiated or not logged in"); return; }
            JSONObject kv = RichOX.child(u, "kv");
            List<PrivacyInfo> list = new ArrayList<>();
            for (String k : keys) if (kv.has(k)) list.add(new PrivacyInfo(k, kv.optString(k)));
            RichOX.ok(callback, list);
        }
    }

    /** One entry per piggy bank of the data file; it holds the user's stock of the bank's asset. */
    public static void queryPiggyBankList(CommonCallback<List<PiggyBank>> callback) {
        synchronized (RichOX.class) {
            JSONObject u = RichOX.user();
            if (u == null) { RichOX.fail(callback, 5500, "not initiated or not logged in"); return; }
            JSONArray banks = RichOX.config().optJSONArray("piggyBanks");
            List<PiggyBank> list = new ArrayList<>();
            for (int i = 0; banks != null && i < banks.length(); i++) {
                list.add(new PiggyBank(RichOX.child(u, "assets").optDouble(banks.optJSONObject(i).optString("asset"), 0)));
            }
            RichOX.ok(callback, list);
        }
    }
}
