/*
 * Drives the app's SMS receiver with reply texts built as raw PDUs and checks what each open
 * screen shows. receive packs each part into a PDU, puts them all in one SMS_RECEIVED intent and
 * calls onReceive on every receiver the manifest declares for it. The concatenated text then
 * reaches each live screen's displayParameters. Assertions read the screen's views or the latest
 * toast.
 */
package com.valnedor.poweronlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplySmsTest {

    /** An SMS-DELIVER PDU from the unit with no SMSC, its text in the GSM 7-bit alphabet. */
    private static byte[] pdu(String text) {
        byte[] head = {0x00, 0x04, 0x0A, (byte) 0x81, (byte) 0x99, (byte) 0x89, (byte) 0x88, 0x77, 0x67,
                0x00, 0x00, 0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00, (byte) text.length()};
        // The head is followed by the packed text: n septets take ceil(7n/8) bytes, computed as
        // (7n + 7) / 8, so 19 characters give 17 bytes.
        byte[] pdu = new byte[head.length + (text.length() * 7 + 7) / 8];
        System.arraycopy(head, 0, pdu, 0, head.length);
        for (int i = 0; i < text.length(); i++) {
            // Character i starts at bit 7i of the text area; its char code is used as the septet
            // unchanged.
            int bit = i * 7, at = head.length + bit / 8, septet = text.charAt(i);
            // Low bits go into byte at; when the septet starts past bit 1 of that byte, its top
            // bits spill into the next one. For i = 1, bit is 7: one bit lands in the top of the
            // first byte and the other six, septet >> 1, in the second.
            pdu[at] |= (byte) (septet << (bit % 8));
            if (bit % 8 > 1) pdu[at + 1] |= (byte) (septet >> (8 - bit % 8));
        }
        return pdu;
    }

    /** Delivers the parts as one SMS to each receiver that the manifest registers for it. */
    private static void receive(String... parts) throws Exception {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) pdus[i] = pdu(parts[i]);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", pdus).putExtra("format", "3gpp");
        Application app = RuntimeEnvironment.getApplication();
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(sms, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, sms);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void numbersReplyInTwoPartsFillsTheNumbers() throws Exception {
        Activity screen = Robolectric.buildActivity(ScreenSetNumbers.class).setup().get();
        // The two parts join into "mONRN" plus thirty digits, read as three ten-digit numbers:
        // 1112223334, 5556667778 and 9990001112.
        receive("mONRN11122233345556", "6677789990001112");
        assertEquals("1112223334", text(screen, R.id.tvnsMasterNo));
        assertEquals("5556667778", text(screen, R.id.etnsNo2));
        assertEquals("9990001112", text(screen, R.id.etnsNo3));
    }

    @Test
    public void shortNumbersReplyShowsPacketError() throws Exception {
        Robolectric.buildActivity(ScreenSetNumbers.class).setup();
        // Fifteen digits after the tag instead of thirty, so the screen refuses the reply.
        receive("mONRN111222333455566");
        assertEquals("Packet error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modeReplySetsReplyTypeAndDgBoxes() throws Exception {
        Activity screen = Robolectric.buildActivity(ScreenModeSettings.class).setup().get();
        receive("mONRS10032101");
        assertTrue(checked(screen, R.id.rbssSendResponseSMSNo));
        assertFalse(checked(screen, R.id.rbssSendResponseSMSYes));
        assertTrue(checked(screen, R.id.cbssDGAutoStart));
        assertFalse(checked(screen, R.id.cbssDGAutoStop));
        assertTrue(checked(screen, R.id.cbssDGECU));
    }

    @Test
    public void parameterReplyFillsTheFields() throws Exception {
        Activity screen = Robolectric.buildActivity(ScreenParameterSettings.class).setup().get();
        receive("mONRV250180010015030005002003160020");
        // Thirty digits after the tag, read three at a time into the ten fields in this order:
        // 250, 180, 010 and so on.
        int[] fields = {R.id.edsVoltsHigh, R.id.edsVoltsLow, R.id.edsStartDelay, R.id.edsAmpsHigh,
                R.id.edsDGStartTime, R.id.edsExternalFaultTrip, R.id.edsOnRelayDruation,
                R.id.edsOffRelayDruation, R.id.edsPOff, R.id.edsStopDelay};
        String[] values = {"250", "180", "010", "015", "030", "005", "002", "003", "160", "020"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(screen, fields[i]));
        }
    }

    @Test
    public void timerReplyFillsBothTimers() throws Exception {
        Activity screen = Robolectric.buildActivity(ScreenTimerSettings.class).setup().get();
        receive("mONRT11063000451007451900");
        assertTrue(checked(screen, R.id.cbtTimer1Enable));
        assertTrue(checked(screen, R.id.cbtTimer1Timer));
        assertEquals("ON Duration", text(screen, R.id.tvtOnDurationLabel).trim());
        assertEquals("0630", text(screen, R.id.tvttimer1Onhrs));
        assertEquals("0045", text(screen, R.id.tvttimerOffTIme));
        assertTrue(checked(screen, R.id.cbtTimer2Enable));
        assertEquals("0745", text(screen, R.id.tvttimer2Onhrs));
        assertEquals("1900", text(screen, R.id.edttimer2OnDuration));
    }

    @Test
    public void destroyedScreensAreNoLongerHandedReplies() throws Exception {
        Robolectric.buildActivity(ScreenSetNumbers.class).setup().destroy();
        Robolectric.buildActivity(ScreenModeSettings.class).setup().destroy();
        Robolectric.buildActivity(ScreenParameterSettings.class).setup().destroy();
        Robolectric.buildActivity(ScreenTimerSettings.class).setup().destroy();
        // Counted before any reply. The short numbers reply would raise "Packet error" if
        // ScreenSetNumbers still got it, so an unchanged count shows that no destroyed screen is
        // reached.
        int shown = ShadowToast.shownToastCount();
        receive("mONRN111222333455566");
        receive("mONRS10032101");
        receive("mONRV250180010015030005002003160020");
        receive("mONRT11063000451007451900");
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
