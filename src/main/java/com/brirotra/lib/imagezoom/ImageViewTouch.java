/*
 * A touch-driven image view built on ImageViewTouchBase. Every touch event goes first to a
 * ScaleGestureDetector and then through a small mode machine shared through the fields mode,
 * mStart, oldDist and oldDegree. One finger drags the image, while a second finger switches to
 * mode 3, where finger spacing scales the image and finger angle rotates it. Lifting a pointer
 * sets mode 2, so the next move only rebases the drag start. Each ACTION_DOWN also posts a message
 * to a static handler that notifies a static click listener, and clears the selected sticker on a
 * FaceOffStickerView.
 */
package com.brirotra.lib.imagezoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.brirotra.instafunnyface.view.FaceOffStickerView;

public class ImageViewTouch extends ImageViewTouchBase {

	/**
	 * Static, so it is shared by every instance, and the listener set last receives the taps from
	 * any of these views.
	 */
	public static OnCustomeClickListener mClickListener;
	private static Handler clickHandler= new Handler()
    {
		
		 @Override
		 public void handleMessage(Message message) {

	            // Message 0 is posted on ACTION_DOWN and reaches the listener as CustomeClick(0).
	            // Message 1 is posted on ACTION_UP and is ignored.
	            switch (message.what) {
	            case 0:

	                if(mClickListener != null)
	                	mClickListener.CustomeClick(0) ; 
	                break;
	            case 1:
	                break;
	            }
	        }
    };

	public ImageViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewTouch(Context context) {
		super(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnCustomeClickListener
	{
	  public void  CustomeClick(int i) ;
	   
	}
	
	protected int mDoubleTapDirection;
	protected ScaleGestureDetector mScaleDetector;
	protected float mScaleFactor;
	protected int mTouchSlop;
	private ScaleGestureDetector.OnScaleGestureListener scaleListener;
	protected boolean mDoubleTapEnabled = true;
	protected boolean mScaleEnabled = true;
	protected boolean mScrollEnabled = true;

	private boolean rotationEnabled = true;
	private int radius = 30;
	private boolean touchLocked = false;
	
	protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
		return new ScaleListener();
	}

	private void calculateMidPoint(PointF pointF, MotionEvent event) {
		// Reads pointers 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		pointF.set(x / 2, y / 2);
	}

	private float computeRotationDegrees(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// Gives the angle of the line from finger 1 to finger 0, in the range -180 to 180 degrees;
		// e.g. finger 0 at (10,10) and finger 1 at (0,0) give 45.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private float computeFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Straight-line distance between the first two pointers; fingers 3 and 4 pixels apart on
		// each axis give 5.
		return (float) Math.sqrt(x * x + y * y);
	}

	public boolean GetRotationEnable() {
		return rotationEnabled;
	}

	public boolean GetScaleEnable() {
		return mScaleEnabled;
	}

	public void PostTranslate(float x, float y) {

		this.getBitmapRect();
		mScrollRect.set(x, y, 0, 0);
		// mScrollRect only carries the offsets here, so the image moves by exactly (x, y).
		this.postTranslate(mScrollRect.left, mScrollRect.top);
	}

	public void SetRotationEnable(boolean enabled) {
		this.rotationEnabled = enabled;
	}

	public void Zoom(float scale) {
		postScale(scale);
	}

	@Override
	protected void _setImageDrawable(final Drawable drawable, Matrix initial_matrix, float min_zoom,
			float max_zoom) {
		super._setImageDrawable(drawable, initial_matrix, min_zoom, max_zoom);
		// Recomputed for every new drawable; a max scale of 3 gives 1.
		mScaleFactor = getMaxScale() / 3;
	}
	
	public void changeRadius(int size)
	{
		radius =size;
		// The stored radius is what getRadius reports afterwards.
		postRadius(radius);
		this.invalidate();
	}
	
	public void changeRotation(float angle) {
		postRotation(angle);
		invalidate();
	}
	
	public void changeScale(float scale)
	{
		postScale(scale);
		invalidate();
	}

	public boolean getDoubleTapEnabled() {
		return mDoubleTapEnabled;
	}

	public int getRadius() {
		return radius;
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());

		mTouchSlop = configuration.getScaledTouchSlop();

		mDoubleTapDirection = 1;

		// Created through the protected factory, so a subclass can supply its own listener before
		// the detector is built.
		scaleListener = getScaleListener();
		mScaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
	}

 
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * The first onScale call only sets this flag and does not zoom. It is never cleared, so
         * later pinches zoom from their first callback.
         */
        boolean scaleStarted = false;
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            
            float diff_span = detector.getCurrentSpan() - detector.getPreviousSpan();
            // The target is the detector's frame factor times the current scale, clamped between
            // min scale minus 0.1 and max scale. With current 2, factor 1.1 and max 3, this zooms
            // to 2.2.
            float targetScale = scale * getScale();
            if (mScaleEnabled) {
				if (scaleStarted && diff_span != 0) {
					mUserScaled = true;
					targetScale = Math.min( getMaxScale(), Math.max( targetScale, getMinScale() - 0.1f ) );
					zoomTo( targetScale, detector.getFocusX(), detector.getFocusY() );
					mDoubleTapDirection = 1;
					invalidate();
				} else if( !scaleStarted ) { 
					scaleStarted = true; 
				}
			}            
            return true;
        }


    }


	public void setBottom() {
		RectF rect = getBitmapRect();
		postTranslate(0, getHeight() - rect.bottom);
	}

	public void setCenter() {
		RectF rect = getBitmapRect();
        postTranslate( 
                ( -rect.left + ( getWidth() - rect.right ) ) / 2, 
                ( -rect.top + ( getHeight() - rect.bottom ) ) / 2 
                );		
	}

	public void setLeft() {
		RectF rect = getBitmapRect();
		postTranslate(-rect.left, 0);
	}

	public void setLockTouch(boolean lock) {
		touchLocked = lock;
	}

	public void setRight() {
		RectF rect = getBitmapRect();
		postTranslate(getWidth() - rect.right, 0);
	}

	public void setScaleEnabled( boolean value ) {
		mScaleEnabled = value;		
	}

	public void setTop() {
		RectF rect = getBitmapRect();
		postTranslate(0, -rect.top);
	}
    
	boolean gestureStarted = false;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so no drag, zoom or click notification
		// happens while locked.
		if (touchLocked) {
			return false;
		}
		// The scale detector sees every event before the manual handling below. While it scales, the
		// two-finger branch only turns the picture, so a pinch zooms once.
		mScaleDetector.onTouchEvent(event); 
		
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			
			// This is sent on every first touch, including the start of a drag, so the listener
			// cannot tell a tap from a drag.
			clickHandler.sendEmptyMessage(0);
			
			
			break;
	
		case MotionEvent.ACTION_UP:
            clickHandler.sendEmptyMessage(1);
			break;
		}
		
		
		
		
		try {	
			// mode: 1 = drag, 2 = jump, 3 = zoom. The masked action matches a second finger's
			// pointer down and up too.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mode = 1;
				mStart.set(event.getX(), event.getY());
				Log.v("ImageViewTouchBase", "ACTION_DOWN mode == DRAG");
				
				if (FaceOffStickerView.sfcView_faces.getHandlingSticker() != null) {
					
					
					// Deselects the sticker that is being handled, so touching the image drops the
					// sticker selection.
					FaceOffStickerView.sfcView_faces.setHandlingSticker(null);
					FaceOffStickerView.sfcView_faces.invalidate();
				}
				break;

			case MotionEvent.ACTION_MOVE: 
				if (mode == 1) {
					// Moves by the delta since the last event and then rebases, so the deltas
					// never add up twice; going from (50,50) to (53,48) shifts the image by
					// (3,−2).
					postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
					mStart.set(event.getX(), event.getY());
					Log.v("ImageViewTouchBase", "drag + event x = " + String.valueOf(event.getX()) + " event y = " + String.valueOf(event.getY()));

				}
				// After a pointer lifts, the first move only takes the remaining finger as the new
				// start, so the image does not jump from the lifted finger's position.
				if (mode == 2) {
					mode = 1;
					mStart.set(event.getX(), event.getY());
					Log.v("ImageViewTouchBase", "jump + event x = " + String.valueOf(event.getX()) + " event y = " + String.valueOf(event.getY()));

				}
				if (mode == 3) {
					if (mScaleEnabled) {
						float newDist = computeFingerSpacing(event);
						if (oldDist != 0) {
							float scale = newDist / oldDist;
							// Spacing going from 100 to 110 scales by 1.1. Ratios below 0.2 are
							// dropped, and so are frames where the scale detector is already
							// zooming.
							if (scale >= 0.2f && !mScaleDetector.isInProgress())
								postScale(scale);
						}
						oldDist = newDist;
					}

					if (rotationEnabled) {
						float newDegree = computeRotationDegrees(event);
						// Rotates by the angle change since the last move, not by the absolute
						// angle.
						postRotation(newDegree - oldDegree);
						oldDegree = newDegree;
					}

					// Returning here keeps mode 3 from falling into the pointer-down code.
					return true;

				}
				// falls through
			case MotionEvent.ACTION_POINTER_DOWN:

				// A move in mode 1 or 2 falls through to here. Its action index is 0, so it only
				// logs.
				int idx = event.getActionIndex();
				// A non-first pointer went down, so the baseline spacing and angle are taken now.
				// The first mode 3 move then yields small deltas instead of absolute values.
				if (idx >= 1) {
					oldDist = computeFingerSpacing(event);
					oldDegree = computeRotationDegrees(event);
					mode = 3;
					calculateMidPoint(mMid, event);
				}
				Log.v("ImageViewTouchBase", "ACTION_POINTER_DOWN mode == ZOOM idx = " + String.valueOf(idx));
				break;
				
			case MotionEvent.ACTION_POINTER_UP:

				mode = 2;
				Log.v("ImageViewTouchBase", "ACTION_POINTER_UP mode == JUMP");
				break;

			}
		}
		catch (Exception ex) {
			// Errors are printed and swallowed, and the event still counts as consumed.
			System.out.println("error:" + ex.getMessage());	
		}
			
		
		// Always true, so the view keeps receiving the rest of the gesture.
		return true;
	}
    
}
