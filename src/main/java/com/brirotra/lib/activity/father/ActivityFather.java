package com.brirotra.lib.activity.father;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

/**
 * Base of the app's screens: onCreate reads the intent parameters first and then builds the
 * content view (subclasses call setContentView in initContentView).
 */
public abstract class ActivityFather extends FragmentActivityTemplate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentParam();
        initContentView();
    }

    protected abstract void initIntentParam();

    protected abstract void initContentView();

    protected void setViewBackground(View v, Drawable d) {
        v.setBackground(d);
    }
}
