/*
 * Represents one comic page as Gson parses it, with its title, image and caption audio in two
 * forms, plus the speech entries for that page. It also implements Parcelable, so a page can be
 * passed between Android components. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them; a field added to one without the other shifts every value that
 * follows.
 */
package com.ixronix.meetmeena.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DialogModel implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("book_id")
    @Expose
    private Integer bookId;
    @SerializedName("page_title")
    @Expose
    private String pageTitle;
    @SerializedName("page_title_bn")
    @Expose
    private String pageTitleBn;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * The JSON key audio_url is mapped to the caption audio field, and audio_bn_url to its Bn
     * counterpart.
     */
    @SerializedName("audio_url")
    @Expose
    private String captionAudioUrl;
    @SerializedName("audio_bn_url")
    @Expose
    private String captionAudioUrlBn;
    @SerializedName("title_position")
    @Expose
    private String titlePosition;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("deleted_at")
    @Expose
    private String deletedAt;
    /**
     * The key spelling book_dialouge must match the server's JSON exactly, or the list stays null.
     */
    @SerializedName("book_dialouge")
    @Expose
    private List<BookDialog> bookDialog = null;

    protected DialogModel(Parcel in) {
        // readValue is used for the Integer fields because it keeps null, where readInt could not.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        bookId = (Integer) in.readValue(Integer.class.getClassLoader());
        pageTitle = in.readString();
        pageTitleBn = in.readString();
        imageUrl = in.readString();
        captionAudioUrl = in.readString();
        captionAudioUrlBn = in.readString();
        titlePosition = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        deletedAt = in.readString();
        // The list is always created here, so a null list that was written to the parcel comes
        // back as an empty list, since writeList stores a count of -1 for null.
        bookDialog = new ArrayList<>();
        // Each element was written through writeValue, which stores a BookDialog by Java
        // serialization because it is Serializable rather than Parcelable.
        in.readList(bookDialog, BookDialog.class.getClassLoader());
    }

    /**
     * Android looks up this CREATOR field by reflection to rebuild instances from a Parcel.
     */
    public static final Creator<DialogModel> CREATOR = new Creator<DialogModel>() {
        @Override
        public DialogModel createFromParcel(Parcel in) {
            return new DialogModel(in);
        }

        @Override
        public DialogModel[] newArray(int size) {
            return new DialogModel[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBookId() {
        return bookId;
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTitleBn() {
        return pageTitleBn;
    }

    public void setPageTitleBn(String pageTitleBn) {
        this.pageTitleBn = pageTitleBn;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCaptionAudioUrl(String captionAudioUrl) { this.captionAudioUrl = captionAudioUrl; }

    public String getCaptionAudioUrl() {
        return captionAudioUrl;
    }

    public String getCaptionAudioUrlBn() {
        return captionAudioUrlBn;
    }

    public void setCaptionAudioUrlBn(String captionAudioUrlBn) {
        this.captionAudioUrlBn = captionAudioUrlBn;
    }

    public String getTitlePosition() {
        return titlePosition;
    }

    public void setTitlePosition(String titlePosition) {
        this.titlePosition = titlePosition;
    }

    /**
     * Like BookDialog, the timestamp getters return Object while the setters take String.
     */
    public Object getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public List<BookDialog> getBookDialog() {
        return bookDialog;
    }

    public void setBookDialog(List<BookDialog> bookDialog) {
        this.bookDialog = bookDialog;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(bookId);
        dest.writeString(pageTitle);
        dest.writeString(pageTitleBn);
        dest.writeString(imageUrl);
        dest.writeString(captionAudioUrl);
        dest.writeString(captionAudioUrlBn);
        dest.writeString(titlePosition);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(deletedAt);
        // Must stay last, because the constructor reads the list after the eleven scalar fields.
        dest.writeList(bookDialog);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
