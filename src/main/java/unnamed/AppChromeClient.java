/*
 * Feeds page progress to the activity's bar and routes page file-chooser requests through a CAMERA
 * check to the activity's chooser. It also backs pop-up windows with a throwaway WebView whose
 * client forwards the pop-up's first URL.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import store.solartechnology.app.MainActivity;

public final class AppChromeClient extends WebChromeClient {

    private final MainActivity activity;

    public AppChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progress.setProgress(newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (activity.filePathCallback != null) {
            // An earlier unanswered request gets null before it is replaced, so the page is never
            // left waiting on it.
            activity.filePathCallback.onReceiveValue(null);
        }
        activity.filePathCallback = callback;
        activity.fileChooserParams = params;
        if (Checks.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without CAMERA the permission is asked first, and the stored callback and params
            // wait on the activity until the answer comes back.
            activity.pickerLauncher.launch(Manifest.permission.CAMERA);
        } else {
            activity.launchFileChooser(true);
        }
        // True tells the WebView that the chooser is handled here and that the callback will be
        // answered.
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // This WebView is never added to a layout; its AppWebViewClient with id 0 sends the first
        // URL elsewhere and then destroys it.
        WebView window = new WebView(activity);
        window.setWebViewClient(new AppWebViewClient(activity, (byte) 0));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        // Sending the message completes the window creation with the WebView set on the transport.
        resultMsg.sendToTarget();
        return true;
    }
}
