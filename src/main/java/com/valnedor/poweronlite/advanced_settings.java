/*
 * Menu activity that opens one of three settings screens: onCreate binds its three buttons and
 * gives each a listener that starts ScreenModeSettings, ScreenParameterSettings or
 * ScreenTimerSettings.
 */
package com.valnedor.poweronlite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Reached from ScreenSettings behind the key; opens the mode, parameter and timer screens.
 */
public class advanced_settings extends AppCompatActivity {

    Button btnModeSettings, btnParameterSettings, btnTimerSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_settings);
        // The three ids must exist in activity_advanced_settings, which setContentView has just
        // inflated; a missing id leaves the field null and the setOnClickListener calls below
        // throw.
        btnModeSettings = (Button) findViewById(R.id.btnasModeSettings);
        btnParameterSettings = (Button) findViewById(R.id.btnasParameterSettings);
        btnTimerSettings = (Button) findViewById(R.id.btnasTimerSettings);
        btnModeSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no extras, so the started screen gets no state from this one.
                startActivity(new Intent(getApplicationContext(), ScreenModeSettings.class));
            }
        });
        btnParameterSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ScreenParameterSettings.class));
            }
        });
        btnTimerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ScreenTimerSettings.class));
            }
        });
    }
}
