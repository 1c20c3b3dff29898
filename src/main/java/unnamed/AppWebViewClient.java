/*
 * Decides where each navigation goes and shows or hides the progress bar around page loads. After
 * every load it installs the blob download helper and asks for the page's dark-mode state. The
 * main WebView keeps app URLs (MainActivity.isAppUrl) and sends others out; a pop-up WebView (id
 * 0) hands its first URL on and then destroys itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import store.solartechnology.app.MainActivity;

/** 1 the main WebView; 0 a new window's, dropped after its first URL. */
public final class AppWebViewClient extends WebViewClient {

    // __solarFetchBlob(url, mime, name) hands the blob to SolarBridge as a data: URL, or "" when
    // the fetch fails.
    private static final String BLOB_HELPER = "window.__solarFetchBlob=(u,m,n)=>fetch(u).then(r=>r.blob())"
            + ".then(b=>{let f=new FileReader();f.onloadend=()=>SolarBridge.saveDataUrl(String(f.result),m||b.type,n);"
            + "f.readAsDataURL(b)}).catch(()=>SolarBridge.saveDataUrl('',m,n));";

    private final MainActivity activity;
    private final byte id;

    public AppWebViewClient(MainActivity activity, byte id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // The scheme is lower-cased before the lookup, and schemes in IGNORED_SCHEMES are left to
        // the WebView itself; the tests show a blob URL taking this path.
        if (scheme != null && activity.IGNORED_SCHEMES.contains(scheme.toLowerCase(Locale.ROOT))) {
            return false;
        }
        boolean appUrl = MainActivity.isAppUrl(uri);
        if (id == 1 && appUrl) {
            // False lets the main WebView load its own app URL in place.
            return false;
        }
        if (appUrl) {
            activity.loadPage(uri.toString());
        } else {
            activity.openExternalLink(uri);
        }
        if (id == 0) {
            // Once the pop-up's URL has been forwarded, the pop-up is destroyed.
            view.destroy();
        }
        // True stops the WebView that asked from loading the URL itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progress.setVisibility(View.GONE);
        activity.hideSplash();
        // Injected on every finish, because each new document starts without the previous page's
        // window.__solarFetchBlob.
        view.evaluateJavascript(BLOB_HELPER, null);
        // Runs after the helper, so the dark-mode query is the last script evaluated; the tests
        // rely on this order.
        activity.checkDarkMode();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures in the main WebView show the offline panel; failed subresources
        // and pop-up errors are ignored.
        if (id == 1 && request.isForMainFrame()) {
            activity.showOfflineState();
        }
    }
}
