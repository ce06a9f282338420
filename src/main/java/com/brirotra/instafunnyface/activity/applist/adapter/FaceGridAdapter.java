/*
 * Supplies face resources from FaceManager to a grid, binding each one to a GridIconItemView. It
 * keeps the same position-to-view map as the eyes adapter so that download state and unlocks can
 * reach the bound view, but it leaves cell sizing to the grid and the item view. loadData,
 * clearAll, unLock and the download-state methods are package-private, so only classes in this
 * package can load data, clear bitmaps or change item state.
 */
package com.brirotra.instafunnyface.activity.applist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirotra.instafunnyface.resource.manager.FaceManager;
import com.brirotra.instafunnyface.resource.res.FacesRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.sysutillib.PreferencesUtil;

public class FaceGridAdapter extends BaseAdapter {
    private List<FacesRes> faceList = new ArrayList<>();
    private Context context;
    /**
     * The annotation silences the lint hint to use a SparseArray for integer keys.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, GridIconItemView> itemViews = new HashMap<>();

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Needs setContext first; like the eyes adapter, it appends, so a second call duplicates the
     * items.
     */
    void loadData() {
        FaceManager manager = new FaceManager(context);
        manager.init();
        int count = manager.getCount();
        for (int i = 0; i < count; ++i) {
            FacesRes res = (FacesRes) manager.getRes(i);
            faceList.add(res);
        }
    }

    @Override
    public int getCount() {
        return faceList == null ? 0 : faceList.size();
    }

    @Override
    public Object getItem(int position) {
        return faceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    void clearAll() {
        for (GridIconItemView itemView : itemViews.values()) {
            itemView.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new GridIconItemView(context);
        } else {
            GridIconItemView itemView = (GridIconItemView) convertView;
            // A recycled view releases its previous bitmap before it is rebound.
            itemView.clear();
        }
        GridIconItemView itemView = (GridIconItemView) convertView;
        FacesRes face = faceList.get(position);
        itemView.setDataItem(face);
        itemViews.put(position, itemView);
        return convertView;
    }

    void setViewInDownloading(int position) {
        itemViews.get(position).setDownloading();
    }

    void setViewInDownloadOk(int position) {
        itemViews.get(position).setDownloadOK();
    }

    void setViewInDownloadFail(int position) {
        itemViews.get(position).setDownloadFailed();
    }

    void unLock(int position) {
        // Saves "unlock" for the face name under the key "lock" and rebinds the view, which
        // requires that getView has already bound this position.
        PreferencesUtil.save(context, faceList.get(position).getName(), "lock", "unlock");
        itemViews.get(position).setDataItem(faceList.get(position));
    }
}
