/*
 * Gson fills both fields from the response object. Only the result list is exposed, and it stays
 * null when the JSON has no result key.
 */
package com.ixronix.meetmeena.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Envelope for comicBookDetails: the comic's pages, the cover first.
 */
public class DialogResponse {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("result")
    @Expose
    private ArrayList<DialogModel> dialogModel = null;

    public ArrayList<DialogModel> getDialogModel() {
        return dialogModel;
    }
}
