/*
 * Hosts the shop website in a full-screen WebView and connects it to Android features. onCreate
 * installs the splash screen and sets up edge-to-edge layout and bar colours. It then configures
 * the WebView with its clients, script bridge, download listener and back handler. Last, it either
 * restores saved WebView state, or restores persisted session cookies and loads an app link from
 * the launch intent or HOME_URL. File choosing, storage permission, downloads and outside links go
 * through result launchers, DownloadManager and startActivity, while pause persists cookies and
 * destroy tears the WebView down.
 */
package store.solartechnology.app;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

import unnamed.ActivityCallback;
import unnamed.ActivityRunnable;
import unnamed.AppChromeClient;
import unnamed.AppDownloadListener;
import unnamed.AppWebViewClient;
import unnamed.BackPressCallback;
import unnamed.BackgroundExecutor;
import unnamed.BarAppearance;
import unnamed.BarAppearanceApi26;
import unnamed.BarAppearanceApi30;
import unnamed.BarAppearanceApi35;
import unnamed.BarAppearanceLegacy;
import unnamed.BarStyle;
import unnamed.Checks;
import unnamed.CollectionUtils;
import unnamed.CompatActivity;
import unnamed.ContextReadyListener;
import unnamed.DarkModeCallback;
import unnamed.DataUrlSaveTask;
import unnamed.EdgeToEdgeHelper;
import unnamed.EmptyLists;
import unnamed.InsetsHelper;
import unnamed.JsBridge;
import unnamed.PendingDownload;
import unnamed.ResultContract;
import unnamed.ResultLauncher;
import unnamed.RetryClickListener;
import unnamed.SessionCookies;
import unnamed.SplashController;
import unnamed.SplashController31;
import unnamed.SplashKeepCondition;
import unnamed.SplashTask;
import unnamed.StateProvider;
import unnamed.StateRegistry;
import unnamed.StringUtils;
import unnamed.WebLongClickListener;

public final class MainActivity extends CompatActivity {

    /**
     * Used as the start page, as the URL that session cookies are read from and written to, and as
     * the Referer header on downloads.
     */
    public static final String HOME_URL = "https://shop.example/pages/home/";
    /**
     * If a cookie with this name is already present for HOME_URL, onCreate leaves the stored
     * cookies alone.
     */
    public static final String SESSION_COOKIE = "PHPSESSID";
    /**
     * Private preferences file and key whose value onCreate reads as a list of cookies separated
     * by ';'.
     */
    public static final String SESSION_PREFS = "solar_session";
    public static final String SESSION_COOKIE_KEY = "cookies";

    {
        // Instance initializers run during construction, so this provider and listener are
        // registered before onCreate runs.
        savedStateRegistryController.registry.registerSavedStateProvider("androidx:appcompat",
                new StateProvider(this));
        addOnContextAvailableListener(new ContextReadyListener(this));
    }

    /**
     * Every delayed or posted task in this class goes through this handler, so onDestroy can
     * cancel them all in one call.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These views are null until onCreate looks them up, so nothing may touch them earlier.
     */
    public WebView web;
    public FrameLayout root;
    public FrameLayout contentWrap;
    public View splashOverlay;
    public ProgressBar progress;
    public View offline;
    public View statusScrim;
    public View navScrim;

    /**
     * Holds the style most recently passed to applyBarStyle, which onCreate calls with LIGHT
     * straight away.
     */
    public BarStyle barStyle = BarStyle.LIGHT;

    /**
     * Holds the WebView's pending file-chooser result; launchFileChooser completes it with null
     * and clears it whenever no chooser can be shown.
     */
    public ValueCallback filePathCallback;
    /**
     * Set only when a camera app resolves the capture intent built in launchFileChooser.
     */
    public Uri cameraImageUri;
    /**
     * Read once and cleared by launchFileChooser, so each stored request leads to at most one
     * chooser.
     */
    public WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Set before the fade starts, so repeat calls during the 200 ms animation do nothing.
     */
    public boolean splashHidden;
    /**
     * Keeps the download arguments while the storage permission request is pending on API 28 and
     * lower.
     */
    public PendingDownload pendingDownload;

    /**
     * onResume removes this task before posting it and onPause removes it, so at most one copy is
     * ever queued.
     */
    public final ActivityRunnable resumeTask = new ActivityRunnable(this, (byte) 4);
    /**
     * The launchers are fields so they are registered during construction, since AndroidX requires
     * registration before the activity starts.
     */
    public final ResultLauncher chooserLauncher = registerForActivityResult(
            new ActivityCallback(this, (byte) 0), new ResultContract((byte) 2));
    public final ResultLauncher pickerLauncher = registerForActivityResult(
            new ActivityCallback(this, (byte) 2), new ResultContract((byte) 1));
    public final ResultLauncher permissionLauncher = registerForActivityResult(
            new ActivityCallback(this, (byte) 3), new ResultContract((byte) 1));
    public final Set IGNORED_SCHEMES = BarAppearance.setOf(
            new String[]{"about", "blob", "data", "javascript", "file", "content"});

    /**
     * Returns the data URI only for a VIEW intent whose URI passes isAppUrl; a null intent,
     * another action, missing data or a foreign link all give null.
     */
    public static String getIntentUrl(Intent intent) {
        if (!Checks.areEqual(intent == null ? null : intent.getAction(), "android.intent.action.VIEW")) {
            return null;
        }

        Uri data = intent.getData();
        return (data != null && isAppUrl(data)) ? data.toString() : null;
    }

    public static boolean isAppUrl(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!(Checks.areEqual(scheme, "http") || Checks.areEqual(scheme, "https"))) {
            return false;
        }

        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return Checks.areEqual(host, "shop.example") || host.endsWith(".shop.example");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SplashController splashScreen;
        // API 31 and up get SplashController31; older versions get SplashController.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen = new SplashController31(this);
        } else {
            splashScreen = new SplashController(this);
        }
        splashScreen.install();
        // The uptime is taken right after install and handed to the keep condition together with
        // the activity.
        long shownAt = SystemClock.uptimeMillis();
        splashScreen.setKeepOnScreenCondition(new SplashKeepCondition(this, shownAt));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        root = findViewById(R.id.root);
        contentWrap = findViewById(R.id.content);
        web = findViewById(R.id.web);
        progress = findViewById(R.id.progress);
        offline = findViewById(R.id.offline);
        splashOverlay = findViewById(R.id.splash_overlay);
        statusScrim = findViewById(R.id.status_scrim);
        navScrim = findViewById(R.id.nav_scrim);

        Window window = getWindow();
        // On versions below R, the existing system UI flags are kept and the extra bits are ORed
        // onto them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdgeHelper.applyApi35(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            EdgeToEdgeHelper.applyApi30(window);
        } else {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x700);
        }

        InsetsHelper.setOnApplyWindowInsetsListener(root, new ActivityCallback(this, (byte) 4));
        // This must follow the findViewById calls, because applyBarStyle paints root, web and both
        // scrims.
        applyBarStyle(BarStyle.LIGHT);

        // File and content access are off and mixed content is blocked. Zoom is disabled and text
        // zoom is fixed at 100 percent. Allowing multiple windows and automatic script windows
        // lets window.open reach the chrome client.
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The existing user agent is kept and a suffix is appended, so pages can detect they are
        // running inside the app.
        settings.setUserAgentString(settings.getUserAgentString() + " SolarApp/1.0");
        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        web.setLongClickable(true);
        web.setOnLongClickListener(new WebLongClickListener(this));
        // Page scripts reach the JsBridge object through the name SolarBridge.
        web.addJavascriptInterface(new JsBridge(this), "SolarBridge");

        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        // Third-party cookies are accepted for this WebView only.
        cookies.setAcceptThirdPartyCookies(web, true);
        WebView.setWebContentsDebuggingEnabled(false);

        web.setWebViewClient(new AppWebViewClient(this, (byte) 1));
        web.setWebChromeClient(new AppChromeClient(this));

        web.setDownloadListener(new AppDownloadListener(this));

        // Passing the activity ties the back callback to its lifecycle, so the callback is active
        // only while the activity is started.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));

        ((Button) findViewById(R.id.retry)).setOnClickListener(new RetryClickListener(this));

        SplashTask hideSplash = new SplashTask(this, (byte) 1);
        // Scheduled 2000 ms after creation; onDestroy cancels it if it has not run.
        mainHandler.postDelayed(hideSplash, 2000L);

        // restoreState returns null when the bundle has no WebView state; only then are cookies
        // restored and a fresh page loaded, so a recreated activity keeps its history.
        WebBackForwardList savedState = null;
        if (savedInstanceState != null) {
            savedState = web.restoreState(savedInstanceState);
        }
        if (savedState == null) {
            // Put the saved session cookies back when the WebView has no session yet
            String sessionCookie = cookies.getCookie(HOME_URL);
            // An existing session cookie wins over the stored copy.
            if (sessionCookie == null || !StringUtils.contains(sessionCookie, SESSION_COOKIE + "=", false)) {
                String saved = getSharedPreferences(SESSION_PREFS, MODE_PRIVATE).getString(SESSION_COOKIE_KEY, null);
                if (saved != null) {
                    // Example: "PHPSESSID=abc; cart=2;" splits into "PHPSESSID=abc", " cart=2" and
                    // "", which trim and filter to two cookies, each written with a one-year
                    // Max-Age of 31536000 seconds.
                    Iterable<String> parts = StringUtils.split(saved, new char[]{';'});
                    ArrayList<String> trimmed = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(parts));
                    for (String part : parts) {
                        trimmed.add(StringUtils.trim(part));
                    }
                    ArrayList<String> nonEmpty = new ArrayList<>();
                    for (String part : trimmed) {
                        if (part.length() > 0) {
                            nonEmpty.add(part);
                        }
                    }
                    for (String part : nonEmpty) {
                        cookies.setCookie(HOME_URL,
                                part + "; Path=/; Secure; SameSite=Lax; Max-Age=31536000");
                    }
                    // Flushes the cookie store so the restored cookies persist before the first
                    // load.
                    cookies.flush();
                }
            }
            // A valid app link in the launch intent replaces the home page.
            String intentUrl = getIntentUrl(getIntent());
            loadPage(intentUrl != null ? intentUrl : HOME_URL);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent ensures that later getIntent calls see this intent. Links that fail isAppUrl
        // are ignored, and the current page stays.
        setIntent(intent);
        String url = getIntentUrl(intent);
        if (url != null) {
            loadPage(url);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Removing before posting prevents repeated resumes from stacking copies of resumeTask.
        web.onResume();
        mainHandler.removeCallbacks(resumeTask);
        mainHandler.post(resumeTask);
    }

    @Override
    public final void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(resumeTask);
        web.onPause();
        // The cookie store is flushed before SessionCookies.save runs, so the save reads the
        // latest cookies.
        CookieManager.getInstance().flush();
        SessionCookies.save(this);
    }

    @Override
    public final void onDestroy() {
        // All queued tasks, including the delayed splash hide, are cancelled before the WebView is
        // destroyed, so none of them runs after it.
        mainHandler.removeCallbacksAndMessages(null);
        web.destroy();
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This WebView state goes into the same bundle that onCreate later passes to restoreState.
        web.saveState(outState);
    }

    public final void hideSplash() {
        if (splashHidden) {
            return;
        }
        splashHidden = true;
        // The overlay fades to transparent over 200 ms, and SplashTask runs only when the fade
        // finishes.
        splashOverlay.animate().alpha(0.0F).setDuration(200L).withEndAction(new SplashTask(this, (byte) 0)).start();
    }

    public final void checkDarkMode() {
        // evaluateJavascript delivers the expression's result as a JSON string, "true" or "false",
        // to DarkModeCallback; the page signals dark mode with the sx-dark class.
        web.evaluateJavascript("document.documentElement.classList.contains('sx-dark')", new DarkModeCallback(this));
    }

    public final void applyBarStyle(BarStyle style) {
        barStyle = style;
        int statusColor = getColor(style.statusColorRes);
        int bgColor = getColor(style.backgroundColorRes);

        // The scrims sit behind the transparent system bars, so on API 35 they alone carry the bar
        // colours.
        root.setBackgroundColor(bgColor);
        web.setBackgroundColor(bgColor);
        statusScrim.setBackgroundColor(statusColor);
        navScrim.setBackgroundColor(bgColor);

        // Below API 35 the window's own bar colours are set as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setStatusBarColor(statusColor);
            getWindow().setNavigationBarColor(bgColor);
        }

        Window window = getWindow();
        getWindow().getDecorView();
        BarAppearance appearance;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            appearance = new BarAppearanceApi35(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            appearance = new BarAppearanceApi30(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appearance = new BarAppearanceApi26(window);
        } else {
            appearance = new BarAppearanceLegacy(window);
        }
        // A light style gets dark bar icons and a dark style gets light ones.
        boolean darkIcons = !style.isDark;
        appearance.setLightStatusBars(darkIcons);
        appearance.setLightNavigationBars(darkIcons);
    }

    public final void startDownload(String url, String userAgent, String contentDisposition, String mimeType) {
        // On API 28 and lower without write permission, the arguments are stored and the
        // permission is requested; nothing downloads until the permission callback acts.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && Checks.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            pendingDownload = new PendingDownload(this, url, userAgent, contentDisposition, mimeType);
            permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        // DownloadManager cannot fetch blob URLs, so the page function __solarFetchBlob receives
        // the URL and MIME type. JSONObject.quote turns them into valid script string literals,
        // and a null MIME type becomes an empty string.
        if (url.startsWith("blob:")) {
            showToast(getString(R.string.download_started));
            String escapedUrl = JSONObject.quote(url);
            String escapedMime = JSONObject.quote(mimeType == null ? "" : mimeType);
            web.evaluateJavascript("window.__solarFetchBlob(" + escapedUrl + "," + escapedMime + ",'')", null);
            return;
        }

        if (url.startsWith("data:")) {
            showToast(getString(R.string.download_started));
            // Data URLs are decoded and saved on the background executor so the main thread is not
            // blocked; the result comes back through ActivityCallback.
            BackgroundExecutor.EXECUTOR.execute(new DataUrlSaveTask(url, mimeType, "", getApplicationContext(),
                    new ActivityCallback(this, (byte) 1)));
            return;
        }

        // Exactly one toast follows: download_started on success, or download_failed if any step
        // throws, such as a malformed URL or a storage error.
        int message = R.string.download_started;
        try {
            String type = mimeType;
            // A blank or missing type becomes "application/octet-stream"; for example "  " turns
            // into null and then falls back to it.
            if (type != null && StringUtils.isBlank(type)) {
                type = null;
            }
            if (type == null) {
                type = "application/octet-stream";
            }
            String fileName = URLUtil.guessFileName(url, contentDisposition, type);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The WebView's cookies for the URL are forwarded because DownloadManager does not
            // share the WebView cookie store.
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                request.addRequestHeader("Cookie", cookie);
            }
            if (userAgent != null) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            request.addRequestHeader("Referer", HOME_URL);
            request.setMimeType(type);
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            ((DownloadManager) getSystemService("download")).enqueue(request);
        } catch (Exception e) {
            message = R.string.download_failed;
        }
        showToast(getString(message));
    }

    public final void showDownloadResult(boolean ok) {
        showToast(getString(ok ? R.string.download_saved : R.string.download_failed));
    }

    /**
     * Without a ConnectivityManager this returns true so a load is still attempted. With no active
     * network it returns false; otherwise the network must report the INTERNET capability.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = getSystemService(ConnectivityManager.class);
        if (cm == null) {
            return true;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public final void loadPage(String url) {
        if (!isNetworkAvailable()) {
            showOfflineState();
            return;
        }
        // The offline view is hidden before loading, so a successful retry clears it.
        offline.setVisibility(View.GONE);
        web.loadUrl(url);
    }

    public final void showOfflineState() {
        // The splash is hidden first so the offline view is visible.
        hideSplash();
        progress.setVisibility(View.GONE);
        offline.setVisibility(View.VISIBLE);
    }

    public final void launchFileChooser(boolean allowCapture) {
        // The stored params are cleared before use, so a repeat call finds none and completes the
        // callback with null.
        WebChromeClient.FileChooserParams params = fileChooserParams;
        fileChooserParams = null;
        if (params == null) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
            return;
        }

        Intent dataIntent = params.createIntent();
        List<Intent> capturesList = new ArrayList<>();

        if (allowCapture) {
            String[] types = params.getAcceptTypes();
            List<String> acceptTypes;
            if (types != null) {
                acceptTypes = new ArrayList();
                for (String type : types) {
                    if (!StringUtils.isBlank(type)) {
                        acceptTypes.add(type);
                    }
                }
            } else {
                acceptTypes = EmptyLists.LIST;
            }
            // The camera is offered when no type is given or an image type is accepted
            boolean acceptsImages = acceptTypes.isEmpty();
            for (String accept : acceptTypes) {
                if (StringUtils.contains(accept, "image", true) || accept.equals("*/*")) {
                    acceptsImages = true;
                    break;
                }
            }

            if (acceptsImages) {
                try {
                    // The photo file name carries a millisecond timestamp, and the FileProvider
                    // authority must match the provider declared with that name.
                    File dir = new File(getCacheDir(), "captures");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE")
                            .putExtra("output", photoUri)
                            .addFlags(3);
                    // Each app that can handle the capture intent gets access to the photo URI
                    // with the same flag value set on the intent; if none can handle it, no camera
                    // option is added.
                    List<ResolveInfo> resolvableApps = getPackageManager().queryIntentActivities(
                            intent, 0);
                    if (!resolvableApps.isEmpty()) {
                        for (ResolveInfo appInfo : resolvableApps) {
                            grantUriPermission(appInfo.activityInfo.packageName, photoUri, 3);
                        }
                        cameraImageUri = photoUri;
                        capturesList.add(intent);
                    }
                } catch (Exception imageError) {
                }
            }
        }

        // The document picker is the chooser's main intent, and any capture intent is listed
        // beside it as an initial intent.
        Intent chooser = new Intent("android.intent.action.CHOOSER");
        chooser.putExtra("android.intent.extra.INTENT", dataIntent);
        chooser.putExtra("android.intent.extra.TITLE", getString(R.string.choose_image));
        if (!capturesList.isEmpty()) {
            chooser.putExtra("android.intent.extra.INITIAL_INTENTS", capturesList
                    .toArray(new Intent[0]));
        }

        try {
            chooserLauncher.launch(chooser);
        } catch (Exception launchError) {
            // If launching fails, the callback is completed with null so the page's file request
            // ends rather than staying pending.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
        }
    }

    public final void openExternalLink(Uri uri) {
        try {
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equalsIgnoreCase("intent")) {
                // intent: links are parsed, and the explicit component and selector are cleared so
                // only the action, data and categories decide the target.
                Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                // Links from web content may only reach browsable activities
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no activity matches, browser_fallback_url is opened in a VIEW intent when
                    // present; otherwise the exception is rethrown to the outer catch.
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (fallbackUrl != null) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(fallbackUrl)));
                    } else {
                        throw e;
                    }
                }
                return;
            }
            // Every other scheme opens with a plain VIEW intent in a new task, and any failure
            // above ends in the no_app_for_link toast.
            startActivity(new Intent("android.intent.action.VIEW", uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            showToast(getString(R.string.no_app_for_link));
        }
    }

    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
