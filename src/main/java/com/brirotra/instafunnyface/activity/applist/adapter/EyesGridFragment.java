/*
 * Shows the eye items in a GridView and decides what a tap means. A locked item goes to the lock
 * listener, and a bundled or already downloaded item goes to the item click listener. An online
 * item that is not yet local is downloaded, while the adapter switches its view between the
 * downloading, done and failed states. The hosting activity sets both listeners, then calls unLock
 * once the user has earned it, and that call goes on to the adapter. The last toast is kept so
 * that a later pick can cancel it.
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
import com.brirotra.instafunnyface.resource.res.EyesRes;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.PreferencesUtil;

public class EyesGridFragment extends Fragment {
    private GridView gridView;
    private EyesGridAdapter adapter;
    /**
     * Holds the most recent toast so that a pick can cancel it before the host finishes.
     */
    private Toast toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eyes_grid_view, container, false);
        gridView = (GridView) view.findViewById(R.id.frame_gridView);
        adapter = new EyesGridAdapter();
        adapter.setContext(getActivity());
        // initData needs the context set just above, and it runs before setAdapter so the grid
        // starts with the full list.
        adapter.initData();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, final int position, long id) {
                final EyesRes frame = (EyesRes) adapter.getItem(position);

                // An item counts as locked only if the resource says so and no preference value
                // has been saved for its name; the adapter's unLock saves that value.
                if (frame.getLock() &&
                        PreferencesUtil.get(getActivity(), frame.getName(), "lock") == null) {
                    // lockListener is called without a null check, so it must be set first; the
                    // eyes activity sets it in initContentView.
                    lockListener.onEyesLock(position);
                } else if (frame.getImageType() != WBRes.LocationType.ONLINE) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onEyesIconItemClick(frame);
                    }
                } else {
                    // A downloaded item is handed on in the same way as a bundled one.
                    if (frame.isImageResInLocal(InstaFaceApplication.getContext())) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onEyesIconItemClick(frame);
                        }
                    } else {
                        if (SysConfig.checkNetwork(getActivity())) {
                            // The view shows progress until one of the download callbacks switches
                            // it.
                            adapter.setViewInDownloading(position);
                            String path = SysConfig.getMaterialUrlBase() +
                                    frame.getIconFileName();
                            // The full image URL is the material base URL plus the icon file name
                            // with "_icon" removed; for example, an icon named eye3_icon.png
                            // becomes eye3.png.
                            path = path.replace("_icon", "");
                            Log.e("image_url", path);
                            // The built URL is stored on the resource before the download starts.
                            frame.setImageFileName(path);
                            frame.downloadImageOnlineRes(InstaFaceApplication.getContext(),
                                    new WBImageRes.OnResImageDownLoadListener() {
                                        @Override
                                        public void onImageDownLoadFinish(String iconFilePath) {
                                            toast = Toast
                                                    .makeText(
                                                            InstaFaceApplication.getContext(),
                                                            InstaFaceApplication
                                                                    .getContext()
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.downloadok),
                                                            Toast.LENGTH_SHORT);
                                            toast.show();
                                            adapter.setViewInDownloadOk(position);
                                        }

                                        @Override
                                        public void onImageDownLoadFaile() {
                                            toast = Toast
                                                    .makeText(
                                                            InstaFaceApplication.getContext(),
                                                            InstaFaceApplication
                                                                    .getContext()
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.warning_failed_download),
                                                            Toast.LENGTH_SHORT);
                                            toast.show();
                                            // The download icon comes back, so another tap retries
                                            // the download through this same branch.
                                            adapter.setViewInDownloadFail(position);
                                        }
                                    });
                        } else {
                            // With no network, only a toast is shown and the view keeps its state.
                            toast = Toast
                                    .makeText(
                                            InstaFaceApplication.getContext(),
                                            InstaFaceApplication
                                                    .getContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.warning_failed_connectnet),
                                            Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }
            }
        });
        gridView.setAdapter(adapter);
        return view;
    }

    private OnEyesGridIconItemClickListener itemClickListener;

    public void setOnEyesGridIconItemClickListener(
            OnEyesGridIconItemClickListener l) {
        itemClickListener = l;
    }

    private OnEyesLockListener lockListener;

    public interface OnEyesGridIconItemClickListener {
        void onEyesIconItemClick(WBRes resItem);
    }

    public void setOnEyesLockListener(OnEyesLockListener l) {
        lockListener = l;
    }

    public interface OnEyesLockListener {
        void onEyesLock(int position);
    }

    @Override
    public void onDestroy() {
        // Bitmaps are released before the fragment's own teardown.
        clearBitmapMemory();
        super.onDestroy();
    }

    public void clearBitmapMemory() {
        // adapter is null if onCreateView never ran.
        if (adapter != null) {
            adapter.clearAll();
        }
    }

    public void unLock(int position) {
        adapter.unLock(position);
    }
}
