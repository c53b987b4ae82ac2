// Stand-in for the KakaoLink SDK (not served): builds what an app link does on one platform.
package com.kakao;

public class AppActionInfoBuilder {
    /** What an app link does on one platform; on Android, its store page takes marketParam. */
    public static class AppActionInfo {
        final boolean android;
        final String marketParam;

        AppActionInfo(boolean android, String marketParam) {
            this.android = android;
            this.marketParam = marketParam;
        }
    }

    private final boolean android;
    private String marketParam;

    private AppActionInfoBuilder(boolean android) {
        this.android = android;
    }

    public static AppActionInfoBuilder createAndroidActionInfoBuilder() {
        return new AppActionInfoBuilder(true);
    }

    public static AppActionInfoBuilder createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE deviceType) {
        return new AppActionInfoBuilder(false);
    }

    /** The parameter the KakaoTalk app would start this app with; a plain-text share has no use for it. */
    public AppActionInfoBuilder setExecuteParam(String executeParam) {
        return this;
    }

    public AppActionInfoBuilder setMarketParam(String marketParam) {
        this.marketParam = marketParam;
        return this;
    }

    public AppActionInfo build() {
        return new AppActionInfo(android, marketParam);
    }
}
