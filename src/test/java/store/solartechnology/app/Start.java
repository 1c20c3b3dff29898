/*
 * Runs MainActivity under Robolectric and prints its state: launch() fakes an internet-capable
 * network and builds the activity, then start() lets queued work run and reports the loaded URL,
 * the offline and splash visibility, and barStyle.
 */
package store.solartechnology.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.*;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Starts the app, -Durl= as a VIEW link, and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = launch(System.getProperty("url")).get();
        // Runs main-looper tasks due within three seconds of simulated time, so delayed work has
        // finished before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("loaded: " + shadowOf(activity.web).getLastLoadedUrl() + "\noffline panel: "
                + activity.offline.isShown() + "\nsplash: " + activity.splashOverlay.isShown() + "\nbars: " + activity.barStyle);
    }

    /** Brings the network up and launches MainActivity. */
    static ActivityController<MainActivity> launch(String url) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Registered before the activity is built, so network checks made during its startup
        // already see an internet connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With no -Durl the intent carries no action or data and acts as a plain launch.
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        // setup() drives create, start and resume before returning.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }
}
