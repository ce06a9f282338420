/*
 * Lets the user pick a face-off item from a ListView backed by FaceOffListAdapter and returns its
 * name to the caller. A click on an item, reported through the adapter's listener, ends with
 * RESULT_OK and the name in "resName", and the back view ends with RESULT_CANCELED. The adapter
 * made in initContentView is disposed of in onDestroy, so those two calls are paired.
 */
package com.brirotra.instafunnyface.activity.applist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.FaceActivityFather;
import com.brirotra.instafunnyface.activity.SysConfig;
import com.brirotra.instafunnyface.activity.applist.adapter.FaceOffListAdapter;
import com.brirotra.instafunnyface.activity.applist.adapter.ViewFaceOffListPagerItem;

import org.cyvirix.lib.resource.WBImageRes;

public class Jsk_FaceOffActivity extends FaceActivityFather {

    private ListView listView;
    /**
     * Created in initContentView and released in onDestroy, which assumes it exists.
     */
    private FaceOffListAdapter faceOffAdapter;
    private View backView;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected FrameLayout getAmenuLayout() {
        return null;
    }

    @Override
    protected FrameLayout getBmenuLayout() {
        return null;
    }

    @Override
    protected void getOutBitmap() {

    }

    @Override
    protected void shareWithUri(Uri u) {

    }

    @Override
    protected void initIntentParam() {

    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_list_faceoff);
        listView = (ListView) findViewById(R.id.newslist);
        faceOffAdapter = new FaceOffListAdapter(this);
        listView.setAdapter(faceOffAdapter);
        // This activity adds no lock or download check of its own: each click the adapter reports
        // returns a result at once.
        faceOffAdapter.setOnFaceOffResItemClickListener(new ViewFaceOffListPagerItem.OnFaceOffResItemClickListener() {
            @Override
            public void onFaceOffResItemClick(WBImageRes res) {
                Intent intent = new Intent();
                intent.putExtra("resName", res.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        backView = findViewById(R.id.layout_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, null);
                finish();

            }
        });
        // With ads off, the image view's bottom margin is removed; its params are cast to
        // FrameLayout.LayoutParams.
        if (!SysConfig.isShowAD()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.image).getLayoutParams();
            params.bottomMargin = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposal follows super.onDestroy and needs the adapter that initContentView set.
        faceOffAdapter.dispose();
    }

}
