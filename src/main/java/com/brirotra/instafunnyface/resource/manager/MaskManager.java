/*
 * Builds ten mask entries when constructed and serves them by position or name through WBManager.
 * Each entry receives only a context, a name and an asset icon path. No image file name or image
 * location type is set, so the icon path is the only file recorded for a mask.
 */
package com.brirotra.instafunnyface.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public class MaskManager implements WBManager
{
	private List<WBImageRes> resources = new ArrayList<WBImageRes>();
	private Context context;

	public MaskManager(Context context) {
		this.context = context;
		// Called from the constructor; calling init again appends the same ten names a second
		// time.
		init();
	}

	/***
	 * 初始化内存
	 **/
	public void init() {	
		resources.add(initAssetItem("mask_001", "mask/1.png"));
		resources.add(initAssetItem("mask_002", "mask/2.png"));
		resources.add(initAssetItem("mask_003", "mask/3.png"));
		resources.add(initAssetItem("mask_004", "mask/4.png"));
		resources.add(initAssetItem("mask_005", "mask/5.png"));
		resources.add(initAssetItem("mask_006", "mask/6.png"));
		resources.add(initAssetItem("mask_007", "mask/7.png"));
		resources.add(initAssetItem("mask_008", "mask/8.png"));
		resources.add(initAssetItem("mask_009", "mask/9.png"));
		resources.add(initAssetItem("mask_010", "mask/10.png"));
	}
	

	/**
	 * Stores the given path as the icon with ASSERT location and leaves every image field at the
	 * WBImageRes defaults.
	 */
	protected WBImageRes initAssetItem(String name, String iconFileName) {
		WBImageRes asset = new WBImageRes();
		asset.setContext(context);
		asset.setName(name);
		asset.setIconFileName(iconFileName);
		asset.setIconType(WBRes.LocationType.ASSERT);
		
		return asset;
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public WBImageRes getRes(int position) {
		// Valid positions are 0 to 9 after construction; others throw IndexOutOfBoundsException.
		return  resources.get(position);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes effects;
		for (int i = 0; i < resources.size(); i++) {
			effects = resources.get(i);
			// Returns the first exact name match or null; a null name throws NullPointerException.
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
