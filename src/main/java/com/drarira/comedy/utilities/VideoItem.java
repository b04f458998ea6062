/*
 * A mutable holder used for both videos and categories. Each screen fills only the fields it
 * needs, and fields it does not set stay null. For a video, url is the playable file for server
 * rows but the thumbnail for YouTube playlist items, and type decides which player opens it.
 */
package com.drarira.comedy.utilities;

/**
 * A video or a category: its title, url (video or thumbnail), id, description and type, or its
 * category's name, id and image.
 */
public class VideoItem {
    private String title;
    private String url;
    private String id;
    private String description;
    /**
     * In CategoryFragment the value server selects MediaPlayer, and playlist items are set to
     * youtube.
     */
    private String type;
    private String categoryName;
    private String categoryId;
    private String categoryImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryImage() {
        return categoryImage;
    }
}
