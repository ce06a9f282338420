package org.cyvirix.lib.share;

/**
 * Result of a save to the camera roll, delivered once per save.
 */
public interface OnCameraRollSaveEventListener {

    void onSaveFinish();

    void onSaveFail();
}
