/*
 * Carries one local video's details between screens by writing them into a Parcel and rebuilding
 * them from it. The write and read sides must keep the same field order, since a Parcel stores
 * values by position, not by name.
 */
package com.tallavel.livewallpaper.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local video from MediaStore (or a new camera recording): its title, file path, size in
 * bytes, thumbnail path and duration in milliseconds. Parcelable so it can travel to
 * CropVideoActivity as an intent extra.
 */
public class BitmapEntity implements Parcelable {
    private String name;
    private String uri;
    private long size;
    private String uri_thumb;
    private long duration;

    /**
     * Leaves fields at null and 0 until the setters fill them.
     */
    public BitmapEntity() {
    }

    public BitmapEntity(String name, String uri, long size, String uri_thumb, long duration) {
        this.name = name;
        this.uri = uri;
        this.size = size;
        this.uri_thumb = uri_thumb;
        this.duration = duration;
    }

    /**
     * Reads in the exact order writeToParcel writes: name, uri, size, uri_thumb, duration;
     * reordering one side only shifts every later value into the wrong field.
     */
    protected BitmapEntity(Parcel in) {
        name = in.readString();
        uri = in.readString();
        size = in.readLong();
        uri_thumb = in.readString();
        duration = in.readLong();
    }

    /**
     * Android looks up this static CREATOR to rebuild the object from an intent extra; newArray
     * serves typed arrays.
     */
    public static final Creator<BitmapEntity> CREATOR = new Creator<BitmapEntity>() {
        @Override
        public BitmapEntity createFromParcel(Parcel in) {
            return new BitmapEntity(in);
        }

        @Override
        public BitmapEntity[] newArray(int size) {
            return new BitmapEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; writeString and readString carry null through.
        dest.writeString(name);
        dest.writeString(uri);
        dest.writeLong(size);
        dest.writeString(uri_thumb);
        dest.writeLong(duration);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUri_thumb() {
        return uri_thumb;
    }

    public void setUri_thumb(String uri_thumb) {
        this.uri_thumb = uri_thumb;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Lists every field, including duration, for logging.
     */
    @Override
    public String toString() {
        return "BitmapEntity{" +
                "name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", size=" + size +
                ", uri_thumb='" + uri_thumb + '\'' +
                ", duration=" + duration +
                '}';
    }
}
