// Stand-in for the KakaoLink SDK (not served), which shares a message through the KakaoTalk app: it
// hands the built message to the system as a plain-text ACTION_SEND, through the share chooser.
package com.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class KakaoLink {
    private final String packageName;

    private KakaoLink(String packageName) {
        this.packageName = packageName;
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        if (context == null) throw new KakaoParameterException("No context.");
        return new KakaoLink(context.getPackageName());
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder(packageName);
    }

    public void sendMessage(String message, Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
