/*
 * Runs the plug-in through one scripted session under Robolectric and prints each signal it emits.
 * load finds the plug-in class through the manifest's v2 meta-data and builds it around a Godot
 * host. call invokes @UsedByGodot methods by name through reflection. signIn answers the chooser
 * the plug-in starts by feeding a result back through onMainActivityResult, and GoogleLoginTest
 * reuses these helpers.
 */
package com.quavero.googlelogin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.xml.xpath.XPathFactory;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.xml.sax.InputSource;

/** The start: Godot's part for the plug-in, then one session. mvn -q test -Dtest=GoogleLoginExample */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginExample {
    /** Builds the manifest's v2 plug-in. */
    static GodotPlugin load(Godot godot) throws Exception {
        // Matching attributes by local-name() keeps the query free of the android namespace
        // prefix, and evaluate returns the first match's value as a string.
        String name = XPathFactory.newInstance().newXPath().evaluate(
                "//meta-data[@*[local-name() = 'name' and starts-with(., 'org.godotengine.plugin.v2.')]]/@*[local-name() = 'value']",
                new InputSource("src/main/AndroidManifest.xml"));
        // The class needs a public constructor taking a Godot, or getConstructor throws.
        return (GodotPlugin) Class.forName(name).getConstructor(Godot.class).newInstance(godot);
    }

    /** Calls a game's method, if marked @UsedByGodot. */
    static void call(GodotPlugin plugin, String name, Object... args) throws Exception {
        // getMethods sees only public methods, inherited ones included, and the first annotated
        // method with the name wins, so overloads are not told apart by args.
        for (Method m : plugin.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(UsedByGodot.class)) {
                m.invoke(plugin, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** signIn, answered with data; gives the chooser's request code. */
    static int signIn(Activity activity, GodotPlugin plugin, Intent data) throws Exception {
        call(plugin, "signIn");
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // A null answer is sent as RESULT_CANCELED, and any intent is sent as RESULT_OK, even one
        // that carries only an error code.
        plugin.onMainActivityResult(chooser.requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        return chooser.requestCode;
    }

    static Intent account(String name) {
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
    }

    @Test
    public void session() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GodotPlugin plugin = load(new Godot(activity) {
            @Override
            public void onPluginSignal(String pluginName, String signalName, Object... args) {
                System.out.println("signal " + signalName + " " + Arrays.toString(args));
            }
        });
        System.out.println("plug-in " + plugin.getPluginName());
        for (SignalInfo s : plugin.getPluginSignals()) System.out.println(s.getName() + Arrays.toString(s.getParamTypes()));
        call(plugin, "setClientId", "1234-example.apps.googleusercontent.com");
        call(plugin, "initialize");
        signIn(activity, plugin, account("ana@example.com"));
        call(plugin, "silentSignIn");
        signIn(activity, plugin, null);
        signIn(activity, plugin, new Intent().putExtra(AccountManager.KEY_ERROR_CODE, 7));
        // After signOut, silentSignIn has no account to restore.
        call(plugin, "signOut");
        call(plugin, "silentSignIn");
    }
}
