// Stand-in for Google Sign-In's entry point (play-services-auth, not served). The sign-in intent opens
// SignInActivity, which returns at once, and every sign-in result is a failure, so the app goes on
// through its other ways of signing in. The result and account types are the served basement 8.4.0
// ones.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(client.getContext(), SignInActivity.class);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // Always a failure here; the real call reads the result from the intent.
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Sign-In is not available"));
        }
    }
}
