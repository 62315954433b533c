/*
 * Carries one video as Gson reads it from the API and as it is passed between activities in a
 * Parcel. The Parcel constructor and writeToParcel must handle the seven fields in the same order.
 * CREATOR is the static entry point Android uses to rebuild instances from a Parcel.
 */
package com.ixronix.meetmeena.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A video of videoList. Parcelable, as the list goes to VideoActivity in an Intent.
 */
public class VideoModel implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title_en")
    @Expose
    private String titleEn;
    @SerializedName("title_bn")
    @Expose
    private String titleBn;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    @SerializedName("video_url_bn")
    @Expose
    private String videoUrlBn;
    @SerializedName("video_download_url")
    @Expose
    private String videoDownloadUrl;
    @SerializedName("thumb_url")
    @Expose
    private String thumbUrl;

    protected VideoModel(Parcel in) {
        // readValue with the Integer class loader brings back a null id as null, which readInt
        // could not.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // Strings are read in field order. A new field must go in at the same position here and in
        // writeToParcel, or every field after it shifts.
        titleEn = in.readString();
        titleBn = in.readString();
        videoUrl = in.readString();
        videoUrlBn = in.readString();
        videoDownloadUrl = in.readString();
        thumbUrl = in.readString();
    }

    /**
     * Android calls createFromParcel once for each parcelled item, and newArray when it needs an
     * array of the right size.
     */
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleBn() {
        return titleBn;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoUrlBn() {
        return videoUrlBn;
    }

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // the same order as the Parcel constructor
        dest.writeValue(id);
        // writeString also accepts null, and readString in the constructor then returns null.
        dest.writeString(titleEn);
        dest.writeString(titleBn);
        dest.writeString(videoUrl);
        dest.writeString(videoUrlBn);
        dest.writeString(videoDownloadUrl);
        dest.writeString(thumbUrl);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
}
