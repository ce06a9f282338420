/*
 * Callback that the mask style picker calls with the tapped position plus one.
 */
package com.brirotra.instafunnyface.activity.componet;

/**
 *  接口：onItemClick中调用
 *
 */
public interface OnLinearChangedListener {
    void linearChanged(int mode);
}
