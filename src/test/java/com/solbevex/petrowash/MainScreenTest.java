/*
 * Drives MainActivity under Robolectric through the helpers of AppTest: login opens the main
 * screen, shown and dialog find the fragment or dialog on screen, and sheet and toast check the
 * message shown. The alert tests change the first alert in host.backend.data before logging in, so
 * the screen reads the changed entry. Other tests follow the drawer into the complaint form, the
 * about and contact screens, the profile with its language switch, logout and cache clearing. The
 * logout tests read the token through LoginSession and Gdata.Authorization, which hold it across
 * screens.
 */
package com.solbevex.petrowash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.solbevex.petrowash.Activities.LoginActivity;
import com.solbevex.petrowash.Activities.MainActivity;
import com.solbevex.petrowash.Activities.WebViewActivity;
import com.solbevex.petrowash.Fragments.AboutFragment;
import com.solbevex.petrowash.Fragments.AlertNotificationFragmentDialog;
import com.solbevex.petrowash.Fragments.BottomSheetFragmentAskOut;
import com.solbevex.petrowash.Fragments.BottomSheetFragmentClearCache;
import com.solbevex.petrowash.Fragments.BottomSheetFragmentLogOut;
import com.solbevex.petrowash.Fragments.ComplaintsFragment;
import com.solbevex.petrowash.Fragments.ContactUsFragment;
import com.solbevex.petrowash.Fragments.CurrentWashingFragment;
import com.solbevex.petrowash.Fragments.InvoicesFragment;
import com.solbevex.petrowash.Fragments.ProfileFragment;
import com.solbevex.petrowash.Fragments.VehicleWashingFragment;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LoginSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import start.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, its drawer, alerts and the screens the drawer opens.
 */
public class MainScreenTest extends AppTest {

    /**
     * Finds the view by id under root and returns its text; the cast fails if the id is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndBackAsksFirst() {
        // The login helper with no arguments opens the main screen on the vehicle washing list.
        MainActivity main = login();
        shown(main, VehicleWashingFragment.class);
        // Each row holds a drawer item id, the fragment that item must show, and the string its
        // title must read; the last row returns to the first screen so the loop ends where it
        // began.
        Object[][] entries = {
                {R.id.menu_currentWashing, CurrentWashingFragment.class, R.string.currentwashing},
                {R.id.menu_Invoices, InvoicesFragment.class, R.string.invoices},
                {R.id.menu_complaints, ComplaintsFragment.class, R.string.Complaints},
                {R.id.menu_about, AboutFragment.class, R.string.aboutapp},
                {R.id.menu_contactus, ContactUsFragment.class, R.string.contactus},
                {R.id.menu_myaccount, ProfileFragment.class, R.string.myaccount},
                {R.id.menu_vehiclewashing, VehicleWashingFragment.class, R.string.washvehicles}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            shown(main, (Class<? extends Fragment>) entry[1]);
            assertEquals(app.getString((Integer) entry[2]), text(main.getWindow().getDecorView(), R.id.fragment_title));
        }
        // For this user the points entry in the drawer stays visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llPointSubscribe).getVisibility());

        // Back does not close at once: it shows BottomSheetFragmentAskOut, and only its Yes
        // finishes the activity.
        main.onBackPressed();
        dialog(main, BottomSheetFragmentAskOut.class).findViewById(R.id.Yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pointsEntryHidesUnlessPointsAreOn() {
        // The branch account has its points entry hidden from the start.
        MainActivity main = login("branch", "branch1234");
        assertEquals(View.GONE, main.findViewById(R.id.llPointSubscribe).getVisibility());
    }

    @Test
    public void alertBannerShowsAndItsLinkOpensInTheApp() {
        // The alert is edited in the backend's data before login, so the main screen receives a
        // warning with a link.
        JsonObject alert = host.backend.data.getAsJsonArray("alerts").get(0).getAsJsonObject();
        alert.addProperty("type", "warning");
        alert.addProperty("link", "http://127.0.0.1/notice");
        MainActivity main = login();
        // Waits until the warning banner shows instead of checking at once; the info banner must
        // stay hidden.
        assertTrue(AppHost.await(() -> main.findViewById(R.id.warning_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, main.findViewById(R.id.info_layout).getVisibility());
        assertEquals("The station closes at midnight today.", text(main.getWindow().getDecorView(), R.id.msg_txt_warning));

        main.findViewById(R.id.help_warning).performClick();
        // The link opens in WebViewActivity inside the app, passed as the "link" extra.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", web.getStringExtra("link"));
    }

    @Test
    public void updateAlertShowsADialogWhoseOkOpensTheLinkOutside() {
        // An "update" alert shows a dialog instead of a banner, and its Ok opens the link with
        // ACTION_VIEW outside the app.
        JsonObject alert = host.backend.data.getAsJsonArray("alerts").get(0).getAsJsonObject();
        alert.addProperty("type", "update");
        alert.addProperty("link", "http://127.0.0.1/update");
        MainActivity main = login();
        View dialog = dialog(main, AlertNotificationFragmentDialog.class);
        assertEquals("The station closes at midnight today.", text(dialog, R.id.alertText));
        dialog.findViewById(R.id.ok).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/update", view.getDataString());

        // Android kills the process behind the open dialog and restores the screen later.
        ActivityController<MainActivity> shownBefore = Robolectric.buildActivity(MainActivity.class).setup();
        dialog(shownBefore.get(), AlertNotificationFragmentDialog.class);
        Bundle saved = new Bundle();
        shownBefore.saveInstanceState(saved).pause().stop().destroy();
        // Removing the alert from the backend means the restored dialog can only take its text
        // from the saved state.
        host.backend.data.getAsJsonArray("alerts").remove(0);
        // Clears each static, non-final field of the dialog class, as a new process would, so no
        // value kept in the same JVM can fill the restored dialog.
        for (Field field : AlertNotificationFragmentDialog.class.getDeclaredFields())
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                ReflectionHelpers.setStaticField(field, null);
        // setup(saved) rebuilds the activity from the Bundle, which must bring the dialog back
        // with its text and link.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        View again = dialog(restored, AlertNotificationFragmentDialog.class);
        assertEquals("The station closes at midnight today.", text(again, R.id.alertText));
        again.findViewById(R.id.ok).performClick();
        assertEquals("http://127.0.0.1/update", shadowOf(restored).getNextStartedActivity().getDataString());
    }

    @Test
    public void complaintNeedsAllFiveFieldsAndIsSent() {
        // Sending the empty form shows validDataFalse; once all five fields are filled the
        // complaint goes out, the main screen opens again, and the toast carries the number the
        // backend gave.
        MainActivity main = login();
        main.findViewById(R.id.menu_complaints).performClick();
        View form = shown(main, ComplaintsFragment.class).getView();
        form.findViewById(R.id.send_btn).performClick();
        assertEquals(app.getString(R.string.validDataFalse), sheet(main));

        String[] values = {"Sara", "sara@example.com", "0501234567", "Queue", "The queue was long"};
        int[] fields = {R.id.name, R.id.email, R.id.mobile, R.id.subject, R.id.message};
        for (int i = 0; i < fields.length; i++)
            ((TextView) form.findViewById(fields[i])).setText(values[i]);
        form.findViewById(R.id.send_btn).performClick();
        assertTrue(host.next(main) instanceof MainActivity);
        toast("Your complaint was received, number 1");
    }

    @Test
    public void aboutAndContactShowTheSettings() {
        // The about and contact texts come from the backend, so the first check of each waits for
        // it; the share button must start a chooser.
        MainActivity main = login();
        main.findViewById(R.id.menu_about).performClick();
        View about = shown(main, AboutFragment.class).getView();
        assertTrue(AppHost.await(() -> text(about, R.id.about_title).equals("About Petro Wash")));
        assertEquals("Car washes at our fuel stations.", text(about, R.id.about_txt));
        about.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        main.findViewById(R.id.menu_contactus).performClick();
        View contact = shown(main, ContactUsFragment.class).getView();
        assertTrue(AppHost.await(() -> text(contact, R.id.address).equals("King Fahd Road, Riyadh")));
        assertEquals("support@example.com", text(contact, R.id.email));
        assertEquals("+966110000000", text(contact, R.id.phone));
    }

    @Test
    public void profileShowsTheUserAndArabicRestartsInArabic() {
        // The profile waits for the user's name, then checks email and mobile.
        MainActivity main = login();
        main.findViewById(R.id.menu_myaccount).performClick();
        View profile = shown(main, ProfileFragment.class).getView();
        assertTrue(AppHost.await(() -> text(profile, R.id.Username).equals("washer")));
        assertEquals("washer@example.com", text(profile, R.id.email));
        assertEquals("0500000001", text(profile, R.id.mobile));

        // Choosing Arabic opens a new MainActivity, sets Gdata.language to "ar" and shows the
        // first screen's title in Arabic.
        profile.findViewById(R.id.ar_layout).performClick();
        MainActivity arabic = (MainActivity) host.next(main);
        assertEquals("ar", Gdata.language);
        assertEquals("غسيل المركبات", text(arabic.getWindow().getDecorView(), R.id.fragment_title));
    }

    @Test
    public void drawerLogoutClearsTheSession() {
        // After the logout sheet's Yes the login screen opens and the stored token reads as the
        // bare "Bearer " prefix.
        MainActivity main = login();
        main.findViewById(R.id.menu_logout).performClick();
        dialog(main, BottomSheetFragmentLogOut.class).findViewById(R.id.Yes).performClick();
        assertTrue(host.next(main) instanceof LoginActivity);
        assertEquals("Bearer ", LoginSession.getToken(main));
    }

    @Test
    public void logoutDialogEndsTheSessionOnTheServer() {
        MainActivity main = login();
        // Keeps the token from before logout and puts it back afterwards, so the second
        // MainActivity sends a token that was valid; being sent back to login shows the server no
        // longer accepts it.
        String token = Gdata.Authorization;
        DialogHelper.logoutDialog(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        assertTrue(host.next(main) instanceof LoginActivity);
        Gdata.Authorization = token;
        MainActivity again = start(MainActivity.class);
        assertTrue(host.next(again) instanceof LoginActivity);
    }

    @Test
    public void clearCacheAsksForTheOwnPassword() {
        // The sheet's Yes with no password only shows enterpassword; a wrong one gets the server's
        // answer, so that toast is awaited.
        MainActivity main = login();
        main.findViewById(R.id.menu_clear).performClick();
        View sheet = dialog(main, BottomSheetFragmentClearCache.class);
        sheet.findViewById(R.id.Yes).performClick();
        toast(app.getString(R.string.enterpassword));

        ((TextView) sheet.findViewById(R.id.cachePassword)).setText("wrong");
        sheet.findViewById(R.id.Yes).performClick();
        assertTrue(AppHost.await(() -> "Wrong password".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        ((TextView) sheet.findViewById(R.id.cachePassword)).setText("wash1234");
        sheet.findViewById(R.id.Yes).performClick();
        assertTrue(AppHost.await(main::isFinishing));
        toast("The cache can be cleared");
        assertEquals("Bearer ", LoginSession.getToken(main));
    }
}
