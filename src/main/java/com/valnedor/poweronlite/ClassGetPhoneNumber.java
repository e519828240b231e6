package com.valnedor.poweronlite;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Looks up the phone number of a contact that the contact picker returned. Callers read sStatus
 * and sResponse right after retrieveContactNumber.
 */
public class ClassGetPhoneNumber {

    public static String sStatus = "";
    public static String sResponse = "";

    /**
     * Takes the contact's first number and keeps its digits; of more than ten, the last ten, so
     * that a country code is dropped. sStatus is "OK" with the number in sResponse, or "ERROR"
     * with the reason.
     */
    public void retrieveContactNumber(Context context, Uri uriContact) {
        sStatus = "ERROR";
        Cursor cursorID = null, cursorPhone = null;
        try {
            cursorID = context.getContentResolver().query(uriContact,
                    new String[]{ContactsContract.Contacts._ID}, null, null, null);
            if (cursorID == null || !cursorID.moveToFirst()) {
                sResponse = "Contact not found";
                return;
            }
            String contactID = cursorID.getString(0);

            cursorPhone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactID}, null);
            if (cursorPhone == null || !cursorPhone.moveToFirst()) {
                sResponse = "Contact has no phone number";
                return;
            }
            String sNumber = cursorPhone.getString(0).replaceAll("[^0-9]", "");
            if (sNumber.length() > 10) {
                sNumber = sNumber.substring(sNumber.length() - 10);
            }
            sStatus = "OK";
            sResponse = sNumber;
        } catch (Exception ex) {
            sResponse = "Contact lookup failed";
        } finally {
            if (cursorID != null) cursorID.close();
            if (cursorPhone != null) cursorPhone.close();
        }
    }
}
