package com.valnedor.poweronlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receives the unit's reply SMS and hands its text to each screen that has been started; each
 * screen checks the reply's tag itself.
 */
public class ClassSMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String sMessage = "";
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            sMessage = sMessage + sms.getMessageBody();
        }
        if (ScreenSetNumbers.instance() != null) {
            ScreenSetNumbers.instance().displayParameters(sMessage);
        }
        if (ScreenModeSettings.instance() != null) {
            ScreenModeSettings.instance().displayParameters(sMessage);
        }
        if (ScreenParameterSettings.instance() != null) {
            ScreenParameterSettings.instance().displayParameters(sMessage);
        }
        if (ScreenTimerSettings.instance() != null) {
            ScreenTimerSettings.instance().displayParameters(sMessage);
        }
    }
}
