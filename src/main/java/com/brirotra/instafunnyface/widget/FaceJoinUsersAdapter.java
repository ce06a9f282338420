/*
 * Adapter over a list of FaceJoinRes items for the users dialog's list. It holds the dialog's
 * listener and uses each position as the item id.
 */
package com.brirotra.instafunnyface.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirotra.instafunnyface.resource.res.FaceJoinRes;

import java.util.List;

public class FaceJoinUsersAdapter extends BaseAdapter {

    private List<FaceJoinRes> items;
    private Context context;
    FaceJoinUsersDialog.UserDialogClickListener listener;

    public FaceJoinUsersAdapter(Context context, List<FaceJoinRes> items) {
        super();
        this.context = context;
        this.items = items;
    }

    public void setListener(FaceJoinUsersDialog.UserDialogClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null for any position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
