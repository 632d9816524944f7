package com.pritavan.kobebryantwallpapers.models;

/**
 * One wallpaper of a year and collection: its database key, the full image and the thumbnail.
 */
public class Wallpaper {

    public String id;
    public String url;
    public String urlmini;
    public String year;
    public String collection;

    public Wallpaper(String id, String url, String urlmini, String year, String collection) {
        this.id = id;
        this.url = url;
        this.urlmini = urlmini;
        this.year = year;
        this.collection = collection;
    }
}
