/*
 * Tests the editor views directly. Views are built on a bare activity, sized by layout to an exact
 * square and fed multi-pointer MotionEvents from touch. Results are then checked through rendered
 * pixels, the picture's bitmap rectangle or the image matrix. The sticker tests read the static
 * sfcView_faces of FaceOffStickerView to learn which sticker is being handled. The pinch and turn
 * tests build an expected Matrix by applying the same scale or rotation to the starting matrix,
 * then compare all nine values. The list tests use FaceManager's resources to find an item by name
 * and to fill an adapter.
 */
package com.brirotra.instafunnyface.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brirotra.instafunnyface.AppTestBase;
import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.main.FaceSplitActivity;
import com.brirotra.instafunnyface.activity.utils.BitmapUtil;
import com.brirotra.instafunnyface.resource.manager.FaceManager;
import com.brirotra.instafunnyface.widget.BorderImageView;
import com.brirotra.instafunnyface.widget.ScrollBarArrayAdapter;
import com.brirotra.lib.imagezoom.ImageViewTouch;

import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the editor views hold (issues 6, 9): a face sticker moved by touch over the picture, the
 * sticker view's results, the picture turned and zoomed by two fingers, an animal list tap giving
 * that item's image, and a list's selection border.
 */
public class ViewRulesTest extends AppTestBase {

    /**
     * Measures and lays out the view at exactly size by size at the origin, so it gets real
     * dimensions without being attached to a window.
     */
    private static void layout(View view, int size) {
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, size, size);
    }

    /**
     * xy holds x, y pairs, one per pointer, with pointer ids 0, 1 and so on. An odd trailing value
     * is dropped by the integer division.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Pressure and size are 1, and meta state, edge flags, source and flags are all 0. For a
        // pointer-down event the action must already carry the pointer index, as POINTER_DOWN
        // does.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void stickerMovesWithTheFingerAndTouchesBesideItPanThePicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceOffStickerView view = new FaceOffStickerView(activity, null);
        layout(view, 600);
        // The face, 90 px in the source, is drawn a third of the 600 px view wide, about 200 px,
        // centred at 300. So 250, 250 lies inside it.
        view.setPictureImageBitmap(photo(300, 300, Color.BLUE, Color.BLUE));
        view.addFace(photo(90, 90, Color.RED, Color.RED));
        assertEquals(Color.RED, BitmapUtil.getImageBitmap(view).getPixel(250, 250));

        // the face, a third of the view wide, is centred: drag it right 100 and down 50
        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        touch(view, MotionEvent.ACTION_MOVE, 350, 330);
        touch(view, MotionEvent.ACTION_MOVE, 400, 350);
        touch(view, MotionEvent.ACTION_UP, 400, 350);
        Bitmap shot = BitmapUtil.getImageBitmap(view);
        // The face now spans 300 to 500 across and 250 to 450 down. 450, 400 lies inside it, and
        // 250, 250 again shows the blue picture.
        assertEquals(Color.RED, shot.getPixel(450, 400));
        assertEquals(Color.BLUE, shot.getPixel(250, 250));
        assertNotNull(FaceOffStickerView.sfcView_faces.getHandlingSticker());

        // a drag beside the face reaches the picture below and drops the selection
        RectF before = view.pictureView.getBitmapRect();
        // 100, 500 lies outside the face's box, so the touch goes to the picture view.
        touch(view, MotionEvent.ACTION_DOWN, 100, 500);
        touch(view, MotionEvent.ACTION_MOVE, 60, 480);
        touch(view, MotionEvent.ACTION_UP, 60, 480);
        RectF after = view.pictureView.getBitmapRect();
        // A move of -40, -20 shifts the bitmap rect by the same amounts, so this is a pan with no
        // zoom.
        assertEquals(before.left - 40, after.left, 0.01f);
        assertEquals(before.top - 20, after.top, 0.01f);
        assertNull(FaceOffStickerView.sfcView_faces.getHandlingSticker());
        // The face stays where the first drag left it.
        assertEquals(Color.RED, BitmapUtil.getImageBitmap(view).getPixel(450, 400));
    }

    @Test
    public void stickerResultsWithoutAFaceAndAfterDrawingOneKeepTheFaceOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceOffStickerView view = new FaceOffStickerView(activity, null);
        layout(view, 600);
        view.setPictureImageBitmap(photo(300, 300, Color.BLUE, Color.BLUE));
        // With no face added, the result still shows the blue picture.
        assertEquals(Color.BLUE, view.getResultBitmap().getPixel(150, 150));
        // drawResult must complete without a face on the view.
        view.drawResult(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));

        view.addFace(photo(90, 90, Color.RED, Color.RED));
        view.drawResult(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
        // Drawing the result after a face is added leaves the face showing at the view's centre.
        assertEquals(Color.RED, BitmapUtil.getImageBitmap(view).getPixel(300, 300));
    }

    /** The second finger's pointer down. */
    private static final int POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** An 800 px picture view showing a 1600 x 800 photo. */
    private static ImageViewTouch pictureView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewTouch view = new ImageViewTouch(activity);
        // The 1600 x 800 photo is fitted into an 800 px square, so tests take the start matrix
        // from the view instead of assuming it.
        layout(view, 800);
        view.setImageBitmap(photo(1600, 800, Color.BLUE, Color.YELLOW));
        return view;
    }

    @Test
    public void pinchZoomsThePictureAboutTheFingersUpToTheMaximum() {
        ImageViewTouch view = pictureView();
        // The matrix before any touch is the base that the expected transform is applied to.
        Matrix expected = view.getImageViewMatrix();

        // the thumb holds at (200, 400), the finger spreads: 200, 240 (the gesture starts), 480 apart
        touch(view, MotionEvent.ACTION_DOWN, 200, 400);
        touch(view, POINTER_DOWN, 200, 400, 400, 400);
        touch(view, MotionEvent.ACTION_MOVE, 200, 400, 440, 400);
        touch(view, MotionEvent.ACTION_MOVE, 200, 400, 680, 400);
        // Going from 240 to 480 apart gives a factor of 2. It is applied about the fingers' latest
        // midpoint, (200 + 680) / 2 = 440, at y 400.
        expected.postScale(2, 2, 440, 400);
        assertMatrix(expected, view.getImageViewMatrix());
        assertEquals(2f, view.getScale(), 0.001f);

        // 1440 apart would ask for scale 1440 / 240 = 6. The view stops at getMaxScale.
        touch(view, MotionEvent.ACTION_MOVE, 200, 400, 1640, 400);
        assertEquals(view.getMaxScale(), view.getScale(), 0.001f);
    }

    @Test
    public void twoFingersTurnThePicture() {
        ImageViewTouch view = pictureView();
        Matrix expected = view.getImageViewMatrix();

        // the fingers, 200 apart, turn a quarter about their midpoint, the view's centre
        touch(view, MotionEvent.ACTION_DOWN, 300, 400);
        touch(view, POINTER_DOWN, 300, 400, 500, 400);
        touch(view, MotionEvent.ACTION_MOVE, 400, 300, 400, 500);
        // The fingers move from 300,400 and 500,400 to 400,300 and 400,500. The line between them
        // turns from horizontal to vertical while its length of 200 and its midpoint 400, 400 stay
        // the same, so only a 90 degree rotation is expected.
        expected.postRotate(90, 400, 400);
        assertMatrix(expected, view.getImageViewMatrix());
    }

    /**
     * Compares all nine values within 0.01 and puts the actual matrix in any failure message.
     */
    private static void assertMatrix(Matrix expected, Matrix actual) {
        float[] e = new float[9];
        float[] a = new float[9];
        expected.getValues(e);
        actual.getValues(a);
        for (int i = 0; i < 9; i++) {
            assertEquals(Arrays.toString(a), e[i], a[i], 0.01f);
        }
    }

    @Test
    public void animalListTapGivesThatItemsImage() throws Exception {
        BitmapIoCache.putJPG("face.jpg", photo(720, 720, Color.BLUE, Color.YELLOW));
        FaceSplitActivity editor = Robolectric.buildActivity(FaceSplitActivity.class).setup().get();
        // 300 ms of clock lets the split editor load face.jpg from the cache before human is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final FaceSplitView split = (FaceSplitView) editor.findViewById(R.id.size);
        assertNotNull(split.human);

        FaceManager manager = new FaceManager(editor);
        // A separate manager finds wolf1's index by name, so the test does not depend on where it
        // sits. The bar is expected to list the same resources in the same order.
        manager.init();
        int wolf1 = 0;
        while (!manager.getRes(wolf1).getName().equals("face.big.wolf.wolf1")) {
            wolf1++;
        }
        WBHorizontalListView list = (WBHorizontalListView) editor.findViewById(R.id.animal_bar)
                .findViewById(R.id.horizontalListView2);
        // getChildAt takes a laid-out child index, so this works only while wolf1's cell is among
        // the bar's current children.
        list.getChildAt(wolf1).performClick();
        // The image arrives in the background, so the test waits for animalRes to change.
        waitFor(() -> "face.big.wolf.wolf1".equals(split.animalRes.getName()));
        // sameAs compares size, config and pixels with a fresh decode of the asset, which shows
        // the tapped item's own image was loaded.
        assertTrue(split.animalBitmap.sameAs(org.cyvirix.lib.bitmap.BitmapUtil.getImageFromAssetsFile(
                editor.getResources(), "face/big/wolf/wolf1.jpg")));
    }

    @Test
    public void selectingAPositionWhoseRowWasRecycledBordersNoIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceManager manager = new FaceManager(activity);
        manager.init();
        ScrollBarArrayAdapter adapter = new ScrollBarArrayAdapter(activity,
                new WBRes[]{manager.getRes(2), manager.getRes(3)});
        FrameLayout parent = new FrameLayout(activity);
        // The row made for position 0 is reused for position 1, so it now shows item 1 and no row
        // exists for position 0.
        View row = adapter.getView(0, null, parent);
        adapter.getView(1, row, parent);
        BorderImageView icon = (BorderImageView) row.findViewById(R.id.item_icon);
        adapter.setSelectPosition(0);
        // Selecting 0 leaves the icon without a border, because the only row belongs to position
        // 1. Selecting 1 then borders it.
        assertFalse(icon.isShowBorder());
        adapter.setSelectPosition(1);
        assertTrue(icon.isShowBorder());
    }
}
