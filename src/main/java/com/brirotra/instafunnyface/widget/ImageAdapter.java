/*
 * Supplies rows built from maps that hold a Bitmap under "image" and a label under "text".
 * addObject appends one map and notifies observers, and getView inflates the item layout and fills
 * its image and text. ImageLayout reads these rows through getCount, getItem and getView.
 */
package com.brirotra.instafunnyface.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotra.instafunnyface.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items;
	/**
	 * Sizes start in dip. The constructor and setImageItemSize convert them with
	 * ScreenInfoUtil.dip2px, so afterwards these fields hold pixels.
	 */
	private int itemWidth = 38;
	private int itemHeight = 38;

	public ImageAdapter(Context context) {
		this.context = context;
		items = new ArrayList<Map<String, Object>>();
		itemWidth = ScreenInfoUtil.dip2px(context, itemWidth);
		itemHeight = ScreenInfoUtil.dip2px(context, itemHeight);
	}

	public int getCount() {
		return items.size();
	}

	public Map<String, Object> getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids are the positions themselves.
		return position;
	}
	public void addObject(Map<String,Object> object){
		items.add(object);
		  this.notifyDataSetChanged();
	}
	/**
	 * Takes dip values and keeps their pixel conversions. It does not call notifyDataSetChanged.
	 */
	public void setImageItemSize(int width, int height){
		this.itemWidth =width;
		this.itemHeight = height;
		itemWidth = ScreenInfoUtil.dip2px(context, itemWidth);
		itemHeight = ScreenInfoUtil.dip2px(context, itemHeight);
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so the null
		// arguments passed by ImageLayout are accepted.
		View view = LayoutInflater.from(context).inflate(R.layout.view_image_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.item_image);
		TextView tv = (TextView)view.findViewById(R.id.item_text);
		Map<String, Object> item = getItem(position);
		Bitmap iconBmp = (Bitmap) item.get("image");
		iv.setImageBitmap(iconBmp);
		iv.invalidate();
		// A map without a "text" entry makes toString throw here, so each item needs both keys.
		tv.setText(item.get("text").toString());
		return view;
	}
	/**
	 * Call only when finished with the adapter: afterwards items is null, so getCount, getItem and
	 * addObject must not run again.
	 */
	public void dispose(){
		if(items!=null){
			items.clear();
			items = null;
		}
	}
}
