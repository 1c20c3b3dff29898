/*
 * Supplies the bundle that CompatActivity saves under this provider's key; the entry name must
 * match the one ContextReadyListener reads, and a null URI is stored as null.
 */
package unnamed;

import android.os.Bundle;

import store.solartechnology.app.MainActivity;

/** Keeps the camera capture's target through a recreation. */
public final class StateProvider {

    private final MainActivity activity;

    public StateProvider(MainActivity activity) {
        this.activity = activity;
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putParcelable("cameraImageUri", activity.cameraImageUri);
        return state;
    }
}
