/*
 * Checks the GoogleLogin plug-in by the signals it sends to a Godot host, answering its chooser
 * through GoogleLoginExample's helpers. start builds a fresh activity and plug-in before each test
 * and signs out, so no account from an earlier test can be restored. tokenPayload decodes the ID
 * token carried by login_success so tests can check its audience and email.
 */
package com.quavero.googlelogin;

import static com.quavero.googlelogin.GoogleLoginExample.*;
import static org.junit.Assert.assertEquals;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import java.util.*;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    /**
     * Each entry is the signal name plus, if there is one, a space and the first argument; later
     * arguments are dropped.
     */
    private final List<String> signals = new ArrayList<>();
    private Activity activity;
    private GodotPlugin plugin;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = host(activity);
        call(plugin, "signOut");
    }

    private GodotPlugin host(Activity a) throws Exception {
        return load(new Godot(a) {
            @Override
            public void onPluginSignal(String pluginName, String signalName, Object... args) {
                signals.add(signalName + (args.length == 0 ? "" : " " + args[0]));
            }
        });
    }

    private void signIn(Intent answer) throws Exception {
        // Every chooser is expected to use request code 9471.
        assertEquals(9471, GoogleLoginExample.signIn(activity, plugin, answer));
    }

    private JSONObject tokenPayload() throws Exception {
        assertEquals(1, signals.size());
        // Splitting 'login_success h.p.' on spaces and dots gives [login_success, h, p], so index
        // 2 is the payload segment.
        String[] signal = signals.remove(0).split("[ .]");
        assertEquals("login_success", signal[0]);
        return new JSONObject(new String(Base64.getUrlDecoder().decode(signal[2])));
    }

    @Test
    public void registersAsTheManifestNamesIt() {
        assertEquals(GoogleLogin.class, plugin.getClass());
        assertEquals("GoogleLogin", plugin.getPluginName());
        for (SignalInfo s : plugin.getPluginSignals()) signals.add(s.getName() + List.of(s.getParamTypes()));
        assertEquals(Set.of("login_success[class java.lang.String]", "login_failed[class java.lang.String]",
                "login_cancelled[]", "googlelogin_initialize[]"), Set.copyOf(signals));
    }

    @Test
    public void setClientIdNamesTheTokensAudienceAndIgnoresNullOrEmpty() throws Exception {
        call(plugin, "setClientId", "id-1");
        // The cast makes varargs pass one null argument rather than a null array.
        call(plugin, "setClientId", (Object) null);
        call(plugin, "setClientId", "");
        signIn(account("ana@example.com"));
        // aud is still id-1, so the null and empty ids must leave it unchanged.
        assertEquals("id-1", tokenPayload().getString("aud"));
    }

    @Test
    public void initializeSignalsReadinessOrFailsWithoutActivity() throws Exception {
        call(plugin, "initialize");
        // With a null activity, initialize must report login_failed instead of readiness.
        call(host(null), "initialize");
        assertEquals(List.of("googlelogin_initialize", "login_failed activity indisponivel"), signals);
    }

    @Test
    public void signInDeliversEachAnswerOfTheChooser() throws Exception {
        signIn(account("ana@example.com"));
        assertEquals("ana@example.com", tokenPayload().getString("email"));
        signIn(null);
        signIn(new Intent().putExtra(AccountManager.KEY_ERROR_CODE, 7));
        // Request code 1 is not the chooser's, so this result must add no signal.
        plugin.onMainActivityResult(1, Activity.RESULT_OK, account("bob@example.com"));
        assertEquals(List.of("login_cancelled", "login_failed 7 NETWORK_ERROR"), signals);
    }

    @Test
    public void silentSignInRestoresTheSignedInAccount() throws Exception {
        signIn(account("ana@example.com"));
        tokenPayload();
        call(plugin, "silentSignIn");
        assertEquals("ana@example.com", tokenPayload().getString("email"));
    }

    @Test
    public void signOutEndsTheSession() throws Exception {
        signIn(account("ana@example.com"));
        call(plugin, "signOut");
        // Drops whatever signOut emitted, so the check sees only silentSignIn's signals.
        signals.clear();
        call(plugin, "silentSignIn");
        assertEquals(List.of(), signals);
    }
}
