/*
 * Sends a device-info update for a given user ID as an XML body and reads the server's XML reply.
 * pack() writes the version, user ID, client type and an optional deviceInfo block, and the
 * request goes to the URL fixed when the object is created. unpack() then fills the inherited
 * resultCode, errorCode and errorDesc fields or, on success, stores the returned update count. The
 * Context constructor also sets the loading message from the CS_saving string resource and
 * registers one extra error code with the base request.
 */
package com.huawei.hwid.core.model.query;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.common.BundleUtil;
import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.model.request.BaseRequest;
import com.huawei.hwid.core.util.ResourceUtil;
import com.huawei.hwid.core.util.XmlUtil;
import com.huawei.hwid.core.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class UpdateDeviceInfoRequest extends BaseRequest {
    /**
     * Sent as reqClientType both in the XML body and in the logged bundle.
     */
    private String clientType = "7";
    private DeviceInfo deviceInfo;
    private String updateCount;
    /**
     * Built once at construction from getServerUrl().
     */
    private String url = (getServerUrl() + "/IUserDeviceMng/updDeviceInfo");
    private String userId;

    /**
     * Field initializers, including url, run before this body, so getServerUrl() is called ahead
     * of initRequest().
     */
    public UpdateDeviceInfoRequest(Context context, String userId, DeviceInfo deviceInfo) {
        initRequest();
        this.userId = userId;
        this.deviceInfo = deviceInfo;
        setLoadingMessage(context.getString(ResourceUtil.getResId(context, "string", "CS_saving")));
        addErrorCode(70002013);
    }

    /**
     * Leaves userId and deviceInfo null, so pack() omits the deviceInfo block.
     */
    public UpdateDeviceInfoRequest() {
        initRequest();
    }

    @Override
    protected final String pack() throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        String packed;
        try {
            XmlSerializer serializer = XmlUtil.createSerializer(byteOut);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "UpdDeviceInfoReq");
            XmlUtil.writeTag(serializer, "version", "01.01");
            XmlUtil.writeTag(serializer, "userID", this.userId);
            XmlUtil.writeTag(serializer, "reqClientType", this.clientType);
            // The deviceInfo element is written only when a DeviceInfo was supplied, and its four
            // child tags come from that object's getters.
            if (this.deviceInfo != null) {
                serializer.startTag(null, "deviceInfo");
                DeviceInfo deviceInfo = this.deviceInfo;
                if (!(serializer == null || deviceInfo == null)) {
                    XmlUtil.writeTag(serializer, "deviceID", deviceInfo.getDeviceId());
                    XmlUtil.writeTag(serializer, "deviceType", deviceInfo.getDeviceType());
                    XmlUtil.writeTag(serializer, "terminalType", deviceInfo.getTerminalType());
                    XmlUtil.writeTag(serializer, "deviceAliasName", deviceInfo.getDeviceAliasName());
                }
                serializer.endTag(null, "deviceInfo");
            }
            serializer.endTag(null, "UpdDeviceInfoReq");
            serializer.endDocument();
            packed = byteOut.toString("UTF-8");
            // This bundle exists only for the log line and is not returned. It leaves out the
            // device fields, so the device ID and alias never reach the log.
            Bundle postData = new Bundle();
            postData.putString("version", "01.01");
            postData.putString("userID", this.userId);
            postData.putString("reqClientType", this.clientType);
            LogUtil.info("UpdDeviceInfoRequest", "packedString:" + BundleUtil.toLogString(postData));
        } finally {
            try {
                byteOut.close();
            } catch (IOException e) {
                LogUtil.error("UpdDeviceInfoRequest", e.toString());
            }
        }
        return packed;
    }

    @Override
    protected final void unpack(String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlUtil.createPullParser(xml.getBytes("UTF-8"));
        // Only start tags are inspected.
        for (int type = parser.getEventType(); XmlPullParser.END_DOCUMENT != type; type = parser.next()) {
            String tagName = parser.getName();
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("result".equals(tagName)) {
                        // A missing or non-numeric resultCode attribute makes Integer.valueOf
                        // throw NumberFormatException out of unpack().
                        resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                    }
                    // a result code of 0 means success; anything else carries error details
                    if (resultCode != 0) {
                        if ("errorCode".equals(tagName)) {
                            // nextText() consumes the element's text and its end tag, so the
                            // loop's next() resumes after this element.
                            errorCode = Integer.valueOf(parser.nextText());
                            break;
                        } else if ("errorDesc".equals(tagName)) {
                            errorDesc = parser.nextText();
                            break;
                        }
                    } else if ("updCount".equals(tagName)) {
                        this.updateCount = parser.nextText();
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    @Override
    public final Bundle getRequestParams() {
        return super.getRequestParams();
    }
}
