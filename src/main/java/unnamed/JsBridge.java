/*
 * Exposed to page script; saveDataUrl hands the decode and write to the single save thread, using
 * the application context.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import store.solartechnology.app.MainActivity;

public final class JsBridge {

    private final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void saveDataUrl(String dataUrl, String mimeType, String fileName) {
        // Calls arrive on the WebView's bridge thread, so the work moves to the executor, and
        // ActivityCallback 1 posts the outcome back to the main thread.
        BackgroundExecutor.EXECUTOR.execute(new DataUrlSaveTask(dataUrl, mimeType, fileName,
                activity.getApplicationContext(), new ActivityCallback(activity, (byte) 1)));
    }
}
