/*
 * Wraps an UpdateRequest's JSON under a single "rules" key and serialises it into the body string
 * that UpdateChecker posts, for example {"rules":{"DeviceName":...}}. It returns null if put
 * throws JSONException.
 */
package com.huawei.android.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UpdateRequestBuilder 构造 request json对象
 */
public final class UpdateRequestBuilder {

    /**
     * UpdateRequest对象
     */
    private UpdateRequest request;

    /**
     * UpdateRequestBuilder构造函数
     * 
     * @param request
     *            <br>
     *            UpdateRequest 对象用于构造请求
     */
    public UpdateRequestBuilder(UpdateRequest request) {
        this.request = request;
    }

    /**
     * 构造json字符串
     * @return 返回json字符串，出错时返回null
     */
    public final String buildJson() {
        JSONObject object = new JSONObject();
        String jsonString = null;
        try {
            object.put("rules", request.toJson());
            jsonString = object.toString();
        } catch (JSONException e) {
        }
        return jsonString;
    }
}
