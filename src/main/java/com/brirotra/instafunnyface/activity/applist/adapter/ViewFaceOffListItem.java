/*
 * One list row holding a ViewPager and a circle page indicator, inflated from a layout.
 * setPagerAdapter swaps in a category's pager adapter and relinks the indicator to the pager, so
 * its dots follow the new page count.
 */
package com.brirotra.instafunnyface.activity.applist.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brirotra.instafunnyface.R;

import org.cyvirix.viewpagerindicator.CirclePageIndicator;

public class ViewFaceOffListItem extends FrameLayout {

    ViewPager pager;
    CirclePageIndicator indicator;
    FaceOffListPagerAdapter pagerAdapter;

    public ViewFaceOffListItem(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }


    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        inflater.inflate(R.layout.faceoff_view_viewpage, this, true);
        pager = (ViewPager)findViewById(R.id.pager);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
    }

    public void setPagerAdapter(FaceOffListPagerAdapter adapter){
        this.pagerAdapter = adapter;
        pager.setAdapter(adapter);
        // The indicator is linked after the adapter is set so it reads the new adapter's pages.
        // notifyDataSetChanged then refreshes the dots when a recycled row gets a different
        // adapter.
        indicator.setViewPager(pager);
        indicator.notifyDataSetChanged();
    }

}
