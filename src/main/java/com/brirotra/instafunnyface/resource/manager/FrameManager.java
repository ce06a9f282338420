/*
 * Holds eight frame entries that are built at construction and exposed through WBManager lookups
 * by position or name. The first four come from the three-argument initAssetItem overload, with
 * icon and image both typed ASSERT. The last four come from the two-argument overload, which
 * records an icon and an ONLINE image type only.
 */
package com.brirotra.instafunnyface.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public class FrameManager implements WBManager
{
	private List<WBImageRes> resources = new ArrayList<WBImageRes>();
	private Context context;

	public FrameManager(Context context) {
		this.context = context;
		// init runs from the constructor, so any further explicit init call appends a second copy
		// of all eight entries.
		init();
	}

	/***
	 * 初始化内存
	 **/
	public void init() {
		resources.add(initAssetItem("frame", "frame/icon.png",""));
		resources.add(initAssetItem("frame.frame1", "frame/frame1_icon.png",
				"frame/frame1.png"));
		resources.add(initAssetItem("frame.frame2", "frame/frame2_icon.png",
				"frame/frame2.png"));
		resources.add(initAssetItem("frame.frame3", "frame/frame3_icon.png",
				"frame/frame3.png"));
		resources.add(initAssetItem("frame.frame4", "frame/frame4_icon.png"));	
		resources.add(initAssetItem("frame.frame5", "frame/frame5_icon.png"));
		resources.add(initAssetItem("frame.frame6", "frame/frame6_icon.png"));
		resources.add(initAssetItem("frame.frame7", "frame/frame7_icon.png"));
	}	

	/**
	 * Records both the icon and the image file as asset paths.
	 */
	protected WBImageRes initAssetItem(String name, String iconFileName,String imagefileName) {
		WBImageRes asset = new WBImageRes();
		asset.setContext(context);
		asset.setName(name);
		asset.setIconFileName(iconFileName);
		asset.setIconType(WBRes.LocationType.ASSERT);
		
		asset.setImageType(WBRes.LocationType.ASSERT);
		asset.setImageFileName(imagefileName);
		
		return asset;
	}

	/**
	 * Sets no image file name; only the icon path and an ONLINE image type are recorded.
	 */
	protected WBImageRes initAssetItem(String name, String iconFileName) {
		WBImageRes asset = new WBImageRes();
		asset.setContext(context);
		asset.setName(name);
		asset.setIconFileName(iconFileName);
		asset.setIconType(WBRes.LocationType.ASSERT);
		asset.setImageType(WBRes.LocationType.ONLINE);
		return asset;
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public WBImageRes getRes(int position) {
		return  resources.get(position);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes effects;
		for (int i = 0; i < resources.size(); i++) {
			effects = resources.get(i);
			// Returns the first entry whose name matches exactly, or null. A null name throws
			// NullPointerException from compareTo.
			if (effects.getName().compareTo(name) == 0)
				return effects;
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		// Answers false for every name.
		return false;
	}
}
