// Stand-in for the Google Sign-In service.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) { this.options = options; }

    public Intent getSignInIntent() {
        GoogleSignIn.chooserOptions = options;
        // Unlike the real client, this gives Android's account chooser, not Google's sign-in
        // screen.
        return AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount last = GoogleSignIn.signedIn;
        if (last == null) return new Task<>(null, new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
        return new Task<>(new GoogleSignInAccount(last.email, options.serverClientId), null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return new Task<>(null, null);
    }
}
