package com.pritavan.kobebryantwallpapers.models;

/**
 * One entry of kobe_bryant/collections: its name, year and cover image.
 */
public class Collection {

    public String name;
    public String url;
    public String year;
}
