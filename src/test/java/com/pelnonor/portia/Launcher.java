/*
 * Drives the app's launch path under Robolectric the way the Android host would, then prints what
 * appears. It resolves the package's launch intent and builds the named activity. If a dialog
 * shows, it prints the dialog's title, web content and button labels, and can press a button
 * chosen by the "press" system property. It then follows any activity the first one started,
 * builds it and prints three values read from it. After each build and each click, the main looper
 * is drained so that posted work runs before the next check.
 */
package com.pelnonor.portia;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: does the host's part as Android would and prints what the screen shows.
 * Run with mvn -q test -Dtest=Launcher [-Dpress=agree|exit].
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity gate = start(intent);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            // The dialog's custom view is cast to WebView, so a dialog holding any other view
            // fails here with ClassCastException.
            ShadowWebView web = shadowOf((WebView) shadowOf(dialog).getView());
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            // Prints the HTML passed to loadDataWithBaseURL when there is any, otherwise the last
            // URL loaded.
            System.out.println("WebView: " + (web.getLastLoadDataWithBaseURL() != null
                    ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()));
            System.out.println("Buttons: [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                    + "] [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
            String press = System.getProperty("press");
            // Without -Dpress, the run ends after printing and the dialog stays open.
            if (press == null)
                return;
            // Any value other than "agree" presses the negative button. For example, both
            // -Dpress=exit and -Dpress=foo press it.
            dialog.getButton(press.equals("agree") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
                    .performClick();
            shadowOf(getMainLooper()).idle();
        }

        // No started activity means the click only finished the gate or left it showing.
        Intent next = shadowOf(gate).getNextStartedActivity();
        if (next == null) {
            System.out.println("The gate " + (gate.isFinishing() ? "finished." : "stays open."));
            return;
        }
        System.out.println("Started: " + next.getComponent().getClassName());
        MainActivity game = (MainActivity) start(next);
        System.out.println("GetCountry() = " + game.GetCountry());
        System.out.println("ReadCPUinfo() = " + game.ReadCPUinfo());
        System.out.println("ReadCPUfeature() = " + game.ReadCPUfeature());
    }

    /**
     * Loads the class named by the intent's component; asSubclass throws ClassCastException when
     * that class is not an Activity. setup() takes the activity through create, start and resume.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }
}
