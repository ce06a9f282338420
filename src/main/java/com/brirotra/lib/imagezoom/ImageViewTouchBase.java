package com.brirotra.lib.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its drawable through two matrices: the base matrix fits the drawable into
 * the view (per DisplayType) and the supp matrix holds the user's zoom, pan, rotation and flips.
 * The image matrix is always base followed by supp, so getImageViewMatrix is what is on screen.
 * Rotation, flips and the one-argument scale act about the centre of the view.
 */
public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		/** Drawn at its own size, centred. */
		NONE,
		/** Scaled up or down to fit the view, centred. */
		FIT_TO_SCREEN,
		/** Scaled down to fit when larger than the view, otherwise as NONE. */
		FIT_IF_BIGGER
	}

	private static final float DEFAULT_MIN_ZOOM = 1f;
	private static final float DEFAULT_MAX_ZOOM = 4f;

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	protected DisplayType mDisplayType = DisplayType.FIT_IF_BIGGER;
	protected float mMinZoom = DEFAULT_MIN_ZOOM;
	protected float mMaxZoom = DEFAULT_MAX_ZOOM;
	protected boolean mUserScaled = false;
	protected RectF mScrollRect = new RectF();

	/** Touch state used by ImageViewTouch: 1 drag, 2 jump, 3 zoom. */
	protected int mode = 0;
	protected PointF mStart = new PointF();
	protected PointF mMid = new PointF();
	protected float oldDist = 1f;
	protected float oldDegree = 0f;

	private final float[] mMatrixValues = new float[9];

	public ImageViewTouchBase(Context context) {
		this(context, null);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		if (type != mDisplayType) {
			mDisplayType = type;
			updateBaseMatrix();
			applyMatrix();
		}
	}

	/**
	 * Null clears the image. Otherwise the user transform is dropped and the image is fitted.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		_setImageDrawable(toDrawable(bitmap), null, -1f, -1f);
	}

	/**
	 * Replaces the image (null clears it) but keeps the current zoom, pan, rotation and flips.
	 */
	public void setImageBitmapWithStatKeep(Bitmap bitmap) {
		_setImageDrawable(toDrawable(bitmap), new Matrix(mSuppMatrix), mMinZoom, mMaxZoom);
	}

	private Drawable toDrawable(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
	}

	/**
	 * Sets the drawable with initial_matrix as the user transform (null for none). Zoom limits
	 * below 0 mean the defaults. While the view has no size yet the fit is done again in onLayout.
	 */
	protected void _setImageDrawable(Drawable drawable, Matrix initial_matrix, float min_zoom,
			float max_zoom) {
		super.setImageDrawable(drawable);
		mMinZoom = min_zoom < 0 ? DEFAULT_MIN_ZOOM : min_zoom;
		mMaxZoom = max_zoom < 0 ? DEFAULT_MAX_ZOOM : max_zoom;
		if (initial_matrix == null) {
			mSuppMatrix.reset();
			mUserScaled = false;
		} else {
			mSuppMatrix.set(initial_matrix);
		}
		updateBaseMatrix();
		applyMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateBaseMatrix();
		applyMatrix();
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (d == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		float w = d.getIntrinsicWidth();
		float h = d.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		float scale = 1f;
		if (mDisplayType != DisplayType.NONE) {
			scale = Math.min(viewWidth / w, viewHeight / h);
			if (mDisplayType == DisplayType.FIT_IF_BIGGER) {
				scale = Math.min(1f, scale);
			}
		}
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
	}

	private void applyMatrix() {
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * The matrix the drawable is drawn with: the fit followed by the user transform. A copy.
	 */
	public Matrix getImageViewMatrix() {
		Matrix display = new Matrix(mBaseMatrix);
		display.postConcat(mSuppMatrix);
		return display;
	}

	/**
	 * The user zoom on top of the fit (1 = fitted), unaffected by rotation and flips.
	 */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return (float) Math.hypot(mMatrixValues[Matrix.MSCALE_X], mMatrixValues[Matrix.MSKEW_Y]);
	}

	public float getMaxScale() {
		return mMaxZoom;
	}

	public float getMinScale() {
		return mMinZoom;
	}

	/**
	 * The drawable's bounds on screen, or null without a drawable.
	 */
	public RectF getBitmapRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	/**
	 * Zooms to scale (capped at the maximum) keeping the point (centerX, centerY) fixed.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		if (scale > getMaxScale()) {
			scale = getMaxScale();
		}
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		applyMatrix();
	}

	/**
	 * Zooms to scale about the centre of the view, leaving the pan as it is. The change is
	 * applied at once; durationMs is not animated.
	 */
	public void zoomToWithoutCenter(float scale, float durationMs) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void postScale(float scale) {
		mSuppMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		applyMatrix();
	}

	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	public void postRotation(float degrees) {
		mSuppMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
		applyMatrix();
	}

	/**
	 * Corner radius hook of ImageViewTouch.changeRadius; the image is drawn unclipped.
	 */
	public void postRadius(int radius) {
	}

	/**
	 * Mirrors left-right, then rotates by degrees: 0 flips left-right, 180 flips top-bottom.
	 */
	public void reversal(float degrees) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mSuppMatrix.postScale(-1f, 1f, cx, cy);
		mSuppMatrix.postRotate(degrees, cx, cy);
		applyMatrix();
	}

	/**
	 * Drops the user transform, back to the initial fit.
	 */
	public void resetMatrix() {
		mSuppMatrix.reset();
		mUserScaled = false;
		applyMatrix();
	}
}
