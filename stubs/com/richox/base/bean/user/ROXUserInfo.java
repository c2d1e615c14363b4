// Stand-in for the RichOX rewards server/SDK: a registered user.
package com.richox.base.bean.user;

public class ROXUserInfo {
    private final String id, avatar, deviceId;

    public ROXUserInfo(String id, String avatar, String deviceId) {
        this.id = id;
        this.avatar = avatar;
        this.deviceId = deviceId;
    }

    public String getId() { return id; }

    public String getAvatar() { return avatar; }

    public String getDeviceId() { return deviceId; }
}
