/*
 * Supplies the list icon for an eye resource, built in one of two ways. A resource named
 * "face.custom" picks a language-specific icon file and defers to the base class. Every other
 * resource with an icon type has its full image decoded, shrunk to 240x240 when wider than 240,
 * and has a horizontal strip copied out of it as the icon. A lock flag is stored alongside for
 * callers to set and read.
 */
package com.brirotra.instafunnyface.resource.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.sysutillib.LangInfoUtil;

public class EyesRes extends WBImageRes {

	private boolean lock;
	@Override
	public Bitmap getIconBitmap() {
		Bitmap bitmap = null;
		
		// The custom entry only swaps in the icon file name for the current language, then lets
		// the base class load that file.
		if (getName().equals("face.custom")) {
			if (LangInfoUtil.isLangTraditionalChinese()) {
				setIconFileName("face/eye_tw.png");
			} else if (LangInfoUtil.isLangSimpleChinese()) {
				setIconFileName("face/eye_cn.png");
			} else {
				setIconFileName("face/eye_en.png");
			}
			bitmap = super.getIconBitmap();
		} else if (getIconType() == null) {
			bitmap = null;
		} else {
			Bitmap source = null;
			// Bundled images are decoded from assets by BitmapUtil with a third argument of 3;
			// online images come from the base class.
			if (getImageType() != LocationType.ONLINE) {
				source = BitmapUtil.getImageFromAssetsFile(this
						.getResources(), getImageFileName(),
						3);
			} else {
				source = super.getIconBitmap();
			}
			
			if(source.getWidth()>240){
				Bitmap scaled =  Bitmap.createScaledBitmap(source, 240, 240, true);
				source.recycle();
				source = scaled;
			}
			
			// Cut the eye strip out of the 240x240 image
			Rect srcRect = new Rect(0, 39, 240, 98);
			Paint paint = new Paint();
			// The destination is exactly the source rectangle's size (240 wide, 98 - 39 = 59
			// tall), so the strip is copied pixel for pixel without scaling.
			Rect dstRect = new Rect(0, 0, 240, 59);
			bitmap = Bitmap.createBitmap(240, 59,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(source, srcRect, dstRect, paint);

			// Only the strip is returned, so the decoded source is freed once it has been drawn.
			if (source != null) {
				if (source != bitmap 
						&& !source.isRecycled()) {
					source.recycle();
				}
			}
		}

		return bitmap;
	}
	public void setLock(boolean lock) {
		this.lock = lock;
	}
	
	public boolean getLock()
	{
		return lock;
	}
}
