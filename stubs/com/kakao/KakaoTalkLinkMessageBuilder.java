// Stand-in for the KakaoLink SDK (not served): builds the text of a shared message. An app link
// becomes its label and the store page of this app (with the Android action's market parameter).
package com.kakao;

public class KakaoTalkLinkMessageBuilder {
    private final String packageName;
    private final StringBuilder message = new StringBuilder();

    KakaoTalkLinkMessageBuilder(String packageName) {
        this.packageName = packageName;
    }

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        return addLine(text, "text");
    }

    public KakaoTalkLinkMessageBuilder addAppLink(String label, AppActionBuilder.AppAction action) throws KakaoParameterException {
        addLine(label, "app link");
        for (AppActionInfoBuilder.AppActionInfo info : action.infos) {
            if (!info.android) continue;
            String url = "https://play.google.com/store/apps/details?id=" + packageName;
            if (info.marketParam != null) url += "&" + info.marketParam;
            addLine(url, "market url");
        }
        return this;
    }

    public KakaoTalkLinkMessageBuilder addAppButton(String label) throws KakaoParameterException {
        return addLine(label, "app button");
    }

    private KakaoTalkLinkMessageBuilder addLine(String line, String part) throws KakaoParameterException {
        if (line == null || line.trim().isEmpty()) throw new KakaoParameterException("The " + part + " is empty.");
        if (message.length() > 0) message.append('\n');
        message.append(line);
        return this;
    }

    public String build() throws KakaoParameterException {
        if (message.length() == 0) throw new KakaoParameterException("The message is empty.");
        return message.toString();
    }
}
