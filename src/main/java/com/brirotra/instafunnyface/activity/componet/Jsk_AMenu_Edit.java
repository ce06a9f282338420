/*
 * Hosts a menu of image items inflated from menu_edit, filled by an EditAdapter and passing item
 * clicks on to a listener set from outside. Construction inflates the layout and loads the adapter
 * at once, so the menu starts visible. clearAdapter disposes the adapter and hides the view, and
 * loadAdapter can rebuild it later. Clicks pass through an inner forwarder, so the listener can be
 * set or replaced after construction.
 */
package com.brirotra.instafunnyface.activity.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.resource.manager.EditAdapter;
import com.brirotra.instafunnyface.widget.ImageAdapter;
import com.brirotra.instafunnyface.widget.ImageLayout;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class Jsk_AMenu_Edit extends RelativeLayout {

    private ImageLayout imageLayout;

    private ImageAdapter adapter;
    private Context context;

    public ImageLayout.OnItemClickListener mListener;

    public void setItemClickListener(ImageLayout.OnItemClickListener listener) {
        mListener = listener;
    }

    public Jsk_AMenu_Edit(Context context) {
        super(context);
        init(context);
    }

    public Jsk_AMenu_Edit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_edit ,this ,true);

        this.context = context;
        imageLayout = (ImageLayout) findViewById(R.id.ImageLayout);
        imageLayout.setOnItemClickListener(new ItemClickForwarder());
        loadAdapter();
    }

    /**
     * Disposes any earlier adapter before making a new one, so calling this on an already loaded
     * menu leaves a single live adapter. The item size is the toolbar button dimension passed
     * through ScreenInfoUtil.px2dip and used for both width and height.
     */
    public void loadAdapter() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        adapter = new EditAdapter(context);
        float toolbarSize = getResources().getDimension(R.dimen.toolbar_button_size);
        int itemSize = ScreenInfoUtil.px2dip(getContext(), toolbarSize);
        adapter.setImageItemSize(itemSize, itemSize);

        imageLayout.setAdapter(adapter);
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the menu keeps its layout space; with no adapter
     * loaded it only hides the view.
     */
    public void clearAdapter() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
            imageLayout.setAdapter(null);
        }
        setVisibility(View.INVISIBLE);
    }

    /**
     * Registered once in init; it reads mListener at click time and drops clicks while it is null.
     */
    private class ItemClickForwarder implements ImageLayout.OnItemClickListener {

        @Override
        public void ItemClick(View view, String itemID) {
            if (mListener != null) {
                mListener.ItemClick(view, itemID);
            }
        }

    }

}
