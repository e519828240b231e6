/*
 * Settings menu with two entries. One opens ScreenSetNumbers directly; the other first asks for a
 * key in a dialog and opens advanced_settings only when the typed text equals the key constant. A
 * wrong entry shows a toast and leaves the user on this screen.
 */
package com.valnedor.poweronlite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ScreenSettings extends AppCompatActivity {

    Button btnSaveNumbers,btAdvancedSettings;
    static final String key = "1023";

    /**
     * The activity itself serves as context, because the dialog window is built on the activity
     * rather than on the application context.
     */
    final Context context = this;
    String sKey;
    EditText etKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_settings);
        btnSaveNumbers = (Button) findViewById(R.id.btnsNumbers);
        btAdvancedSettings = (Button) findViewById(R.id.btnAdvancedSettings);
        btnSaveNumbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),ScreenSetNumbers.class));
            }
        });
        btAdvancedSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallEnterKeyPopup();
            }
        });
    }
    private void CallEnterKeyPopup() {
        sKey = null;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set dialog message
        LayoutInflater factory = LayoutInflater.from(context);

        // Inflated with no parent, so the dialog sizes the view once it is passed to setView.
        final View alertDialogView = factory.inflate(R.layout.popup_key, null);

        // Each call re-points etKey to the field of the newly inflated view, and the OK listener
        // reads it through this field when it is clicked.
        etKey = (EditText) alertDialogView.findViewById(R.id.etKey);
        alertDialogBuilder.setView(alertDialogView);
        // Not cancelable, so back presses and touches outside the dialog do not close it; only OK
        // or Cancel ends it.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if the key matches, open the advanced settings
                        sKey = etKey.getText().toString();
                        // The comparison is exact, with no trimming, so typed text with
                        // surrounding spaces fails.
                        if (sKey.equals(key)) {
                            startActivity(new Intent(getApplicationContext(), advanced_settings.class));
                        }
                        else {
                            Toast.makeText(getApplicationContext(),"Invalid Key",Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }
}
