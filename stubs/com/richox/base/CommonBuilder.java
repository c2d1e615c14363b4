// Stand-in for the RichOX rewards server/SDK: the init parameters.
package com.richox.base;

public class CommonBuilder {
    String appId, deviceId, channel;

    public static class Builder {
        private final CommonBuilder params = new CommonBuilder();

        public Builder setAppId(String appId) { params.appId = appId; return this; }

        public Builder setDeviceId(String deviceId) { params.deviceId = deviceId; return this; }

        public Builder setChannel(String channel) { params.channel = channel; return this; }

        public CommonBuilder build() { return params; }
    }
}
