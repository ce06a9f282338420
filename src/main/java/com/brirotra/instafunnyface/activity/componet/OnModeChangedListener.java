/*
 * Callback that the count picker calls with the tapped number, from 3 to 6.
 */
package com.brirotra.instafunnyface.activity.componet;

/**
 *  接口：modeChange设置
 */
public interface OnModeChangedListener {
    void modeChanged(int mode);
}
