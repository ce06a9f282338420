/*
 * Splits one category's resources, read from a FaceOffManager, into pages of three, and serves a
 * prebuilt ViewFaceOffListPagerItem for each page. The constructor computes the page count, fills
 * each page's resource list and creates each page's view once. instantiateItem binds that page's
 * data and attaches the view; destroyItem clears it and detaches it. getItemPosition returns
 * POSITION_NONE, so a data-set change makes the pager rebuild every page.
 */
package com.brirotra.instafunnyface.activity.applist.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brirotra.instafunnyface.resource.manager.FaceOffManager;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;

public class FaceOffListPagerAdapter extends PagerAdapter {

    List<List<WBImageRes>> pageData = new ArrayList<>();
    List<ViewFaceOffListPagerItem> pageItems = new ArrayList<>();
    Context context;

    FaceOffManager faceManager;
    int pageCount = 0;
    ViewFaceOffListPagerItem.OnFaceOffResItemClickListener itemClickListener;

    public FaceOffListPagerAdapter(Context context, String category){
        this.context = context;
        faceManager = new FaceOffManager(context);
        faceManager.init(category);
        int count = faceManager.getCount();
        // This is ceiling division. 7 resources give 7/3+1 = 3 pages. 6 give 6/3+1 = 3, reduced to
        // 2 because 6 % 3 == 0. 0 resources give 0 pages.
        pageCount = count / 3 + 1;
        if (count % 3 == 0){
            pageCount -= 1;
        }

        for (int i = 0; i < pageCount; i++) {
            ViewFaceOffListPagerItem item = new ViewFaceOffListPagerItem(context, null);
            List<WBImageRes> res = new ArrayList<>();
            // The last page may hold fewer than three entries. With 7 resources, page 2 gets only
            // index 6.
            for (int j = 0; j < 3; j++) {
                int index = i * 3 + j;
                if (index < count){
                    res.add(faceManager.getRes(index));
                }
            }
            pageData.add(res);
            pageItems.add(item);
        }
    }

    /**
     * The listener is stored and also passed to each page view already created.
     */
    void setItemClickListener( ViewFaceOffListPagerItem.OnFaceOffResItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
        for (int i = 0; i < pageItems.size(); i++) {
            pageItems.get(i).setOnFaceOffResItemClickListener(itemClickListener);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page objects are the views themselves, since instantiateItem returns the item view.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Clearing recycles the page's bitmaps; instantiateItem calls withData again when the page
        // comes back.
        ViewFaceOffListPagerItem item = pageItems.get(position);
        item.clear();
        ((ViewPager) container).removeView(item);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewFaceOffListPagerItem item = pageItems.get(position);
        item.withData(pageData.get(position));
        // A view can have only one parent, so the page is detached from any previous parent before
        // it is added. This happens, for example, when a recycled row switches adapters.
        if (item.getParent() != null){
            ((ViewGroup)item.getParent()).removeView(item);
        }
        ((ViewPager) container).addView(item);
        return item;
    }

    /**
     * Clears each page view and drops them; pageData is kept.
     */
    public void dispose() {
        for (int i = 0; i < pageItems.size(); i++) {
            pageItems.get(i).clear();
        }
        pageItems.clear();
    }
}
