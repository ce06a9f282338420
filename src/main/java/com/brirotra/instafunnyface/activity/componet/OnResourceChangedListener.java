/*
 * Callback that receives a picked resource together with a type string such as "frame".
 */
package com.brirotra.instafunnyface.activity.componet;

import org.cyvirix.lib.resource.WBRes;

/**
 *  接口, 里面的方法将在监听实例当中实现
 */
public interface OnResourceChangedListener {
    void resourceChanged(WBRes res,String type);
}
