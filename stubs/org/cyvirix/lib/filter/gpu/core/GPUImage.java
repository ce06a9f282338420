/*
 * STAND-IN for org.cyvirix.lib.filter.gpu.core.GPUImage, the GL camera preview of the in-house GPU
 * renderer, which is not rebuilt here. The GLSurfaceView gets a renderer that draws nothing (so
 * its render mode can still be set), and setting up a camera only starts its preview.
 */
package org.cyvirix.lib.filter.gpu.core;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("deprecation")
public class GPUImage {

    public enum ScaleType {
        CENTER_CROP
    }

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view, Boolean option) {
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Nothing is drawn, so there is nothing to scale.
     */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.startPreview();
    }
}
