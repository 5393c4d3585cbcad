/*
 * Base for the app tests. Before each test it resets the static state the app reads (language, GPS
 * fix, authorization, and the NFC and location flags), then hosts the app through AppHost; after
 * each test it stops the backend. Its helpers start activities, log in through the real login
 * screen, and wait on the main looper for message sheets, toasts, dialogs and the fragment in
 * main_content. A helper fails the test if its target never appears within AppHost's wait.
 */
package com.solbevex.petrowash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solbevex.petrowash.Activities.LoginActivity;
import com.solbevex.petrowash.Activities.MainActivity;
import com.solbevex.petrowash.Fragments.NewBottomSheetDialogFragment;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import start.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app hosted as the start hosts it, with the backend stand-in as its server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppHost host;
    protected Application app;

    @Before
    public void hostApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Statics keep their values between tests in one JVM, so each one is reset here before the
        // host starts.
        Locale.setDefault(Locale.ENGLISH);
        Gdata.language = "en";
        Gdata.gpsLat = -1;
        Gdata.gpsLong = -1;
        Gdata.Authorization = "";
        LoginSession.NFCFragment = false;
        LoginSession.dialogLocationVisible = false;
        host = new AppHost();
        // Android keeps one files folder; Robolectric makes one a test, so FileProvider's cache of it goes.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void closeHost() {
        host.close();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Class<T> type) {
        // host.start launches the activity and lets the main looper run briefly before returning
        // it.
        return (T) host.start(new Intent(app, type));
    }

    /**
     * Logs in through the login screen and returns the main screen it opens.
     */
    protected MainActivity login(String username, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_btn).performClick();
        // host.next fails the test if login opens no activity, and the cast fails if it opens
        // anything other than MainActivity.
        return (MainActivity) host.next(login);
    }

    protected MainActivity login() {
        // The default account, used by tests that only need to be logged in.
        return login("washer", "wash1234");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits for the message sheet and returns its text.
     */
    protected static String sheet(FragmentActivity activity) {
        // A one-element array lets the lambda pass its result out, since captured locals must be
        // effectively final.
        String[] text = new String[1];
        assertTrue("no message sheet", AppHost.await(() -> (text[0] = sheetIn(activity.getSupportFragmentManager())) != null));
        return text[0];
    }

    private static String sheetIn(FragmentManager manager) {
        // Searches depth first through the child fragment managers, so a sheet opened from inside
        // a fragment is found too; the sheet's tag holds its text.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof NewBottomSheetDialogFragment)
                return fragment.getTag();
            String inner = sheetIn(fragment.getChildFragmentManager());
            if (inner != null)
                return inner;
        }
        return null;
    }

    /**
     * Waits for a toast with this text.
     */
    protected static void toast(String expected) {
        // The wait can time out without failing; the assert that follows then reports the last
        // toast text against the expected one.
        AppHost.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for a dialog or sheet fragment of that type and returns its view.
     */
    protected static android.view.View dialog(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        assertTrue("no " + type.getSimpleName(), AppHost.await(() -> {
            // Reset on each poll so that a fragment removed since the last try is not returned;
            // the last match that has a view wins.
            found[0] = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(fragment) && fragment.getView() != null)
                    found[0] = fragment;
            return found[0] != null;
        }));
        return found[0].getView();
    }

    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        Fragment[] found = new Fragment[1];
        assertTrue("no " + type.getSimpleName(), AppHost.await(() -> {
            // Only the fragment in the main_content container counts, and it must already have
            // created its view.
            found[0] = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
            return type.isInstance(found[0]) && found[0].getView() != null;
        }));
        return type.cast(found[0]);
    }
}
