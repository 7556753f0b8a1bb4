/*
 * Serializable record of an app's listing details and of the tracking URLs for each stage from
 * download start to activation. Every tracking list starts empty rather than null.
 */
package com.obtador.ads.model.ad;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 应用信息
 */
public final class AppInfo implements Serializable {

    /**
     * A fixed id keeps stored instances readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /** 应用名称 */
    public String app_name;

    /** 包名 */
    public String bundle_id;

    /** 版本号 */
    public String version;

    /** 下载次数 */
    public int download_count;

    /** 评分 */
    public float score;

    /** 评论数 */
    public int comment_count;

    /** 开始下载跟踪URL */
    public ArrayList<String> dn_start = new ArrayList<>();

    /** 下载完成跟踪URL */
    public ArrayList<String> dn_succ = new ArrayList<>();

    /** 开始安装跟踪URL */
    public ArrayList<String> dn_inst_start = new ArrayList<>();

    /** 安装完成跟踪URL */
    public ArrayList<String> dn_inst_succ = new ArrayList<>();

    /** 激活跟踪URL */
    public ArrayList<String> dn_active = new ArrayList<>();
}
