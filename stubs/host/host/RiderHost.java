/*
 * Stand-in for the Android host that launches the program: run by the README's start command
 * under Robolectric. It starts the stand-in servers, initialises and authenticates the call SDK
 * as the app's host side does (app id, user and customer name from the command's settings),
 * builds the launcher activity through create/start/resume and runs the services the program
 * starts, as the system would, and prints what the program shows and started. A call from the
 * call server's remote user then rings the running program.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ps.psrider.MainActivity;
import com.sendbird.calls.AuthenticateParams;
import com.sendbird.calls.SendBirdCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RiderHost {

    public static final String APP_ID = System.getProperty("rider.app.id", "rider-app");
    public static final String USER_ID = System.getProperty("rider.user.id", "rider");
    public static final String CUSTOMER_NAME = System.getProperty("rider.customer.name", "Somchai");

    private static CallServer callServer;
    private static TrackingServer trackingServer;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * The host side before the launch: the stand-in servers, the SDKs pointed at them, the call
     * SDK initialised and this user authenticated, and the customer name the app shows.
     */
    public static CallServer prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (callServer == null) {
            trackingServer = new TrackingServer();
            System.setProperty("vtrack.url", trackingServer.url());
            callServer = CallServer.shared();
            callServer.addUser(USER_ID, USER_ID, null);
            callServer.addUser("customer", CUSTOMER_NAME, null);
        }
        services.clear();
        SendBirdCall.init(app, APP_ID);
        boolean[] done = {false};
        SendBirdCall.authenticate(new AuthenticateParams(USER_ID), (user, e) -> {
            if (e != null) throw new IllegalStateException(e);
            done[0] = true;
        });
        waitFor(() -> done[0]);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CUSTOMER_NAME", CUSTOMER_NAME).commit();
        return callServer;
    }

    /** Runs the services the program asked to start, one instance per service, as the system does. */
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> service = services.get(type.getName());
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type.getName(), service);
            }
            // Every start request gets flags 0 and start id 1 here, whereas Android gives each
            // start request for a service a new, increasing start id.
            service.withIntent(intent).startCommand(0, 1);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(type.getName()).destroy();
            }
        }
    }

    /** Whether the service runs now. */
    public static boolean running(Class<? extends Service> type) {
        return services.containsKey(type.getName());
    }

    /**
     * Runs the main looper, delivers this user's push data as the push service would, and runs the
     * started services, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            Map<String, String> push = callServer == null ? null : callServer.takePush(USER_ID, 0);
            if (push != null) SendBirdCall.handleFirebaseMessageData(push);
            shadowOf(Looper.getMainLooper()).idle();
            if (!services.isEmpty() || condition.getAsBoolean()) runStartedServices();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CallServer server = prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runStartedServices();
        System.out.println("host: " + activity.getClass().getName() + " resumed, title \"" + activity.getTitle() + "\"");
        services.keySet().forEach(name -> System.out.println("host: service running " + name));

        CallServer.Remote customer = server.remote("customer");
        String callId = customer.dial(USER_ID, false);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitFor(() -> activity.getCallInfo() != null);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        System.out.println("host: call " + callId + " rings: notification \""
                + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" / \""
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        System.out.println("host: MainActivity got callInfo " + activity.getCallInfo());

        customer.end(callId);
        waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        System.out.println("host: call ended, notification removed");
    }
}
