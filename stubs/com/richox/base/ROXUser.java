// Stand-in for the RichOX rewards server/SDK: visitor and WeChat registration and logout.
package com.richox.base;

import com.richox.base.bean.user.ROXUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Random;

public class ROXUser {
    /** Logs in this device's visitor account (made on first use), unless someone is logged in already. */
    public static void registerVisitor(String unused, CommonCallback<ROXUserInfo> callback) {
        synchronized (RichOX.class) {
            if (!RichOX.hasInitiated()) { RichOX.fail(callback, 5500, "not initiated"); return; }
            try {
                JSONObject u = RichOX.user();
                if (u == null) u = login(find(null));
                RichOX.ok(callback, info(u));
            } catch (JSONException e) { RichOX.fail(callback, 5500, e.toString()); }
        }
    }

    /**
     * Logs in the account bound to this WeChat user. With none, a logged-in visitor is bound to it
     * (keeping its assets); otherwise a new account is made for it.
     */
    public static void registerWithWechat(String authCode, String userName, CommonCallback<ROXUserInfo> callback) {
        synchronized (RichOX.class) {
            if (!RichOX.hasInitiated() || authCode == null || authCode.isEmpty() || userName == null || userName.isEmpty()) {
                RichOX.fail(callback, 5500, "not initiated or no WeChat auth");
                return;
            }
            try {
                JSONObject u = find(userName);
                if (u == null) {
                    u = RichOX.user();
                    if (u == null || u.has("wechat")) u = create();
                    u.put("wechat", userName);
                }
                RichOX.ok(callback, info(login(u)));
            } catch (JSONException e) { RichOX.fail(callback, 5500, e.toString()); }
        }
    }

    /** Logs out; the result is false when nobody was logged in. */
    public static void logout(CommonCallback<Boolean> callback) {
        synchronized (RichOX.class) {
            if (!RichOX.hasInitiated()) { RichOX.fail(callback, 5500, "not initiated"); return; }
            boolean wasIn = RichOX.state().remove("current") != null;
            RichOX.save();
            RichOX.ok(callback, wasIn);
        }
    }

    /** The account bound to this WeChat user, or with null this device's unbound visitor account. */
    private static JSONObject find(String wechat) {
        JSONObject users = RichOX.child(RichOX.state(), "users");
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            JSONObject u = users.optJSONObject(it.next());
            if (wechat == null ? !u.has("wechat") && RichOX.deviceId.equals(u.optString("deviceId")) : wechat.equals(u.optString("wechat"))) return u;
        }
        return null;
    }

    private static JSONObject create() throws JSONException {
        JSONObject users = RichOX.child(RichOX.state(), "users");
        String id;
        do { id = String.valueOf(10000000 + new Random().nextInt(90000000)); } while (users.has(id));
        JSONObject u = new JSONObject().put("id", id).put("avatar", "").put("deviceId", RichOX.deviceId);
        users.put(id, u);
        return u;
    }

    private static JSONObject login(JSONObject u) throws JSONException {
        if (u == null) u = create();
        RichOX.state().put("current", u.getString("id"));
        RichOX.save();
        return u;
    }

    private static ROXUserInfo info(JSONObject u) {
        return new ROXUserInfo(u.optString("id"), u.optString("avatar"), u.optString("deviceId"));
    }
}
