/*
 * Upload credentials from the server; need_upload is an int flag.
 */
package com.zenrelin.ocamera.business.bean;

public class UploadTokenBean extends BusinessBean {

    public String key;
    public String token;
    public int need_upload;
}
