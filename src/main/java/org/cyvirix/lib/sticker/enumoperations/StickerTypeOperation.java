/*
 * Pairs each of the four sticker sets with a page title and builds the matching manager, so a
 * pager can count its pages, look up the set at a page index and get that set's manager, which is
 * created anew on each call.
 */
package org.cyvirix.lib.sticker.enumoperations;

import android.content.Context;

import org.cyvirix.lib.sticker.resource.manager.CommonStickersManager;
import org.cyvirix.lib.sticker.resource.manager.CuteStickerManager;
import org.cyvirix.lib.sticker.resource.manager.EmojiStickerManager;
import org.cyvirix.lib.sticker.resource.manager.HeartStickerManager;
import org.cyvirix.lib.sticker.resource.manager.StarStickerManager;

/**
 * The sticker sets, in page order, with their titles and managers.
 */
public class StickerTypeOperation {

    public enum StickerType {
        EMOJI("Emoji"), HEART("Heart"), CUTE("Cute"), STAR("Star");

        private final String title;

        StickerType(String title) {
            this.title = title;
        }
    }

    private final Context context;

    public StickerTypeOperation(Context context) {
        this.context = context;
    }

    /**
     * The index follows declaration order, so 0 is EMOJI and 3 is STAR; an index outside 0 to 3
     * throws ArrayIndexOutOfBoundsException.
     */
    public StickerType getStickerTypeByIndex(int index) {
        return StickerType.values()[index];
    }

    public int getStickerTypeCount() {
        return StickerType.values().length;
    }

    public CharSequence getStickerPageTitleByIndex(int index) {
        return getStickerTypeByIndex(index).title;
    }

    /**
     * A new manager for the set, filled from the assets.
     */
    public CommonStickersManager getStickerManager(StickerType type) {
        CommonStickersManager manager;
        switch (type) {
        case HEART:
            manager = new HeartStickerManager();
            break;
        case CUTE:
            manager = new CuteStickerManager();
            break;
        case STAR:
            manager = new StarStickerManager();
            break;
        // EMOJI and any other value end here, so a new constant without its own case gets the
        // emoji manager.
        default:
            manager = new EmojiStickerManager();
            break;
        }
        // The context is set first and init runs second; each call returns a separate, freshly
        // initialised manager.
        manager.setContext(context);
        manager.init();
        return manager;
    }
}
