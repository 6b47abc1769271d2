/*
 * Fetches one page of recycle-bin contacts, turns each into display-ready form and hands the
 * ContactResult to the caller's handler. run builds the paging body with prepareData, sends it to
 * the query endpoint and passes the response text to jsonConver. On result code "0" each contact
 * gets a communication value, a pinyin name and a display name, and its name object is dropped,
 * before 12304 is sent; a non-zero code or any exception sends 12305.
 */
package com.huawei.android.hicloud.hisync.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.hisync.model.ContactResult;
import com.huawei.android.hicloud.sync.ContactBean.DataBasic;
import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindContactThread implements Runnable {
    private Context mContext;

    private int start = 0;

    private int mPageSize = 0;

    private Handler mHandler;

    /**
     * Replaced by the parsed response; the catch in run sends whatever this holds, which is the
     * empty default if the request or parsing failed, or the parsed result if a later step threw.
     */
    private ContactResult contactResult = new ContactResult();

    private static final String TAG = "FindContactThread";

    public FindContactThread(Context context, Handler handler, int start, int pageSize) {
        this.mContext = context;
        this.mHandler = handler;
        this.start = start;
        this.mPageSize = pageSize;
    }

    @Override
    public void run() {
        String sendDataString = prepareData();
        try {
            jsonConver(NspHttpClient.request(this.mContext, sendDataString, "/recyclebin/query").getContent());
        } catch (Exception e) {
            Message handlerMsg = Message.obtain();
            handlerMsg.what = 12305;
            handlerMsg.obj = this.contactResult;
            this.mHandler.sendMessage(handlerMsg);
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "run occur" + e.toString());
            }
        }
    }

    private String prepareData() {
        String sendDataString = null;
        JSONObject json = new JSONObject();
        try {
            json.put("pageSize", String.valueOf(this.mPageSize));

            // The start index is page number times page size, both sent as strings: page 2 with
            // size 20 gives pageSize "20" and pageStartIdx "40".
            json.put("pageStartIdx", String.valueOf(this.start * this.mPageSize));
            sendDataString = json.toString();
        } catch (JSONException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "ERROR OCCUR");
            }
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "ERROR OCCUR");
            }
        }
        // Null if either put throws; run still sends the request with that null body.
        return sendDataString;
    }

    private void jsonConver(String httpResult) {
        Message msg = Message.obtain();
        Gson gson = new Gson();
        this.contactResult = gson.fromJson(httpResult, ContactResult.class);
        if ("0".equals(this.contactResult.getResult().getResultCode())) {
            for (SimpleContactBean simpleContact : this.contactResult.getContactList()) {
                // First, since processName reads the communication value it sets.
                processTelEmail(simpleContact);
                simpleContact.setPinyinName(processPinName(simpleContact));
                simpleContact.setDisplayName(processName(simpleContact));
                // The name is cleared last because processPinName and processName read it.
                simpleContact.setName(null);
            }
            msg.what = 12304;
        } else {
            msg.what = 12305;
        }
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.i(TAG, "send handler message to activity");
        }
        msg.obj = this.contactResult;
        this.mHandler.sendMessage(msg);
    }

    private String processName(SimpleContactBean simpleContact) {
        String name;
        // Without a middle name every part is trimmed; parts are joined without spaces, last name
        // before first, so prefix "", last "Doe", first "Ann" and suffix "" give "DoeAnn".
        if (TextUtils.isEmpty(simpleContact.getName().getMiddleName())) {
            name = new StringBuilder(String.valueOf(simpleContact.getName().getNamePrefix().trim()))
                    .append(simpleContact.getName().getLastName().trim())
                    .append(simpleContact.getName().getFirstName().trim())
                    .append(simpleContact.getName().getNameSuffix().trim()).toString();
        } else {
            name = new StringBuilder(String.valueOf(simpleContact.getName().getNamePrefix().trim()))
                    .append(simpleContact.getName().getLastName())
                    .append(simpleContact.getName().getMiddleName())
                    .append(simpleContact.getName().getFirstName())
                    .append(simpleContact.getName().getNameSuffix().trim()).toString();
        }
        // The placeholder string is used only when both the built name and the communication value
        // are empty, so a contact with a phone or email keeps an empty display name.
        if (name.isEmpty() && simpleContact.getCommunication().isEmpty()) {
            name = mContext.getResources().getString(R.string.no_name);
        }
        return name;
    }

    /**
     * Joins the spelling fields last, middle, first, each trimmed and without separators; the
     * middle spelling is included only when a middle name is set.
     */
    private String processPinName(SimpleContactBean simpleContact) {
        if (TextUtils.isEmpty(simpleContact.getName().getMiddleName())) {
            return new StringBuilder(String.valueOf(simpleContact.getName().getLastNameSpell().trim()))
                    .append(simpleContact.getName().getFirstNameSpell().trim()).toString();
        }
        return new StringBuilder(String.valueOf(simpleContact.getName().getLastNameSpell().trim()))
                .append(simpleContact.getName().getMiddleNameSpell().trim())
                .append(simpleContact.getName().getFirstNameSpell().trim()).toString();
    }

    private void processTelEmail(SimpleContactBean simpleContact) {
        List<DataBasic> tmpList = simpleContact.getTelList();
        if (tmpList.size() > 0) {
            // Only the first phone number is used, stripped of every non-digit, so "+1 (555)
            // 010-9999" becomes "15550109999"; the first email is used as is only when there is no
            // phone, and with neither the value stays untouched.
            simpleContact.setCommunication(tmpList.get(0).getValue().replaceAll("\\D", ""));
        } else {
            tmpList = simpleContact.getEmailList();
            if (tmpList.size() > 0) {
                simpleContact.setCommunication(tmpList.get(0).getValue());
            }
        }
    }

}
