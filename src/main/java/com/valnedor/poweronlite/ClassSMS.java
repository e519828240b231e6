package com.valnedor.poweronlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.widget.Toast;

/**
 * Sends a request SMS to the unit, as ScreenModeSettings.sendSms does, for the screens that hold
 * no sender of their own.
 */
public class ClassSMS {

    /**
     * Accepts only a number of exactly 10 characters; otherwise a toast shows and nothing is sent.
     * The number is then stored in "MOBILE_NO" for the next screen that opens.
     */
    public static void sendSms(Context context, String sMessage, String sMobileNumber) {
        if (sMobileNumber.length() == 0) {
            Toast.makeText(context, " Please enter mobile number in the motorON unit", Toast.LENGTH_SHORT).show();
            return;
        }

        if (sMobileNumber.length() != 10) {
            Toast.makeText(context, " Invalid mobile number", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(sMobileNumber, null, sMessage, null, null);
            Toast.makeText(context, "Request sent, Please wait...",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context,
                    "SMS failed, please try again.",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("MOBILE_NO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("NUMBER", sMobileNumber);
        editor.commit();
    }
}
