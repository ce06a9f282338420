/*
 * Frame layout that blends an animal face over a human photo for display and export. The photo
 * sits in a zoom view. The blend result sits in an eraser view above it, drawn at a shared alpha,
 * and the user can erase parts of it. renderBlend rebuilds the blend: in normal mode it copies the
 * animal face directly, and in any other mode it runs a two-input GPU filter asynchronously.
 * Callers learn that it has finished through OnRenderFinish. getResultBitmap flattens photo, blend
 * and frame into a 720x720 image. clearResource recycles everything and must come last.
 */
package com.brirotra.instafunnyface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.widget.EraserView;
import com.brirotra.lib.imagezoom.ImageViewTouch;
import com.brirotra.lib.imagezoom.ImageViewTouchBase;

import org.cyvirix.instafilter.GPUFilter;
import org.cyvirix.lib.filter.gpu.GPUFilterFactory;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.view.superimage.SuperImageView;

public class FaceBlendView extends FrameLayout {
	public Bitmap human;
	ImageViewTouch pictureView;
	EraserView eraserView;
	SuperImageView frameView;
	WBImageRes frameRes;
	/**
	 * Current blend filter; setBlendMode re-renders only when this changes.
	 */
	GPUFilterType blendMode = GPUFilterType.BLEND_NORMAL;
	WBImageRes blendRes = new WBImageRes();

	boolean erasing = false;

	Context context;
	Bitmap frameBitmap;
	Bitmap animalFace;
	Bitmap blendBitmap;

	/**
	 * Static, so the last alpha set is shared by every instance and reapplied by the constructor;
	 * getResultBitmap also uses it as the blend layer's opacity.
	 */
	static int alpha = 25;

	public FaceBlendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_main_eraser, this, true);
		frameView = (SuperImageView) findViewById(R.id.img_frame2);
		pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
		pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		pictureView.setLockTouch(true);
		eraserView = (EraserView) findViewById(R.id.img_fg);
		blendRes.setContext(this.context);
		blendRes.setImageFileName("face/big/tiger/tiger1.jpg");
		blendRes.setImageType(WBRes.LocationType.ASSERT);
		animalFace = blendRes.getLocalImageBitmap();

		setFaceAlpha(alpha);
	}

	public void setFaceAlpha(int alpha) {
		FaceBlendView.alpha = alpha;
		eraserView.setImageAlpha(alpha);
	}

	/**
	 * finish is called exactly once: at once when inputs are missing or the mode is normal,
	 * otherwise from the filter callback.
	 */
	public void renderBlend(final OnRenderFinish finish) {

		if (human == null || animalFace == null) {
			if (finish != null) {
				finish.renderFinish();
			}
			return;
		}

		// The eraser drops its bitmap before the old blend is recycled. animalFace is never
		// recycled here because it is the blend source. Until a filter delivers the new blend,
		// there is none.
		eraserView.setImageBitmap(null);
		if (blendBitmap != null && !blendBitmap.isRecycled()
				&& blendBitmap != animalFace) {
			blendBitmap.recycle();
		}
		blendBitmap = null;

		if (blendMode == GPUFilterType.BLEND_NORMAL) {
			// A mutable copy is shown, so erasing changes the copy and never the animal face that
			// later renders blend from.
			blendBitmap = animalFace.copy(Bitmap.Config.ARGB_8888, true);
			eraserView.setImageBitmap(blendBitmap);
			invalidate();

			if (finish != null) {
				finish.renderFinish();
			}

		} else {
			// Non-normal modes must map to a two-input filter for this cast; the human photo is
			// the first input and the animal face is set as the second.
			GPUImageTwoInputFilter filter = (GPUImageTwoInputFilter) GPUFilterFactory
					.createFilterForType(getContext(), blendMode);
			filter.setBitmap(animalFace);
			GPUFilter.asyncFilterForFilterNotRecycle(human, filter,
					new OnPostFilteredListener() {

						@Override
						public void postFiltered(Bitmap b) {
							blendBitmap = b;
							eraserView.setImageBitmap(blendBitmap);
							invalidate();
							if (finish != null) {
								finish.renderFinish();
							}
						}
					});
		}
	}

	/**
	 * When fast is true the blend is not rebuilt; the caller must call renderBlend later.
	 */
	public void setPictureImageBitmap(Bitmap bitmap, boolean fast) {
		if (bitmap != null) {
			pictureView.setImageBitmap(null);
			// The previous photo is recycled whenever one exists, after the zoom view has let go
			// of it.
			if (this.human != null) {
				this.human.recycle();
				this.human = null;
			}

			this.human = bitmap;
			pictureView.setImageBitmap(human);

			if (!fast)
				renderBlend(null);
		}
	}

	/**
	 * The old face is recycled before the swap, and a re-render follows at once with no finish
	 * callback.
	 */
	public void setAnimalFace(Bitmap bitmap) {
		if (bitmap != null) {
			if (this.animalFace != null && !this.animalFace.isRecycled()) {
				this.animalFace.recycle();
			}
			this.animalFace = null;
			this.animalFace = bitmap;
			renderBlend(null);
		}
	}

	public void setFace(WBRes resBase, String shape) {
		if (resBase != null) {
			final WBImageRes animal = (WBImageRes) resBase;
			animal.getImageBitmap(context, new WBImageRes.OnResImageLoadListener() {

				@Override
				public void onImageLoadFinish(Bitmap resultBitmap) {
					setAnimalFace(resultBitmap);
				}

				@Override
				public void onImageLoadFaile() {

				}
			});

		}
	}

	/**
	 * Maps 2, 3 and 4 to hard light, linear burn and multiply; any other value, including 1, means
	 * normal. For example, setBlendMode(3, f) renders linear burn, unless that mode is already
	 * current.
	 */
	public void setBlendMode(int blend, OnRenderFinish finish) {
		GPUFilterType blendType = GPUFilterType.BLEND_NORMAL;
		if (blend == 2)
			blendType = GPUFilterType.BLEND_HARD_LIGHT;
		else if (blend == 3)
			blendType = GPUFilterType.BLEND_LINEAR_BURN;
		else if (blend == 4)
			blendType = GPUFilterType.BLEND_MULTIPLY;
		setBlendMode(blendType, finish);
	}

	/**
	 * When the mode is unchanged, finish fires at once without re-rendering. Here finish must not
	 * be null, unlike in renderBlend.
	 */
	public void setBlendMode(GPUFilterType blendType, OnRenderFinish finish) {
		if (blendMode == blendType) {
			finish.renderFinish();
		} else {
			blendMode = blendType;
			renderBlend(finish);
		}
	}

	/**
	 * Layers are drawn at the origin without scaling, so any part beyond 720 pixels is cut off.
	 * The blend uses the shared alpha; for example, 25 gives about 25/255, close to 10% opacity.
	 * The frame is drawn fully opaque on top.
	 */
	public Bitmap getResultBitmap() {
		Bitmap resultBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		if (human != null) {
			canvas.drawBitmap(human, 0, 0, paint);
		}
		paint.setAlpha(FaceBlendView.alpha);
		if (blendBitmap != null)
			canvas.drawBitmap(blendBitmap, 0, 0, paint);
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			paint.setAlpha(255);
			canvas.drawBitmap(frameBitmap, 0, 0, paint);
		}

		return resultBitmap;
	}

	/**
	 * Views are detached before recycling, and the view is unusable afterwards.
	 */
	public void clearResource() {

		pictureView.setImageBitmap(null);
		eraserView.setImageBitmap(null);
		frameView.setImageBitmap(null);

		if (human != null) {
			human.recycle();
			human = null;
		}

		if (animalFace != null) {
			animalFace.recycle();
			animalFace = null;
		}
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
		if (blendBitmap != null) {
			blendBitmap.recycle();
			blendBitmap = null;
		}
	}

	/**
	 * Same contract as elsewhere: frame must not be null, and frameRes changes only after a
	 * successful load.
	 */
	public void setFrameRes(final WBImageRes frame) {
		if (!frame.equals(this.frameRes)) {
			frame.getImageBitmap(context, new WBImageRes.OnResImageLoadListener() {

				@Override
				public void onImageLoadFinish(Bitmap resultBitmap) {
					if (frameBitmap != null && !frameBitmap.isRecycled()) {
						frameView.setImageBitmap(null);
						frameBitmap.recycle();
						frameBitmap = null;
					}
					frameBitmap = resultBitmap;
					frameView.setImageBitmap(frameBitmap);
					frameRes = frame;
				}

				@Override
				public void onImageLoadFaile() {

				}
			});

		}
	}

	/**
	 * Toggles whether touches in the eraser view clear pixels of the blend layer.
	 */
	public void setErasering(boolean erasering) {
		this.erasing = erasering;
		eraserView.setClearable(this.erasing);
	}

	public void setEraserSize(int size) {
		eraserView.setPathWidth(size);
	}

	public interface OnRenderFinish {
		public void renderFinish();
	}

}
