/*
 * Feeds EyesGridFragment's grid with every eye resource that EyesManager lists, one full-width row
 * per item. setContext and then initData must run before the grid asks for views. getView records
 * each bound view by position in itemViews. The download-state methods and unLock look views up
 * there, so they need getView to have run for that position first.
 */
package com.brirotra.instafunnyface.activity.applist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.brirotra.instafunnyface.resource.manager.EyesManager;
import com.brirotra.instafunnyface.resource.res.EyesRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class EyesGridAdapter extends BaseAdapter {
    List<EyesRes> resList = new ArrayList<EyesRes>();
    private Context context;
    /**
     * Maps each position to the last view bound for it; clearAll walks this map to free icon
     * bitmaps.
     */
    HashMap<Integer, EyesGridIconItemView> itemViews = new HashMap<Integer, EyesGridIconItemView>();

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Appends to resList without clearing it first, so calling this twice lists each item twice.
     */
    public void initData() {
        EyesManager manager = new EyesManager(context);
        manager.init();
        int count = manager.getCount();
        for (int i = 0; i < count; ++i) {
            EyesRes res = (EyesRes) manager.getRes(i);
            resList.add(res);
        }
    }

    @Override
    public int getCount() {
        return resList == null ? 0 : resList.size();
    }

    @Override
    public Object getItem(int position) {
        return resList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearAll() {
        for (EyesGridIconItemView itemView : itemViews.values()) {
            itemView.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = new EyesGridIconItemView(context);
        } else {
            // A reused view drops its old bitmap before it is bound to a new item.
            EyesGridIconItemView itemview = (EyesGridIconItemView) convertView;
            itemview.clear();
        }
        EyesGridIconItemView itemView = (EyesGridIconItemView) convertView;
        int count = 1;
        // One column with 20 units of padding per gap. For example, if screenWidth gives 1080 and
        // dip2px gives 120 for 40, the width is 960 and the height is (int)(960 / 4.04) = 237.
        int width = (ScreenInfoUtil.screenWidth(context) - ScreenInfoUtil.dip2px(context, (20 * (count + 1)))) / count;
        int height = (int) (width / 4.04f);
        ViewGroup.LayoutParams param = itemView.getLayoutParams();
        if (param == null) {
            param = new AbsListView.LayoutParams(width, height);
            itemView.setLayoutParams(param);
        } else {
            param.width = width;
            param.height = height;
        }
        EyesRes eyesRes = resList.get(position);
        itemView.setDataItem(eyesRes);
        itemViews.put(position, itemView);
        return convertView;
    }

    public void setViewInDownloading(int position) {
        itemViews.get(position).setDownloading();
    }

    public void setViewInDownloadOk(int position) {
        itemViews.get(position).setDownloadOK();
    }

    public void setViewInDownloadFail(int position) {
        itemViews.get(position).setDownloadFailed();
    }

    public void unLock(int position) {
        // Stores "unlock" under the item name and the key "lock", the same pair the lock checks
        // read, then rebinds the view so the lock icon hides.
        PreferencesUtil.save(context, resList.get(position).getName(), "lock", "unlock");
        itemViews.get(position).setDataItem(resList.get(position));
    }
}
