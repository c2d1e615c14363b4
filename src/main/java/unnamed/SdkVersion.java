package unnamed;

public class SdkVersion {

    /**
     * 获取 SDK 版本号
     *
     * @return SDK 版本号
     */
    public static String getVersion() {
        return "7.4.2";
    }
}
