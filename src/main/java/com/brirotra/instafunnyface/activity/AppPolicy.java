/*
 * Shows a static screen: onCreate only inflates the activity_app_policy layout, and the class
 * keeps no state.
 */
package com.brirotra.instafunnyface.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brirotra.instafunnyface.R;

public class AppPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_policy);
    }
}
