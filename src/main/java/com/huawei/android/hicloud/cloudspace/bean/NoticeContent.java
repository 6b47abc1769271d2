/*
 * Holds one localized text set for a space notice, filled from JSON where snake_case keys such as
 * main_text, sub_title, remind_mode, button_first and button_second map onto camelCase fields
 * through @SerializedName, while language, title and description bind by their own field names.
 * The accessors only read and write the fields with no checks, so any field stays null when its
 * key is absent.
 */
package com.huawei.android.hicloud.cloudspace.bean;

import com.google.gson.annotations.SerializedName;

public class NoticeContent {

    /**
     * Renaming an annotated field keeps its JSON key, but renaming language, title or description
     * changes which key is read.
     */
    @SerializedName("main_text")
    private String mainText;

    private String language;

    private String title;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("remind_mode")
    private String remindMode;

    @SerializedName("button_first")
    private String buttonFirst;

    @SerializedName("button_second")
    private String buttonSecond;

    private String description;

    public String getMaintext() {
        return this.mainText;
    }

    public void setMaintext(String maintext) {
        this.mainText = maintext;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getRemindMode() {
        return this.remindMode;
    }

    public void setRemindMode(String remindMode) {
        this.remindMode = remindMode;
    }

    public String getButtonFirst() {
        return this.buttonFirst;
    }

    public void setButtonFirst(String buttonFirst) {
        this.buttonFirst = buttonFirst;
    }

    public String getButtonSecond() {
        return this.buttonSecond;
    }

    public void setButtonSecond(String buttonSecond) {
        this.buttonSecond = buttonSecond;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
