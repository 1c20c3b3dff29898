/*
 * Runs during CompatActivity.onCreate, after the state restore, and puts back the camera capture
 * URI that StateProvider saved.
 */
package unnamed;

import android.os.Bundle;

import store.solartechnology.app.MainActivity;

public final class ContextReadyListener {

    private final MainActivity activity;

    public ContextReadyListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onContextAvailable() {
        Bundle state = activity.savedStateRegistryController.registry.consumeRestoredStateForKey("androidx:appcompat");
        // A fresh start has no bundle, so nothing is read.
        if (state != null) {
            activity.cameraImageUri = state.getParcelable("cameraImageUri");
        }
    }
}
