/*
 * Lists sticker assets: the folder names directly under the stickers asset directory, and the PNG
 * files inside one such folder as full asset paths.
 */
package org.cyvirix.lib.sticker;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class FileDataUtils {


    public static ArrayList<String> stickerFolderName(Context context) {
        ArrayList<String> folderNames = new ArrayList<>();
        // Any failure, including an IOException, is swallowed and gives an empty list.
        try {
            String[] names = context.getResources().getAssets().list("stickers");
            if (names != null) {
                Collections.addAll(folderNames, names);
            }
        } catch (Exception e) {
        }
        return folderNames;
    }

    public static ArrayList<String> listFilesAsset(String path, Context context) throws IOException {
        String[] files = context.getResources().getAssets().list("stickers" + File.separator + path);
        ArrayList<String> fileList = new ArrayList<String>();
        if (files != null) {
            for (String s : files) {
                // Matches ".png" anywhere in the name; with path cats, a.png becomes
                // stickers/cats/a.png under Android's / separator.
                if (s.contains(".png"))
                    fileList.add("stickers" + File.separator + path + File.separator + s);
            }
        }
        return fileList;
    }

}
