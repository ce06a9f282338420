/*
 * Shows a horizontal list of resources from a FaceManager and hands a chosen one to a listener,
 * downloading its image first when it is not on the device. The constructor initialises the
 * manager, inflates the layout, then copies every resource into an array for the scroll-bar
 * adapter. A click on a local item reports it with the tag "animal". A click on a remote item
 * marks the row as downloading and updates it to ok or failed from the download callback, without
 * reporting it.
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
import com.brirotra.instafunnyface.resource.manager.FaceManager;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;

public class Jsk_Menu_Animal extends FrameLayout implements AdapterView.OnItemClickListener {

    WBHorizontalListView listView;
    WBScrollBarArrayAdapter adapter;
    FaceManager faceManager;
    OnResourceChangedListener resourceListener;

    Context context;

    public void setModeListener(OnResourceChangedListener listener) {
        resourceListener = listener;
    }

    public Jsk_Menu_Animal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        faceManager = new FaceManager(this.context);
        faceManager.init();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater!= null;
        inflater.inflate(R.layout.menu_maskstyle, this, true);

        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
        setDataAdapter(faceManager);
    }

    /**
     * Copies the manager's resources by index into a fixed array; it runs once from the
     * constructor, so the list shows the manager's contents as of construction.
     */
    private void setDataAdapter(WBManager manager) {
        int count = manager.getCount();
        WBRes[] itemList = new WBRes[count];
        for (int i = 0; i < count; i++) {
            itemList[i] = manager.getRes(i);
        }


        adapter = new WBScrollBarArrayAdapter(getContext(), itemList);
        adapter.setImageBorderViewLayout(100, 80, 80);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        WBImageRes data = faceManager.getRes(position);
        // A local resource goes straight to the listener; resourceListener must have been set
        // through setModeListener before the first tap on such an item.
        if (data.isImageResInLocal(context)) {
            WBImageRes res = faceManager.getRes(position);
            resourceListener.resourceChanged(res, "animal");
        } else {
            // Marks the row before the download starts so the user sees progress at once.
            adapter.setViewInDownloading(position);
            // the full image shares the icon's name without the "_icon" suffix
            String imageUrl = SysConfig.getMaterialUrlBase() + data.getIconFileName();
            imageUrl = imageUrl.replace("_icon", "");
            Log.e("image_url", imageUrl);
            // Stores the built URL on the resource before the download call is made.
            data.setImageFileName(imageUrl);
            // A finished download only updates the row state and does not call the listener, so
            // applying the item takes a further tap.
            data.downloadImageOnlineRes(context, new WBImageRes.OnResImageDownLoadListener() {
                @Override
                public void onImageDownLoadFinish(String result) {
                    adapter.setViewInDownloadOk(position);
                }

                @Override
                public void onImageDownLoadFaile() {
                    adapter.setViewInDownloadFail(position);
                }
            });
        }


    }

}
