package com.tallavel.livewallpaper.entity;

import java.util.List;

/**
 * The paged content list of the older recommend tab (VideoFragment):
 * {"status":200,"message":..,"body":{"content":[{..., "vimageUrl":..}]}}.
 */
public class NetVideoEntity {

    private int status;
    private String message;
    private BodyBean body;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * A catalogue item plus its vertical image. It extends the catalogue's ContentBean, so the
         * "netContent" extra reads back as the type PreviewActivity expects (parcelled through the
         * inherited CREATOR).
         */
        public static class ContentBean extends GitVideoEntity.CategaryBean.ContentBean {

            private String vimageUrl;

            public String getVimageUrl() {
                return vimageUrl;
            }
        }
    }
}
