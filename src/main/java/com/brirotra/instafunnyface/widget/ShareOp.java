/*
 * Inflates the share_op layout into itself and turns taps on its save, Instagram and more frames
 * into OnShareOpListener calls with one of the TOP_ codes. Both constructors run initViews, so the
 * frames exist before any setter is used.
 */
package com.brirotra.instafunnyface.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotra.instafunnyface.R;

public class ShareOp extends LinearLayout {

	/**
	 * Codes passed to onShareOpItemClick: 1 for save, 2 for Instagram and 3 for the more/share
	 * frame.
	 */
	public static final int TOP_SAVE = 1;
	public static final int TOP_INSTAGRAM = 2;
	public static final int TOP_SHARE = 3;
	
	private FrameLayout saveLayout;
	private FrameLayout instagramLayout;
	private FrameLayout moreLayout;
	private OnShareOpListener listener;
	
	public ShareOp(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ShareOp(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context){
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated views as children of this layout, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.share_op, this, true);
		
		saveLayout = (FrameLayout)findViewById(R.id.ly_save);
		saveLayout.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				// The listener is read at tap time, so taps made before setOnShareOpListener are
				// ignored.
				if(listener != null){
					listener.onShareOpItemClick(TOP_SAVE);
				}
			}
		});
		
		instagramLayout = (FrameLayout)findViewById(R.id.ly_instagram);
		instagramLayout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null){
					listener.onShareOpItemClick(TOP_INSTAGRAM);
				}
			}
		});
		
		 moreLayout = (FrameLayout)findViewById(R.id.ly_more);
		 moreLayout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null){
					listener.onShareOpItemClick(TOP_SHARE);
				}
			}
		});
	}
	
	/**
	 * Replaces the save label with the has_saved string. The save frame keeps its click handler.
	 */
	public void setTextSaveLocal(){
		TextView saveText = (TextView)findViewById(R.id.save_text);
        saveText.setText(this.getResources().getString(R.string.has_saved));
	}
	
	/**
	 * Only one listener is held: a new one replaces the old, and null stops all reporting.
	 */
	public void setOnShareOpListener(OnShareOpListener listener) {
		this.listener = listener;
	}
	
	public interface OnShareOpListener{
		public void onShareOpItemClick(int op);
	}

}
