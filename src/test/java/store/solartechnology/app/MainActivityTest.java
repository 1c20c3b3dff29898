/*
 * Robolectric tests that drive MainActivity through its WebView shadow: navigation, splash timing,
 * offline handling, downloads, file choosing, cookies, insets and state restore. Each test
 * instance launches a fresh activity in its field initializers. Outcomes are read from the
 * shadow's last loaded URL and last evaluated script, from started intents, from toasts and from
 * the main looper. Background saves are awaited by draining the single save thread first and the
 * main looper after it.
 */
package store.solartechnology.app;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.*;
import android.content.pm.*;
import android.graphics.Insets;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import android.view.WindowInsets;
import android.webkit.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String HOME = MainActivity.HOME_URL;
    /**
     * Launched with null rather than a link, as a plain start.
     */
    private final ActivityController<MainActivity> controller = Start.launch(null);
    private final MainActivity activity = controller.get();
    private final ShadowWebView web = shadowOf(activity.web);
    private final WebViewClient client = web.getWebViewClient();
    private final List<Uri[]> answers = new ArrayList<>();

    private static WebResourceRequest mainFrameRequest(String url) {
        // A proxy request: getUrl returns the given URL and every other method returns true, so
        // isForMainFrame holds; only getUrl and boolean methods may be called on it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : true);
    }

    private void assertToast(int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchLoadsHomeAndTheSplashGoesAfterTwoSeconds() {
        assertEquals(HOME, web.getLastLoadedUrl());
        assertTrue(activity.splashOverlay.isShown());
        // 2300 ms covers the 2000 ms splash hold and the fade that follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertFalse(activity.splashOverlay.isShown());
    }

    @Test
    public void deepLinksOpenShopPagesOnly() {
        // A cold start with a link outside the shop still loads home.
        assertEquals(HOME, shadowOf(Start.launch("https://notshop.example/").get().web).getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.shop.example/p")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://notshop.example/")));
        // The later outside link is ignored, so the shop page stays the last load.
        assertEquals("https://m.shop.example/p", web.getLastLoadedUrl());
    }

    @Test
    public void offlinePanelShowsAndRetryReloadsTheCurrentPage() {
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        web.pushEntryToHistory(HOME + "p");
        // With no network, retry keeps the offline panel, hides the splash and loads nothing new,
        // so the last load is still home.
        network.setDefaultNetworkActive(false);
        activity.findViewById(R.id.retry).performClick();
        assertTrue(activity.offline.isShown() && activity.splashHidden && HOME.equals(web.getLastLoadedUrl()));
        network.setDefaultNetworkActive(true);
        // Once the network is back, retry reloads the current history entry.
        activity.findViewById(R.id.retry).performClick();
        assertTrue(!activity.offline.isShown() && (HOME + "p").equals(web.getLastLoadedUrl()));
        // A main-frame error shows the panel again; the error argument is null, and the client
        // does not read it.
        client.onReceivedError(activity.web, mainFrameRequest(HOME), null);
        assertTrue(activity.offline.isShown());
    }

    @Test
    public void shopLinksStayAndOthersGoOut() {
        // An app URL stays in the WebView, and so does the ignored blob scheme; both return false.
        assertFalse(client.shouldOverrideUrlLoading(activity.web, mainFrameRequest(HOME + "cart")));
        assertFalse(client.shouldOverrideUrlLoading(activity.web, mainFrameRequest("blob:x")));
        // An outside URL is taken over and opened as an activity carrying that exact URL.
        assertTrue(client.shouldOverrideUrlLoading(activity.web, mainFrameRequest("https://a.example/")));
        assertEquals("https://a.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here an intent that no app resolves throws, so the mail link ends in the no-app
        // toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(activity.web, mainFrameRequest("mailto:a@b.example"));
        assertToast(R.string.no_app_for_link);
    }

    @Test
    public void pageLoadDrivesProgressSplashAndDarkMode() {
        client.onPageStarted(activity.web, HOME, null);
        web.getWebChromeClient().onProgressChanged(activity.web, 40);
        assertTrue(activity.progress.isShown() && activity.progress.getProgress() == 40);
        // Finishing the load hides the bar and the splash.
        client.onPageFinished(activity.web, HOME);
        assertTrue(!activity.progress.isShown() && activity.splashHidden);
        // The last evaluated script is the dark-mode query, because it runs after the blob helper,
        // and answering true selects DARK.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals(activity.getColor(R.color.dark_background), web.getBackgroundColor());
        // Light icons: no light status (8) or navigation (16) bars
        assertEquals(0, activity.getWindow().getInsetsController().getSystemBarsAppearance() & 24);
        // Resume posts the dark-mode check, which runs once the looper idles; the answer false
        // then gives LIGHT.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertFalse(activity.barStyle.isDark);
    }

    @Test
    public void newWindowsFirstShopUrlGoesToTheMainWebView() {
        // The transport must belong to a WebView, and the message targets the main handler so that
        // sendToTarget can post it.
        WebView.WebViewTransport transport = activity.web.new WebViewTransport();
        web.getWebChromeClient().onCreateWindow(activity.web, false, true, Message.obtain(activity.mainHandler, 0, transport));
        WebView window = transport.getWebView();
        // The pop-up's first app URL loads in the main WebView, and the pop-up is destroyed.
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, mainFrameRequest(HOME + "new"));
        assertEquals(HOME + "new", web.getLastLoadedUrl());
        assertTrue(shadowOf(window).wasDestroyCalled());
    }

    @Test
    public void backGoesBackElseFinishes() {
        web.setCanGoBack(true);
        activity.onBackPressed();
        web.setCanGoBack(false);
        activity.onBackPressed();
        // Only the first press had history to go back to; the second press finished the activity.
        assertTrue(web.getGoBackInvocations() == 1 && activity.isFinishing());
    }

    @Test
    public void longPressIsConsumedOnLinksAndImagesOnly() {
        // 7 a link, 5 an image, 9 a text input
        for (int type : new int[]{7, 5, 9}) {
            // Hit types 7 and 5 are consumed and 9 is not.
            web.setHitTestResult(ShadowWebView.createHitTestResult(type, null));
            assertEquals(type != 9, web.getOnLongClickListener().onLongClick(activity.web));
        }
    }

    @Test
    public void sessionCookieIsKeptOnPauseAndPutBackOnColdStart() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(HOME, "PHPSESSID=ab");
        cookies.setCookie(HOME, "lang=en");
        // Pause saves the cookie string because it holds the session cookie; clearing the jar and
        // launching again checks that a cold start puts back the same string.
        controller.pause();
        cookies.removeAllCookies(null);
        Start.launch(null);
        assertEquals("PHPSESSID=ab; lang=en", cookies.getCookie(HOME));
    }

    @Test
    public void insetsSizeTheScrimsAndKeepContentBetween() {
        // Insets of 50 top and 30 bottom must size the scrims and pad the content by the same
        // amounts.
        activity.root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 50, 0, 30)).build());
        assertEquals("50 30 50 30", activity.statusScrim.getLayoutParams().height + " " + activity.navScrim.getLayoutParams().height
                + " " + activity.contentWrap.getPaddingTop() + " " + activity.contentWrap.getPaddingBottom());
    }

    @Test
    public void recreationRestoresThePageAndRegistryStateWithoutLoading() {
        web.pushEntryToHistory(HOME + "p");
        activity.cameraImageUri = Uri.parse("content://x/1");
        Bundle state = new Bundle();
        // The saved bundle carries the WebView state and the registry's camera URI, and the new
        // activity reads both back.
        controller.saveInstanceState(state);
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        assertEquals(HOME + "p content://x/1", shadowOf(recreated.web).getLastLoadedUrl() + " " + recreated.cameraImageUri);
    }

    /** What the download wrote, once its outcome is shown. */
    private String saved(Runnable download) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first insert into Downloads is expected at id 1, and its bytes go to this stream.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), out);
        download.run();
        // Waiting on an empty task drains every earlier save on the single thread; idling the
        // looper then delivers the posted result.
        BackgroundExecutor.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Latin-1 turns each written byte into one char, so byte 0xFF reads back as char 0xFF.
        return out.toString("ISO-8859-1");
    }

    @Test
    public void blobDownloadGoesThroughThePageHelperAndTheBridge() throws Exception {
        activity.startDownload("blob:x", "UA", null, null);
        // A blob URL is handed to the page helper with an empty MIME type and an empty name.
        assertEquals("window.__solarFetchBlob(\"blob:x\",\"\",'')", web.getLastEvaluatedJavascript());
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("SolarBridge");
        // The bridge turns the base64 payload into the text the test expects, and the saved toast
        // follows.
        assertEquals("hi", saved(() -> bridge.saveDataUrl("data:text/plain;base64,aGk=", "", "")));
        assertToast(R.string.download_saved);
    }

    @Test
    public void dataDownloadDecodesPercentEncodingAndFailsWhenMalformed() throws Exception {
        // Percent escapes decode byte for byte and a literal + stays a +, giving a comma, a
        // newline and 0xFF.
        assertEquals("a,b\n\u00ff+", saved(() -> activity.startDownload("data:text/csv,a%2Cb%0A%FF+", "UA", null, null)));
        assertToast(R.string.download_saved);
        // Invalid base64 throws inside the task, which then reports failure.
        saved(() -> activity.startDownload("data:;base64,@@", "UA", null, null));
        assertToast(R.string.download_failed);
    }

    @Test
    public void httpDownloadIsEnqueuedOnOldAndroidOnceStorageIsGranted() {
        // Robolectric puts SDK_INT back after the test
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // On API 28 a network download asks for the storage permission first; -1 is a denial and 0
        // a grant, and a fresh activity each round keeps the counts apart, so the request count is
        // granted + 1: 0 after the denial, 1 after the grant.
        for (int granted : new int[]{-1, 0}) {
            MainActivity fresh = Start.launch(null).get();
            shadowOf(fresh.web).getDownloadListener().onDownloadStart(HOME + "f.pdf", "UA", null, "application/pdf", 9);
            ShadowActivity.PermissionsRequest asked = shadowOf(fresh).getLastRequestedPermission();
            if (granted == 0) {
                // The grant is recorded in the shadow as well, so the download that reruns after
                // the answer finds the permission held.
                shadowOf(fresh.getApplication()).grantPermissions(asked.requestedPermissions);
            }
            fresh.onRequestPermissionsResult(asked.requestCode, null, new int[]{granted});
            assertToast(granted == 0 ? R.string.download_started : R.string.download_failed);
            assertEquals(granted + 1, shadowOf(fresh.getSystemService(DownloadManager.class)).getRequestCount());
        }
    }

    /** CAMERA, when asked, is denied. */
    private Intent chooseFile(String acceptType) {
        // answers collects whatever the page callback receives, null included.
        web.getWebChromeClient().onShowFileChooser(activity.web, answers::add, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
            public String[] getAcceptTypes() { return new String[]{acceptType}; }
            public int getMode() { return 0; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        });
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            // When CAMERA was asked, the denial is delivered under that request's code.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, null, new int[]{-1});
        }
        // The chooser opens either way, and its intent is returned so that a result can be sent
        // back against it.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void pickedFilesGoToThePage() {
        // RESULT_OK with a single data URI reaches the page as a one-element array.
        shadowOf(activity).receiveResult(chooseFile("text/*"), -1, new Intent().setData(Uri.parse("content://f/1")));
        assertEquals(Uri.parse("content://f/1"), answers.get(0)[0]);
    }

    @Test
    public void cameraIsAskedFirstAndCancelAnswersNull() {
        // A cancelled result, code 0, answers the page with null.
        shadowOf(activity).receiveResult(chooseFile("image/*"), 0, null);
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(answers.get(0));
    }

    @Test
    public void cameraCaptureGoesToThePageThroughTheFileProvider() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        // A resolvable capture activity makes the chooser offer capture as its first initial
        // intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent chooser = chooseFile("image/*");
        // The capture target is the output extra of that intent.
        Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra("output");
        // The target is a content URI from the app's file provider under captures, with an IMG_
        // prefix.
        assertTrue(output.toString().startsWith("content://store.solartechnology.app.fileprovider/captures/IMG_"));
        // A capture returns OK with no data, which CompatActivity turns into an empty Intent, so
        // the stored camera URI is what reaches the page.
        shadowOf(activity).receiveResult(chooser, -1, null);
        assertEquals(output, answers.get(0)[0]);
    }
}
