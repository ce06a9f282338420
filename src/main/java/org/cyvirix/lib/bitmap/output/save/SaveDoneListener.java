package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Result of SaveToSD.saveImage, reported on the main thread.
 */
public interface SaveDoneListener {

    /** The absolute path of the written file and its file:// Uri. */
    void onSaveDone(String savedFilepath, Uri uri);

    void onSavingException(Exception e);
}
