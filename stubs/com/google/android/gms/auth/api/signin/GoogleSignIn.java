// Stand-in for the Google Sign-In service.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static GoogleSignInAccount signedIn;
    static GoogleSignInOptions chooserOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return signedIn; }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Unlike the real service, the account is read from an account-chooser extra, not from
        // Google's sign-in result.
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            int code = GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
            return new Task<>(null, new ApiException(data == null ? code : data.getIntExtra(AccountManager.KEY_ERROR_CODE, code)));
        }
        signedIn = new GoogleSignInAccount(name, chooserOptions.serverClientId);
        return new Task<>(signedIn, null);
    }
}
