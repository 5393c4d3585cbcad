package start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): launches the LAUNCHER activity against the backend stand-in, follows
 * it to its first screen and prints that screen's activity and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            Activity screen = host.launch();
            for (Activity next = host.following(screen); next != null; next = host.following(screen))
                screen = next;
            System.out.println("Showing: " + screen.getClass().getName());
            for (String text : AppHost.visibleTexts(screen.getWindow().getDecorView()))
                System.out.println("  " + text);
        } finally {
            host.close();
        }
    }
}
