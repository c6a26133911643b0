package com.tallavel.livewallpaper.app;

/**
 * 常量类
 */
public interface Contants {

    /**
     * 问卷调查URL
     */
    String question_url = "https://www.wenjuan.in/s/73ym6jz/";

    /**
     * 升级链接
     */
    String upate_url = "";

}
