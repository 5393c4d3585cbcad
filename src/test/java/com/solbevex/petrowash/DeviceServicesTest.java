/*
 * Exercises location and push handling against Robolectric's shadows of the location, notification
 * and application services. Helpers switch the GPS provider on or off while keeping the network
 * provider off, build fixes stamped with the current time, and take the next started service from
 * the queue. The tests check five things: a granted permission starts LocationService, whose fix
 * lands in Gdata; the location dialog follows the provider state; provider changes restart the
 * service or ask for location; permission results reach the listener; and push tokens and messages
 * become stored data and notifications.
 */
package com.solbevex.petrowash;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.solbevex.petrowash.Activities.DialogLocationActivity;
import com.solbevex.petrowash.Activities.SplashActivity;
import com.solbevex.petrowash.Connections.request.UserRequest;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LocationPermission;
import com.solbevex.petrowash.Helper.SharedPreferencesManager;
import com.solbevex.petrowash.notifications.MyFirebaseMessagingService;
import com.solbevex.petrowash.services.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import start.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location and push, with the device's part played as Android would.
 */
public class DeviceServicesTest extends AppTest {

    private LocationManager locations() {
        return app.getSystemService(LocationManager.class);
    }

    private void gps(boolean on) {
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // The network provider stays off, so the GPS switch alone decides whether any provider is
        // on.
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The time is set to now, so the fix carries a real timestamp instead of zero.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private String startedService() {
        // Each call takes the next recorded start off the queue, and gives null once no start is
        // left.
        Intent service = shadowOf(app).getNextStartedService();
        return service == null ? null : service.getComponent().getClassName();
    }

    @Test
    public void grantedPermissionStartsTheServiceWhoseFixReachesGdata() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps(true);
        // login() runs the whole login flow; with the permission already granted, the app starts
        // LocationService along the way.
        login();
        assertEquals(LocationService.class.getName(), startedService());

        // Robolectric only records start requests, so the service is built and created by hand to
        // receive the fix.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        shadowOf(locations()).simulateLocation(fix(24.71, 46.67));
        // await keeps idling the main looper, for up to ten seconds, until the fix's latitude
        // shows up in Gdata.
        assertTrue(AppHost.await(() -> Gdata.gpsLat == 24.71));
        assertEquals(46.67, Gdata.gpsLong, 0);
        // One fix is enough for the service to stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void locationDialogWaitsForAFixOnceAProviderIsOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With no provider on, the dialog shows the not-enabled text as soon as it is set up.
        gps(false);
        ActivityController<DialogLocationActivity> dialog = Robolectric.buildActivity(DialogLocationActivity.class).setup();
        assertEquals(app.getString(R.string.gps_network_not_enabled),
                ((TextView) dialog.get().findViewById(R.id.tvMessage)).getText().toString());

        gps(true);
        // The pause and resume cycle makes the dialog check the providers again, and it now finds
        // GPS on.
        dialog.pause().resume();
        assertTrue(AppHost.await(() -> ((TextView) dialog.get().findViewById(R.id.tvMessage)).getText()
                .toString().equals(app.getString(R.string.wait_for_location))));
        Robolectric.buildService(LocationService.class).create();
        shadowOf(locations()).simulateLocation(fix(21.5, 39.2));
        // A fix delivered through the service finishes the dialog.
        assertTrue(AppHost.await(() -> dialog.get().isFinishing()));
    }

    @Test
    public void providerChangeRestartsTheServiceOrAsksForLocation() {
        gps(true);
        // await(() -> true) returns after a single idle of the main looper, which is enough for
        // the app's receiver to handle the broadcast.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        AppHost.await(() -> true);
        assertEquals(LocationService.class.getName(), startedService());

        // Starting from a latitude other than -1 shows that losing the provider resets it to -1.
        Gdata.gpsLat = 1;
        gps(false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        AppHost.await(() -> true);
        assertEquals(-1, Gdata.gpsLat, 0);
        // With no provider left, the app opens the location dialog instead of the service.
        assertEquals(DialogLocationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondFindLocationGetsTheUpdates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps(true);
        List<String> results = new ArrayList<>();
        LocationPermission permission = new LocationPermission(app);
        permission.findLocation((latLng, isAvailable) -> results.add("first"));
        // The first listener's updates are removed before the second request, so the fix must
        // reach only the second listener.
        permission.removeUpdates();
        permission.findLocation((latLng, isAvailable) -> results.add("second"));
        shadowOf(locations()).simulateLocation(fix(24.71, 46.67));
        assertTrue(AppHost.await(() -> !results.isEmpty()));
        assertFalse(results.contains("first"));
    }

    @Test
    public void permissionResultsReachTheListener() {
        List<String> results = new ArrayList<>();
        LocationPermission permission = new LocationPermission(start(SplashActivity.class));
        LocationPermission.OnLocationPermissionListener listener = new LocationPermission.OnLocationPermissionListener() {
            @Override
            public void onPermissionSuccess() {
                results.add("success");
            }

            @Override
            public void onPermissionFailed(boolean showAlert) {
                results.add("failed " + showAlert);
            }
        };
        // Without the permission granted, this asks Android and reports nothing yet.
        permission.requestPermissions(listener);
        assertTrue(results.isEmpty());
        // Request code 901, first with one denied result and then with an empty result, reports a
        // failure without the alert each time.
        permission.onRequestPermissions(901, new int[]{-1}, true);
        permission.onRequestPermissions(901, new int[0], true);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps(false);
        // The permission is granted but no provider is on, so the location dialog opens and the
        // failure carries the alert flag.
        permission.onRequestPermissions(901, new int[]{0, 0}, true);
        assertEquals(DialogLocationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        gps(true);
        // Granted with GPS on reports success, and the next request succeeds at once because the
        // permission is already held.
        permission.onRequestPermissions(901, new int[]{0, 0}, true);
        permission.requestPermissions(listener);
        // The order of this list is the order in which the calls above reported.
        assertEquals(List.of("failed false", "failed false", "failed true", "success", "success"), results);
    }

    @Test
    public void pushTokenIsSavedAndSentWithTheLogin() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // onNewToken stores the token in shared preferences, and a UserRequest built afterwards
        // carries it as push_token in its JSON.
        service.onNewToken("device-token");
        assertEquals("device-token", SharedPreferencesManager.getInstance().getFCMToken());
        assertTrue(new Gson().toJson(new UserRequest("washer", "wash1234")).contains("\"push_token\":\"device-token\""));
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A data message with title and message keys becomes a notification on the app's channel,
        // and tapping it opens SplashActivity.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("title", "New wash")
                .addData("message", "A car is waiting").build());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(Gdata.notificationChannelId, notification.getChannelId());
        assertEquals("New wash", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A car is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The channel itself must exist too, because Android shows nothing posted to a channel
        // that was never created.
        assertTrue(manager.getNotificationChannel(Gdata.notificationChannelId) != null);

        Bundle payload = new Bundle();
        // With gcm.n.e set to "1", the bundle counts as a notification message, and its title and
        // body come from the gcm.n keys.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "Notice");
        payload.putString("gcm.n.body", "From the notification part");
        service.onMessageReceived(new RemoteMessage(payload));
        notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Notice", notification.extras.getString(Notification.EXTRA_TITLE));

        // The count stays at one, so a data message without a message key adds no notification,
        // and the two earlier messages fill a single entry.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("title", "No message").build());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
