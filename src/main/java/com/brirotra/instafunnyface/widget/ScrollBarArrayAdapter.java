package com.brirotra.instafunnyface.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brirotra.instafunnyface.R;

import java.util.HashMap;

import org.cyvirix.lib.resource.WBRes;

/**
 * 选择条的适配器
 * 
 * 
 */
public class ScrollBarArrayAdapter extends ArrayAdapter<WBRes> {

	private LayoutInflater inflater;
	/**
	 * Maps each position to the row view last returned for it. A recycled row is stored under its
	 * new position only; its old key is removed.
	 */
	HashMap<Integer, View> viewCache;
	private static class ViewHolder {
		public Bitmap bitmap;
		public BorderImageView icon;
	}

	public ScrollBarArrayAdapter(Context context, WBRes[] items) {
		super(context, R.layout.view_widget_selectitem, items);
		inflater = (LayoutInflater) getContext().getSystemService(
				android.content.Context.LAYOUT_INFLATER_SERVICE);
		viewCache = new HashMap<Integer, View>();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		try {
			WBRes item = getItem(position);

			// cache view fields into the holder
			if (convertView == null) {
				rowView = inflater.inflate(R.layout.view_widget_selectitem, parent, false);
				BorderImageView icon = (BorderImageView) rowView
						.findViewById(R.id.item_icon);
				// The resource is kept as the icon's tag so handlers on the icon can read which
				// item it shows.
				icon.setTag(item);
				ViewHolder holder = new ViewHolder();
				holder.icon = icon;
				rowView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) rowView.getTag();
				holder.icon.setTag(item);
				if(holder.bitmap!=null && !holder.bitmap.isRecycled()){
					holder.bitmap.recycle();
					holder.bitmap = null;
				}
			}
			ViewHolder holder = (ViewHolder) rowView.getTag();
			holder.icon.setImageBitmap(item.getIconBitmap());
			viewCache.values().remove(rowView);
			viewCache.put(position, rowView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}
	BorderImageView selectedImage;
	/**
	 * A position whose row is not shown, never rendered or since recycled for another item, puts
	 * no border on any icon. Only one icon keeps its border at a time.
	 */
	public void setSelectPosition(int position) {
		View rootView = viewCache.get(position);
		if (rootView == null) {
			return;
		}
		ViewHolder holder = (ViewHolder) rootView.getTag();
		BorderImageView icon = holder.icon;
		if (icon != selectedImage) {
			if (selectedImage != null) {
				selectedImage.setShowBorder(false);
			}
			icon.setShowBorder(true);
		}
		selectedImage = icon;
	}
}
