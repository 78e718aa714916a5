/*
 * Tests PrivacyActivity as a consent gate. Launched as the launcher would launch it, it shows a
 * non-cancelable policy dialog whose body is a WebView. Agreeing records "PrivacyAccepted" in the
 * "PlayerPrefs" shared preferences, starts MainActivity and finishes the gate. The helpers all
 * work on ShadowAlertDialog's most recent dialog and drain the main looper, so click handlers and
 * posted starts have run before any assertion.
 */
package com.pelnonor.portia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preference file name and key must match what the activity writes. Robolectric gives each
     * test a fresh application, so every test starts without acceptance unless it writes one.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);

    /** Starts the app's launch activity as Android's launcher does. */
    private PrivacyActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PrivacyActivity gate = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return gate;
    }

    private static void press(int button) {
        // Clicks the chosen button on the most recently created dialog, then idles so that the
        // handler's posted work completes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static WebView webView() {
        return (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /**
     * Besides the intent's target, this checks that setting up MainActivity stores that same
     * instance in its static context field.
     */
    private static void assertStartsGame(PrivacyActivity gate) {
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertSame(game, MainActivity.context);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void firstLaunchShowsTheLocalPolicyDialog() {
        PrivacyActivity gate = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith("(User Terms & Privacy)"));
        // In the default local mode, the policy text is handed to the WebView as data, not as a
        // URL.
        assertEquals(gate.htmlStr, shadowOf(webView()).getLastLoadDataWithBaseURL().data);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString().endsWith("Exit"));
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().endsWith("Agree"));
    }

    @Test
    public void remotePolicyKeepsLinksAndReloadsOnceOnError() throws Exception {
        PackageManager pm = app.getPackageManager();
        // Rewrites the activity's meta-data and re-registers it before launch, switching the gate
        // to loading the remote policy URL.
        ActivityInfo info = pm.getActivityInfo(
                new ComponentName(app, PrivacyActivity.class), PackageManager.GET_META_DATA);
        info.metaData.putBoolean("useLocalHtml", false);
        info.metaData.putString("privacyUrl", "http://localhost/privacy.html");
        shadowOf(pm).addOrUpdateActivity(info);

        launch();
        WebView view = webView();
        ShadowWebView web = shadowOf(view);
        assertNull(web.getLastLoadDataWithBaseURL());
        assertEquals("http://localhost/privacy.html", web.getLastLoadedUrl());

        // Returning true means the client handled the link itself, by loading it in the same view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost/terms.html"));
        assertEquals("http://localhost/terms.html", web.getLastLoadedUrl());
        web.getWebViewClient().onReceivedError(view, null, null);
        // Two errors are expected to cause only one reload, so a failing page does not reload
        // endlessly.
        web.getWebViewClient().onReceivedError(view, null, null);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void agreeStoresAcceptanceAndStartsTheGame() {
        PrivacyActivity gate = launch();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("PrivacyAccepted", false));
        assertStartsGame(gate);
    }

    @Test
    public void exitFinishesWithoutAcceptance() {
        PrivacyActivity gate = launch();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(gate.isFinishing());
        // contains() is used rather than getBoolean so that even a stored false would fail the
        // test.
        assertFalse(prefs.contains("PrivacyAccepted"));
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void launchAfterAcceptanceSkipsTheDialog() {
        // commit() writes synchronously, so the flag is present before the gate reads it.
        prefs.edit().putBoolean("PrivacyAccepted", true).commit();
        PrivacyActivity gate = launch();
        // Null means no dialog was created at all during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertStartsGame(gate);
    }
}
