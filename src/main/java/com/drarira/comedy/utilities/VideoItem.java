package com.drarira.comedy.utilities;

/**
 * A video or a category. a..e set and give the title, url (video or thumbnail), id, description
 * and type; f gives the url as the video's own.
 */
public class VideoItem {
    private String title;
    private String url;
    private String id;
    private String description;
    private String type;
    private String categoryName;
    private String categoryId;
    private String categoryImage;

    public void a(String title) {
        this.title = title;
    }

    public String a() {
        return title;
    }

    public void b(String url) {
        this.url = url;
    }

    public String b() {
        return url;
    }

    public void c(String id) {
        this.id = id;
    }

    public String c() {
        return id;
    }

    public void d(String description) {
        this.description = description;
    }

    public String d() {
        return description;
    }

    public void e(String type) {
        this.type = type;
    }

    public String e() {
        return type;
    }

    public String f() {
        return url;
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
