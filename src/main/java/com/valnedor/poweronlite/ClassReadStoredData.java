package com.valnedor.poweronlite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the device number that the last send stored. Callers read sStatus and sResponse right
 * after getStoreDeviceNumber.
 */
public class ClassReadStoredData {

    public static String sStatus = "";
    public static String sResponse = "";

    /**
     * sStatus is "OK" with the number in sResponse, or "EMPTY" with the reason in sResponse.
     */
    public static void getStoreDeviceNumber(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MOBILE_NO", Context.MODE_PRIVATE);
        String sNumber = sharedPreferences.getString("NUMBER", null);
        if (sNumber == null) {
            sStatus = "EMPTY";
            sResponse = "No mobile number stored";
        } else {
            sStatus = "OK";
            sResponse = sNumber;
        }
    }
}
