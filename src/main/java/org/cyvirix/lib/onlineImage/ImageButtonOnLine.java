/*
 * An ImageButton that displays a bitmap loaded by AsyncImageLoader from a URL, taken either from
 * the synchronous return value or from the later callback. Each path first calls clearImage, which
 * detaches and recycles the bitmap held so far, then stores and shows the new one.
 */
package org.cyvirix.lib.onlineImage;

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
				
				// Errors are ignored, so a failed load keeps the previous image.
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
	        // A null result means only the callback can set the image.
	        if (cached != null)
	        {
	        	clearImage();
		        this.bitmap = cached;
		        setImageBitmap(this.bitmap);
	        }
	    }

	  /**
	   * The view is cleared first so it never draws the bitmap recycled next.
	   */
	  private void clearImage() {
	    super.setImageBitmap(null);
	    if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
	      this.bitmap.recycle();
	      this.bitmap = null;
	    }
	}
}
