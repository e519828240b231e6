/*
 * Edits a remote unit's voltage, current, delay and relay timing values over SMS. Save checks ten
 * text fields as integers in a fixed order and stops at the first bad one with a toast. Otherwise
 * it joins them as zero-padded numbers into one message, which ClassSMS sends to the number in the
 * device field; Read and Restart send fixed commands the same way. A reply comes in from outside
 * through instance() and displayParameters, which hands text carrying the read marker to
 * updateScreen to fill the fields by fixed offsets. The device number starts from
 * ClassReadStoredData, and the contact picker can replace it.
 */
package com.valnedor.poweronlite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

public class ScreenParameterSettings extends AppCompatActivity {

    EditText etVoltsHigh, etVoltsLow, etStartDelay, etAmpsHigh, etExternalFaultTrip, etDGStartTime,
            etOnRelaySeconds, etOffRelaySeconds, etDevMobileNumber, etStopDelay, etPoff;
    Button btnSave, btnRead, btnRestart;
    ImageButton btnGetNumber;

    private Uri uriContact;
    private String contactID, sMobileNumber = "";

    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;

    /**
     * Set in onStart; cleared in onDestroy only by the instance it points to.
     */
    private static ScreenParameterSettings instPS;

    /**
     * Null until onStart has run once; after that it holds the last started instance until that
     * instance is destroyed.
     */
    public static ScreenParameterSettings instance() {
        return instPS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_parameter_settings);

        etVoltsHigh = (EditText) findViewById(R.id.edsVoltsHigh);
        etVoltsLow = (EditText) findViewById(R.id.edsVoltsLow);
        etPoff = (EditText) findViewById(R.id.edsPOff);
        etStartDelay = (EditText) findViewById(R.id.edsStartDelay);
        etStopDelay = (EditText) findViewById(R.id.edsStopDelay);
        etAmpsHigh = (EditText) findViewById(R.id.edsAmpsHigh);
        etDGStartTime = (EditText) findViewById(R.id.edsDGStartTime);
        etExternalFaultTrip = (EditText) findViewById(R.id.edsExternalFaultTrip);
        etOnRelaySeconds = (EditText) findViewById(R.id.edsOnRelayDruation);
        etOffRelaySeconds = (EditText) findViewById(R.id.edsOffRelayDruation);

        btnRead = (Button) findViewById(R.id.btnvasReadData);
        btnSave = (Button) findViewById(R.id.btnvaSaveData);
        btnRestart = (Button) findViewById(R.id.btnvaRestart);
        btnGetNumber = (ImageButton) findViewById(R.id.idIBnsContact);
        etDevMobileNumber = (EditText) findViewById(R.id.etvsDevMobileNumer);

        // Fills the device number only when the stored lookup reports OK; otherwise the field is
        // left as it is.
        ClassReadStoredData.getStoreDeviceNumber(getApplicationContext());
        if (ClassReadStoredData.sStatus.equals("OK")) {
            etDevMobileNumber.setText(ClassReadStoredData.sResponse);
        }

        //Get Phone Number from Contacts
        btnGetNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, REQUEST_CODE_PICK_CONTACTS);
            }
        });

        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears right after the send call, whatever ClassSMS did with the
                // request.
                ClassSMS.sendSms(getApplicationContext(),"RESTART",etDevMobileNumber.getText().toString());
                Toast.makeText(getApplicationContext(),
                        " Please wait while the unit restarts",
                        Toast.LENGTH_SHORT).show();
            }
        });

        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request for the current values; displayParameters acts only on text containing
                // this same marker.
                ClassSMS.sendSms(getApplicationContext(),"mONRV",etDevMobileNumber.getText().toString());
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onClick(View v) {

                // All fields are read up front. The checks below go one field at a time, so the
                // toast names the first field that fails and nothing is sent.
                String sVoltsHigh = etVoltsHigh.getText().toString();
                String sVoltsLow = etVoltsLow.getText().toString();
                String sPOff = etPoff.getText().toString();
                String sStopDelay = etStopDelay.getText().toString();
                String sStartDelay = etStartDelay.getText().toString();
                String sAmpsHigh = etAmpsHigh.getText().toString();
                String sDGStartTime = etDGStartTime.getText().toString();
                String sExternalFaultTrip = etExternalFaultTrip.getText().toString();
                String sOnRelaySeconds = etOnRelaySeconds.getText().toString();
                String sOffRelaySeconds = etOffRelaySeconds.getText().toString();



                String sMessage = "";
                // Reused for every field; each value is parsed twice, once inside checkIfInteger
                // and again here.
                Integer iValue = 0;

                if (checkIfInteger(sVoltsHigh)) {
                    iValue = Integer.parseInt(sVoltsHigh);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid voltage high value", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each value is zero-padded to at least three characters, so 5 gives 005 and 240
                // stays 240. Longer values keep their full length, for example 1234, and a
                // negative one counts its sign, so -5 gives -05.
                sMessage = "VIL=" + String.format("%03d", iValue);

                if (checkIfInteger(sVoltsLow)) {
                    iValue = Integer.parseInt(sVoltsLow);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid voltage low value", Toast.LENGTH_SHORT).show();
                    return;
                }

                sMessage = sMessage + " " + String.format("%03d", iValue);

                if (checkIfInteger(sStartDelay)) {
                    iValue = Integer.parseInt(sStartDelay);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid voltage Buffer time", Toast.LENGTH_SHORT).show();
                    return;
                }
                sMessage = sMessage + " " + String.format("%03d", iValue);

                if (checkIfInteger(sAmpsHigh)) {
                    iValue = Integer.parseInt(sAmpsHigh);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid amps high value", Toast.LENGTH_SHORT).show();
                    return;
                }
                sMessage = sMessage + " " + String.format("%03d", iValue);

                // External fault trip is sent before DG start time, while updateScreen reads DG
                // start time from the earlier slot.
                if (checkIfInteger(sExternalFaultTrip)) {
                    iValue = Integer.parseInt(sExternalFaultTrip);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid Amps buffer time", Toast.LENGTH_SHORT).show();
                    return;
                }

                sMessage = sMessage + " " + String.format("%03d", iValue);

                if (checkIfInteger(sDGStartTime)) {
                    iValue = Integer.parseInt(sDGStartTime);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid Amps low value", Toast.LENGTH_SHORT).show();
                    return;
                }

                sMessage = sMessage + " " + String.format("%03d", iValue);

                if (checkIfInteger(sOnRelaySeconds)) {
                    iValue = Integer.parseInt(sOnRelaySeconds);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid Relay ON time", Toast.LENGTH_SHORT).show();
                    return;
                }

                sMessage = sMessage + " " + String.format("%03d", iValue);

                if (checkIfInteger(sOffRelaySeconds)) {
                    iValue = Integer.parseInt(sOffRelaySeconds);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid Relay OFF time", Toast.LENGTH_SHORT).show();
                    return;
                }

                sMessage = sMessage + " " + String.format("%03d", iValue);



                if (checkIfInteger(sPOff)) {
                    iValue = Integer.parseInt(sPOff);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid Power off voltage", Toast.LENGTH_SHORT).show();
                    return;
                }

                sMessage = sMessage + " " + String.format("%03d", iValue);

                if (checkIfInteger(sStopDelay)) {
                    iValue = Integer.parseInt(sStopDelay);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid Voltage fault reset duration", Toast.LENGTH_SHORT).show();
                    return;
                }

                // After the tenth value the message has this shape: 240, 180, 10, 15, 5, 30, 2, 3,
                // 150 and 20 give VIL=240 180 010 015 005 030 002 003 150 020.
                sMessage = sMessage + " " + String.format("%03d", iValue);


                if (checkIfInteger(sOnRelaySeconds)) {
                    iValue = Integer.parseInt(sOnRelaySeconds);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid Relay ON time", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The relay on and off times, already sent as the seventh and eighth values, are
                // appended again with their own labels, for example ending in RON=002 ROFF=003.
                sMessage = sMessage + " RON=" + String.format("%03d", iValue);

                if (checkIfInteger(sOffRelaySeconds)) {
                    iValue = Integer.parseInt(sOffRelaySeconds);
                } else {
                    Toast.makeText(getApplicationContext(), " Invalid Relay OFF time", Toast.LENGTH_SHORT).show();
                    return;
                }
                sMessage = sMessage + " ROFF=" + String.format("%03d", iValue);

                // Runs only after all fields pass. The number is taken from the field as typed,
                // and this screen does no length check on it.
                ClassSMS.sendSms(getApplicationContext(),sMessage, etDevMobileNumber.getText().toString());

            }
        });

    }

    /**
     * True when parseInt accepts the whole text: an optional sign followed by decimal digits
     * within int range. Empty text, spaces, decimal points and values past 2147483647 return
     * false.
     */
    public boolean checkIfInteger(String Value) {
        try {
            Integer.parseInt(Value);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reads a reply with no separators, made of three-character slots after a five-character
     * prefix. Offsets 5 to 29 hold eight values, 29 to 32 the power-off voltage and 32 to 35 the
     * stop delay.
     */
    public void updateScreen(String sMessage) {
        String sVoltsHigh = "";
        String sVoltsLow = "";
        String sStartDelay = "";
        String sAmpsHigh = "";
        String sExternalFaultTrip = "";
        String sDGStartTime = "";
        String sOnRelaySeconds = "";
        String sOffRelaySeconds = "";
        String sStopDelay = "";
        String sPoff = "";
        // Text shorter than 29 characters makes a substring throw before any field is set. The
        // catch then shows a toast and the screen stays unchanged.
        try {
            sVoltsHigh = sMessage.substring(5, 8);
            sVoltsLow = sMessage.substring(8, 11);
            sStartDelay = sMessage.substring(11, 14);

            sAmpsHigh = sMessage.substring(14, 17);
            sDGStartTime = sMessage.substring(17, 20);
            sExternalFaultTrip = sMessage.substring(20, 23);
            sOnRelaySeconds = sMessage.substring(23, 26);
            sOffRelaySeconds = sMessage.substring(26, 29);

            // The last two slots are optional: a reply of 29 to 31 characters updates neither, and
            // one of 32 to 34 updates only power off. Fields not covered keep their earlier text.
            try {
                sPoff = sMessage.substring(29, 32);
                etPoff.setText(sPoff);
            }catch (Exception e){}

            try {
                sStopDelay = sMessage.substring(32, 35);
                etStopDelay.setText(sStopDelay);
            }catch (Exception ex){}

            etVoltsHigh.setText(sVoltsHigh);
            etVoltsLow.setText(sVoltsLow);
            etStartDelay.setText(sStartDelay);
            etAmpsHigh.setText(sAmpsHigh);
            etDGStartTime.setText(sDGStartTime);
            etExternalFaultTrip.setText(sExternalFaultTrip);
            etOnRelaySeconds.setText(sOnRelaySeconds);
            etOffRelaySeconds.setText(sOffRelaySeconds);

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), " invalid sms received", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles only a successful pick under this screen's request code. The field changes only when
     * ClassGetPhoneNumber reports OK.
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
                        etDevMobileNumber.setText(classGetPhoneNumber.sResponse);
                    }
                }
                break;
        }
    }

    /**
     * The marker may appear anywhere in the text, but updateScreen still counts its offsets from
     * the start of the text.
     */
    public void displayParameters(String msg) {

        if(msg.contains("mONRV")){
            Toast.makeText(getApplicationContext(), " SMS Received, updating screen", Toast.LENGTH_SHORT).show();
            updateScreen(msg);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        instPS = this;
    }

    /**
     * The identity check keeps an older instance's destruction from clearing a newer one stored by
     * a later onStart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instPS == this) {
            instPS = null;
        }
    }

}
