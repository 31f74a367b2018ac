/*
 * Lets the user pick one of seven colour themes and opens an email draft to the address in
 * R.string.emailContact. onCreate checks the box matching the saved "theme" preference. onClick
 * leaves only the tapped box checked, saves its name under "theme" and relaunches this screen with
 * its own intent, so the new screen reads the new value. Other screens read the same strings,
 * PlayFileActivity.setTheme among them, so the names must stay spelled alike everywhere.
 */
package com.bellalia.musicamp3wo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.util.Util;
import com.rey.material.widget.Button;

public class SettingsActivity extends GodActivity implements View.OnClickListener {

    /**
     * The seven boxes act as a single-choice group, kept by hand in onClick rather than by a
     * RadioGroup.
     */
    private CheckBox checkBoxAmber, checkBoxIndigo
            , checkBoxBlueGray, checkBoxPink, checkBoxGreenSea
            , checkBoxDarkGray, checkBoxRed;
    private Button buttonContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_settings);

        checkBoxAmber = (CheckBox) findViewById(R.id.checkBoxAmber);
        checkBoxIndigo = (CheckBox) findViewById(R.id.checkBoxIndigo);
        checkBoxBlueGray = (CheckBox) findViewById(R.id.checkBoxBlueGray);
        checkBoxPink = (CheckBox) findViewById(R.id.checkBoxPink);
        checkBoxGreenSea = (CheckBox) findViewById(R.id.checkBoxGreenSea);
        checkBoxDarkGray = (CheckBox) findViewById(R.id.checkBoxDarkGray);
        checkBoxRed = (CheckBox) findViewById(R.id.checkBoxRed);

        // "-1" counts as no saved theme and leaves every box unchecked; a value that matches no
        // case does the same.
        String themeSelected = Util.readPreferences(getApplicationContext(), "theme");
        if (!themeSelected.equals("-1")) {
            switch (themeSelected) {
                case "AMBER":
                    checkBoxAmber.setChecked(true);
                    break;

                case "INDIGO":
                    checkBoxIndigo.setChecked(true);
                    break;

                case "BLUEGRAY":
                    checkBoxBlueGray.setChecked(true);
                    break;

                case "PINK":
                    checkBoxPink.setChecked(true);
                    break;

                case "GREENSEA":
                    checkBoxGreenSea.setChecked(true);
                    break;

                case "DARKGRAY":
                    checkBoxDarkGray.setChecked(true);
                    break;

                case "RED":
                    checkBoxRed.setChecked(true);
                    break;

            }
        }

        // All seven boxes share this activity as listener, and onClick tells them apart by view
        // id.
        checkBoxAmber.setOnClickListener(this);
        checkBoxIndigo.setOnClickListener(this);
        checkBoxBlueGray.setOnClickListener(this);
        checkBoxPink.setOnClickListener(this);
        checkBoxGreenSea.setOnClickListener(this);
        checkBoxDarkGray.setOnClickListener(this);
        checkBoxRed.setOnClickListener(this);


        buttonContact = (Button) findViewById(R.id.buttonContact);
        buttonContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The recipient goes in as a one-element array, the subject is
                // R.string.contactSubject, a space and the app name, and the body is empty.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.emailContact)});
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contactSubject) + " " + getString(R.string.app_name));
                email.putExtra(Intent.EXTRA_TEXT, "");


                //need this to prompts email client only
                email.setType("message/rfc822");

                // The chooser, titled with R.string.chooseMailClient, lists the apps that accept
                // this intent.
                startActivity(Intent.createChooser(email, getString(R.string.chooseMailClient)));
            }
        });


    }


    @Override
    public void onClick(View v) {

        // Each case ends with exactly one box checked, whatever order its setChecked calls run in,
        // then stores the theme name. finish() followed by startActivity(getIntent()) replaces
        // this screen with a fresh copy whose onCreate reads the saved value again.
        switch (v.getId()) {
            case R.id.checkBoxAmber:

                checkBoxAmber.setChecked(true);
                checkBoxIndigo.setChecked(false);
                checkBoxBlueGray.setChecked(false);
                checkBoxPink.setChecked(false);
                checkBoxGreenSea.setChecked(false);
                checkBoxDarkGray.setChecked(false);
                checkBoxRed.setChecked(false);

                // Tapping Amber stores "AMBER", which PlayFileActivity.setTheme maps to its amber
                // player colour.
                Util.savePreferences(getApplicationContext(), "theme", "AMBER");

                finish();
                startActivity(getIntent());
                break;

            case R.id.checkBoxIndigo:

                checkBoxAmber.setChecked(false);
                checkBoxBlueGray.setChecked(false);
                checkBoxIndigo.setChecked(true);
                checkBoxPink.setChecked(false);
                checkBoxGreenSea.setChecked(false);
                checkBoxDarkGray.setChecked(false);
                checkBoxRed.setChecked(false);

                Util.savePreferences(getApplicationContext(), "theme", "INDIGO");

                finish();
                startActivity(getIntent());
                break;

            case R.id.checkBoxBlueGray:

                checkBoxAmber.setChecked(false);
                checkBoxIndigo.setChecked(false);
                checkBoxBlueGray.setChecked(true);
                checkBoxPink.setChecked(false);
                checkBoxGreenSea.setChecked(false);
                checkBoxDarkGray.setChecked(false);
                checkBoxRed.setChecked(false);

                Util.savePreferences(getApplicationContext(), "theme", "BLUEGRAY");

                finish();
                startActivity(getIntent());
                break;

            case R.id.checkBoxPink:

                checkBoxPink.setChecked(true);
                checkBoxAmber.setChecked(false);
                checkBoxIndigo.setChecked(false);
                checkBoxBlueGray.setChecked(false);
                checkBoxGreenSea.setChecked(false);
                checkBoxDarkGray.setChecked(false);
                checkBoxRed.setChecked(false);

                Util.savePreferences(getApplicationContext(), "theme", "PINK");

                finish();
                startActivity(getIntent());
                break;


            case R.id.checkBoxGreenSea:


                checkBoxPink.setChecked(false);
                checkBoxAmber.setChecked(false);
                checkBoxIndigo.setChecked(false);
                checkBoxBlueGray.setChecked(false);
                checkBoxGreenSea.setChecked(true);
                checkBoxDarkGray.setChecked(false);
                checkBoxRed.setChecked(false);

                Util.savePreferences(getApplicationContext(), "theme", "GREENSEA");

                finish();
                startActivity(getIntent());
                break;

            case R.id.checkBoxDarkGray:


                checkBoxPink.setChecked(false);
                checkBoxAmber.setChecked(false);
                checkBoxIndigo.setChecked(false);
                checkBoxBlueGray.setChecked(false);
                checkBoxGreenSea.setChecked(false);
                checkBoxDarkGray.setChecked(true);
                checkBoxRed.setChecked(false);

                Util.savePreferences(getApplicationContext(), "theme", "DARKGRAY");

                finish();
                startActivity(getIntent());
                break;

            case R.id.checkBoxRed:


                checkBoxPink.setChecked(false);
                checkBoxAmber.setChecked(false);
                checkBoxIndigo.setChecked(false);
                checkBoxBlueGray.setChecked(false);
                checkBoxGreenSea.setChecked(false);
                checkBoxDarkGray.setChecked(false);
                checkBoxRed.setChecked(true);

                // "RED" is stored like the other names, but a screen that switches on the value
                // reacts to it only if it has a "RED" case.
                Util.savePreferences(getApplicationContext(), "theme", "RED");

                finish();
                startActivity(getIntent());
                break;


        }

    }
}
