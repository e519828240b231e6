/*
 * Checks navigation from the launcher screen. The launch intent must land on ScreenSettings with
 * both buttons visible, and the numbers button must open ScreenSetNumbers. The advanced settings
 * screen must open only after the key dialog gets the right key and its positive button, and
 * advanced_settings must open the mode, parameter and timer screens. Started screens are read from
 * the activity's queue of started intents rather than opened.
 */
package com.valnedor.poweronlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenSettingsTest {

    /** Opens the screen that an intent names, as Android does for a started activity. */
    private static Activity open(Intent intent) throws Exception {
        // Builds the activity class that the intent names and runs it through setup, passing the
        // intent so the screen sees it as its launch intent.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static String nextScreen(Activity activity) {
        // Taking the next started intent removes it from the queue, so each call reports only a
        // screen started since the previous call, or null when none was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static AlertDialog enterKey(Activity activity, String key, int button) {
        activity.findViewById(R.id.btnAdvancedSettings).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etKey)).setText(key);
        dialog.getButton(button).performClick();
        // Runs what the button click posted to the main looper, so the dialog's dismissal and any
        // toast or started screen exist before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void launcherOpensScreenSettingsWithBothButtons() throws Exception {
        Activity activity = open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valnedor.poweronlite"));
        assertEquals(ScreenSettings.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnsNumbers).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAdvancedSettings).getVisibility());
    }

    @Test
    public void numbersButtonOpensNumbersScreen() {
        Activity activity = Robolectric.buildActivity(ScreenSettings.class).setup().get();
        activity.findViewById(R.id.btnsNumbers).performClick();
        assertEquals(ScreenSetNumbers.class.getName(), nextScreen(activity));
    }

    @Test
    public void advancedSettingsOpenOnlyWithTheKey() {
        Activity activity = Robolectric.buildActivity(ScreenSettings.class).setup().get();
        // A wrong key with the positive button closes the dialog, shows "Invalid Key" and starts
        // nothing.
        assertFalse(enterKey(activity, "1024", DialogInterface.BUTTON_POSITIVE).isShowing());
        assertEquals("Invalid Key", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(activity));

        // The negative button closes the dialog without starting anything, even with the right key
        // typed.
        assertFalse(enterKey(activity, "1023", DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertNull(nextScreen(activity));

        enterKey(activity, "1023", DialogInterface.BUTTON_POSITIVE);
        assertEquals(advanced_settings.class.getName(), nextScreen(activity));
    }

    @Test
    public void advancedSettingsOpenModeParameterAndTimerScreens() {
        Activity activity = Robolectric.buildActivity(advanced_settings.class).setup().get();
        activity.findViewById(R.id.btnasModeSettings).performClick();
        assertEquals(ScreenModeSettings.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.btnasParameterSettings).performClick();
        assertEquals(ScreenParameterSettings.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.btnasTimerSettings).performClick();
        assertEquals(ScreenTimerSettings.class.getName(), nextScreen(activity));
    }
}
