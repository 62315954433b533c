/*
 * Holds one comic as Gson reads it from the API: its id, its English and Bengali titles, its
 * thumbnail and its two download links. A key missing from the JSON leaves its field null, so any
 * getter may return null, including getId, which returns an Integer.
 */
package com.ixronix.meetmeena.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A comic of comicBookList. Serializable, as it goes to ComicActivity in an Intent.
 */
public class ComicModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title_en")
    @Expose
    private String titleEn;
    @SerializedName("title_bn")
    @Expose
    private String titleBn;
    @SerializedName("thumb_url")
    @Expose
    private String thumbUrl;
    @SerializedName("download_url")
    @Expose
    private String downloadUrl;
    @SerializedName("download_bn_url")
    @Expose
    private String downloadBnUrl;

    public Integer getId() {
        return id;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleBn() {
        return titleBn;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadBnUrl() {
        return downloadBnUrl;
    }
}
