/*
 * Two process-wide holders of a device id. Info holds the id as reported, and IdStore holds the
 * stored id, which counts as done once set. Both fields are volatile, so a write on one thread is
 * seen by readers on others.
 */
package unnamed;

/** The device id as the device reports it, and the store that keeps it once known. */
public final class DeviceState {
    private static final Info INFO = new Info();
    private static final IdStore STORE = new IdStore();

    public static Info getDeviceInfo() {
        return INFO;
    }

    public static IdStore getDeviceIdStore() {
        return STORE;
    }

    public static final class Info {
        public volatile String deviceId;

        public String getDeviceId() {
            return deviceId;
        }
    }

    public static final class IdStore {
        public volatile String deviceId;

        public boolean isDone() {
            // Any non-null value counts, including an empty string.
            return deviceId != null;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
