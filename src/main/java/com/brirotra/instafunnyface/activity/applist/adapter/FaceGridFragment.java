/*
 * Shows face resources in a grid and decides, on each tap, whether to report a lock, hand the
 * resource to the host, start a download, or warn that no network is available. onCreateView
 * builds a FaceGridAdapter, loads its data and installs the click handler before attaching the
 * adapter to the grid. The host supplies the two callbacks through the setters and later calls
 * unLock with a grid position to update the adapter. The shared toast field holds the last message
 * shown, so a later successful pick can cancel it. onDestroy releases the adapter's bitmaps.
 */
package com.brirotra.instafunnyface.activity.applist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.SysConfig;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.instafunnyface.resource.res.FacesRes;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.PreferencesUtil;

public class FaceGridFragment extends Fragment {

    /**
     * Last toast shown for a download result or a network warning; it is cancelled when a resource
     * is picked, so an old message does not stay on screen over the new choice.
     */
    private Toast toast;
    private GridView gridView;
    private FaceGridAdapter adapter;
    private OnFaceGridIconItemClickListener itemClickListener;
    private OnFaceLockListener faceLockListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.face_grid_view, container, false);
        this.gridView = ((GridView) view.findViewById(R.id.frame_gridView));
        this.adapter = new FaceGridAdapter();
        this.adapter.setContext(getActivity());
        // loadData runs before the adapter is attached to the grid further down.
        this.adapter.loadData();
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                FacesRes res = (FacesRes) FaceGridFragment.this.adapter.getItem(position);
                // A resource counts as locked when it is flagged and no preference is stored for
                // its name and "lock". Once that value exists, the tap falls through to the
                // branches below.
                if (res.getLock() && null == PreferencesUtil.get(FaceGridFragment.this.getActivity(), res.getName(), "lock")) {
                    FaceGridFragment.this.faceLockListener.onFaceLock(position);
                } else if (res.getImageType() != WBRes.LocationType.ONLINE) {
                    if (FaceGridFragment.this.toast != null) {
                        FaceGridFragment.this.toast.cancel();
                    }
                    if (FaceGridFragment.this.itemClickListener != null) {
                        FaceGridFragment.this.itemClickListener.onFaceIconItemClick(res);
                    }
                    return;
                } else if (res.isImageResInLocal(InstaFaceApplication.getContext())) {
                    if (FaceGridFragment.this.toast != null) {
                        FaceGridFragment.this.toast.cancel();
                    }
                    if (FaceGridFragment.this.itemClickListener != null) {
                        FaceGridFragment.this.itemClickListener.onFaceIconItemClick(res);
                    }
                    return;
                } else if (SysConfig.checkNetwork(FaceGridFragment.this.getActivity())) {
                    FaceGridFragment.this.adapter.setViewInDownloading(position);
                    // The image URL is the material base URL plus the icon file name with "_icon"
                    // removed. For example, base plus "a_icon.png" gives base plus "a.png".
                    String downloadimgUrl = (SysConfig.getMaterialUrlBase() + res.getIconFileName()).replace("_icon", "");
                    Log.e("image_url", downloadimgUrl);
                    // The resource's image file name is replaced with the full URL before the
                    // download starts.
                    res.setImageFileName(downloadimgUrl);
                    res.downloadImageOnlineRes(InstaFaceApplication.getContext(), new WBImageRes.OnResImageDownLoadListener() {
                                @Override
                                public void onImageDownLoadFinish(String s) {
                                    // The toast is shown only while the fragment is attached, but
                                    // the cell is always switched to its finished state.
                                    if (FaceGridFragment.this.isAdded()) {
                                        FaceGridFragment.this.toast = Toast.makeText(InstaFaceApplication.getContext(), InstaFaceApplication.getContext().getResources().getString(R.string.downloadok), Toast.LENGTH_SHORT);
                                        FaceGridFragment.this.toast.show();
                                    }
                                    FaceGridFragment.this.adapter.setViewInDownloadOk(position);
                                }

                                @Override
                                public void onImageDownLoadFaile() {
                                    FaceGridFragment.this.toast = Toast.makeText(InstaFaceApplication.getContext(), InstaFaceApplication.getContext().getResources().getString(R.string.warning_failed_download), Toast.LENGTH_SHORT);
                                    FaceGridFragment.this.toast.show();
                                    // The cell goes back to its failed state. Because the image is
                                    // still not local, the next tap takes the download branch
                                    // again.
                                    FaceGridFragment.this.adapter.setViewInDownloadFail(position);
                                }
                            });
                } else {
                    FaceGridFragment.this.toast = Toast.makeText(InstaFaceApplication.getContext(), InstaFaceApplication.getContext().getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_SHORT);
                    FaceGridFragment.this.toast.show();
                    return;
                }
            }
        });
        this.gridView.setAdapter(this.adapter);

        return view;
    }

    public void setOnFaceGridIconItemClickListener(OnFaceGridIconItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnFaceLockListener(OnFaceLockListener l) {
        faceLockListener = l;
    }

    @Override
    public void onDestroy() {
        clearBitmapMemory();
        super.onDestroy();
    }

    /**
     * The null check covers a call made before onCreateView has created the adapter.
     */
    public void clearBitmapMemory() {
        if (adapter != null)
            adapter.clearAll();
    }

    /**
     * index is a grid position, the same kind of value that onFaceLock receives.
     */
    public void unLock(int index) {
        this.adapter.unLock(index);
    }

    public interface OnFaceLockListener {
        void onFaceLock(int position);
    }

    public interface OnFaceGridIconItemClickListener {
        void onFaceIconItemClick(WBRes wbRes);
    }
}
