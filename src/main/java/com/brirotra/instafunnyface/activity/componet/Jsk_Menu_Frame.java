/*
 * Horizontal picker of frame resources that either reports a picked frame or downloads it first.
 * The constructor creates a FrameManager, inflates the picker layout and fills the list from the
 * manager, so list position i always holds manager.getRes(i) and a tap maps straight back to the
 * manager. A frame that is already stored locally goes to the resource listener with the type
 * "frame". Otherwise the adapter shows a downloading state, the full image URL is built, and the
 * download result only updates that item's displayed state.
 */
package com.brirotra.instafunnyface.activity.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.SysConfig;
import com.brirotra.instafunnyface.resource.manager.FrameManager;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;

/**
 * 边框选择菜单
 *
 */
public class Jsk_Menu_Frame extends FrameLayout implements AdapterView.OnItemClickListener {

    FrameManager frameManager;
    WBScrollBarArrayAdapter adapter;

    WBHorizontalListView listView;
    Context context;

    public Jsk_Menu_Frame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        frameManager = new FrameManager(context);

        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        inflater.inflate(R.layout.menu_maskstyle, Jsk_Menu_Frame.this, true);
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);

        setDataAdapter(frameManager);
    }

    /**
     * 将数据加载进Listview里面
     */
    private void setDataAdapter(WBManager manager) {
        int count = manager.getCount();
        // Copies every resource in manager order so that adapter positions equal manager indices,
        // which onItemClick relies on.
        WBRes[] reses = new WBRes[count];
        for (int i = 0; i < count; i++) {
            reses[i] = manager.getRes(i);
        }
        adapter = new WBScrollBarArrayAdapter(getContext(), reses);
        adapter.setImageBorderViewLayout(100, 80, 80);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    //item的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final WBImageRes res = frameManager.getRes(position);
        if (res.isImageResInLocal(context)) {
            // resourceListener is called without a null check, so setModeListener must have been
            // called before a locally stored frame is tapped.
            resourceListener.resourceChanged(frameManager.getRes(position),"frame");
        } else {
            adapter.setViewInDownloading(position);
            // The URL is the material base followed by the icon file name, and then every "_icon"
            // is removed from the whole string, base included; for example, an icon named
            // "f1_icon.png" becomes "f1.png" after the base.
            String url = SysConfig.getMaterialUrlBase()+res.getIconFileName();
            url = url.replace("_icon", "");
            Log.e("image_url",url);
            res.setImageFileName(url);
            res.downloadImageOnlineRes(context, new WBImageRes.OnResImageDownLoadListener() {
                @Override
                public void onImageDownLoadFinish(String imagePath) {
                    // Only the item's displayed state changes in either callback; the resource
                    // listener is not called once a download finishes or fails.
                    adapter.setViewInDownloadOk(position);
                }

                @Override
                public void onImageDownLoadFaile() {
                    adapter.setViewInDownloadFail(position);
                }
            });
        }
    }

    OnResourceChangedListener resourceListener;

    public void setModeListener(OnResourceChangedListener resourceListener) {
        this.resourceListener = resourceListener;
    }
}
