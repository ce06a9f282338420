/*
 * Builds a 720×720 poster from the user picture and a face image and shows it in an overlay, with
 * a scene image in the locked zoom view underneath. Default face and scene images are loaded from
 * assets at construction. setPictureImageBitmap, setFace and setScene each replace one input, and
 * the first two rebuild the poster through getFacePosterBitmap. The view owns all three bitmaps,
 * recycling the old one on replacement and all of them in clearResource.
 */
package com.brirotra.instafunnyface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirotra.instafunnyface.R;
import com.brirotra.lib.imagezoom.ImageViewTouch;
import com.brirotra.lib.imagezoom.ImageViewTouchBase;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

public class FacePosterView extends FrameLayout  {
	ImageViewTouch pictureView;
	ImageView faceView;

	/**
	 * Blur radius in pixels used by blurFilter. The filter is built once in the constructor, so
	 * changing this field later has no effect.
	 */
	int blurRadius = 200;
	Bitmap pictureBitmap, faceBitmap, sceneBitmap;

	WBImageRes faceRes = new WBImageRes();
	WBImageRes sceneRes = new WBImageRes();
	BlurMaskFilter blurFilter;
    Paint paint = new Paint();
    
	public FacePosterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_main, this, true);

		pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
		pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		pictureView.setLockTouch(true);

		faceView = (ImageView) findViewById(R.id.img_fg);

        //默认海报资源
		faceRes.setContext(context);
		faceRes.setImageFileName("face/01.jpg");
		faceRes.setImageType(WBRes.LocationType.ASSERT);
		faceBitmap = faceRes.getLocalImageBitmap();

		sceneRes.setContext(context);
		sceneRes.setImageFileName("scene/02.jpg");
		sceneRes.setImageType(WBRes.LocationType.ASSERT);
		sceneBitmap = sceneRes.getLocalImageBitmap();

		blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
	}

	/**
	 * Returns null until both the picture and a face are set. Each image is drawn as a
	 * mirror-tiled shader filling a 720×720 square, so a smaller image repeats in mirrored copies
	 * to fill it. The blur filter stays on the shared paint for both squares.
	 */
	public Bitmap getFacePosterBitmap() {
		Bitmap facePosterBitmap = null;

		if (pictureBitmap != null && faceBitmap != null) {
			// 制作模糊背景
			Rect backgroundRect = new Rect(0, 0, 720, 720);
			paint.setMaskFilter(blurFilter);
			
			paint.setShader(new BitmapShader(pictureBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
			Bitmap backgroundBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
			Canvas backgroundCanvas = new Canvas(backgroundBitmap);
			backgroundCanvas.drawRect(backgroundRect, paint);

			// 制作前景
			paint.setShader(null);
			paint.setShader(new BitmapShader(faceBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
			Bitmap foregroundBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
			Canvas foregroundCanvas = new Canvas(foregroundBitmap);
			foregroundCanvas.drawRect(backgroundRect, paint);
			// Cleared before compositing, so the final placement draws plain copies of the two
			// blurred squares.
			paint.setMaskFilter(null);

			facePosterBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
			Canvas facePosterCanvas = new Canvas(facePosterBitmap);

			// Both squares are shrunk from 720 to 560 pixels and raised 20 pixels. The picture
			// sits at x −260..300, mostly off the left edge, and the face at x 420..980, off the
			// right edge; the strip x 300..420 stays transparent.
			Rect backRect = new Rect(-260, -20, 300, 540);

			Rect foreRect = new Rect(420, -20, 980, 540);
			facePosterCanvas.drawBitmap(backgroundBitmap, backgroundRect, backRect, paint);
			facePosterCanvas.drawBitmap(foregroundBitmap, backgroundRect, foreRect, paint);
		}

		return facePosterBitmap;
	}

	/**
	 * Takes ownership of bitmap and rebuilds the poster. The image view is cleared first so it
	 * never shows a recycled bitmap. The zoom view then shows the scene, not the picture.
	 */
	public void setPictureImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
            pictureView.setImageBitmap(null);
			if (pictureBitmap != null) 
			{
			    if(!pictureBitmap.isRecycled())	{
			        pictureBitmap.recycle();
			        pictureBitmap = null;
			    }
			}

			pictureBitmap = bitmap;
			faceView.setImageBitmap(getFacePosterBitmap());
            pictureView.setImageBitmap(sceneBitmap);
		}
	}

	
    /**
     * themeName is not used. The resource replaces faceRes, and its bitmap replaces the old face,
     * which is recycled first.
     */
    public void setFace(WBRes wbRes, String themeName) {
        if (wbRes != null) {
        	faceRes = (WBImageRes) wbRes;

    		if (faceBitmap != null){
				if(!faceBitmap.isRecycled()){
    				faceBitmap.recycle();
    				faceBitmap = null;
    			}
    		}
    		
        	faceBitmap = faceRes.getLocalImageBitmap();
			faceView.setImageBitmap(getFacePosterBitmap());

		}
	}
	
    /**
     * Swaps the scene image under the poster; the poster itself is not rebuilt.
     */
    public void setScene(WBRes wbRes, String themeName) {
        if (wbRes != null) {
        	sceneRes = (WBImageRes) wbRes;
        	pictureView.setImageBitmap(null);
     		if (sceneBitmap != null) {
				if(!sceneBitmap.isRecycled()){
					sceneBitmap.recycle();
					sceneBitmap = null;
				}
			}
     		
     		sceneBitmap = sceneRes.getLocalImageBitmap();
            pictureView.setImageBitmap(sceneBitmap);
		}
	}

	/**
	 * Detaches both views before recycling so neither draws a recycled bitmap, and nulls all three
	 * fields so later calls see no picture.
	 */
	public void clearResource() {
	    pictureView.setImageBitmap(null);
	    faceView.setImageBitmap(null);
	    
		 if (pictureBitmap != null){
		     if(!pictureBitmap.isRecycled()){
		         pictureBitmap.recycle();
		     }
		 }
		 
		 pictureBitmap = null;

		 if (faceBitmap != null){
		     if(!faceBitmap.isRecycled()){
		         faceBitmap.recycle();
		     }
		 }
		 
		 faceBitmap = null;

		 if (sceneBitmap != null){
		     if(!sceneBitmap.isRecycled()){
		         sceneBitmap.recycle();
		     }
		 }
		 
		 sceneBitmap = null;
	}

}
