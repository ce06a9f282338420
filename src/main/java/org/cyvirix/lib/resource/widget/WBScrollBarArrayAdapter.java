package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brirotra.instafunnyface.widget.ScrollBarArrayAdapter;

import java.util.HashSet;
import java.util.Set;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/**
 * ScrollBarArrayAdapter whose icon rows sit centred in cells of a set size, with a spinner while
 * the item's image downloads and a download badge on online items not yet stored locally.
 */
public class WBScrollBarArrayAdapter extends ScrollBarArrayAdapter {

    private static final int CHILD_ROW = 0;
    private static final int CHILD_PROGRESS = 1;
    private static final int CHILD_BADGE = 2;

    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int iconSize = -1;
    private final Set<Integer> downloading = new HashSet<Integer>();
    /** The cell last bound to each position; a cell's tag is the position it shows. */
    private final SparseArray<FrameLayout> cells = new SparseArray<FrameLayout>();

    public WBScrollBarArrayAdapter(Context context, WBRes[] items) {
        super(context, items);
    }

    /**
     * Cell width, cell height and the side of the icon row centred in it, all in dp.
     */
    public void setImageBorderViewLayout(int itemWidthDp, int itemHeightDp, int iconSizeDp) {
        itemWidth = ScreenInfoUtil.dip2px(getContext(), itemWidthDp);
        itemHeight = ScreenInfoUtil.dip2px(getContext(), itemHeightDp);
        iconSize = ScreenInfoUtil.dip2px(getContext(), iconSizeDp);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(getContext());
            cell.addView(super.getView(position, null, cell));
            ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            cell.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ImageView badge = new ImageView(getContext());
            badge.setImageResource(android.R.drawable.stat_sys_download);
            cell.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        } else {
            super.getView(position, cell.getChildAt(CHILD_ROW), cell);
        }
        FrameLayout.LayoutParams rowParams = (FrameLayout.LayoutParams) cell.getChildAt(CHILD_ROW).getLayoutParams();
        rowParams.gravity = Gravity.CENTER;
        if (iconSize > 0) {
            rowParams.width = iconSize;
            rowParams.height = iconSize;
        }
        cell.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        cell.setTag(position);
        cells.put(position, cell);
        showState(cell, position);
        return cell;
    }

    private void showState(FrameLayout cell, int position) {
        WBRes item = getItem(position);
        boolean busy = downloading.contains(position);
        boolean toDownload = !busy && item instanceof WBImageRes
                && ((WBImageRes) item).getImageType() == WBRes.LocationType.ONLINE
                && !((WBImageRes) item).isImageResInLocal(getContext());
        cell.getChildAt(CHILD_PROGRESS).setVisibility(busy ? View.VISIBLE : View.GONE);
        cell.getChildAt(CHILD_BADGE).setVisibility(toDownload ? View.VISIBLE : View.GONE);
    }

    private void refresh(int position) {
        FrameLayout cell = cells.get(position);
        if (cell != null && Integer.valueOf(position).equals(cell.getTag())) {
            showState(cell, position);
        }
    }

    public void setViewInDownloading(int position) {
        downloading.add(position);
        refresh(position);
    }

    /**
     * The image is now local, so the cell shows neither spinner nor badge.
     */
    public void setViewInDownloadOk(int position) {
        downloading.remove(position);
        refresh(position);
    }

    /**
     * The cell shows the download badge again.
     */
    public void setViewInDownloadFail(int position) {
        downloading.remove(position);
        refresh(position);
    }
}
