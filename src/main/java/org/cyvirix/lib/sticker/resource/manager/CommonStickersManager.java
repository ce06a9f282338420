/*
 * Base for sticker sets that keep WBImageRes items in an in-memory list and serve them by index or
 * by name. Subclasses fill the list in init, and setContext belongs before init because each item
 * takes this manager's context when built.
 */
package org.cyvirix.lib.sticker.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public abstract class CommonStickersManager implements WBManager {

	Context context;
	List<WBImageRes> stickerResList = new ArrayList<WBImageRes>();
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public Context getContext(){
		return context;
	}
	
	@Override
	public int getCount() {
		return stickerResList.size();
	}

	@Override
	public WBImageRes getRes(int index) {
		// Before init the list is empty and getCount is 0, so any index here throws
		// IndexOutOfBoundsException.
		return stickerResList.get(index);
	}

	@Override
	public WBImageRes getRes(String name) {
		// Linear scan returning the first exact name match, or null when none matches; a null name
		// throws on compareTo.
		for (int i = 0; i < stickerResList.size(); i++) {
			WBImageRes res = stickerResList.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String key) {
		return false;
	}

	/**
	 * Marks both icon and full image as asset files, with the item's context read from this
	 * manager's field.
	 */
	protected WBImageRes initAssetItem(Context context, String name, String iconFileName, String imageFileName){
		WBImageRes res = new WBImageRes();
		res.setContext(this.context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setImageFileName(imageFileName);
		res.setImageType(WBRes.LocationType.ASSERT);
		return res;
	}
	
	public abstract void init();
}
