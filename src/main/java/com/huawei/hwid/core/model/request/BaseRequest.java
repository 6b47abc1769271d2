/*
 * Holds the answer state shared by all requests. unpack fills resultCode, errorCode and errorDesc,
 * and RequestSender reads them through getResultCode, getErrorStatus and getResultBundle. Callers
 * use the final packRequest and unpackResponse, which forward to the abstract pack and unpack that
 * subclasses implement.
 */
package com.huawei.hwid.core.model.request;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * An account server request: packs itself as XML, is posted to getUrl() by RequestSender, and
 * unpacks the XML answer. resultCode 0 is success; otherwise errorCode and errorDesc tell why.
 * The server address is the setting "hwid.server.url" (a system property).
 */
public abstract class BaseRequest {
    /** Name of the setting that holds the account server address. */
    public static final String SERVER_URL_SETTING = "hwid.server.url";

    /** 0: POST the packed XML. */
    protected int requestMode = 0;
    /**
     * Stays -1 until the result element of an answer sets it, so a request with no parsed answer
     * never counts as a success.
     */
    protected int resultCode = -1;
    protected int errorCode;
    protected String errorDesc;
    private final List<Integer> handledErrorCodes = new ArrayList<Integer>();
    private String loadingMessage;
    private boolean needRetry = true;

    /** The account server address, from the setting; without it the local stand-in server. */
    public static String getServerUrl() {
        // Read on each call; when the property is unset, the fixed loopback address is returned.
        return System.getProperty(SERVER_URL_SETTING, "http://127.0.0.1:18011");
    }

    public abstract String getUrl();

    protected abstract String pack() throws IOException;

    protected abstract void unpack(String xml) throws IOException, XmlPullParserException;

    /** Clears the answer fields before the request is (re)used. */
    protected void initRequest() {
        // Restores the state a new object starts with, so values from an earlier answer cannot
        // leak into the next result check.
        resultCode = -1;
        errorCode = 0;
        errorDesc = null;
    }

    /** A server error code the calling screen handles itself. */
    protected void addErrorCode(int code) {
        handledErrorCodes.add(Integer.valueOf(code));
    }

    public boolean isHandledErrorCode(int code) {
        // Matches by value; a code added twice still gives a single match.
        return handledErrorCodes.contains(Integer.valueOf(code));
    }

    public void setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    public String getLoadingMessage() {
        return loadingMessage;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public final String packRequest() throws IOException {
        return pack();
    }

    public final void unpackResponse(String xml) throws IOException, XmlPullParserException {
        unpack(xml);
    }

    public int getResultCode() {
        return resultCode;
    }

    public ErrorStatus getErrorStatus() {
        // Built fresh on each call from the current fields; both are 0 and null after initRequest
        // or on a new object.
        return new ErrorStatus(errorCode, errorDesc);
    }

    /** The values the request sends, for the log. */
    public Bundle getRequestParams() {
        return new Bundle();
    }

    /** What a successful answer hands to the caller; subclasses add their values. */
    public Bundle getResultBundle() {
        Bundle bundle = new Bundle();
        // Always present, so every success bundle carries resultCode, which is 0 whenever
        // RequestSender returns the bundle.
        bundle.putInt("resultCode", resultCode);
        return bundle;
    }
}
