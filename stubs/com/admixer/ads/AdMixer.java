// Stand-in for the AdMixer mediation SDK (not served): it serves no ads, so it loads none of the
// network adapters the app registers by class name (com.teldalin.adapters.*Adapter).
package com.admixer.ads;

import android.content.Context;

import java.util.List;

public class AdMixer {
    /** Error code passed to listeners: the request found no ad. */
    static final int NO_FILL = 1;

    public static void registerAdapter(String name, String className) {
    }

    public static void init(Context context, String apiKey, List<String> adUnitIds) {
    }

    public static void setTagForChildDirectedTreatment(int tag) {
    }
}
