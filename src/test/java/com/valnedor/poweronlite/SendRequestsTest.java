/*
 * Checks the request SMS that each settings screen sends, the checks that stop a send, and the
 * number handed to the next screen. Each test opens a screen with UNIT typed into its device
 * number field, then clicks buttons or picks times. It then calls sent, which takes the last SMS
 * from the shadow SmsManager, checks it went to UNIT and clears it. A null from sent means nothing
 * was sent, and the toasts show why.
 */
package com.valnedor.poweronlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendRequestsTest {

    /**
     * Ten characters, the only length ClassSMS accepts, so sends from these screens get past its
     * check.
     */
    private static final String UNIT = "9998887776";

    /** The parameter fields in the order that Save writes them. */
    private static final int[] PARAMETER_FIELDS = {R.id.edsVoltsHigh, R.id.edsVoltsLow, R.id.edsStartDelay,
            R.id.edsAmpsHigh, R.id.edsExternalFaultTrip, R.id.edsDGStartTime, R.id.edsOnRelayDruation,
            R.id.edsOffRelayDruation, R.id.edsPOff, R.id.edsStopDelay};

    /** Opens a screen with the unit's number typed into its device number field. */
    private static Activity open(Class<? extends Activity> screen, int numberField) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        type(activity, numberField, UNIT);
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of the SMS sent since the last call, after checking that it went to the unit; null when none. */
    static String sent() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Clearing the record keeps a later call from seeing this SMS again; the @Before call
        // relies on this to drop any SMS an earlier test left.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        if (sms == null) return null;
        assertEquals(UNIT, sms.getDestinationAddress());
        return sms.getText();
    }

    private static void pickTime(Activity activity, int button, int hour, int minute) {
        click(activity, button);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's time listener run before the test reads the field it fills.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void clearSent() {
        sent();
    }

    @Test
    public void numbersReadSendsRequest() {
        click(open(ScreenSetNumbers.class, R.id.etnsDevMobileNumer), R.id.btnnsReadData);
        assertEquals("mONRN", sent());
    }

    @Test
    public void numbersSaveJoinsTickedBoxesAndChecksEachNumber() {
        Activity screen = open(ScreenSetNumbers.class, R.id.etnsDevMobileNumer);
        click(screen, R.id.btnnsSaveData);
        // With no box ticked nothing is sent.
        assertEquals(" Select some option option to be saved", ShadowToast.getTextOfLatestToast());
        assertNull(sent());

        click(screen, R.id.cbnsMaster);
        // Clicking M1 clears Master, since the boxes exclude each other; the next line ticks
        // Master again without a click.
        click(screen, R.id.cbnsM1);
        ((CheckBox) screen.findViewById(R.id.cbnsMaster)).setChecked(true);
        type(screen, R.id.etnsNo2, "987654321");
        click(screen, R.id.btnnsSaveData);
        // A nine-digit number in field 2 stops the whole save.
        assertEquals(" invalid Mibile 2 number", ShadowToast.getTextOfLatestToast());
        assertNull(sent());

        type(screen, R.id.etnsNo2, "9876543210");
        click(screen, R.id.btnnsSaveData);
        // The ticked parts are joined without separators: "MASTER", then "M2=" with the ten
        // digits.
        assertEquals("MASTERM2=9876543210", sent());
    }

    @Test
    public void masterAndMobileBoxesExcludeEachOther() {
        Activity screen = open(ScreenSetNumbers.class, R.id.etnsDevMobileNumer);
        click(screen, R.id.cbnsMaster);
        click(screen, R.id.cbnsM2);
        assertFalse(((CheckBox) screen.findViewById(R.id.cbnsMaster)).isChecked());
        click(screen, R.id.cbnsM1);
        click(screen, R.id.cbnsMaster);
        assertFalse(((CheckBox) screen.findViewById(R.id.cbnsM1)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.cbnsM2)).isChecked());
    }

    @Test
    public void numbersDeleteSendsDashes() {
        Activity screen = open(ScreenSetNumbers.class, R.id.etnsDevMobileNumer);
        click(screen, R.id.cbnsM1);
        click(screen, R.id.cbnsM2);
        click(screen, R.id.btnnsDeleteData);
        // Each ticked box adds its tag and ten dashes in place of a number, joined with no
        // separator.
        assertEquals("M2=----------M3=----------", sent());
    }

    @Test
    public void modeReadAndSave() {
        Activity screen = open(ScreenModeSettings.class, R.id.etdMobileNumber);
        click(screen, R.id.btnssReadData);
        assertEquals("mONRS", sent());
        click(screen, R.id.rbssSendResponseSMSYes);
        click(screen, R.id.cbssDGAutoStart);
        click(screen, R.id.btnssSaveData);
        // The write request starts with "mONWS" where the read request starts with "mONRS".
        assertEquals("mONWS11032100", sent());
    }

    @Test
    public void parameterReadRestartAndSave() {
        Activity screen = open(ScreenParameterSettings.class, R.id.etvsDevMobileNumer);
        click(screen, R.id.btnvasReadData);
        assertEquals("mONRV", sent());
        click(screen, R.id.btnvaRestart);
        assertEquals("RESTART", sent());

        // Values are typed short and in PARAMETER_FIELDS order; Save pads each to three digits, so
        // "10" goes out as "010".
        String[] values = {"250", "180", "10", "15", "5", "30", "2", "3", "160", "20"};
        for (int i = 0; i < PARAMETER_FIELDS.length; i++) {
            type(screen, PARAMETER_FIELDS[i], values[i]);
        }
        click(screen, R.id.btnvaSaveData);
        String message = sent();
        assertEquals("VIL=250 180 010 015 005 030 002 003 160 020 RON=002 ROFF=003", message);
        // 60 = "VIL=" (4) + ten three-digit values (30) + nine spaces (9) + " RON=002" (8) + "
        // ROFF=003" (9); RON and ROFF repeat the relay on and off values.
        assertEquals(60, message.length());
    }

    @Test
    public void parameterSaveRefusesNonNumericField() {
        Activity screen = open(ScreenParameterSettings.class, R.id.etvsDevMobileNumer);
        for (int id : PARAMETER_FIELDS) {
            type(screen, id, "1");
        }
        // One non-numeric field is enough to refuse the save, and the toast names that field.
        type(screen, R.id.edsOffRelayDruation, "3s");
        click(screen, R.id.btnvaSaveData);
        assertEquals(" Invalid Relay OFF time", ShadowToast.getTextOfLatestToast());
        assertNull(sent());
    }

    @Test
    public void timerModeSwitchesBetweenOffTimeAndDuration() {
        Activity screen = open(ScreenTimerSettings.class, R.id.ettDevMobileNumer);
        TextView label = (TextView) screen.findViewById(R.id.tvtOnDurationLabel);
        assertEquals("OFF Time", label.getText().toString().trim());
        // In off-time mode the field is filled only by the time picker, which writes hour then
        // minute as two digits each: 19:05 gives "1905".
        assertFalse(screen.findViewById(R.id.tvttimerOffTIme).isEnabled());
        pickTime(screen, R.id.btntSetT1OffTime, 19, 5);
        assertEquals("1905", ((EditText) screen.findViewById(R.id.tvttimerOffTIme)).getText().toString());

        // Ticking the timer box switches timer 1 to on-duration mode: the label changes, the field
        // opens for typing and the off-time picker button is disabled.
        click(screen, R.id.cbtTimer1Timer);
        assertEquals("ON Duration", label.getText().toString().trim());
        assertTrue(screen.findViewById(R.id.tvttimerOffTIme).isEnabled());
        assertFalse(screen.findViewById(R.id.btntSetT1OffTime).isEnabled());
    }

    @Test
    public void timerReadAndSave() {
        Activity screen = open(ScreenTimerSettings.class, R.id.ettDevMobileNumer);
        click(screen, R.id.btntReadData);
        assertEquals("mONRT", sent());
        click(screen, R.id.cbtTimer1Enable);
        click(screen, R.id.cbtTimer1Timer);
        pickTime(screen, R.id.btntSetT1OnHours, 6, 30);
        type(screen, R.id.tvttimerOffTIme, "45");
        click(screen, R.id.btntSaveData);
        // 6:30 from the picker appears as "0630" and the typed "45" is padded to "0045", both in
        // the readable head and in the packed string after "TMR".
        assertEquals("T1ON 1 0630 0045 T2OFF TMR11063000450000000000", sent());
    }

    @Test
    public void deviceNumberMustHaveTenCharacters() {
        Activity numbers = open(ScreenSetNumbers.class, R.id.etnsDevMobileNumer);
        // Nine digits are refused with one toast and an empty field with another; neither sends.
        type(numbers, R.id.etnsDevMobileNumer, "999888777");
        click(numbers, R.id.btnnsReadData);
        assertEquals(" Invalid mobile number", ShadowToast.getTextOfLatestToast());

        Activity mode = open(ScreenModeSettings.class, R.id.etdMobileNumber);
        type(mode, R.id.etdMobileNumber, "");
        click(mode, R.id.btnssReadData);
        assertEquals(" Please enter mobile number in the motorON unit", ShadowToast.getTextOfLatestToast());
        assertNull(sent());
    }

    @Test
    public void numberSentIsFilledInOnTheNextScreen() {
        click(open(ScreenParameterSettings.class, R.id.etvsDevMobileNumer), R.id.btnvasReadData);
        Activity next = Robolectric.buildActivity(ScreenTimerSettings.class).setup().get();
        // ClassSMS stored UNIT under "MOBILE_NO" during the read, and a screen opened afterwards
        // starts with it in its device number field.
        assertEquals(UNIT, ((EditText) next.findViewById(R.id.ettDevMobileNumer)).getText().toString());
    }
}
