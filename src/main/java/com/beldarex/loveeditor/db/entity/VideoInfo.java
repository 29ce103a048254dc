/*
 * Holds one media-store video's id, path, title, length text and cover for a list row, plus a
 * modification time that is used only for ordering.
 */
package com.beldarex.loveeditor.db.entity;

/**
 * A video from the media store as a list shows it. Sorting puts the newest (lastModTime) first.
 */
public class VideoInfo implements Comparable<VideoInfo> {
    private long id;
    private String path;
    private String title;
    private String length;
    private String cover;
    private long lastModTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLastModTime(long lastModTime) {
        this.lastModTime = lastModTime;
    }

    @Override
    public int compareTo(VideoInfo o) {
        // The other video's time is compared against this one's, which reverses natural order so
        // larger lastModTime sorts first; for example, times 200 and 100 put 200 before 100.
        return Long.compare(o.lastModTime, lastModTime);
    }
}
