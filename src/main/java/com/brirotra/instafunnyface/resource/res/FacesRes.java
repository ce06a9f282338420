/*
 * Face resource with a lock flag and its own icon loading: bundled images whose names do not start
 * with "face.custom" are decoded from assets.
 */
package com.brirotra.instafunnyface.resource.res;

import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBImageRes;

public class FacesRes extends WBImageRes {

	private boolean lock;
	
	@Override
	public Bitmap getIconBitmap() {
		// startsWith sends every name beginning with "face.custom", not just the exact one, to the
		// base loader; asset decoding uses a third argument of 4.
		if (getImageType() != LocationType.ONLINE && !getName().startsWith("face.custom")) {
			return BitmapUtil.getImageFromAssetsFile(this
					.getResources(), getImageFileName(),
					4);
		} else
			return super.getIconBitmap();
	} 

	public void setLock(boolean lock) {
		this.lock = lock;
	}
	
	public boolean getLock()
	{
		return lock;
	}
}
