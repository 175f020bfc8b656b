/*
 * Version-check payload; force_update is an int flag, not a boolean.
 */
package com.zenrelin.ocamera.business.bean;

public class CheckVersionBean extends BusinessBean {

    public int version;
    public String content;
    public String update_url;
    public int force_update;
}
