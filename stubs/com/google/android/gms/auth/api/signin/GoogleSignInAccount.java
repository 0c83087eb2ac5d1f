// Stand-in for the Google Sign-In service.
package com.google.android.gms.auth.api.signin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;

public class GoogleSignInAccount {
    final String email;
    private final String serverClientId;

    GoogleSignInAccount(String email, String serverClientId) {
        this.email = email;
        this.serverClientId = serverClientId;
    }

    public String getIdToken() {
        if (serverClientId == null) return null;
        String payload = new JSONObject(Map.of("aud", serverClientId, "email", email)).toString();
        // Unlike a real ID token, this one is unsigned and holds only aud and email.
        return encode("{\"alg\":\"none\"}") + "." + encode(payload) + ".";
    }

    private static String encode(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
