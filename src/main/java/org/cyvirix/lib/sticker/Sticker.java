package org.cyvirix.lib.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

/**
 * Base class for showing and handling a sticker. A sticker can be
 * drawn itself inside the given canvas along with transform
 * function like: rotate, scale and flip.
 *
 * @see DrawableSticker
 */
public abstract class Sticker {
	protected static final String TAG = "Sticker";
	/**
	 * true if the sticker is flipped horizontally
	 */
	private boolean flipped;
	/**
	 * Subclasses must assign this before any mapping or scale method runs. DrawableSticker does so
	 * in its constructor.
	 */
	Matrix matrix;

	/**
	 * Transform matrix value
	 */
	private float[] matrixValues = new float[9];

	/**
	 * Opacity of the sticker. Value from 0 to 255.
	 */
	private int opacity = 255;

	boolean isFlipped() {
		return flipped;
	}

	void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	Matrix getMatrix() {
		return matrix;
	}


	private float[] getCorners() {
		// Four x,y pairs: top-left, top-right, bottom-left, bottom-right. When flipped, the left
		// and right x values swap.
		return !flipped
				? new float[]{0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()}
				: new float[]{getWidth(), 0, 0, 0, getWidth(), getHeight(), 0, getHeight()};
	}

	/**
	 * Get points of 4 corners of the sticker after
	 * matrix transform. This information can be
	 * used to detect touch event on sticker.
	 *
	 * @return point 4 corners position after matrix
	 * transform
	 */
	float[] getMappedCorners() {
		// Eight floats, that is four mapped points in getCorners order.
		float[] mappedCorners = new float[8];
		matrix.mapPoints(mappedCorners, getCorners());
		return mappedCorners;
	}

	private float[] mapPoints(float[] points) {
		float[] mappedPoints = new float[points.length];
		matrix.mapPoints(mappedPoints, points);
		return mappedPoints;
	}


	/**
	 * Return bound rect in the form of rectangle.
	 *
	 * @return bound rect in the form of rectangle
	 */
	private RectF getBoundsRect() {
		return new RectF(0, 0, getWidth(), getHeight());
	}


	/**
	 * Return mapped bound rect.
	 *
	 * @return mapped bound rect
	 */
	public RectF getMappedBound() {
		RectF mappedBounds = new RectF();
		matrix.mapRect(mappedBounds, getBoundsRect());
		return mappedBounds;
	}

	/**
	 * Center point of image sticker
	 *
	 * @return center point in form of {@link PointF}
	 */
	PointF getCenter() {
		// Integer division, so a width of 101 gives a centre x of 50, not 50.5.
		return new PointF(getWidth() / 2, getHeight() / 2);
	}


	/**
	 * Map center point of image sticker.
	 *
	 * @return center point after mapping in form of {@link PointF}
	 * @see #getCenter()
	 */
	PointF getMappedCenter() {
		// Get sticker center
		PointF stickerCenter = getCenter();

		float[] point = new float[]{stickerCenter.x, stickerCenter.y};
		point = mapPoints(point);
		return new PointF(point[0], point[1]);
	}


	/**
	 * Current scale value of sticker. Be sure that
	 * matrix is set before calling this function.
	 *
	 * @return scale value
	 */
	public float getCurrentScale() {
		return getScale(matrix);
	}

	/**
	 * Current height in point after matrix transform
	 *
	 * @return height in point
	 */
	public float getCurrentHeight() {
		return getScale(matrix) * getHeight();
	}

	/**
	 * Current width in point after mapping with current
	 * matrix value
	 *
	 * @return width in point
	 */
	public float getCurrentWidth() {
		return getScale(matrix) * getWidth();
	}

	/**
	 * Calculate scale of current matrix values.
	 * Scale = sqrt( scaleX^2 + skewY^2 )
	 *
	 * @return the scale value
	 */
	private float getScale(@NonNull Matrix matrix) {
		// With uniform scale s and rotation θ, scaleX is s·cosθ and skewY is s·sinθ, giving s. For
		// example, scale 2 at 90° gives 0 and 2, so 2.
		return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) +
				Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
	}

	/**
	 * Current rotation value of matrix. Be sure
	 * Matrix is set before calling this function.
	 *
	 * @return rotation value of current matrix
	 */
	private float getRotation() {
		return getRotation(matrix);
	}


	private float getRotation(@NonNull Matrix matrix) {
		// skewX is -s·sinθ, so negating atan2 yields θ in degrees. At 90°, skewX is -1 and scaleX
		// is 0, giving 90.
		return (float) -(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X),
				getMatrixValue(matrix, Matrix.MSCALE_X)) * (180 / Math.PI));
	}

	/**
	 * Get matrix value at specific index
	 * All possible values of matrix like scale, translation
	 * can take from matrix by its index
	 *
	 * @param matrix to take value
	 * @param index  of value in matrix
	 * @return value at index of matrix
	 */
	private float getMatrixValue(@NonNull Matrix matrix, @IntRange(from = 0, to = 9) int index) {
		// Reads all nine values on each call. Valid indices are 0 to 8.
		matrix.getValues(matrixValues);

		return matrixValues[index];
	}


	/**
	 * Find out point is located inside sticker
	 * or not?
	 * Point location also include its rotation
	 *
	 * @param x point on x (after mapping)
	 * @param y point on y (after mapping)
	 * @return true if point is inside sticker (after mapping)
	 */
	public boolean contains(float x, float y) {
		Matrix rotateMatrix = new Matrix();
		// Undoing the rotation makes the mapped corners axis-aligned, so the rectangle test fits
		// the rotated sticker exactly.
		rotateMatrix.setRotate(-getRotation());

		float[] unrotatedWrapCorners = new float[8];
		float[] unrotatedPoint = new float[2];

		rotateMatrix.mapPoints(unrotatedWrapCorners, getMappedCorners());
		// The point gets the same rotation about the origin, so its position relative to the
		// corners is kept.
		rotateMatrix.mapPoints(unrotatedPoint, new float[]{x, y});
		return PointBounds.boundingRect(unrotatedWrapCorners)
				.contains(unrotatedPoint[0], unrotatedPoint[1]);
	}

	/**
	 * Draw the sticker image to fit the canvas
	 *
	 * @param canvas canvas to draw
	 */
	public abstract void draw(Canvas canvas);

	/**
	 * Return the sticker drawable.
	 *
	 * @return drawable
	 */
	public abstract Drawable getDrawable();

	/**
	 * Update sticker image with new drawable
	 *
	 * @param drawable the new drawable
	 */
	public abstract void setDrawable(Drawable drawable);

	/**
	 * Image width with no matrix transform
	 *
	 * @return width in px
	 */
	public abstract int getWidth();

	/**
	 * Image height with no matrix transform
	 *
	 * @return height in px
	 */
	public abstract int getHeight();

	/**
	 * Release the bitmap | drawable | resource
	 * if you no longer use this sticker
	 */
	public void release() {
	}

	/**
	 * @return opacity value from 0 - 255
	 */
	public int getOpacity() {
		return opacity;
	}

	/**
	 * Set opacity of sticker
	 *
	 * @param opacity value from 0 to 255
	 */
	public void setOpacity(int opacity) {
		// No clamping is done here. Callers must keep the value within 0–255.
		this.opacity = opacity;
	}
}
