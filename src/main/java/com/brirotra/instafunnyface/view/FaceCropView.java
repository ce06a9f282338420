/*
 * Lets the user position a photo under a fixed face-model overlay and exports the framed area as a
 * square bitmap. The zoom view holds the photo and its current transform. getResultBitmap reuses
 * that transform to draw either the shown bitmap or, when a content URI is set, a fresh
 * higher-resolution decode of that URI. In the URI case, drawCropFromRealPhoto rescales the
 * transform from the displayed size to the decoded size before scaling it to the output size.
 * Zoom, rotate, mirror, move and reset calls are passed straight to the zoom view.
 */
package com.brirotra.instafunnyface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.lib.imagezoom.ImageViewTouch;
import com.brirotra.lib.imagezoom.ImageViewTouchBase;

import java.io.InputStream;

import org.cyvirix.lib.bitmap.BitmapCrop;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.io.BitmapIoCache;

public class FaceCropView extends FrameLayout {
	int cropMode = -1;
	int zoomStep = 2;
	ImageViewTouch pictureView;
	ImageView modelView;

	/**
	 * When set, getResultBitmap decodes the picture again from this URI instead of using the
	 * displayed bitmap.
	 */
	Uri pictureUri;

	Bitmap modelBitmap = null;
	Bitmap pictureBitmap = null;

	public FaceCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_main, this, true);
		pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
		pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		modelView = (ImageView) findViewById(R.id.img_fg);
	}

	public void setModel() {
		setModelFace("facemodel.png");
	}

	public void setPictureImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			this.pictureBitmap = bitmap;
			pictureView.setImageBitmap(this.pictureBitmap);
			setModel();
		} else {
			pictureView.setImageBitmap(null);
		}
	}

	/**
	 * The overlay is decoded from assets as RGB_565; the previous model bitmap is not recycled
	 * here.
	 */
	public void setModelFace(String modelName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		modelBitmap = BitmapUtil.getImageFromAssetsFile(this.getResources(),
				modelName, options);
		modelView.setImageBitmap(modelBitmap);
	}

	/**
	 * Keeps the current zoom and pan; the two moves cancel out, leaving no net translation.
	 */
	public void setPictureImageBitmapWithStatKeep(Bitmap bitmap) {
		if (bitmap != null) {
			this.pictureBitmap = bitmap;
			pictureView.setImageBitmapWithStatKeep(null);
			pictureView.setImageBitmapWithStatKeep(this.pictureBitmap);
			ImageMove(0, -10.0f);
			ImageMove(0, 10.0f);
			setModelFace("facemodel.png");
		} else {
			pictureView.setImageBitmapWithStatKeep(null);
		}
	}

	/**
	 * Returns a size x size bitmap with a black background; if there is no usable picture, the
	 * plain black square is returned.
	 */
	public Bitmap getResultBitmap(final int size) {
		final Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		final Bitmap resultBitmap = Bitmap.createBitmap(size, size,
				Bitmap.Config.ARGB_8888);

		final Canvas canvas = new Canvas(resultBitmap);
		canvas.drawColor(Color.BLACK);
		if (pictureBitmap == null || pictureBitmap.isRecycled()) {
			return resultBitmap;
		}
		// The view's matrix is copied, so the scaling below never alters what is on screen.
		final Matrix matrix2 = pictureView.getImageViewMatrix();
		final Matrix matrix = new Matrix();
		matrix.set(matrix2);
		final int viewWidth = pictureView.getWidth();
		final int imageWidth = pictureBitmap.getWidth();
		final int imageHeight = pictureBitmap.getHeight();
		if (pictureUri == null) {
			// Converts view pixels to output pixels; for example, size 720 and a view 1080 wide
			// give a scale of 0.667.
			float scale = ((float) size) / viewWidth;
			matrix.postScale(scale, scale);

			canvas.drawBitmap(pictureBitmap, matrix, paint);
		} else {
			// The URI path recycles the displayed picture, so later calls return a plain black
			// square until a new picture is set.
			pictureView.setImageBitmapWithStatKeep(null);

			if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
				pictureBitmap.recycle();
				pictureBitmap = null;
			}
			try {

				Bitmap bitmap = loadCroppedBitmap(pictureUri);
				if (bitmap == null) {
					// Fallback crop at 720, drawn before resultBitmap is returned.
					new OnBitmapCropListener() {

								@Override
								public void onBitmapCropFinish(Bitmap bitmap) {
									float scale = ((float) size) / viewWidth;
									matrix.postScale(scale,
											scale);
									if (bitmap != null && !bitmap.isRecycled()) {
										canvas.drawBitmap(bitmap, matrix, paint);
										bitmap.recycle();
									}

								}
							}.onBitmapCropFinish(BitmapCrop.CropItemImage(getContext(), pictureUri, 720));
				} else {
					drawCropFromRealPhoto(bitmap, imageWidth, imageHeight,
							matrix, size, viewWidth, canvas, paint);
				}
			} catch (Throwable e) {
				// On any failure, including running out of memory, a toast is shown and the black,
				// possibly partly drawn, result is still returned.
				Toast.makeText(getContext(), R.string.warning_no_memory,
						Toast.LENGTH_LONG).show();
			}
			// The temporary crop cache entry is removed whether or not the load succeeded.
			BitmapIoCache.remove("face_crop_tmp");
		}
		return resultBitmap;
	}

	/**
	 * Recycles bitmap after drawing it, so callers must not reuse it.
	 */
	public void drawCropFromRealPhoto(Bitmap bitmap, int imageWidth,
			int imageHeight, Matrix matrix, int size, int viewWidth,
			Canvas canvas, Paint paint) {

		float[] tmpValue = new float[9];
		matrix.getValues(tmpValue);

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scale = 1f;
		// Ratio of the displayed size to the decoded size along the longer side; for example, a
		// 720-wide display of a 2880-wide decode gives 0.25.
		if (w >= h) {
			scale = ((float) imageWidth) / w;
		} else if (h > w) {
			scale = ((float) imageHeight) / h;
		}
		// postScale also scales the translation, so adding t - t * scale restores the original
		// offset t. The net effect scales only the bitmap. Y is also shifted up by half of how
		// much taller the view is than wide, for example 140 pixels for a 720x1000 view.
		float translateX = tmpValue[Matrix.MTRANS_X] - tmpValue[Matrix.MTRANS_X]*scale;
		float translateY = tmpValue[Matrix.MTRANS_Y] - tmpValue[Matrix.MTRANS_Y]*scale - (this.getHeight() - this.getWidth())/2;
		matrix.postScale(scale, scale);
		matrix.postTranslate(translateX, translateY);
		float outscale = ((float) size) / viewWidth;
		matrix.postScale(outscale, outscale);
		canvas.drawBitmap(bitmap, matrix, paint);

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void clearResource() {
		modelView.setImageBitmap(null);
		if (modelBitmap != null && !modelBitmap.isRecycled()) {
			modelBitmap.recycle();
		}
		modelBitmap = null;
	}

	public void setPictureUri(Uri uri) {
		pictureUri = uri;

	}

	/**
	 * Reads only the image bounds, then crops at the longer side's length. Returns null if
	 * anything fails, after requesting garbage collection.
	 */
	private Bitmap loadCroppedBitmap(Uri imageUri) {
		Bitmap cropBitmap = null;

		if (imageUri != null) {
			try {
				InputStream stream = InstaFaceApplication.getContext()
						.getContentResolver().openInputStream(imageUri);
				BitmapFactory.Options option = BitmapUtil.bitmapOptionFromStream(stream);
				stream.close();
				int width = option.outWidth;
				int height = option.outHeight;
				int longerSide = width;
				if (height > width) {
					longerSide = height;
				}

				int cropImageWidth = (int) (longerSide * 1f);
				float hRate = (float) (1f - 0.05);
				cropBitmap = BitmapCrop.CropItemImage(getContext(), imageUri,
						cropImageWidth);
			} catch (Throwable e) {
				System.gc();
			}
		}
		return cropBitmap;
	}

	/**
	 * Multiplies the current scale, so f above 1 zooms in and f below 1 zooms out.
	 */
	public void zoom(float f) {
		float scale = pictureView.getScale();
		pictureView.zoomToWithoutCenter(scale * f, 300);
	}

	public void reversal(float degree) {
		pictureView.reversal(degree);
	}

	public void postRotation(float degree) {
		pictureView.postRotation(degree);
	}

	public void ImageMove(float dx, float dy) {
		pictureView.postTranslate(dx, dy);
	}

	public void ImageReset() {
		pictureView.resetMatrix();
	}
}
