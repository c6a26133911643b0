package com.tallavel.livewallpaper.bean;

import com.tallavel.livewallpaper.unit.Constant;

/**
 * 笑话列表的一条：文字和图片地址（来自 assets/funny.json）
 */
public class ResultBean {

    private String content;
    private String url;

    public ResultBean(String content, String url) {
        this.content = content;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    /**
     * The picture address follows the livewallpaper.server setting when it is set.
     */
    public String getUrl() {
        return Constant.server(url);
    }
}
