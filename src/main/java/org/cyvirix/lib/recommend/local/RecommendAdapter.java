/*
 * Binds maps of Object values to recommendation rows, each with an icon, a main image, a
 * description and install button text. The constructor computes the row height once from the
 * screen width. getView reuses rows through a ViewHolder tag and recycles the previous item's
 * bitmaps before decoding the new ones. All holders stay in holders, so recycleAllBitmap can free
 * every bitmap on destroy. Install button taps report the item's package and launch activity to
 * the registered listener.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotra.instafunnyface.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class RecommendAdapter extends BaseAdapter {
    private Context context;//运行上下文
    private List<Map<String, Object>> items;//信息集合
    private int itemHeight;
    private int screenWidth;
    private int imageWidth;

    public interface OnInstallClickListener {
        public void operatorEvent(String packageName, String startActivityName);
    }

    public RecommendAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        screenWidth = ScreenInfoUtil.screenWidth(context);
        // Scales the screen width by 343/480: for 1080 px, 480/1080 ≈ 0.444 and 343 / 0.444 ≈ 771
        // after the int cast. itemHeight adds 20dp to this value and also sets ly_main's height.
        imageWidth = (int) (designWidth / ((float) designHeight / screenWidth));
        itemHeight = imageWidth + ScreenInfoUtil.dip2px(context, 20);
        this.items = items;
    }

    /**
     * Clears only the list, not each map, and keeps the context, unlike the card adapter.
     */
    public void recycleAllBitmap() {
        if (items != null) {
            items.clear();
            items = null;
        }
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder viewHolder = holders.get(i);
            viewHolder.img_icon.setImageBitmap(null);
            // Each image is detached from its view before recycling, so nothing draws a recycled
            // bitmap.
            if (viewHolder.iconBitmap != null
                    && !viewHolder.iconBitmap.isRecycled()) {
                viewHolder.iconBitmap.recycle();
            }
            viewHolder.iconBitmap = null;
            viewHolder.img_main.setImageBitmap(null);
            if (viewHolder.mainBitmap != null && !viewHolder.mainBitmap.isRecycled()) {
                viewHolder.mainBitmap.recycle();
            }
            viewHolder.mainBitmap = null;
        }
        holders.clear();
    }

    private OnInstallClickListener installListener;

    public void setInstallClickListener(OnInstallClickListener installListener) {
        this.installListener = installListener;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    private List<ViewHolder> holders = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int designWidth = 343;
    private int designHeight = 480;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A non-null convertView is taken to carry a ViewHolder tag; every row this adapter
        // returns is inflated here and tagged with one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_recommend_item, parent, false);
            holder = new ViewHolder();
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.img_main = (ImageView) convertView.findViewById(R.id.image_main);
            holder.install = (TextView) convertView.findViewById(R.id.txt_install);
            holder.desc = (TextView) convertView.findViewById(R.id.txt_Desc);
            holder.btn = (FrameLayout) convertView.findViewById(R.id.install_btn);
            holder.ly_main = (FrameLayout) convertView.findViewById(R.id.fl_main);
            convertView.setTag(holder);

            holders.add(holder);
        } else {
            // Frees the bitmaps of the item this row showed before; without this step each rebind
            // would leave a decoded bitmap unreleased.
            holder = (ViewHolder) convertView.getTag();
            holder.img_icon.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
            holder.img_main.setImageBitmap(null);
            if (holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
                holder.mainBitmap.recycle();
            }
            holder.mainBitmap = null;
        }

        {
            // Row height is itemHeight plus a fixed 130dp.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight + ScreenInfoUtil.dip2px(context, 130));
            convertView.setLayoutParams(lp);
        }

        // Final so the click listener below can read this row's item.
        final Map<String, Object> item = items.get(position);
        Bitmap iconBitmap = null;
        try {
            iconBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), String.valueOf(item.get("image_icon")));
        } catch (OutOfMemoryError e) {
            iconBitmap = null;
        }
        holder.iconBitmap = iconBitmap;
        holder.img_icon.setImageBitmap(iconBitmap);

        holder.install.setText(String.valueOf(item.get("txt_install")));
        holder.desc.setText(String.valueOf(item.get("txt_desc")));

        Bitmap mainBitmap = null;
        try {
            mainBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), String.valueOf(item.get("image_main")));
        } catch (OutOfMemoryError e) {
            mainBitmap = null;
        }
        holder.mainBitmap = mainBitmap;
        holder.img_main.setImageBitmap(mainBitmap);
        ((FrameLayout.LayoutParams) holder.ly_main.getLayoutParams()).height = itemHeight;

        // A fresh listener on each bind captures this item, so taps report the app the row
        // currently shows.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = String.valueOf(item.get("packageName"));
                String startActivityName = String.valueOf(item.get("startActivityName"));

                if (installListener != null) {
                    installListener.operatorEvent(packageName, startActivityName);
                }

            }
        });
        holder.img_icon.invalidate();
        holder.img_main.invalidate();
        return convertView;
    }

    /**
     * Holds a row's views and the bitmaps shown in them, so they can be recycled on rebind or on
     * destroy.
     */
    public final class ViewHolder {
        public FrameLayout ly_main;
        public ImageView img_icon;
        public ImageView img_main;
        public FrameLayout btn;
        public Bitmap iconBitmap;
        public Bitmap mainBitmap;
        public TextView install;
        public TextView desc;
    }

}
