/*
 * Lists four horizontal pagers, one per category ("big", "cat", "dog", "grass"). Each is backed by
 * its own FaceOffListPagerAdapter, built eagerly in the constructor. getView binds the row at a
 * position to the pager adapter at the same index, and reuses a recycled ViewFaceOffListItem when
 * one is offered. The item click listener is pushed down to every pager adapter. dispose clears
 * their pages and empties the list, after which getCount returns zero.
 */
package com.brirotra.instafunnyface.activity.applist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class FaceOffListAdapter extends BaseAdapter {

    /**
     * Row order is the order in which the constructor adds the categories.
     */
    private List<FaceOffListPagerAdapter> pagerAdapters = new ArrayList<>();
    private Context context;

    public FaceOffListAdapter(Context context) {
        this.context = context;
        pagerAdapters.add(new FaceOffListPagerAdapter(context, "big"));
        pagerAdapters.add(new FaceOffListPagerAdapter(context, "cat"));
        pagerAdapters.add(new FaceOffListPagerAdapter(context, "dog"));
        pagerAdapters.add(new FaceOffListPagerAdapter(context, "grass"));
    }

    /**
     * Reaches only the adapters currently in the list; after dispose the list is empty and nothing
     * receives the listener.
     */
    public void setOnFaceOffResItemClickListener(ViewFaceOffListPagerItem.OnFaceOffResItemClickListener itemClickListener) {
        for (int i = 0; i < pagerAdapters.size(); i++) {
            pagerAdapters.get(i).setItemClickListener(itemClickListener);
        }
    }


    @Override
    public int getCount() {
        return pagerAdapters.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewFaceOffListItem item = null;
        // When a row is recycled, convertView must be a ViewFaceOffListItem, and its pager adapter
        // is replaced with the one for this position.
        if (convertView == null){
            item = new ViewFaceOffListItem(context, null);
            convertView = item;
        }else{
            item = (ViewFaceOffListItem) convertView;
        }
        item.setPagerAdapter(pagerAdapters.get(position));
        return convertView;
    }

    public void dispose(){
        for (int i = 0; i < pagerAdapters.size(); i++) {
            pagerAdapters.get(i).dispose();
        }
        pagerAdapters.clear();
    }
}
