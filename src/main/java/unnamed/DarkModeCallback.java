/*
 * Receives the page's dark-mode answer and applies the matching bar style.
 */
package unnamed;

import android.webkit.ValueCallback;

import store.solartechnology.app.MainActivity;

public final class DarkModeCallback implements ValueCallback<String> {

    private final MainActivity activity;

    public DarkModeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        // Script results arrive as JSON text, so only the exact string true picks DARK; anything
        // else, null included, gives LIGHT.
        activity.applyBarStyle(Checks.areEqual(value, "true") ? BarStyle.DARK : BarStyle.LIGHT);
    }
}
