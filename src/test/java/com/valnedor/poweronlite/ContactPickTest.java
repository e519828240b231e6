/*
 * Checks that each screen's contact button launches the contact picker and fills its number field
 * from the picked contact. Before each test a fake contacts provider is registered under the
 * contacts authority, so ClassGetPhoneNumber's two queries reach it. pick clicks the button,
 * confirms an ACTION_PICK request, returns a contact URI as the result and reads the field back.
 * Contact 1 exercises the digit trimming and contact 2 the no-number path.
 */
package com.valnedor.poweronlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactPickTest {

    /** Answers as the phone's contacts do: contact 1 has a number with a country code, contact 2 none. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow the caller's projection, so each lookup reads back column 0 whatever
            // it asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(Phone.CONTENT_URI)) {
                // Only the phone query with a bound contact id of "1" gets a row; "+91
                // 98765-43210" keeps the twelve digits "919876543210", and the last ten,
                // "9876543210", reach the field.
                if (selection.endsWith("?") && selectionArgs[0].equals("1")) {
                    cursor.addRow(new Object[]{"+91 98765-43210"});
                }
            } else {
                // Any other URI is taken as the contact lookup and answers with its last path
                // segment as the id, so Contacts.CONTENT_URI/1 yields "1".
                cursor.addRow(new Object[]{uri.getLastPathSegment()});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Before
    public void registerContacts() {
        // Registered under the contacts authority so that ContactsContract URIs resolve to
        // PhoneContacts in each test.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
    }

    /** Clicks a contact button and hands the picked contact back, as the picker does. */
    private static String pick(Activity screen, int button, int field, String contact) {
        screen.findViewById(button).performClick();
        // The click must start an activity for result; this takes the pending request so the reply
        // can be sent back to it.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, contact)));
        return ((EditText) screen.findViewById(field)).getText().toString();
    }

    @Test
    public void pickedContactFillsEachNumberField() {
        Activity screen = Robolectric.buildActivity(ScreenSetNumbers.class).setup().get();
        assertEquals("9876543210", pick(screen, R.id.idIBnsContact, R.id.etnsDevMobileNumer, "1"));
        assertEquals("9876543210", pick(screen, R.id.idIBnsContactNumber2, R.id.etnsNo2, "1"));
        assertEquals("9876543210", pick(screen, R.id.idIBnsContactNumber3, R.id.etnsNo3, "1"));
    }

    @Test
    public void pickedContactFillsDeviceNumberOnTheOtherScreens() {
        assertEquals("9876543210", pick(Robolectric.buildActivity(ScreenModeSettings.class).setup().get(),
                R.id.idIBnsContact, R.id.etdMobileNumber, "1"));
        assertEquals("9876543210", pick(Robolectric.buildActivity(ScreenParameterSettings.class).setup().get(),
                R.id.idIBnsContact, R.id.etvsDevMobileNumer, "1"));
        assertEquals("9876543210", pick(Robolectric.buildActivity(ScreenTimerSettings.class).setup().get(),
                R.id.idIBnsContact, R.id.ettDevMobileNumer, "1"));
    }

    @Test
    public void contactWithoutNumberLeavesFieldUnchanged() {
        Activity screen = Robolectric.buildActivity(ScreenSetNumbers.class).setup().get();
        ((EditText) screen.findViewById(R.id.etnsNo2)).setText("1234567890");
        // Contact 2 has no phone row, so the lookup ends with ERROR and the text typed beforehand
        // must survive.
        assertEquals("1234567890", pick(screen, R.id.idIBnsContactNumber2, R.id.etnsNo2, "2"));
    }
}
