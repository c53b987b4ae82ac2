// Stand-in for Google Sign-In's sign-in screen (play-services-auth, not served): with no Google
// account service here, it returns at once without an account.
package com.google.android.gms.auth.api;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
