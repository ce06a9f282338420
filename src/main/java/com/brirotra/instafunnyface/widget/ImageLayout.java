/*
 * Places every adapter row side by side in a horizontal LinearLayout rather than a scrolling list.
 * setAdapter rebuilds all children at once, and a tap on a row reports that item's text to the
 * OnItemClickListener.
 */
package com.brirotra.instafunnyface.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

public class ImageLayout extends LinearLayout{
    private ImageAdapter adapter;
	private Context context;
	public ImageLayout( Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	/**
	 * Rows come from the adapter's count at this moment. Later addObject calls do not change this
	 * layout until setAdapter is called again.
	 */
	public void setAdapter(ImageAdapter adapter) {  
		this.adapter = adapter;  
		
		removeAllViews();  
		if(adapter != null){  

			for(int i=0; i<adapter.getCount(); i++){  
				// Held as final so each click handler reports its own item. itemListener is read
				// at tap time, so a listener set after setAdapter still receives clicks.
				final Map<String, Object> item = adapter.getItem(i);
				View view = adapter.getView(i, null, null);
				view.setPadding(20, 10, 20, 10);
				view.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {  
	                    if(itemListener != null){
	                    	itemListener.ItemClick(v, item.get("text").toString());
	                    }
				}
				});
				
			    this.setOrientation(LinearLayout.HORIZONTAL);
				addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

			}  
			
		}  
	}  

    public OnItemClickListener itemListener;
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemListener = listener;
	}
	public interface OnItemClickListener{
		public void ItemClick(View v,String text);
	}
}
