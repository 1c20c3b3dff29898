/*
 * Retries the URL the WebView holds, or the home URL when it holds none; the tests show that
 * loadPage keeps the offline panel while the network is down.
 */
package unnamed;

import android.view.View;

import store.solartechnology.app.MainActivity;

public final class RetryClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public RetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String url = activity.web.getUrl();
        activity.loadPage(url != null ? url : MainActivity.HOME_URL);
    }
}
