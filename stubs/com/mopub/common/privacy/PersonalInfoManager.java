// Stand-in for the MoPub ad SDK's privacy manager (not served): no ad is served and no personal data
// is collected, so there is no consent to ask for and no consent dialog to load.
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;

public class PersonalInfoManager {
    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
    }

    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(final ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean showConsentDialog() {
        return false;
    }
}
