/*
 * Serializable set of eight display texts. The fields are private and have no setters, so fromJson
 * is the only code that fills them from a server reply.
 */
package com.huawei.cloud.pay.model;

import java.io.Serializable;

import org.json.JSONObject;

/** Texts of the purchase screens as the billing service publishes them (its JSON keys). */
public class UIParams implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Field names mirror the JSON keys, but fromJson uses literal strings, so renaming a field
     * alone does not change parsing; it does change the serialized form despite the fixed
     * serialVersionUID.
     */
    private String plan_title;
    private String plan_detail_total_space_tile;
    private String plan_detail_uesd_space_tile;
    private String plan_detail_free_space_tile;
    private String plan_detail_pay_space_tile;
    private String plan_choose_tile;
    private String plan_choose_desc;
    private String promotion_card_title;

    /**
     * optString returns an empty string for a missing key, so every field is non-null afterwards,
     * even for an empty object; a null json throws NullPointerException.
     */
    public static UIParams fromJson(JSONObject json) {
        UIParams p = new UIParams();
        p.plan_title = json.optString("plan_title");
        p.plan_detail_total_space_tile = json.optString("plan_detail_total_space_tile");
        // The key must match the reply character for character, or the field silently becomes
        // empty.
        p.plan_detail_uesd_space_tile = json.optString("plan_detail_uesd_space_tile");
        p.plan_detail_free_space_tile = json.optString("plan_detail_free_space_tile");
        p.plan_detail_pay_space_tile = json.optString("plan_detail_pay_space_tile");
        p.plan_choose_tile = json.optString("plan_choose_tile");
        p.plan_choose_desc = json.optString("plan_choose_desc");
        p.promotion_card_title = json.optString("promotion_card_title");
        return p;
    }

    public String getPlan_title() {
        return plan_title;
    }

    public String getPlan_detail_total_space_tile() {
        return plan_detail_total_space_tile;
    }

    public String getPlan_detail_uesd_space_tile() {
        return plan_detail_uesd_space_tile;
    }

    public String getPlan_detail_free_space_tile() {
        return plan_detail_free_space_tile;
    }

    public String getPlan_detail_pay_space_tile() {
        return plan_detail_pay_space_tile;
    }

    public String getPlan_choose_tile() {
        return plan_choose_tile;
    }

    public String getPlan_choose_desc() {
        return plan_choose_desc;
    }

    public String getPromotion_card_title() {
        return promotion_card_title;
    }
}
