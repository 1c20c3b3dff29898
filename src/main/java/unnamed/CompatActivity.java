/*
 * Base activity that adds saved-state registration, context-ready listeners, numbered result
 * launchers and one back-press callback to the platform Activity. Each launcher's index in
 * registration order is its request code, so results and permission answers find their launcher by
 * list lookup. In onCreate the state is restored before the listeners run, and both happen before
 * super.onCreate, so listeners already see the restored bundle.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CompatActivity extends Activity {

    public final SavedStateController savedStateRegistryController = new SavedStateController();
    /**
     * Listeners must be added before onCreate, because the list is walked only once, there.
     */
    private final List<ContextReadyListener> contextListeners = new ArrayList<>();
    private final List<ResultLauncher> launchers = new ArrayList<>();
    private BackPressCallback backPressCallback;

    public static final class SavedStateController {
        public final StateRegistry registry = new StateRegistry();
    }

    public final void addOnContextAvailableListener(ContextReadyListener listener) {
        contextListeners.add(listener);
    }

    public final ResultLauncher registerForActivityResult(ActivityCallback callback, ResultContract contract) {
        // The current list size becomes the request code, so the third launcher registered gets 2.
        ResultLauncher launcher = new ResultLauncher(this, launchers.size(), callback, contract);
        launchers.add(launcher);
        return launcher;
    }

    public final CompatActivity getOnBackPressedDispatcher() {
        // Returns itself so that callers can chain addCallback on it as they would on a
        // dispatcher.
        return this;
    }

    public final void addCallback(CompatActivity owner, BackPressCallback callback) {
        // Only one callback is kept: a later call replaces it, and the owner argument is not used.
        backPressCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedStateRegistryController.registry.performRestore(savedInstanceState);
        for (ContextReadyListener listener : contextListeners) {
            listener.onContextAvailable();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Providers write their bundles after the platform has stored its own state in the same
        // outState.
        savedStateRegistryController.registry.performSave(outState);
    }

    /** A cancelled activity answers null, a finished one its data or an empty Intent. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are launcher indexes, so only codes issued by registerForActivityResult
        // resolve here.
        launchers.get(requestCode).callback.onActivityResult(
                resultCode != RESULT_OK ? null : data != null ? data : new Intent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result counts; an empty array, as when the request is interrupted, reads
        // as denied.
        launchers.get(requestCode).callback.onActivityResult(
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onBackPressed() {
        if (backPressCallback != null) {
            backPressCallback.handleOnBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
