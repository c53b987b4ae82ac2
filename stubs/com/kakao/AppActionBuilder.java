// Stand-in for the KakaoLink SDK (not served): gathers an app link's actions per platform.
package com.kakao;

import java.util.ArrayList;
import java.util.List;

public class AppActionBuilder {
    public enum DEVICE_TYPE { PHONE }

    /** The actions of one app link. */
    public static class AppAction {
        final List<AppActionInfoBuilder.AppActionInfo> infos;

        AppAction(List<AppActionInfoBuilder.AppActionInfo> infos) {
            this.infos = infos;
        }
    }

    private final List<AppActionInfoBuilder.AppActionInfo> infos = new ArrayList<>();

    public AppActionBuilder addActionInfo(AppActionInfoBuilder.AppActionInfo info) {
        infos.add(info);
        return this;
    }

    public AppAction build() {
        return new AppAction(new ArrayList<>(infos));
    }
}
