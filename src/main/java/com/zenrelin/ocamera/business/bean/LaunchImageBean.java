/*
 * Launch image entry with a time window and an optional in-memory Bitmap.
 */
package com.zenrelin.ocamera.business.bean;

import android.graphics.Bitmap;

public class LaunchImageBean extends BusinessBean {

    public int id;

    public String title;

    public String url;

    public String link;

    public long begin_time;

    public long end_time;

    public Bitmap bitmap;

    public LaunchImageBean() {
    }

    /**
     * Fills only id and bitmap; the text fields stay null and both times 0.
     */
    public LaunchImageBean(int id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }
}
