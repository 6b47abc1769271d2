/*
 * Describes one space notice as Gson reads it from the notice config: an id, the usage range it
 * covers, its frequency limit, where a tap leads and its texts. Only the values are held here; the
 * checks against range and frequency happen in the code that reads these getters.
 */
package com.huawei.android.hicloud.cloudspace.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One cloud space notice of the notice config: shown while the used share of the cloud space
 * (in percent) lies in range, at most as often as frequency allows, with one text per language.
 */
public class SpaceNotification {

    private int id;

    private NoticeRange range;

    private SpaceNotifyFrequency frequency;

    /**
     * goto is a reserved word in Java, so the JSON key is mapped onto a field with another name.
     */
    @SerializedName("goto")
    private NoticeGoto noticegoto;

    /**
     * The config's "content" key fills this list, one entry per language.
     */
    @SerializedName("content")
    private List<NoticeContent> noticeContent;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public NoticeRange getRange() {
        return this.range;
    }

    public void setRange(NoticeRange range) {
        this.range = range;
    }

    public SpaceNotifyFrequency getFrequency() {
        return this.frequency;
    }

    public void setFrequency(SpaceNotifyFrequency frequency) {
        this.frequency = frequency;
    }

    public NoticeGoto getNoticegoto() {
        return this.noticegoto;
    }

    public void setNoticegoto(NoticeGoto noticegoto) {
        this.noticegoto = noticegoto;
    }

    public List<NoticeContent> getNoticeContent() {
        return this.noticeContent;
    }

    public void setNoticeContent(List<NoticeContent> noticeContent) {
        this.noticeContent = noticeContent;
    }
}
