package com.ellalia.prjiaoxue.data.entity;

/**
 * An article row: the page url, a placeholder image resource and the title.
 */
public class Wen {
    public final String url;
    public final int imageRes;
    public final String title;

    public Wen(String url, int imageRes, String title) {
        this.url = url;
        this.imageRes = imageRes;
        this.title = title;
    }
}
