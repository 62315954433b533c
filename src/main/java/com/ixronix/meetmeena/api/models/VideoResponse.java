/*
 * Gson envelope for the video list response: "success" is kept as a string, and the "result" array
 * maps to the VideoModel list, which stays null when the key is missing.
 */
package com.ixronix.meetmeena.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoResponse {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("result")
    @Expose
    private List<VideoModel> videoModel = null;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<VideoModel> getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(List<VideoModel> videoModel) {
        this.videoModel = videoModel;
    }


}
