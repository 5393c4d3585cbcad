/*
 * Drives the start of the app, login and the forgotten-password screen under Robolectric with the
 * AppTest helpers. host.launch opens the app and host.next returns the next activity it started,
 * so each test follows the screens in order. The checks read the token and stop_points from
 * LoginSession and the server URL from SharedPreferencesManager, which login writes.
 */
package com.solbevex.petrowash;


import com.solbevex.petrowash.Activities.ForgetActivity;
import com.solbevex.petrowash.Activities.LoginActivity;
import com.solbevex.petrowash.Activities.MainActivity;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.SharedPreferencesManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start, logging in and the forgotten password.
 */
public class StartAndLoginTest extends AppTest {

    @Test
    public void startOpensLoginOnAFreshInstallAndMainWithAValidToken() {
        // With no saved session the launch leads to login; after a login the same launch goes
        // straight to the main screen.
        assertTrue(host.next(host.launch()) instanceof LoginActivity);

        login();
        assertTrue(host.next(host.launch()) instanceof MainActivity);
    }

    @Test
    public void loginSavesTheTokenAndOpensTheMainScreen() {
        MainActivity main = login();
        // The saved token is more than the bare prefix, and this user's stop_points is "0".
        assertFalse(LoginSession.getToken(main).equals("Bearer "));
        assertEquals("0", LoginSession.stop_points);
    }

    @Test
    public void loginFollowsTheBaseUrlToTheUsersServer() {
        // The branch user's login sends the app to another server: the saved URL is the backend's
        // with "/api/" turned into "/branch/api/", and stop_points becomes "1".
        login("branch", "branch1234");
        assertEquals(host.backend.url().replace("/api/", "/branch/api/"), SharedPreferencesManager.getInstance().getServerUrl());
        assertEquals("1", LoginSession.stop_points);
    }

    @Test
    public void loginRefusalsShowTheirMessage() {
        // Each refusal starts a new LoginActivity so a message from the previous try cannot be
        // what sheet reads.
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.validregesterfalse), sheet(login));

        login = start(LoginActivity.class);
        type(login, R.id.username, "washer");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Wrong username or password", sheet(login));

        // A stopped account gets the server's message and no token is saved.
        login = start(LoginActivity.class);
        type(login, R.id.username, "stopped");
        type(login, R.id.password, "stop1234");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Your account is stopped. Contact your manager.", sheet(login));
        assertEquals("Bearer ", LoginSession.getToken(login));
    }

    @Test
    public void forgottenPasswordSendsTheEmail() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.forgetpassword).performClick();
        ForgetActivity forget = (ForgetActivity) host.next(login);
        // Sending without an email shows validregesterfalse; with one the main screen opens and
        // the management message is toasted.
        forget.findViewById(R.id.send_btn).performClick();
        toast(app.getString(R.string.validregesterfalse));

        type(forget, R.id.email, "washer@example.com");
        forget.findViewById(R.id.send_btn).performClick();
        assertTrue(host.next(forget) instanceof MainActivity);
        toast("Your request was sent to the management");
    }
}
