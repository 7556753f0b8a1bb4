/*
 * Serializable deep link address with tracking URL lists for start, success and failure. The lists
 * start empty, so they can be looped over without null checks.
 */
package com.obtador.ads.model.ad;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * DeepLink 信息
 */
public final class DeepLinkInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** DeepLink 地址 */
    public String link;

    /** 开始唤起跟踪URL */
    public ArrayList<String> dp_start = new ArrayList<>();

    /** 唤起成功跟踪URL */
    public ArrayList<String> dp_succ = new ArrayList<>();

    /** 唤起失败跟踪URL */
    public ArrayList<String> dp_fail = new ArrayList<>();
}
