/*
 * Back steps through the WebView history and closes the activity only when there is nothing left
 * to go back to.
 */
package unnamed;

import store.solartechnology.app.MainActivity;

public final class BackPressCallback {

    private final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void handleOnBackPressed() {
        if (activity.web.canGoBack()) {
            activity.web.goBack();
        } else {
            activity.finish();
        }
    }
}
