/*
 * Shows the icons of one sticker set as a grid page and reports taps with the tapped item's
 * resource. The set type travels in the arguments bundle; onCreateView reads it there and builds
 * the manager. The adapter decodes icons lazily into the icons array, indexed by grid position.
 * clearBitmapMemory, run from onDestroyView, detaches the icons from the item views before
 * recycling them. The listener may be set at any time; taps made while it is null are dropped.
 */
package org.cyvirix.lib.sticker.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.sticker.enumoperations.StickerTypeOperation;
import org.cyvirix.lib.sticker.resource.manager.CommonStickersManager;

/**
 * One page of the sticker picker: the icons of one sticker set in a grid. A tap hands the
 * sticker's resource to the listener.
 */
public class StickerGridFragment extends Fragment {

    public interface OnStickerIconItemClickListener {
        void onStickerIconItemClick(WBImageRes res);
    }

    private static final String ARG_TYPE = "stickerType";

    private OnStickerIconItemClickListener listener;
    private CommonStickersManager manager;
    private Bitmap[] icons;
    private GridView gridView;

    /**
     * For the framework when it recreates the page; the type comes back with the arguments.
     */
    public StickerGridFragment() {
    }

    /**
     * Only the arguments bundle carries the type, and onCreateView reads it back, so a page gets
     * the set chosen here whether it is new or rebuilt.
     */
    public StickerGridFragment(StickerTypeOperation.StickerType type) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        setArguments(args);
    }

    public void setOnStickerIconItemClickListener(OnStickerIconItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StickerTypeOperation.StickerType type = (StickerTypeOperation.StickerType) getArguments()
                .getSerializable(ARG_TYPE);
        // Each view creation makes a new manager and a fresh icons array sized to its count, so a
        // grid position indexes the array directly.
        manager = new StickerTypeOperation(getActivity()).getStickerManager(type);
        icons = new Bitmap[manager.getCount()];
        float density = getResources().getDisplayMetrics().density;
        gridView = new GridView(getActivity());
        gridView.setNumColumns(GridView.AUTO_FIT);
        // Columns are 60 dp wide before stretching; at density 2.0 that is 120 px, so a 720 px
        // wide grid fits six columns, and each cell is 120 px high as well.
        gridView.setColumnWidth((int) (60 * density));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setAdapter(new IconAdapter((int) (60 * density)));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onStickerIconItemClick(manager.getRes(position));
                }
            }
        });
        return gridView;
    }

    @Override
    public void onDestroyView() {
        // Icons are cleared before the grid reference is dropped, because clearBitmapMemory needs
        // the grid to detach them from its children.
        clearBitmapMemory();
        gridView = null;
        super.onDestroyView();
    }

    /**
     * Detaches and recycles the icons. A grid still on screen decodes them again as it redraws.
     */
    public void clearBitmapMemory() {
        if (gridView != null) {
            // Images are detached first so that no visible item keeps drawing a bitmap that is
            // about to be recycled.
            for (int i = 0; i < gridView.getChildCount(); i++) {
                ((ImageView) gridView.getChildAt(i)).setImageBitmap(null);
            }
        }
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                if (icons[i] != null && !icons[i].isRecycled()) {
                    icons[i].recycle();
                }
                icons[i] = null;
            }
        }
    }

    private class IconAdapter extends BaseAdapter {

        private final int itemSize;

        IconAdapter(int itemSize) {
            this.itemSize = itemSize;
        }

        @Override
        public int getCount() {
            return manager.getCount();
        }

        @Override
        public Object getItem(int position) {
            return manager.getRes(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The padding is an eighth of the cell on each side, so a 120 px cell gets 15 px
                // padding and leaves a 90 px square for the icon.
                int padding = itemSize / 8;
                imageView.setPadding(padding, padding, padding, padding);
            }
            // An icon is decoded only on first display or after clearBitmapMemory recycled it;
            // otherwise later scrolls reuse it.
            if (icons[position] == null || icons[position].isRecycled()) {
                icons[position] = manager.getRes(position).getIconBitmap();
            }
            imageView.setImageBitmap(icons[position]);
            return imageView;
        }
    }
}
