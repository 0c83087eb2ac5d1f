/*
 * Bridges Godot calls to Google Sign-In on Android. The Godot-callable methods move onto the UI
 * thread, lazily build one shared sign-in client and then start either the interactive account
 * picker or a silent session restore. Both paths hand their Task to deliver, and each of its
 * branches emits one signal: success with the ID token, cancellation, or failure. After
 * setClientId changes the web client ID, the client is rebuilt on its next use.
 */
package com.quavero.googlelogin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.collection.ArraySet;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.godotengine.godot.plugin.UsedByGodot;

/**
 * Plugin de login do Google Sign-In para o Godot (Android nativo).
 *
 * Fluxo: o usuario toca em "Entrar", o nativo abre a tela de contas do Android,
 * e o resultado volta ao Godot pelos sinais. (Cliente Web; so idToken.)
 *
 * Sinais emitidos:
 *   login_success(id_token : String) -> idToken (use no servidor)
 *   login_failed(msg : String)       -> codigo/status de depuracao
 *   login_cancelled()                -> usuario fechou a tela de contas
 *   googlelogin_initialize()         -> SDK pronto
 */
public class GoogleLogin extends GodotPlugin {
    private static final String TAG = "GoogleLogin";
    /**
     * Tags the picker's activity result so that onMainActivityResult ignores results meant for
     * other requests.
     */
    private static final int RC_SIGN_IN = 9471;
    // Padrao embutido. Pode trocar via setClientId() no Godot.
    private static final String DEFAULT_WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Built lazily by ensureClient; null means the next call rebuilds it from the current
     * webClientId.
     */
    private GoogleSignInClient client;
    private String webClientId = DEFAULT_WEB_CLIENT_ID;

    public GoogleLogin(Godot godot) {
        super(godot);
    }

    @Override
    public String getPluginName() {
        return "GoogleLogin";
    }

    @Override
    public Set<SignalInfo> getPluginSignals() {
        // The names and argument types here must match the emitSignal calls below.
        Set<SignalInfo> s = new ArraySet<>();
        s.add(new SignalInfo("login_success", String.class));
        s.add(new SignalInfo("login_failed", String.class));
        s.add(new SignalInfo("login_cancelled"));
        s.add(new SignalInfo("googlelogin_initialize"));
        return s;
    }

    // ---------- Ponte Godot -> nativo ----------

    @UsedByGodot
    public void setClientId(String id) {
        // Null or empty ids are ignored, which keeps the current id and client.
        if (id != null && !id.isEmpty()) {
            webClientId = id;
            // Only drops the client so that new options get built later; any existing session is
            // left signed in.
            client = null; // reconstroi com o novo id
        }
    }

    @UsedByGodot
    public void initialize() {
        Activity act = getActivity();
        if (act == null) {
            emitSignal("login_failed", "activity indisponivel");
            return;
        }
        // Client work runs on the UI thread, and readiness is signalled only after the client has
        // been built.
        act.runOnUiThread(() -> {
            try {
                ensureClient();
                emitSignal("googlelogin_initialize");
            } catch (Exception e) {
                Log.e(TAG, "initialize", e);
                emitSignal("login_failed", "initialize: " + e.getMessage());
            }
        });
    }

    /** Mostra a folha de contas. */
    @UsedByGodot
    public void signIn() {
        Activity act = getActivity();
        if (act == null) {
            emitSignal("login_failed", "activity indisponivel");
            return;
        }
        act.runOnUiThread(() -> {
            try {
                // The picker is launched from the sign-out completion listener whatever that
                // outcome was, so a failed sign-out still shows it; the choice comes back through
                // onMainActivityResult.
                ensureClient();
                GoogleSignInClient c = client;
                // Encerra a sessao anterior antes de abrir o seletor (assinar de novo).
                c.signOut().addOnCompleteListener(t ->
                        act.startActivityForResult(c.getSignInIntent(), RC_SIGN_IN));
            } catch (Exception e) {
                Log.e(TAG, "signIn", e);
                emitSignal("login_failed", "signIn: " + e.getMessage());
            }
        });
    }

    /** Login silencioso para restaurar a sessao anterior, se houver (sem UI). */
    @UsedByGodot
    public void silentSignIn() {
        Activity act = getActivity();
        // Returns without a signal when there is no activity, unlike signIn, which emits
        // login_failed.
        if (act == null) return;
        act.runOnUiThread(() -> {
            try {
                ensureClient();
                // With no cached account nothing is emitted, so Godot gets no signal at all in
                // this case.
                if (GoogleSignIn.getLastSignedInAccount(act) == null) return;
                // Reuses deliver, so a restored session emits login_success just like an
                // interactive one.
                client.silentSignIn().addOnCompleteListener(this::deliver);
            } catch (Exception e) {
                Log.e(TAG, "silentSignIn", e);
            }
        });
    }

    @UsedByGodot
    public void signOut() {
        Activity act = getActivity();
        if (act == null) return;
        act.runOnUiThread(() -> {
            try {
                ensureClient();
                // No listener is attached, so completion emits nothing, and errors are only
                // logged.
                client.signOut();
            } catch (Exception e) {
                Log.e(TAG, "signOut", e);
            }
        });
    }

    // ---------- Retorno do intent ----------

    @Override
    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMainActivityResult(requestCode, resultCode, data);
        // Results with other request codes are passed through untouched.
        if (requestCode != RC_SIGN_IN) return;
        // Turning the intent into a Task lets picker results and silent results share deliver.
        deliver(GoogleSignIn.getSignedInAccountFromIntent(data));
    }

    // ---------- Interno ----------

    private void ensureClient() {
        // The options are fixed at build time, which is why setClientId must reset the client.
        if (client != null) return;
        // Requesting an ID token for webClientId is what lets the account carry the token that
        // deliver forwards.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        // Callers have already checked getActivity for null before reaching here.
        client = GoogleSignIn.getClient(getActivity(), gso);
    }

    private void deliver(Task<GoogleSignInAccount> task) {
        try {
            // getResult rethrows a failed task's ApiException so that its status code can be
            // inspected; any other error falls through to the last catch.
            GoogleSignInAccount acct = task.getResult(ApiException.class);
            String idToken = acct != null ? acct.getIdToken() : null;
            // A success without a token still counts as a failure, so Godot never receives an
            // empty token.
            if (idToken == null || idToken.isEmpty()) {
                emitSignal("login_failed", "idToken vazio (confira o client ID Web)");
            } else {
                emitSignal("login_success", idToken);
            }
        } catch (ApiException e) {
            int code = e.getStatusCode();
            if (code == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                emitSignal("login_cancelled");
            } else {
                // For example, status 7 yields "7 NETWORK_ERROR".
                String detail = code + " " + CommonStatusCodes.getStatusCodeString(code);
                Log.w(TAG, "Falha no login: " + detail);
                emitSignal("login_failed", detail);
            }
        } catch (Exception e) {
            Log.e(TAG, "deliver", e);
            // valueOf turns a null message into the text "null" instead of passing null as the
            // signal argument.
            emitSignal("login_failed", String.valueOf(e.getMessage()));
        }
    }
}
