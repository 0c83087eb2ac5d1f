// Stand-in for the Godot engine.
package org.godotengine.godot;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class Godot {
    private final Activity activity;

    public Godot(Activity activity) { this.activity = activity; }

    public Activity getActivity() { return activity; }

    public void onPluginSignal(String pluginName, String signalName, Object... args) {
        Log.i("Godot", pluginName + "." + signalName + Arrays.toString(args));
    }
}
