/*
 * Holds one filter-bar entry on top of WBRes: the filter type, which starts as NOFILTER until set,
 * and a label string with a flag for whether to show it.
 */
package org.cyvirix.instafilter.resource;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;

/**
 * A filter-bar entry: the filter it applies and the label shown under its thumbnail.
 */
public class GPUFilterRes extends WBRes {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    /**
     * Defaults to false until setIsShowText is called.
     */
    private boolean isShowText;
    private String showText;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }
}
