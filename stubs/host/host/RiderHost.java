/*
 * Stand-in for the Android host that launches the program: run by the README's start command
 * under Robolectric. It builds the launcher activity through create/start/resume, as the system
 * would, and prints what the program shows and started.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ps.psrider.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RiderHost {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        System.out.println("host: " + activity.getClass().getName() + " resumed, title \"" + activity.getTitle() + "\"");
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("host: started service " + service.getComponent().getClassName());
        }
    }
}
