/*
 * Value holder filled only by the constructor; each getter returns its field unchanged, with
 * getUrlapp returning link.
 */
package com.jalvomex.videoshowpro.lib;

/**
 * One entry of the more-apps catalogue: its name, its picture's URL and its app id.
 */
public class InfoMoreapp {
    String name;
    String hinhanh;
    String link;

    public InfoMoreapp(String name, String hinhanh, String link) {
        this.name = name;
        this.hinhanh = hinhanh;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getHinhanh() {
        return hinhanh;
    }

    public String getUrlapp() {
        return link;
    }
}
