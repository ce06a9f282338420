package org.cyvirix.lib.io;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The image Uri carried by a camera or picker result intent.
 */
public class CameraTakenUri {

    /**
     * The intent's data Uri, else the first ClipData Uri, else the EXTRA_OUTPUT extra; null when
     * the result carries no Uri (for example only a "data" thumbnail).
     */
    public static Uri uriFromCamera(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        ClipData clip = data.getClipData();
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getUri() != null) {
            return clip.getItemAt(0).getUri();
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        Object output = extras.get(MediaStore.EXTRA_OUTPUT);
        if (output instanceof Uri) {
            return (Uri) output;
        }
        if (output instanceof String) {
            return Uri.parse((String) output);
        }
        return null;
    }
}
