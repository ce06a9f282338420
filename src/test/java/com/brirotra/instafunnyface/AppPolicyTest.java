/*
 * Starts the AppPolicy activity under Robolectric and checks that its content view holds a text
 * with non-null content.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.brirotra.instafunnyface.activity.AppPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPolicyTest {

    @Test
    public void policyScreenShowsItsText() {
        AppPolicy activity = Robolectric.buildActivity(AppPolicy.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
        // Expects the layout's root to be a ViewGroup whose first child is the TextView; any other
        // layout fails with ClassCastException.
        TextView text = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup)
                activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertNotNull(text.getText());
    }
}
