/*
 * Holds the parsed catalogue as a tree: the outer object has a status code and a list of
 * categories, each category a name and a list of wallpapers. Gson fills the private fields
 * directly, so no setters are needed, and keys absent from the JSON leave a field at null, 0 or
 * false. Only the wallpaper level is Parcelable, so it alone can travel in an intent.
 */
package com.tallavel.livewallpaper.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The recommend catalogue: {"state":200,"categary":[{"catName":..,"content":[{"name":..,"size":..,
 * "fileUrl":..,"himageUrl":..,"previewUrl":..,"hasImage":..,"vip":..}]}]}. Gson maps it by these
 * field names.
 */
public class GitVideoEntity {

    /**
     * Field names must equal the JSON keys exactly, since Gson matches by name; renaming one
     * silently leaves it empty.
     */
    private int state;
    private List<CategaryBean> categary;

    public int getState() {
        return state;
    }

    public List<CategaryBean> getCategary() {
        return categary;
    }

    public static class CategaryBean {

        private String catName;
        private List<ContentBean> content;

        public String getCatName() {
            return catName;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * One wallpaper; passed to PreviewActivity as the "netContent" extra.
         */
        public static class ContentBean implements Parcelable {

            private String name;
            private String size;
            private String fileUrl;
            private String himageUrl;
            private String previewUrl;
            private boolean hasImage;
            private boolean vip;

            /**
             * Gives Gson an instance to fill.
             */
            public ContentBean() {
            }

            protected ContentBean(Parcel in) {
                name = in.readString();
                size = in.readString();
                fileUrl = in.readString();
                himageUrl = in.readString();
                previewUrl = in.readString();
                // Booleans travel as one byte, 1 for true and 0 for false, so any nonzero byte
                // reads back as true.
                hasImage = in.readByte() != 0;
                vip = in.readByte() != 0;
            }

            public String getName() {
                return name;
            }

            public String getSize() {
                return size;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public String getHimageUrl() {
                return himageUrl;
            }

            public String getPreviewUrl() {
                return previewUrl;
            }

            public boolean isHasImage() {
                return hasImage;
            }

            public boolean isVip() {
                return vip;
            }

            @Override
            public int describeContents() {
                // 0: nothing written here is a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes exactly these seven values, in the order the Parcel constructor reads
                // them.
                dest.writeString(name);
                dest.writeString(size);
                dest.writeString(fileUrl);
                dest.writeString(himageUrl);
                dest.writeString(previewUrl);
                dest.writeByte((byte) (hasImage ? 1 : 0));
                dest.writeByte((byte) (vip ? 1 : 0));
            }

            /**
             * Subclasses inherit this CREATOR, so what it rebuilds is always a plain ContentBean.
             */
            public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
                @Override
                public ContentBean createFromParcel(Parcel in) {
                    return new ContentBean(in);
                }

                @Override
                public ContentBean[] newArray(int size) {
                    return new ContentBean[size];
                }
            };
        }
    }
}
