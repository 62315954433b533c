/*
 * Gson envelope for the comic list response: "success" is kept as text, and the "result" array
 * becomes the ComicModel list, which stays null when the key is absent.
 */
package com.ixronix.meetmeena.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ComicResponse {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("result")
    @Expose
    private ArrayList<ComicModel> comicModel = null;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public ArrayList<ComicModel> getComicModel() {
        return comicModel;
    }

    public void setComicModel(ArrayList<ComicModel> comicModel) {
        this.comicModel = comicModel;
    }

}
