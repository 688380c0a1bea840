/*
 * A plain value holder: the constructor sets every field once, there are no setters, and only
 * type, title, url, description and image are read back through getters.
 */
package com.king.tok.videos.Models;

/**
 * One row of the feed: a post, or the end or loading row, told apart by type (see PostsUtil).
 */
public class PostsModel {
    /**
     * Tells a post from the marker rows that share the list, so the other fields matter only for
     * posts.
     */
    private int type;
    private String id;
    private String title;
    private String url;
    private String description;
    private String image;
    private long updated_at;
    private long created_at;

    public PostsModel(int type, String id, String title, String url, String description, String image,
                      long updated_at, long created_at) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.url = url;
        this.description = description;
        this.image = image;
        this.updated_at = updated_at;
        this.created_at = created_at;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Hands back the url field under the name link, the post's address.
     */
    public String getLink() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
