/*
 * Holds one saved-file row for greenDAO, which generates the table and DAO from the annotated
 * fields; application code fills it through the setters or the full constructor and reads the
 * stored strings back unchanged.
 */
package com.tallavel.livewallpaper.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A downloaded or cropped wallpaper file: its preview image, where the file lies, its name and
 * size, the URL it came from (key; empty for cropped videos) and whether it is an image.
 */
@Entity
public class VideoBean {
    /**
     * A null id lets greenDAO assign the next row id on insert and write it back into this field.
     */
    @Id(autoincrement = true)
    private Long id;
    private String pre_image_path;
    private String file_path;
    private String name;
    /**
     * Size is kept as text exactly as given, not as a number.
     */
    private String size;
    private String key;
    private boolean hasImage;

    /**
     * Sets every column at once; pass a null id for a row not yet inserted.
     */
    public VideoBean(Long id, String pre_image_path, String file_path, String name,
            String size, String key, boolean hasImage) {
        this.id = id;
        this.pre_image_path = pre_image_path;
        this.file_path = file_path;
        this.name = name;
        this.size = size;
        this.key = key;
        this.hasImage = hasImage;
    }

    /**
     * Needed for building an entity step by step through the setters.
     */
    public VideoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPre_image_path() {
        return this.pre_image_path;
    }

    public void setPre_image_path(String pre_image_path) {
        this.pre_image_path = pre_image_path;
    }

    public String getFile_path() {
        return this.file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isHasImage() {
        return this.hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }
}
