/*
 * One font entry from the server; it skips BusinessBean, and every field, is_default included, is
 * a String.
 */
package com.zenrelin.ocamera.business.bean;

import java.io.Serializable;

public class FontTypefaceBean implements Serializable {

    public final static String DEFAULT_FONT_TYPEFACE_ID = "3221";

    public String font_icon1;
    public String font_id;
    public String font_url;
    public String font_name;
    public String font_icon2;
    public String font_show_name;
    public String is_default;
}
