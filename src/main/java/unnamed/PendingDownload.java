/*
 * Holds the arguments of a download that had to wait for the storage permission. ActivityCallback
 * runs it once after a grant, and run starts the same download again with the permission now held.
 */
package unnamed;

import store.solartechnology.app.MainActivity;

public final class PendingDownload implements Runnable {

    private final MainActivity activity;
    private final String url;
    private final String userAgent;
    private final String contentDisposition;
    private final String mimeType;

    public PendingDownload(MainActivity activity, String url, String userAgent, String contentDisposition,
            String mimeType) {
        this.activity = activity;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    @Override
    public void run() {
        activity.startDownload(url, userAgent, contentDisposition, mimeType);
    }
}
