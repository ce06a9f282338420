package org.cyvirix.lib.bitmap.output.save;

/**
 * Where SaveToSD writes images. PICTURESAPPDIR: the public Pictures folder, in a sub-folder
 * named after the app.
 */
public enum SaveDIR {
    PICTURESAPPDIR
}
