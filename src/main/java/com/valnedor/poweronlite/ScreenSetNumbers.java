/*
 * Lets the user edit three phone numbers held on a remote device over SMS: the device's own
 * number, a second number and a third number. Each number field can be filled from a contact
 * picked in the system contacts app, and the request code decides which field receives it. Read
 * sends a query text to the device number; Save and Delete build one text from the checked boxes
 * and send it the same way. A reply is handed in through displayParameters on the instance
 * registered in onStart, and updateScreen copies fixed-width slices of it into the fields.
 */
package com.valnedor.poweronlite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class ScreenSetNumbers extends AppCompatActivity {
    private static final String TAG = "motorON";
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private static final int REQUEST_CODE_PICK_CONTACTS_2 = 2;
    private static final int REQUEST_CODE_PICK_CONTACTS_3 = 3;
    private Uri uriContact;
    private String contactID,sMobileNumber="";

    /**
     * Static reference to the started screen, set in onStart and cleared in onDestroy, so code
     * without a reference to the activity can reach displayParameters.
     */
    private static ScreenSetNumbers instNS;
    Button btnRead,btnSave,btnDelete;
    ImageButton btnGetNumber,btnGetNumber2,btnGetNumber3;
    EditText etDevMobileNumber, etM2,etM3 ;
    TextView tvMaster;
    CheckBox cbMaster,cbM2,cbM3;
    /**
     * Returns the activity that last ran onStart, or null before the first start. It is not
     * cleared when the activity stops, only when it is destroyed.
     */
    public static ScreenSetNumbers instance() {
        return instNS; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_set_numbers);

        btnRead = (Button) findViewById(R.id.btnnsReadData);
        btnSave = (Button) findViewById(R.id.btnnsSaveData);
        btnDelete = (Button) findViewById(R.id.btnnsDeleteData);
        btnGetNumber = (ImageButton) findViewById(R.id.idIBnsContact);
        btnGetNumber2 = (ImageButton) findViewById(R.id.idIBnsContactNumber2);
        btnGetNumber3 = (ImageButton) findViewById(R.id.idIBnsContactNumber3);
        etDevMobileNumber = (EditText) findViewById(R.id.etnsDevMobileNumer);
        tvMaster = (TextView) findViewById(R.id.tvnsMasterNo);
        etM2 = (EditText) findViewById(R.id.etnsNo2);
        etM3 = (EditText) findViewById(R.id.etnsNo3);
        cbMaster = (CheckBox) findViewById(R.id.cbnsMaster);
        cbM2 = (CheckBox) findViewById(R.id.cbnsM1);
        cbM3 = (CheckBox) findViewById(R.id.cbnsM2);

        // The stored number comes back through the static sStatus and sResponse fields of
        // ClassReadStoredData, which are read right after the call; any status other than OK
        // leaves the field as the layout set it.
        ClassReadStoredData.getStoreDeviceNumber(getApplicationContext());
        if (ClassReadStoredData.sStatus.equals("OK")) {
            etDevMobileNumber.setText(ClassReadStoredData.sResponse);
        }
        btnGetNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
            }
        });
        btnGetNumber2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS_2);
            }
        });
        btnGetNumber3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS_3);
            }
        });
        // Master excludes the other two boxes. Any click on it, checking or unchecking, clears M2
        // and M3, and clicking either of those clears Master, so Save sends Master alone or some
        // mix of M2 and M3.
        cbMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbM2.setChecked(false);
                cbM3.setChecked(false);
            }
        });
        cbM2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbMaster.setChecked(false);
            }
        });
        cbM3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbMaster.setChecked(false);
            }
        });
        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device's answer arrives later through displayParameters, not as a result of
                // this call.
                ClassSMS.sendSms(getApplicationContext(), "mONRN", etDevMobileNumber.getText().toString());
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sections are joined with no separators: with M2 and M3 checked and both set to
                // 0123456789, the text is M2=0123456789M3=0123456789.
                String message = "";
                if(cbMaster.isChecked()){
                    message = message +"MASTER";
                }
                if(cbM2.isChecked()){
                    // length() counts the typed characters, so the rule is exactly ten characters
                    // and digits are not checked; one bad field stops the whole save with nothing
                    // sent.
                    if(etM2.length()!=10) {
                        Toast.makeText(getApplicationContext(), " invalid Mibile 2 number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else {
                        message = message +"M2="+etM2.getText().toString();
                    }
                }
                if(cbM3.isChecked()){
                    if(etM3.length()!=10) {
                        Toast.makeText(getApplicationContext(), " invalid Mobile 3 number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else {
                        message = message +"M3="+ etM3.getText().toString();
                    }
                }
                // Every possible section is longer than five characters (MASTER is six, each
                // number section thirteen), so this test is true exactly when at least one box was
                // checked.
                if(message.length()>5)
                    ClassSMS.sendSms(getApplicationContext(), message, etDevMobileNumber.getText().toString());
                else
                    Toast.makeText(getApplicationContext()," Select some option option to be saved",Toast.LENGTH_SHORT).show();



            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "";

                // Master plays no part in Delete. Each checked number is overwritten with ten
                // dashes, the width of a real number, so M2=---------- alone is thirteen
                // characters and passes the length check below.
                if(cbM2.isChecked()){
                        message = message +"M2=----------";
                }
                if(cbM3.isChecked()){
                    message = message+"M3=----------";
                }
                if(message.length()>5)
                    ClassSMS.sendSms(getApplicationContext(), message, etDevMobileNumber.getText().toString());
                else
                    Toast.makeText(getApplicationContext()," Select some option option to be saved",Toast.LENGTH_SHORT).show();




            }
        });
    }


    /*retrieve return data from conatact list activity*/
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // check whether the result is ok
        if (reqCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {
            // Check for the request code, we might be usign multiple startActivityForReslut
            uriContact = data.getData();
            // The picked contact's number is returned in the static sStatus and sResponse fields
            // of ClassGetPhoneNumber, which are checked right after the call; the helper object
            // itself is not kept.
            ClassGetPhoneNumber retrieveContactObject = new ClassGetPhoneNumber();
            retrieveContactObject.retrieveContactNumber(getApplicationContext(), uriContact);
            if (ClassGetPhoneNumber.sStatus.equals("OK")) {
                etDevMobileNumber.setText(ClassGetPhoneNumber.sResponse);
            }

        }
        // Each request code fills its own field: code 1 the device number, 2 etM2 and 3 etM3.
        if (reqCode == REQUEST_CODE_PICK_CONTACTS_2 && resultCode == RESULT_OK) {
            // Check for the request code, we might be usign multiple startActivityForReslut
            uriContact = data.getData();
            ClassGetPhoneNumber retrieveContactObject = new ClassGetPhoneNumber();
            retrieveContactObject.retrieveContactNumber(getApplicationContext(), uriContact);
            if (ClassGetPhoneNumber.sStatus.equals("OK")) {
                etM2.setText(ClassGetPhoneNumber.sResponse);
            }

        }
        if (reqCode == REQUEST_CODE_PICK_CONTACTS_3 && resultCode == RESULT_OK) {
            // Check for the request code, we might be usign multiple startActivityForReslut
            uriContact = data.getData();
            ClassGetPhoneNumber retrieveContactObject = new ClassGetPhoneNumber();
            retrieveContactObject.retrieveContactNumber(getApplicationContext(), uriContact);
            if (ClassGetPhoneNumber.sStatus.equals("OK")) {
                etM3.setText(ClassGetPhoneNumber.sResponse);
            }

        }

    }

    /**
     * Expects three ten-character numbers back to back after a five-character prefix, at offsets
     * 5–15, 15–25 and 25–35; the first goes to the master label and the others into the editable
     * fields. Text shorter than 35 characters throws StringIndexOutOfBoundsException, which is
     * caught and shown as a toast, and any field already set before the throw keeps its new value.
     */
    public void updateScreen(String message){
        try {
            String master = message.substring(5,15);
            tvMaster.setText(master);
            String no2 = message.substring(15,25);
            etM2.setText(no2);
            String no3 = message.substring(25,35);
            etM3.setText(no3);

        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Packet error",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    public void displayParameters(String message) {
        // contains finds the tag anywhere in the text, but updateScreen always counts its offsets
        // from the start of the message.
        if(message.contains("mONRN")) {
            Toast.makeText(getApplicationContext()," SMS Received, updating screen",Toast.LENGTH_SHORT).show();
            updateScreen(message);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start, so the static reference follows whichever instance started
        // most recently.
        instNS = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a newer instance, registered by its own onStart, from being cleared when an older
        // one is destroyed afterwards.
        if (instNS == this) {
            instNS = null;
        }
    }
}
