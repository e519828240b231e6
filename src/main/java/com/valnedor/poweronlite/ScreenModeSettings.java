/*
 * Lets the user view and change a remote unit's mode flags over SMS. Save packs the reply-type
 * choice and three checkbox states into one fixed-layout text and passes it to sendSms, while Read
 * sends a fixed request. A reply comes in from outside through instance() and displayParameters,
 * which passes text carrying the read marker to updateScreen to set the radio buttons and
 * checkboxes by character position. The target number lives in the EditText: onCreate fills it
 * from the MOBILE_NO preference and then from ClassReadStoredData, and the contact picker can
 * overwrite it. Every send that passes the length checks stores that number back into MOBILE_NO.
 */
package com.valnedor.poweronlite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

public class ScreenModeSettings extends AppCompatActivity {

    EditText etDeviceMobileNo;
    Button btnSave, btnRead;
    ImageButton btnGetNumber;
    String sMobileNumber;
    private Uri uriContact;
    /**
     * Request code for the contact picker; onActivityResult acts only on results carrying this
     * value.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 6;

    RadioButton rbResponseSMSYes, rbResponseSMSNo, rbResponseSMSAll, rbAutoRestartEnable
            , rbAutoRestartDisable;
    CheckBox cbDGAutoStart, cbDGAutoStop, cbDGECU;

    /**
     * Static handle read through instance(); set in onStart and cleared in onDestroy.
     */
    private static ScreenModeSettings inst;

    /**
     * Returns null until onStart has run once. After that it keeps the most recently started
     * instance, even once that activity has stopped, until it is destroyed.
     */
    public static ScreenModeSettings instance() {
        return inst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_mode_settings);


        rbResponseSMSYes = (RadioButton) findViewById(R.id.rbssSendResponseSMSYes);
        rbResponseSMSNo = (RadioButton) findViewById(R.id.rbssSendResponseSMSNo);
        rbResponseSMSAll = (RadioButton) findViewById(R.id.rbssSendResponseSMSAll);
        cbDGAutoStart = (CheckBox) findViewById(R.id.cbssDGAutoStart);
        cbDGAutoStop = (CheckBox) findViewById(R.id.cbssDGAutoStop);
        cbDGECU = (CheckBox) findViewById(R.id.cbssDGECU);

        btnRead = (Button) findViewById(R.id.btnssReadData);
        btnSave = (Button) findViewById(R.id.btnssSaveData);

        etDeviceMobileNo = (EditText) findViewById(R.id.etdMobileNumber);

        btnGetNumber = (ImageButton) findViewById(R.id.idIBnsContact);

        // With nothing saved, getString returns null, so calling equals on it throws and the catch
        // shows the prompt. A saved value, even an empty one, is copied into the field.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("MOBILE_NO", MODE_PRIVATE);
            String sNumber = sharedPreferences.getString("NUMBER", null);
            if (sNumber.equals(null)) {
                Toast.makeText(getApplicationContext(), " Please enter mobile number in the motorON unit", Toast.LENGTH_SHORT).show();
            } else {
                sMobileNumber = sNumber;
                etDeviceMobileNo.setText(sMobileNumber);
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), " Please enter mobile number in the motorON unit", Toast.LENGTH_SHORT).show();
        }

        //Get Phone Number from Contacts
        btnGetNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact picker; the chosen contact comes back in
                // onActivityResult under REQUEST_CODE_PICK_CONTACTS.
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, REQUEST_CODE_PICK_CONTACTS);
            }
        });

        // Runs after the MOBILE_NO lookup, so an "OK" result here replaces that number.
        ClassReadStoredData.getStoreDeviceNumber(getApplicationContext());
        // Only an OK status changes the field; any other status leaves whatever the preference
        // lookup put there.
        if (ClassReadStoredData.sStatus.equals("OK")) {
            etDeviceMobileNo.setText(ClassReadStoredData.sResponse);
        }

        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fixed read request; displayParameters acts only on text containing
                // this same marker.
                sendSms("mONRS");
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sParameter = "mONWS";

                String sReplyType = "1";
                String sAutoRestart = "0";

                // The initial 1 is always overwritten here. If neither Yes nor No is checked, the
                // value stays 2, which updateScreen maps back to the third option.
                sReplyType = "2";
                if (rbResponseSMSYes.isChecked()) {
                    sReplyType = "1";
                } else if (rbResponseSMSNo.isChecked()) {
                    sReplyType = "0";
                }
                // Position 5 is a constant 1, position 6 the reply type, and position 7
                // auto-restart, which this screen always sends as 0.
                sParameter = sParameter + "1" + sReplyType + sAutoRestart;

                // Ignition detection and voltage quality are fixed at 3 and 2, filling positions 8
                // and 9.
                String sIgnitionDetection = "3";

                sParameter = sParameter + sIgnitionDetection;

                String sVoltageQuality = "2";

                sParameter = sParameter + sVoltageQuality;


                // The three checkboxes fill positions 10 to 12 as 1 or 0. Example: with Yes, auto
                // start and ECU checked and auto stop clear, the result is mONWS11032101, thirteen
                // characters laid out at the same offsets updateScreen reads.
                if (cbDGAutoStart.isChecked()) {
                    sParameter = sParameter + "1";
                } else {
                    sParameter = sParameter + "0";
                }

                if (cbDGAutoStop.isChecked()) {
                    sParameter = sParameter + "1";
                } else {
                    sParameter = sParameter + "0";
                }

                if (cbDGECU.isChecked()) {
                    sParameter = sParameter + "1";
                } else {
                    sParameter = sParameter + "0";
                }

                //Save data
                sendSms(sParameter);
            }
        });

    }

    /**
     * Checks the number typed in the field, through a local that hides the sMobileNumber field.
     * Empty text and any length other than ten characters get a toast and return before anything
     * is sent. Only the length is checked.
     */
    public void sendSms(String sMessage) {
        String sMobileNumber = etDeviceMobileNo.getText().toString();
        if (sMobileNumber.length() == 0) {
            Toast.makeText(getApplicationContext(), " Please enter mobile number in the motorON unit", Toast.LENGTH_SHORT).show();
            return;
        }

        if (sMobileNumber.length() != 10) {
            Toast.makeText(getApplicationContext(), " Invalid mobile number", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // A send failure is shown by toast and logged but does not return early, so the number
            // is still saved below.
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(sMobileNumber, null, sMessage, null, null);
            Toast.makeText(getApplicationContext(), "Request sent, Please wait...",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "SMS failed, please try again.",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // commit writes synchronously, so the next onCreate of this screen reads this number.
        SharedPreferences sharedPreferences = getSharedPreferences("MOBILE_NO", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("NUMBER", sMobileNumber);
        editor.commit();
    } //End of send sms

    /**
     * Reads flags by fixed position: character 6 is the reply type and character 7 auto-restart. A
     * message shorter than eight characters throws, and the outer catch leaves the screen
     * unchanged.
     */
    public void updateScreen(String sMessage) {
        try {
            String sReplyType = sMessage.substring(6, 7);
            String sAutoRestart = sMessage.substring(7, 8);

            String sDGAutoStart = "0", sDGAutoStop = "0", sDGECU="0";
            // The checkbox positions are optional, and unread flags stay 0. For an
            // eleven-character reply, auto start is still read before the auto stop read fails.
            try {
                sDGAutoStart = sMessage.substring(10, 11);
                sDGAutoStop = sMessage.substring(11, 12);
            } catch (Exception ex) {

            }

            try {
                sDGECU = sMessage.substring(12, 13);
            }
            catch (Exception ex1){}

            // 1 selects Yes, 0 selects No, and any other character selects the third option; the
            // other two buttons are cleared explicitly each time.
            if (sReplyType.equals("1")) {
                rbResponseSMSYes.setChecked(true);
                rbResponseSMSNo.setChecked(false);
                rbResponseSMSAll.setChecked(false);
            } else if (sReplyType.equals("0")) {
                rbResponseSMSYes.setChecked(false);
                rbResponseSMSNo.setChecked(true);
                rbResponseSMSAll.setChecked(false);
            } else {
                rbResponseSMSYes.setChecked(false);
                rbResponseSMSNo.setChecked(false);
                rbResponseSMSAll.setChecked(true);
            }

            if (sDGAutoStart.equals("1")) {
                cbDGAutoStart.setChecked(true);
            } else {
                cbDGAutoStart.setChecked(false);
            }

            if (sDGAutoStop.equals("1")) {
                cbDGAutoStop.setChecked(true);
            } else {
                cbDGAutoStop.setChecked(false);
            }
            if (sDGECU.equals("1")) {
                cbDGECU.setChecked(true);
            } else {
                cbDGECU.setChecked(false);
            }

        }catch (Exception ex){}

    }

    /**
     * The marker may appear anywhere in the text, but updateScreen counts its offsets from the
     * start of the text, not from where the marker was found.
     */
    public void displayParameters(String msg) {
        if (msg.contains("mONRS")) {
            Toast.makeText(getApplicationContext(), " SMS Received, updating screen", Toast.LENGTH_SHORT).show();
            updateScreen(msg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here rather than in onCreate, and cleared in onDestroy.
        inst = this;
    }

    /**
     * Clears the handle only if it still points here, so destroying an older instance does not
     * drop a newer one stored by a later onStart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inst == this) {
            inst = null;
        }
    }

    /**
     * Only a successful pick under this screen's request code is handled. The number is looked up
     * from the contact URI and written to the field only when the lookup reports OK.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (REQUEST_CODE_PICK_CONTACTS):
                if (resultCode == RESULT_OK) {
                    uriContact = data.getData();
                    ClassGetPhoneNumber classGetPhoneNumber = new ClassGetPhoneNumber();
                    classGetPhoneNumber.retrieveContactNumber(getApplicationContext(), uriContact);
                    if (classGetPhoneNumber.sStatus.equals("OK")) {
                        etDeviceMobileNo.setText(classGetPhoneNumber.sResponse);
                    }
                }
                break;
        }
    }
}
