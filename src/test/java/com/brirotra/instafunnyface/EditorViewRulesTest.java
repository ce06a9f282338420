package com.brirotra.instafunnyface;

import static com.brirotra.instafunnyface.EditorJobsTest.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.brirotra.instafunnyface.activity.componet.Jsk_Menu_FaceControl;
import com.brirotra.instafunnyface.activity.utils.BitmapUtil;
import com.brirotra.instafunnyface.view.FaceBlendView;
import com.brirotra.instafunnyface.view.FaceGradientView;
import com.brirotra.instafunnyface.view.FacePosterView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the editor views that the job tests do not reach: the gradient's vertical modes and
 * its soft band, a stroke erased from the blend's normal-mode face (a copy of the JPEG face), the
 * blend's result while a filter runs, the face control's range and the poster's default face.
 */
public class EditorViewRulesTest extends AppTestBase {

    private static <V extends View> V laidOut(V view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        return view;
    }

    @Test
    public void gradientVerticalModesAndSoftBand() {
        FaceGradientView view = laidOut(new FaceGradientView(RuntimeEnvironment.getApplication(), null), 100);
        view.setPictureImageBitmap(photo(100, 100, Color.BLUE, Color.BLUE));
        view.setAnimalFace(photo(100, 100, Color.GREEN, Color.GREEN));
        view.setBlurPercent(0);
        view.setFaceMode(2); // H2AV: the photo on top, the animal below the midpoint
        Bitmap shot = BitmapUtil.getImageBitmap(view);
        assertColor("photo above", 0x0000ff, shot, 0.5f, 0.45f);
        assertColor("animal below", 0x00ff00, shot, 0.5f, 0.55f);
        view.setFaceMode(4); // A2HV: the animal on top
        view.setHalfPercent(70);
        shot = BitmapUtil.getImageBitmap(view);
        assertColor("animal above 70%", 0x00ff00, shot, 0.5f, 0.65f);
        assertColor("photo below", 0x0000ff, shot, 0.5f, 0.75f);
        view.setBlurPercent(40); // a soft band from 50% to 90%, half way at the midpoint
        shot = BitmapUtil.getImageBitmap(view);
        assertColor("animal", 0x00ff00, shot, 0.5f, 0.45f);
        assertColor("half and half", 0x008080, shot, 0.5f, 0.7f);
        assertColor("photo", 0x0000ff, shot, 0.5f, 0.95f);
    }

    @Test
    public void blendNormalModeStrokeErased() {
        FaceBlendView view = laidOut(new FaceBlendView(RuntimeEnvironment.getApplication(), null), 100);
        view.setPictureImageBitmap(photo(720, 720, Color.BLUE, Color.BLUE), false);
        view.setFaceAlpha(255);
        view.setErasering(true);
        view.setEraserSize(20);
        EditorJobsTest.stroke(view.findViewById(R.id.img_fg), 0.5f, 0.1f, 0.9f);
        Bitmap result = view.getResultBitmap();
        assertColor("erased: the photo", 0x0000ff, result, 0.5f, 0.5f);
        assertColor("elsewhere the default tiger1", 0xe55151, result, 0.5f, 0.8f);
    }

    @Test
    public void blendResultWhileAFilterRunsIsThePhoto() {
        FaceBlendView view = laidOut(new FaceBlendView(RuntimeEnvironment.getApplication(), null), 100);
        view.setPictureImageBitmap(photo(720, 720, Color.BLUE, Color.BLUE), false);
        view.setFaceAlpha(255);
        view.setBlendMode(2, () -> { });
        // hard light's result is not delivered yet: the old blend is gone
        assertColor("the photo", 0x0000ff, view.getResultBitmap(), 0.5f, 0.5f);
    }

    @Test
    public void faceControlMapsTheValueWithTheRangeItIsGiven() {
        Jsk_Menu_FaceControl control = new Jsk_Menu_FaceControl(RuntimeEnvironment.getApplication(), null);
        int[] half = {-1};
        control.setOnHalfPercentChangeListener(value -> half[0] = value);
        control.setTransparent(64, 0, 255); // progress 25 of 100
        assertEquals(63, half[0]);
    }

    @Test
    public void posterHasItsDefaultFace() {
        FacePosterView view = laidOut(new FacePosterView(RuntimeEnvironment.getApplication(), null), 100);
        view.setPictureImageBitmap(photo(720, 720, Color.BLUE, Color.BLUE));
        assertNotNull(view.getFacePosterBitmap());
    }
}
