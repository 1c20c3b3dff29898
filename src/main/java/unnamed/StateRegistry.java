/*
 * Maps keys to providers whose bundles go into the saved state, and keeps the restored bundle for
 * lookup by key.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class StateRegistry {

    private final Map<String, StateProvider> providers = new HashMap<>();
    private Bundle restored;

    public void registerSavedStateProvider(String key, StateProvider provider) {
        // There is one provider per key, and a second registration replaces the first.
        providers.put(key, provider);
    }

    public Bundle consumeRestoredStateForKey(String key) {
        // Reading does not remove the entry, so repeated calls return the same bundle; before any
        // restore, or after a fresh start, the answer is null.
        return restored == null ? null : restored.getBundle(key);
    }

    void performRestore(Bundle savedInstanceState) {
        restored = savedInstanceState;
    }

    void performSave(Bundle outState) {
        for (Map.Entry<String, StateProvider> entry : providers.entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue().saveState());
        }
    }
}
