/*
 * Holds one dialogue entry parsed by Gson, with each field bound to its JSON key through
 * @SerializedName. Every field is an object type, so a key that is missing from the JSON leaves
 * that field null. @Expose only has an effect when Gson is built to exclude fields that lack it.
 * Integer and String fields keep the class serializable through Java serialization.
 */
package com.ixronix.meetmeena.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One speech bubble of a page. Serializable, so that DialogModel can write it into a Parcel.
 */
public class BookDialog implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("page_id")
    @Expose
    private Integer pageId;
    /**
     * The text and audio come in two parallel forms, a plain one and a Bn one, and the JSON key
     * dialogue_lang travels alongside them.
     */
    @SerializedName("thumb_url")
    @Expose
    private String thumbUrl;
    @SerializedName("dialogue_text")
    @Expose
    private String dialogueText;
    @SerializedName("dialogue_text_bn")
    @Expose
    private String dialogueTextBn;
    @SerializedName("dialogue_lang")
    @Expose
    private String dialogueLang;
    @SerializedName("audio_url")
    @Expose
    private String audioUrl;
    @SerializedName("audio_bn_url")
    @Expose
    private String audioBnUrl;
    /**
     * Kept as the raw string, so any ordering by it needs a numeric parse, because a text
     * comparison puts "10" before "2".
     */
    @SerializedName("order")
    @Expose
    private String order;
    /**
     * Both bubble position values stay as the strings the server sent, and callers must parse them
     * before using them as numbers.
     */
    @SerializedName("buble_position_x")
    @Expose
    private String bublePositionX;
    @SerializedName("buble_position_y")
    @Expose
    private String bublePositionY;
    /**
     * The bubble type is stored as free text; this class applies no check to its value.
     */
    @SerializedName("bubble_type")
    @Expose
    private String bubbleType;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("deleted_at")
    @Expose
    private String deletedAt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPageId() {
        return pageId;
    }

    public void setPageId(Integer pageId) {
        this.pageId = pageId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getDialogueText() {
        return dialogueText;
    }

    public void setDialogueText(String dialogueText) {
        this.dialogueText = dialogueText;
    }

    public String getDialogueTextBn() {
        return dialogueTextBn;
    }

    public void setDialogueTextBn(String dialogueTextBn) {
        this.dialogueTextBn = dialogueTextBn;
    }

    public String getDialogueLang() {
        return dialogueLang;
    }

    public void setDialogueLang(String dialogueLang) {
        this.dialogueLang = dialogueLang;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioBnUrl() {
        return audioBnUrl;
    }

    public void setAudioBnUrl(String audioBnUrl) {
        this.audioBnUrl = audioBnUrl;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getBublePositionX() {
        return bublePositionX;
    }

    public void setBublePositionX(String bublePositionX) {
        this.bublePositionX = bublePositionX;
    }

    public String getBublePositionY() {
        return bublePositionY;
    }

    public void setBublePositionY(String bublePositionY) {
        this.bublePositionY = bublePositionY;
    }

    public String getBubbleType() {
        return bubbleType;
    }

    public void setBubbleType(String bubbleType) {
        this.bubbleType = bubbleType;
    }

    /**
     * The three timestamp getters return Object even though the fields and setters use String, so
     * callers need a cast to read them as text.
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

}
