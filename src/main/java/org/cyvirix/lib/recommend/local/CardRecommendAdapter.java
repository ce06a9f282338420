/*
 * Renders recommendation cards in a ListView, one Map per app, each row showing an icon, a main
 * image, a name, a description and an install button. The constructor fixes the row size from the
 * screen width. getView can put one external view at nativeAdPosition and shift the data index of
 * later rows down by one. Every ViewHolder created is kept in holders, so recycleAllBitmap can
 * free all decoded bitmaps when the owning activity is destroyed; after that call the adapter has
 * no context or items and cannot render again. Install button taps go to the registered
 * OnInstallClickListener.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirotra.instafunnyface.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class CardRecommendAdapter extends BaseAdapter {
	private List<Map<String, String>> items;
	private Context context;
	private OnInstallClickListener installListener;
	/**
	 * -1 means no slot; getView compares positions against this value, and detachNativeAdView
	 * leaves it unchanged.
	 */
	private int nativeAdPosition = -1;
	private View nativeAdView;
	private boolean nativeAdEnabled = false;

	/**
	 * stat is the card's install state parsed from the item map: 0 when installed and 1 otherwise,
	 * as CardRecommendManager builds it.
	 */
	public interface OnInstallClickListener {
		public void operatorEvent(int stat, String packageName, String startActivityName);
	}

	public CardRecommendAdapter(Context context) {
		this.context = context;
	}


	/**
	 * Marks position as showing the given view instead of a card; the method itself does not call
	 * notifyDataSetChanged.
	 */
	public void setNativeAdView(int position, View nativeAdView) {
		this.nativeAdShown = true;
		this.nativeAdPosition = position;
		this.nativeAdView = nativeAdView;
	}

	public void detachNativeAdView() {
		this.nativeAdShown = false;
		this.nativeAdView = null;
	}

	public CardRecommendAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;
		// Images span the screen width minus 50dp. The height is designWidth / (designHeight /
		// imageWidth), that is imageWidth * 334 / 668, about half the width (roughly 500 for 1000
		// px, truncated by the int cast).
		imageWidth = ScreenInfoUtil.screenWidth(context)
				- ScreenInfoUtil.dip2px(context, 50);
		imageHeight = (int) (designWidth / ((float) designHeight / imageWidth));
		itemHeight = imageHeight;
		this.items = items;
	}

	/**
	 * Clears each item map and then the list itself; the list is shared with the activity and the
	 * manager, so their references see it empty. Every holder's images are then detached before
	 * recycling, so no ImageView draws a recycled bitmap.
	 */
	public void recycleAllBitmap() {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Map<String, String> item = items.get(i);
				item.clear();
			}
			items.clear();
			items = null;
		}
		// With context nulled, getView can no longer inflate rows or load assets after this call.
		context = null;
		for (int i = 0; i < holders.size(); i++) {
			ViewHolder viewHolder = holders.get(i);
			viewHolder.img_icon.setImageBitmap(null);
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

	/**
	 * Every holder getView has created, kept so recycleAllBitmap can reach the bitmaps of rows
	 * still on screen.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Design ratio 334:668 makes the main image half as tall as it is wide.
	 */
	private int designWidth = 334;
	private int designHeight = 668;
	private int imageWidth;
	private int imageHeight;
	private int itemHeight;
	private boolean nativeAdShown = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The external view is returned as is, with none of the card sizing or binding applied.
		if(position == nativeAdPosition && nativeAdShown){
			view = nativeAdView;
		}else{
			if (convertView != null) {
				Object tag = convertView.getTag();
				// A recycled view without a ViewHolder tag, such as an external view not inflated
				// here, is not reused, and a fresh card is inflated instead.
				if (tag == null) {
					convertView = null;
				}
			}
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_card_recommend_item, parent, false);
				holder = new ViewHolder();
				holder.img_icon = (ImageView) convertView
						.findViewById(R.id.img_icon);
				holder.img_main = (ImageView) convertView
						.findViewById(R.id.image_main);
				holder.desc = (TextView) convertView.findViewById(R.id.txt_Desc);
				holder.ly_main = (RelativeLayout)(convertView.findViewById(R.id.ly_main));
				holder.title = (TextView) convertView.findViewById(R.id.appName);
				holder.install = (TextView) convertView.findViewById(R.id.txt_install);
				convertView.setTag(holder);

				holders.add(holder);
			} else {
				// Bitmaps of the item this row showed before are detached and recycled before the
				// new ones load, so each holder owns at most one icon and one main bitmap.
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
				// The cast requires img_main's parent in the item layout to be a RelativeLayout.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_main
						.getLayoutParams();
				lp.width = imageWidth;
				lp.height = itemHeight;
				holder.img_main.setLayoutParams(lp);
			}
			{
				// Row height is the image height plus a fixed 120dp.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						itemHeight + ScreenInfoUtil.dip2px(context, 120));
				convertView.setLayoutParams(lp);
			}

			// items after the native ad slot are shifted by one
			int finalPosition = position;
			// Example: with the slot at 1, position 3 reads item 2, while positions before the
			// slot keep their own index.
			if(position > nativeAdPosition && nativeAdPosition >= 0){
				finalPosition = position - 1;
			}
			Map<String, String> item = items.get(finalPosition);
			Bitmap iconBitmap = null;
			// An OutOfMemoryError while decoding leaves the icon empty instead of failing the
			// whole list.
			try {
				iconBitmap = BitmapUtil
						.getImageFromAssetsFile(context.getResources(),
								String.valueOf(item.get("image_icon")));
			} catch (OutOfMemoryError e) {
				iconBitmap = null;
			}
			holder.iconBitmap = iconBitmap;
			holder.img_icon.setImageBitmap(iconBitmap);
			// String.valueOf shows a missing key as the text "null".
			holder.desc.setText(String.valueOf(item.get("txt_desc")));
			holder.title.setText(String.valueOf(item.get("appName")));
			holder.install.setText(String.valueOf(item.get("txt_install")));

			Bitmap mainBitmap = null;
			try {
				mainBitmap = BitmapUtil.getImageFromAssetsFile(context
						.getResources(), String.valueOf(item.get("image_main")));
			} catch (OutOfMemoryError e) {
				mainBitmap = null;
			}
			holder.mainBitmap = mainBitmap;
			holder.img_main.setImageBitmap(mainBitmap);

			// A new listener on each bind captures this row's item map, so taps report the app
			// currently shown.
			holder.install.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The install state stored by CardRecommendManager is read back as text and
					// parsed to an int.
					String tag = String.valueOf(item.get(""));
					int stat = Integer.valueOf(tag);
					String packageName = String.valueOf(item.get("packageName"));
					String startActivityName = String.valueOf(item.get("startActivityName"));
					if (installListener != null) {
						installListener.operatorEvent(stat, packageName, startActivityName);
					}
				}
			});
			view = convertView;
		}

		return view;
	}

	public final class ViewHolder {
		public ImageView img_icon;
		public ImageView img_main;
		public TextView title;
		public Bitmap iconBitmap;
		public Bitmap mainBitmap;
		public TextView install;
		public TextView desc;
		public RelativeLayout ly_main;
	}

}
