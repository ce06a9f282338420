package org.cyvirix.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * A named resource entry with an icon. The icon is read from assets when its type is ASSERT.
 */
public class WBRes {

    /** Where a file lives: in the assets, online (downloaded on demand) or made by a filter. */
    public enum LocationType {
        ASSERT, ONLINE, FILTERED
    }

    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        if (context == null) {
            return null;
        }
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    /**
     * Decodes the icon into a new bitmap on every call (the caller owns it); null when there is
     * no asset icon or it cannot be read.
     */
    public Bitmap getIconBitmap() {
        if (iconType != LocationType.ASSERT || iconFileName == null || context == null) {
            return null;
        }
        return BitmapUtil.getImageFromAssetsFile(getResources(), iconFileName);
    }
}
