/*
 * Horizontal picker of mask styles that reports the tapped position as a one-based mode number.
 * The constructor creates a MaskManager, inflates the same picker layout the frame menu uses and
 * loads every mask resource into the list in manager order. Taps go to the OnLinearChangedListener
 * set through setModeListener.
 */
package com.brirotra.instafunnyface.activity.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.resource.manager.MaskManager;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;

/**
 * name 蒙版样式
 */
public class Jsk_Menu_MaskStyle extends FrameLayout implements AdapterView.OnItemClickListener {

    MaskManager maskManager;
    WBHorizontalListView listView;

    public Jsk_Menu_MaskStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskManager = new MaskManager(context);

        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        inflater.inflate(R.layout.menu_maskstyle, Jsk_Menu_MaskStyle.this, true);
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
        setDataAdapter(maskManager);
    }

    private void setDataAdapter(WBManager manager) {
        int count = manager.getCount();
        // Array positions match manager indices, so list positions line up with mask order.
        WBRes[] reses = new WBRes[count];
        for (int i = 0; i < count; i++) {
            reses[i] = manager.getRes(i);
        }
        WBScrollBarArrayAdapter adapter = new WBScrollBarArrayAdapter(getContext(), reses);
        adapter.setImageBorderViewLayout(100, 80, 80);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions start at zero, so the first mask reports mode 1 and the fourth reports 4.
        // There is no null check here, so the listener must be set before the first tap.
        listener.linearChanged(position + 1);
    }

    OnLinearChangedListener listener;

    public void setModeListener(OnLinearChangedListener listener) {
        this.listener = listener;
    }
}
