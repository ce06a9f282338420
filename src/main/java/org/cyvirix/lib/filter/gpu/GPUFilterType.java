/*
 * Declares the GPU filter choices as bare constants with no fields or methods, so their
 * declaration order alone sets ordinal() and values() order.
 */
package org.cyvirix.lib.filter.gpu;

/**
 * The filter and blend modes known to the GPU filter library.
 */
public enum GPUFilterType {
    NOFILTER,
    ABAO,
    AMARO,
    BRANNAN,
    HUDSON,
    KELVIN,
    LOFI,
    RIXI,
    Y1970,
    DAT_BANBO,
    DAT_BETTERSKIN,
    DAT_DEEPWHITE,
    DAT_FENNEN,
    DAT_HDR,
    DAT_HEIBAI,
    DAT_HUIYI,
    DAT_JDHDR,
    DAT_LANDIAO,
    DAT_LOMO,
    DAT_NATURALWHITE,
    DAT_QINGXIN,
    DAT_SHENLAN,
    DAT_SKINSMOOTH,
    DAT_SUNNY,
    DAT_SWEETY,
    DAT_WEIMEI,
    DAT_XIAOZHEN,
    /**
     * The four BLEND_ constants come last, at ordinals 27 to 30, after the 27 constants above that
     * start with NOFILTER at 0.
     */
    BLEND_NORMAL,
    BLEND_HARD_LIGHT,
    BLEND_LINEAR_BURN,
    BLEND_MULTIPLY
}
