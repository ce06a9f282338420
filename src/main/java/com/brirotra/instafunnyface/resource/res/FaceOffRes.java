/*
 * Face-off resource that carries an off-type string and decodes its own icon: bundled, non-custom
 * images are read from assets, and everything else goes to the base class.
 */
package com.brirotra.instafunnyface.resource.res;

import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBImageRes;

public class FaceOffRes extends WBImageRes {

	private String offType;
	
	public String getOffType() {
		return offType;
	}

	public void setOffType(String offtype) {
		this.offType = offtype;
	}

	@Override
	public Bitmap getIconBitmap() {
		// Only an exact "face.custom" name falls through to the base loader; bundled images are
		// decoded with a third argument of 2.
		if (getImageType() != LocationType.ONLINE && !getName().equals("face.custom")) {
			return BitmapUtil.getImageFromAssetsFile(this
					.getResources(), getImageFileName(),
					2);
		} else
			return super.getIconBitmap();
	} 

}
