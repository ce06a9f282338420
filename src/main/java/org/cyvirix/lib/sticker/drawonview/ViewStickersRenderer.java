/*
 * Keeps an ordered list of sticker renderables for a host View and handles their drawing, hit
 * testing and touch selection. List order is z-order: drawFrame paints from index 0 upward, so
 * later entries cover earlier ones, and the hit tests walk from the end so the topmost visible
 * sticker wins. The host forwards touches to onTouchEvent, which on a down event checks the
 * transform panel's buttons, then selects the sticker under the finger, then feeds the gesture
 * detector and the panel. setTransPanel must run before any touch arrives, because it builds the
 * gesture detector and onTouchEvent uses the panel without a null check. The replace, clone and
 * remove methods act on whichever sticker the panel currently holds.
 */
package org.cyvirix.lib.sticker.drawonview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.core.StickerRenderable;
import org.cyvirix.lib.sticker.util.ImageBackground;
import org.cyvirix.lib.sticker.util.ImageTransformPanel;
import org.cyvirix.lib.sticker.util.StickerStateCallback;
import org.cyvirix.lib.sticker.view.StickersRenderer;

/**
 * 可用于任意一个View的贴纸的显示的Renderer，作为一个工具进行使用
 * 
 */
public class ViewStickersRenderer extends StickersRenderer {
	/**
	 * Draw and hit-test order; addSticker casts this to LinkedList, so any list installed through
	 * setmSprites must be a LinkedList.
	 */
	private List<StickerRenderable> stickers = new LinkedList<StickerRenderable>();
	private BitmapDrawable foregroundDrawable;
	private ImageBackground background;
	private ImageTransformPanel transPanel;
	/**
	 * Gates drawFrame entirely; while false nothing is painted, including in createFrameBitmap.
	 */
	private boolean visible;
	private StickerStateCallback callback;
	/**
	 * Created once, on the first setTransPanel call, and bound to that panel's context.
	 */
	private GestureDetector gestureDetector;

	public ViewStickersRenderer() {

	}

	/**
	 * Appending puts the sticker on top: it is drawn last and found first by hitTest.
	 */
	public void addSticker(StickerRenderable stickerRenderable) {
		((LinkedList<StickerRenderable>) stickers).addLast(stickerRenderable);
	}

	public List<StickerRenderable> getStickerRenderables() {
		return this.stickers;
	}

	public void removeSprite(StickerRenderable sprite) {
		this.stickers.remove(sprite);
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onShow() {
		this.visible = true;
	}

	public void onHide() {
		this.visible = false;
	}

	/**
	 * Only free-puzzle stickers are disposed; the others are dropped from the list without
	 * dispose.
	 */
	public void clearStickers() {
		if (stickers == null) {
			return;
		}
		if (stickers != null && stickers.size() > 0) {
			for (int i = 0; i < stickers.size(); i++) {
				StickerRenderable stick = stickers.get(i);
				if (stick.getSticker().getIsFreePuzzleBitmap()) {
					stick.getSticker().dispose();
				}
			}
		}
		synchronized (stickers) {
			stickers.clear();
		}

	}
	
	/**
	 * Builds a new list of the non-free-puzzle stickers and swaps it in, so a list obtained
	 * earlier from getStickerRenderables is left empty rather than updated.
	 */
	public void clearStickersOnlyFreePuzzle(){
		int size=stickers.size();
		if(stickers != null && size > 0){
			List<StickerRenderable> keptStickers = new LinkedList<StickerRenderable>();
			for(int i=0;i<size;i++){
				if(stickers.get(i).getSticker().getIsFreePuzzleBitmap()){
					
				}else{
					keptStickers.add(stickers.get(i));
				}
			}
			stickers.clear();
			stickers=keptStickers;
		}
	}

	public int getStickersCount() {
		return stickers.size();
	}
	/**
	 * Counts stickers whose free-puzzle flag is false; e.g. three stickers with one free-puzzle
	 * gives 2.
	 */
	public int getStickersNoFreePuzzleCount(){
		int count = 0;
		if(stickers != null && stickers.size() > 0){
			for(int i=0;i<stickers.size();i++){
				if(!stickers.get(i).getSticker().getIsFreePuzzleBitmap()){
					count++;
				}
			}
		}
		return count;
	}

	public void setBackground(ImageBackground bg) {
		this.background = bg;
	}

	public void setForegroundBitmapDrawable(BitmapDrawable drawable) {
		this.foregroundDrawable = drawable;
	}

	/**
	 * A later call replaces the panel but keeps the first detector and its context.
	 */
	public void setTransPanel(ImageTransformPanel panel) {
		this.transPanel = panel;
		if (this.gestureDetector == null) {
			this.gestureDetector = new GestureDetector(this.transPanel.getmContext(),
					new GestureDetector.SimpleOnGestureListener() {
						// A tapped sticker is removed and re-appended, moving it to the top of the
						// z-order; the callback gets stickerSelected through hitTestWithCallback.
						public boolean onSingleTapUp(MotionEvent e) {
							StickerRenderable render = hitTestWithCallback(e.getX(), e.getY());
							if (render != null) {
								removeSprite(render);
								addSticker(render);
							}
							return true;
						}

						public void onShowPress(MotionEvent e) {

						}

						public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
							return false;
						}

						public void onLongPress(MotionEvent e) {

						}

						public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
								float velocityY) {
							return false;
						}

						// Reports a press on a sticker or on empty space, without changing the
						// list or the selection.
						public boolean onDown(MotionEvent e) {
							StickerRenderable render = hitTest(e.getX(), e.getY());
							if (render != null) {
								if (callback != null) {
									callback.onImageDown(render.getSticker());
								}
							} else {
								if (callback != null) {
									callback.noStickerSelected();
								}
							}
							return false;
						}

						public boolean onDoubleTap(MotionEvent e) {
							if (callback != null) {
								callback.onDoubleClicked();
							}
							return false;
						}
					});
		}
	}

	/**
	 * Removes the panel's sprite and clears the panel, but leaves the selected field pointing at
	 * the removed sticker.
	 */
	public void removeCurSelectedSticker() {
		StickerRenderable sticker = this.transPanel.getSprite();
		if (sticker != null) {
			stickers.remove(sticker);
			this.transPanel.setStickerRenderable(null);
		}
	}

	public Sticker getCurRemoveSticker() {
		StickerRenderable sticker = this.transPanel.getSprite();
		if (sticker != null) {
			return sticker.getSticker();
		}
		return null;
	}

	public void hideCurSelectedSticker() {
		this.transPanel.getSprite();
	}

	/**
	 * Only hides the panel; its sprite and the selected field stay set.
	 */
	public void cancelSelected() {
		if (transPanel != null) {
			transPanel.isVisible = false;

		}
	}

	/**
	 * Swaps the bitmap in place and resizes the renderable to the bitmap's pixel size; a null or
	 * recycled bitmap, no panel or no selection leaves everything unchanged.
	 */
	public void replaceCurrentStickerWithImage(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled() && transPanel != null) {
			StickerRenderable currentSelected = transPanel.getSprite();
			if (currentSelected != null) {
				Sticker preSticker = currentSelected.getSticker();
				if (preSticker != null) {
					preSticker.setBitmap(bitmap);
					currentSelected.width = bitmap.getWidth();
					currentSelected.height = bitmap.getHeight();
				}
			}
		}
	}

	/**
	 * Stickers flagged as no-drag keep their size.
	 */
	public void replaceCurrentStickerSize(int width, int height) {
		StickerRenderable currentSelected = this.transPanel.getSprite();
		if (currentSelected != null) {
			if (currentSelected.getSticker().getisNoDrag()) {
				return;
			}
			currentSelected.width = width;
			currentSelected.height = height;
		}
	}

	/**
	 * Each call flips the border flag rather than turning it off, so two calls restore the
	 * original setting.
	 */
	public void replaceCurrentStickerWithImageNoBorder(Bitmap bitmap) {
		StickerRenderable currentSelected = this.transPanel.getSprite();
		if (currentSelected != null) {
			Sticker preSticker = currentSelected.getSticker();
			preSticker.setBitmap(bitmap);
			preSticker.setIsShowBorder(!preSticker.getIsShowBorder());
			currentSelected.width = bitmap.getWidth();
			currentSelected.height = bitmap.getHeight();
		}
	}

	/**
	 * The copy goes on top of the list and becomes the panel's sprite; the selected field is not
	 * updated.
	 */
	public void cloneCurSelectedSticker() {
		StickerRenderable sticker = this.transPanel.getSprite();
		if (sticker != null) {
			StickerRenderable newSticker = null;
			try {
				newSticker = sticker.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			this.addSticker(newSticker);
			this.transPanel.setStickerRenderable(newSticker);
		}
	}

	/**
	 * Searches from the last index down so the sticker drawn on top is found first; invisible
	 * stickers are skipped.
	 */
	public StickerRenderable hitTest(float x, float y) {
		for (int i = this.getStickersCount() - 1; i >= 0; --i) {

			StickerRenderable sprite = this.stickers.get(i);
			if (sprite.isVisible && sprite.containsPt(x, y)) {

				return sprite;
			}
		}
		return null;

	}

	/**
	 * Same search as hitTest, but also tells the callback which sticker was hit.
	 */
	public StickerRenderable hitTestWithCallback(float x, float y) {
		for (int i = this.getStickersCount() - 1; i >= 0; --i) {

			StickerRenderable sprite = this.stickers.get(i);
			if (sprite.isVisible && sprite.containsPt(x, y)) {
				if (callback != null) {
					callback.stickerSelected(sprite.getSticker());
				}

				return sprite;
			}

		}
		return null;

	}

	/**
	 * Set only by a down event in onTouchEvent, so it can differ from the panel's sprite after
	 * cloning or removal.
	 */
	StickerRenderable selected;

	/**
	 * 用于目标的View进行调用
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Button checks come before the sticker hit test so a press on a panel handle is not taken
		// as a new selection; those early returns also skip the gesture detector for that event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.transPanel.isTransformButtonClicked((int) event.getX(), (int) event.getY())) {

				return this.transPanel.onTouchEvent(event);
			} else if (this.transPanel.isEditButtonClicked((int) event.getX(), (int) event.getY())) {

				if (callback != null) {
					callback.editButtonClicked();
				}
				return this.transPanel.onTouchEvent(event);
			} else {
				StickerRenderable sticker = hitTest(event.getX(), event.getY());
				if (sticker != null) {
					// Shows the panel for the hit sticker; a miss clears the panel's sprite and
					// reports that nothing is selected.
					transPanel.isVisible = true;
					selected = sticker;
					this.transPanel.setStickerRenderable(sticker);
				} else {
					this.transPanel.setStickerRenderable(null);
					selected = null;
					if (callback != null) {
						callback.noStickerSelected();
					}
				}
			}
		}
		// Every event, including moves and ups, reaches the gesture detector and then the panel,
		// which supplies the return value.
		if (this.gestureDetector != null) {
			this.gestureDetector.onTouchEvent(event);
		}
		return this.transPanel.onTouchEvent(event);
	}

	/**
	 * Layers are painted background, stickers in list order, transform panel, then foreground,
	 * each on top of the one before.
	 */
	public void drawFrame(Canvas canvas) {

		if (this.visible) {
			if (this.background != null) {
				this.background.draw(canvas);
			}

			if (stickers != null) {
				for (int i = 0; i < stickers.size(); ++i) {

					StickerRenderable sprite = stickers.get(i);
					sprite.draw(canvas);

				}
			}
			if (this.transPanel != null) {
				this.transPanel.draw(canvas);
			}
			if (this.foregroundDrawable != null) {

				this.foregroundDrawable.draw(canvas);
			}
		}

	}

	public void sizeChanged(int w, int h) {
		if (this.background != null) {
			this.background.setWidth(w);
			this.background.setHeight(h);
		}
	}

	/**
	 * Renders at the background's actual resolution by scaling view coordinates; e.g. actual
	 * 2000x1000 shown at 1000x500 gives sx = sy = 2.0 and a 2000x1000 bitmap. A background must be
	 * set with non-zero view width and height, and visible must be true or the bitmap stays blank.
	 */
	public Bitmap createFrameBitmap() {

		// Hides the panel so its handles are not baked into the image; it stays hidden afterwards.
		if (this.transPanel != null && this.transPanel.isVisible) {
			this.transPanel.isVisible = false;
		}
		float sx = 0, sy = 0;
		sx = (float) this.background.getActualWidth() / this.background.getWidth();
		sy = (float) this.background.getActualHeight() / this.background.getHeight();
		int bmpWidth = this.background.getActualWidth();
		int bmpHeight = this.background.getActualHeight();
		Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(sx, sy);
		this.drawFrame(canvas);
		return bitmap;
	}

	public void setCallback(StickerStateCallback callback) {
		this.callback = callback;
	}

	public StickerRenderable getCurRenderable() {
		return this.selected;
	}

	/**
	 * Applies only to free-puzzle stickers; others keep their shadow setting.
	 */
	public void setIsShowShadow(boolean isShow) {
		if (stickers != null) {
			synchronized (stickers) {
				if (stickers.size() > 0) {
					for (int i = 0; i < stickers.size(); i++) {
						StickerRenderable st = stickers.get(i);
						if (st.getSticker().getIsFreePuzzleBitmap()) {
							st.getSticker().setIsShowShadow(isShow);
						}
					}
				}
			}
		}

	}

	/**
	 * Same as the one-argument form, also passing the shadow color to each free-puzzle sticker.
	 */
	public void setIsShowShadow(boolean isShow, int color) {
		if (stickers != null) {
			synchronized (stickers) {
				if (stickers.size() > 0) {
					for (int i = 0; i < stickers.size(); i++) {
						StickerRenderable st = stickers.get(i);
						if (st.getSticker().getIsFreePuzzleBitmap()) {
							st.getSticker().setIsShowShadow(isShow, color);
						}
					}
				}
			}
		}
	}

	protected ImageBackground getmBg() {
		return background;
	}

	protected void setmBg(ImageBackground mBg) {
		this.background = mBg;
	}

	protected BitmapDrawable getForeGroundDrawable() {
		return foregroundDrawable;
	}

	protected void setForeGroundDrawable(BitmapDrawable foreGroundDrawable) {
		this.foregroundDrawable = foreGroundDrawable;
	}

	
	protected List<StickerRenderable> getmSprites() {
		return stickers;
	}

	protected void setmSprites(List<StickerRenderable> mSprites) {
		this.stickers = mSprites;
	}

	protected ImageTransformPanel getmTransPanel() {
		return transPanel;
	}

	protected void setmTransPanel(ImageTransformPanel mTransPanel) {
		this.transPanel = mTransPanel;
	}

	protected boolean ismVisible() {
		return visible;
	}

	protected void setmVisible(boolean mVisible) {
		this.visible = mVisible;
	}

	protected StickerStateCallback getmCallback() {
		return callback;
	}

	protected void setmCallback(StickerStateCallback mCallback) {
		this.callback = mCallback;
	}

	protected GestureDetector getmGesture() {
		return gestureDetector;
	}

	protected void setmGesture(GestureDetector mGesture) {
		this.gestureDetector = mGesture;
	}

	

}
