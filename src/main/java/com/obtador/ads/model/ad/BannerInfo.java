/*
 * Serializable banner creative: an image URL or HTML markup, with its width and height.
 */
package com.obtador.ads.model.ad;

import java.io.Serializable;

/**
 * 横幅广告物料信息
 */
public final class BannerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 图片URL */
    public String imageUrl;

    /** HTML物料 */
    public String html;

    /** 宽度 */
    public int width;

    /** 高度 */
    public int height;
}
