/*
 * An ImageButton whose image is loaded by AsyncImageLoader from a URL, either as a cached bitmap
 * returned at once or as a bitmap passed later to the callback. Both paths call clearImage before
 * storing and showing the new bitmap, so the field tracks the bitmap the button displays.
 */
package org.cyvirix.lib.net.onlineImag;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ImageButtonOnLine extends ImageButton
{
	  private AsyncImageLoader imageLoader = new AsyncImageLoader();
	  private Bitmap bitmap;
	    public ImageButtonOnLine(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	    }

	    public void setImageBitmapFromUrl(String url)
	    {
	      
	        Bitmap cached = this.imageLoader.loadImageBitmap(getContext(), url, new AsyncImageLoader.ImageCallback()
	        {
				
				// Load errors leave the current image as it is.
				@Override
				public void imageLoadedError(Exception ex) {
				}

				@Override
				public void imageLoaded(Bitmap bitmap) {
					clearImage();
					ImageButtonOnLine.this.bitmap = bitmap;
					setImageBitmap(ImageButtonOnLine.this.bitmap);
					
				}
	        });
	        // With no bitmap returned here, the display is left to the callback.
	        if (cached != null)
	        {
	        	clearImage();
		        this.bitmap = cached;
		        setImageBitmap(this.bitmap);
	        }
	    }

	  /**
	   * Detaching before recycling keeps the view from drawing a recycled bitmap.
	   */
	  private void clearImage() {
	    super.setImageBitmap(null);
	    if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
	      this.bitmap.recycle();
	      this.bitmap = null;
	    }
	}
}
