/*
 * Called by a sticker layer on selection, deselection, double taps, presses and edit-button taps.
 */
package org.cyvirix.lib.sticker.util;

import org.cyvirix.lib.sticker.core.Sticker;

/**
 * Selection events of a sticker layer.
 */
public interface StickerStateCallback {

    void stickerSelected(Sticker sticker);

    void editButtonClicked();

    void noStickerSelected();

    void onDoubleClicked();

    void onImageDown(Sticker sticker);
}
