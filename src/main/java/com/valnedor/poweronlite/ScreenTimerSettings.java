/*
 * Lets the user set two on/off timers on a remote device by SMS. The device number is prefilled
 * from storage or picked from contacts; the time pickers write times as four-digit HHMM text, and
 * timer 1 can switch between an off time picked from a clock and an on duration typed by hand.
 * Save turns both timers into one text: a spaced, readable part followed by a packed digit block.
 * Read sends a query, and a reply handed to displayParameters through instance() is sliced at
 * fixed offsets by updateScreen back into the checkboxes and fields.
 */
package com.valnedor.poweronlite;

import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class ScreenTimerSettings extends AppCompatActivity {


    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private static ScreenTimerSettings instTS;
    private Uri uriContact;
    private String contactID;
    Button btnRead, btnSave;
    ImageButton btnGetNumber;
    EditText etDevMobileNumber, etTimer1OffTime, etTimer2OffTime;
    TextView tvTimer1Onhrs, tvOnDurationLabel, tvTimer2Onhrs, tvT2OnDurationLabel;
    Button btnTimer1OnHours, btnTimer1OffTime, btnTimer2OnHours, btnTimer2OffTime;
    CheckBox cbTimer1Enable, cbTimer1TimerMode, cbTimer2Enable;
    /**
     * Null before the first onStart. It is not cleared when the activity stops, only when it is
     * destroyed.
     */
    public static ScreenTimerSettings instance() {
        return instTS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_timer_settings);

        etDevMobileNumber = (EditText) findViewById(R.id.ettDevMobileNumer);
        btnRead = (Button) findViewById(R.id.btntReadData);
        btnSave = (Button) findViewById(R.id.btntSaveData);
        btnGetNumber = (ImageButton) findViewById(R.id.idIBnsContact);
        cbTimer1TimerMode = (CheckBox) findViewById(R.id.cbtTimer1Timer);
        tvTimer1Onhrs = (TextView) findViewById(R.id.tvttimer1Onhrs);
        btnTimer1OnHours = (Button) findViewById(R.id.btntSetT1OnHours);
        tvOnDurationLabel = (TextView) findViewById(R.id.tvtOnDurationLabel);
        etTimer1OffTime = (EditText) findViewById(R.id.tvttimerOffTIme);
        btnTimer1OffTime = (Button) findViewById(R.id.btntSetT1OffTime);
        tvTimer2Onhrs = (TextView) findViewById(R.id.tvttimer2Onhrs);
        btnTimer2OnHours = (Button) findViewById(R.id.btntSetT2OnHours);
        tvT2OnDurationLabel = (TextView) findViewById(R.id.tvtT2OnDurationLabel);
        etTimer2OffTime = (EditText) findViewById(R.id.edttimer2OnDuration);
        btnTimer2OffTime = (Button) findViewById(R.id.btntSetT2OffTime);
        cbTimer1Enable = (CheckBox) findViewById(R.id.cbtTimer1Enable);
        cbTimer2Enable = (CheckBox) findViewById(R.id.cbtTimer2Enable);
        // Same static-field handoff as contact picking: getStoreDeviceNumber fills
        // ClassReadStoredData.sStatus and sResponse, and they are read straight after the call.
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

        // The mode decides where timer 1's second value comes from. Unchecked means an off time
        // from the picker button, with typing disabled; checked means an on duration typed by
        // hand, with the picker button disabled. Save sends the same field either way, and the
        // mode flag tells the two apart.
        cbTimer1TimerMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //      check mode checkbox and change offtime textview and edittext
                if (cbTimer1TimerMode.isChecked() == false) {
                    tvOnDurationLabel.setText("OFF Time   ");
                    etTimer1OffTime.setEnabled(false);
                    btnTimer1OffTime.setEnabled(true);
                } else {
                    tvOnDurationLabel.setText("ON Duration ");
                    etTimer1OffTime.setEnabled(true);
                    btnTimer1OffTime.setEnabled(false);

                }
            }
        });

//      *********        on time button on click actions**************************
        btnTimer1OnHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calendar.HOUR is the 12-hour field, 0 to 11; together with MINUTE it only sets
                // where the picker opens.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ScreenTimerSettings.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // onTimeSet gives the hour of day, 0 to 23, even in 12-hour view, so 7:05
                        // PM is written as 1905. Both parts are zero-padded, so the text is always
                        // four digits.
                        String time = (String.format("%02d", selectedHour) + String.format("%02d", selectedMinute));
                        tvTimer1Onhrs.setText(time);//set the time to textbox
                    }
                }, hour, minute, false);//12 hour view
                mTimePicker.show();
            }
        });
        //*******************************off time button click actions******************************
        btnTimer1OffTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker only in off-time mode. In duration mode the button is already
                // disabled, and this check also keeps a click from replacing a typed duration.
                if (cbTimer1TimerMode.isChecked() == false) {
                    Calendar mcurrentTime = Calendar.getInstance();
                    int hour = mcurrentTime.get(Calendar.HOUR);
                    int minute = mcurrentTime.get(Calendar.MINUTE);
                    TimePickerDialog mTimePicker;
                    mTimePicker = new TimePickerDialog(ScreenTimerSettings.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            String time = (String.format("%02d", selectedHour) + String.format("%02d", selectedMinute));
                            etTimer1OffTime.setText(time);//set the time to textbox
                        }
                    }, hour, minute, false);//12 hour view
                    mTimePicker.show();
                }
            }
        });
//************************    timer 2 settings onclick actions************************************************
//      *********        on time button on click actions**************************
        btnTimer2OnHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ScreenTimerSettings.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String time = (String.format("%02d", selectedHour) + String.format("%02d", selectedMinute));
                        tvTimer2Onhrs.setText(time);//set the time to textbox
                    }
                }, hour, minute, false);//12 hour view
                mTimePicker.show();
            }
        });
        //*******************************off time button click actions******************************
        btnTimer2OffTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Timer 2 has no mode box, so this picker always opens and the field holds a clock
                // time, which Save sends with mode 0.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ScreenTimerSettings.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String time = (String.format("%02d", selectedHour) + String.format("%02d", selectedMinute));
                        etTimer2OffTime.setText(time);//set the time to textbox
                    }
                }, hour, minute, false);//12 hour view
                mTimePicker.show();

            }
        });
        /******************************read btn click actions********************************/
        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply comes back later through displayParameters, whose tag check looks for
                // this same text.
                String message = "mONRT";
                ClassSMS.sendSms(getApplicationContext(), message, etDevMobileNumber.getText().toString());
            }
        });
//        save btn click actions********************************
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each timer gets two strings built side by side. The _cmd strings hold the spaced
                // form and the _tmr strings the packed form: enable flag, mode flag, on time and
                // second value, ten characters per timer when the on-time text is four characters
                // long.
                String t1_cmd = "";
                String t1_tmr = "";
                String t2_cmd = "";
                String t2_tmr = "";

                // A disabled timer sends only T1OFF and ten zeros, with no on time or second
                // value.
                if(cbTimer1Enable.isChecked() == false) {
                    t1_cmd =t1_cmd+"T1OFF";
                    t1_tmr= t1_tmr+"TMR";
                    t1_tmr =t1_tmr+"0000000000";
                }
                else {
                    t1_cmd =t1_cmd+"T1ON";
                    t1_tmr= t1_tmr+"TMR";
                    t1_tmr= t1_tmr+"1";

                    if (cbTimer1TimerMode.isChecked() == false){
                        t1_cmd = t1_cmd + " 0";
                        t1_tmr =t1_tmr+"0";
                    }
                    else{
                        t1_cmd = t1_cmd + " 1";
                        t1_tmr =t1_tmr+"1";
                    }
                    t1_cmd = t1_cmd + " " + tvTimer1Onhrs.getText();
                    // getText() is appended as it stands, so the packed block stays ten characters
                    // only if this label holds the four characters a picker writes.
                    t1_tmr =t1_tmr+tvTimer1Onhrs.getText();

                    // The check runs after the on time is already added, but returning here sends
                    // nothing and the partly built strings are dropped. An empty field fails
                    // parseInt and ends up here.
                    if((checkIfInteger(etTimer1OffTime.getText().toString()))==false)
                    {
                        Toast.makeText(getApplicationContext()," Invalid TImer 1 ON Duration",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int nT1Time = Integer.parseInt(etTimer1OffTime.getText().toString());
                    // %04d pads but does not cut: 45 becomes 0045, while 12345 stays five
                    // characters. A leading minus that parseInt accepts is kept, so -5 becomes
                    // -005.
                    String sTime = String.format("%04d",nT1Time);

                    t1_cmd = t1_cmd + " " + sTime;
                    t1_tmr =t1_tmr+sTime;
                }

                if(cbTimer2Enable.isChecked() == false){
                    // Timer 2's packed block has no TMR prefix of its own and follows timer 1's
                    // block directly.
                    t2_cmd = "T2OFF";
                    t2_tmr =t2_tmr+ "0000000000";
                }
                else {
                    t2_cmd = t2_cmd +"T2ON";
                    t2_tmr= t2_tmr+"1";

                    // Timer 2 always goes out with mode 0, in both the spaced and the packed form.
                    t2_cmd = t2_cmd + " 0";
                    t2_tmr= t2_tmr+"0";
                    t2_cmd = t2_cmd + " " + tvTimer2Onhrs.getText();
                    t2_tmr =t2_tmr+tvTimer2Onhrs.getText();
                    if((checkIfInteger(etTimer2OffTime.getText().toString()))==false)
                    {
                        Toast.makeText(getApplicationContext()," Invalid TImer 2 ON Duration",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int nT2Time = Integer.parseInt(etTimer2OffTime.getText().toString());
                    String sTime = String.format("%04d",nT2Time);
                    t2_cmd = t2_cmd + " " + sTime;
                    t2_tmr =t2_tmr+sTime;

                }

                String message = "";
                // Worked example: timer 1 on, in off-time mode, with on time 0630 and off time
                // 1800, and timer 2 off, gives T1ON 0 0630 1800 T2OFF TMR10063018000000000000,
                // whose packed part is 3 + 10 + 10 characters.
                message = t1_cmd + " "  + t2_cmd +" " + t1_tmr + t2_tmr;
                ClassSMS.sendSms(getApplicationContext(), message, etDevMobileNumber.getText().toString());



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
            ClassGetPhoneNumber retrieveContactObject = new ClassGetPhoneNumber();
            retrieveContactObject.retrieveContactNumber(getApplicationContext(), uriContact);
            if (ClassGetPhoneNumber.sStatus.equals("OK")) {
                etDevMobileNumber.setText(ClassGetPhoneNumber.sResponse);
            }

        }

    }

    /**
     * Reads two ten-character blocks after a five-character prefix: for each timer one enable
     * digit, one mode digit, four on-time digits and four second-value digits. For
     * mONRT10063018000000000000, timer 1 is enabled in off-time mode with 0630 and 1800, and timer
     * 2 is disabled. Text under 25 characters throws inside the try and shows a toast; because
     * every slice is taken before any field is set, a short message changes nothing on screen.
     */
    public void updateScreen(String message){
        try {
            String sT1Enable = message.substring(5,6);
            String sT1Mode = message.substring(6,7);
            String sT1Hrs = message.substring(7,11);
            String sT1Duration = message.substring(11,15);

            String sT2Enable = message.substring(15,16);
            String sT2Mode= message.substring(16,17);
            String sT2Hrs= message.substring(17,21);
            String sT2Duration= message.substring(21,25);

            // Only 1 checks the box; any other character unchecks it.
            if(sT1Enable.equals("1"))
                cbTimer1Enable.setChecked(true);
            else
                cbTimer1Enable.setChecked(false);

            // Only 0 selects off-time mode, and any other character selects duration mode. The
            // label is set here because setChecked does not fire the click listener that normally
            // changes it.
            if (sT1Mode.equals("0")){
                cbTimer1TimerMode.setChecked(false);
                tvOnDurationLabel.setText("OFF Time   ");
            }
            else {
                cbTimer1TimerMode.setChecked(true);
                tvOnDurationLabel.setText("ON Duration ");
            }
            tvTimer1Onhrs.setText(sT1Hrs);
            etTimer1OffTime.setText(sT1Duration);

            if(sT2Enable.equals("1")) {
                cbTimer2Enable.setChecked(true);
            }
            else    {
                cbTimer2Enable.setChecked(false);
            }
            tvTimer2Onhrs.setText(sT2Hrs);
            etTimer2OffTime.setText(sT2Duration);

        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Packet error",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    public void displayParameters(String message) {
        // contains finds the tag anywhere in the text, but updateScreen counts its offsets from
        // the start of the message.
        if(message.contains("mONRT")) {
            Toast.makeText(getApplicationContext()," SMS Received, updating screen",Toast.LENGTH_SHORT).show();
            updateScreen(message);
        }
    }
    /**
     * Returns true for anything Integer.parseInt accepts, including a leading + or - sign. Empty
     * text, spaces, decimals and values beyond the int range return false.
     */
    public boolean checkIfInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Each start re-registers this instance, so incoming replies reach the screen that started
        // most recently.
        instTS = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if no newer instance has replaced it in its own onStart.
        if (instTS == this) {
            instTS = null;
        }
    }
}
