/*
 * Passes every download the WebView starts to MainActivity.startDownload, which the tests show
 * handles blob, data and network URLs; the reported content length is not used.
 */
package unnamed;

import android.webkit.DownloadListener;

import store.solartechnology.app.MainActivity;

public final class AppDownloadListener implements DownloadListener {

    private final MainActivity activity;

    public AppDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
            long contentLength) {
        activity.startDownload(url, userAgent, contentDisposition, mimeType);
    }
}
