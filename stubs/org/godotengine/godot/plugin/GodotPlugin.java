// Stand-in for the Godot engine.
package org.godotengine.godot.plugin;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;
import java.util.Set;

import org.godotengine.godot.Godot;

public abstract class GodotPlugin {
    private final Godot godot;

    public GodotPlugin(Godot godot) { this.godot = godot; }

    protected Activity getActivity() { return godot.getActivity(); }

    public abstract String getPluginName();

    public Set<SignalInfo> getPluginSignals() { return Collections.emptySet(); }

    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {}

    protected void emitSignal(String signalName, Object... args) {
        for (SignalInfo s : getPluginSignals()) {
            Class<?>[] types = s.getParamTypes();
            boolean match = s.getName().equals(signalName) && types.length == args.length;
            for (int i = 0; match && i < args.length; i++) match = types[i].isInstance(args[i]);
            if (match) {
                // Hands the signal to Godot.onPluginSignal instead of to native engine code, as
                // the real plug-in does.
                godot.onPluginSignal(getPluginName(), signalName, args);
                return;
            }
        }
        throw new IllegalArgumentException("Unknown signal or wrong arguments: " + signalName);
    }
}
