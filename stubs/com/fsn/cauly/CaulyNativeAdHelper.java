// Stand-in for the Cauly ad SDK's list helper (not served): it keeps the native ad views that the app
// places at list positions and hands them back for those rows.
package com.fsn.cauly;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import java.util.WeakHashMap;

public class CaulyNativeAdHelper {
    private static final CaulyNativeAdHelper instance = new CaulyNativeAdHelper();

    private final WeakHashMap<ListView, SparseArray<CaulyNativeAdView>> ads = new WeakHashMap<>();

    public static CaulyNativeAdHelper getInstance() {
        return instance;
    }

    public void add(Context context, ListView listView, int position, CaulyNativeAdView adView) {
        SparseArray<CaulyNativeAdView> list = ads.get(listView);
        if (list == null) ads.put(listView, list = new SparseArray<>());
        list.put(position, adView);
    }

    public void remove(ListView listView, int position) {
        SparseArray<CaulyNativeAdView> list = ads.get(listView);
        if (list != null) list.remove(position);
    }

    public boolean isAdPosition(ListView listView, int position) {
        SparseArray<CaulyNativeAdView> list = ads.get(listView);
        return list != null && list.get(position) != null;
    }

    public View getView(ListView listView, int position, View convertView) {
        SparseArray<CaulyNativeAdView> list = ads.get(listView);
        return list == null ? null : list.get(position);
    }

    public void destroy() {
        ads.clear();
    }
}
