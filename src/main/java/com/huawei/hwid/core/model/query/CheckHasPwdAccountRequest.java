/*
 * Asks the server whether an account has a password-protected cloud account and returns its answer
 * as a Bundle. The constructor captures the account, its type derived from that string and the
 * PLMN read from the context, and pack serializes them with a fixed version into a
 * ChkHasPasswdAcctReq XML document. unpack fills the existence flag, the security flag and the
 * site id, or the error fields, from the response. getResultBundle then copies those fields onto
 * the base class bundle.
 */
package com.huawei.hwid.core.model.query;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.format.BundleFormatter;
import com.huawei.hwid.core.model.request.BaseRequest;
import com.huawei.hwid.core.util.AccountTypeHelper;
import com.huawei.hwid.core.util.NetworkUtil;
import com.huawei.hwid.core.util.XmlHelper;
import com.huawei.hwid.core.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class CheckHasPwdAccountRequest extends BaseRequest
{
    /**
     * Field initialization runs before the constructor body, so the URL is fixed from the base
     * class server URL at construction.
     */
    private String url = getServerUrl() + "/IUserInfoMng/chkHasPasswdAcct";

    /**
     * The constructor always replaces this initial value with the type derived from the account.
     */
    private String accountType = "0";

    private String userAccount;

    private String plmn;

    public CheckHasPwdAccountRequest(Context context, String account)
    {
        accountType = AccountTypeHelper.getAccountType(account);
        userAccount = account;
        plmn = NetworkUtil.getPlmn(context);
        addErrorCode(70001201);
        addErrorCode(70002002);
    }

    @Override
    protected final String pack()
        throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String data;
        try
        {
            XmlSerializer xml = XmlHelper.createSerializer(bos);
            xml.startDocument("UTF-8", Boolean.valueOf(true));
            xml.startTag(null, "ChkHasPasswdAcctReq");
            XmlHelper.writeElement(xml, "version", "01.01");
            XmlHelper.writeElement(xml, "accountType", accountType);
            XmlHelper.writeElement(xml, "userAccount", userAccount);
            XmlHelper.writeElement(xml, "plmn", plmn);
            xml.endTag(null, "ChkHasPasswdAcctReq");
            xml.endDocument();
            data = bos.toString("UTF-8");
            
            // The log shows the four serialized values through a separate Bundle rather than the
            // raw XML string.
            Bundle logBundle = new Bundle();
            logBundle.putString("version", "01.01");
            logBundle.putString("accountType", accountType);
            logBundle.putString("userAccount", userAccount);
            logBundle.putString("plmn", plmn);
            Logger.info("CheckHasPwdAccount", "packedString:" + BundleFormatter.formatBundle(logBundle));
        }
        finally
        {
            // A close failure is only logged, so the packed string is still returned; an exception
            // from serialization still propagates once the buffer is closed.
            try
            {
                bos.close();
            }
            catch (IOException e)
            {
                Logger.error("CheckHasPwdAccount", e.toString());
            }
        }
        return data;
    }

    @Override
    protected final void unpack(String xmlString)
        throws IOException, XmlPullParserException
    {
        XmlPullParser parser = XmlHelper.createParser(xmlString.getBytes("UTF-8"));
        int eventType = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType)
        {
            String tag = parser.getName();
            switch (eventType)
            {
            case XmlPullParser.START_TAG:
                // The resultCode attribute of the result element governs later tags: zero makes
                // the success fields readable, and any other value makes only errorCode and
                // errorDesc readable, so result must come before them in the response.
                if ("result".equals(tag))
                {
                    resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                }
                if (resultCode == 0)
                {
                    if ("existCloudAccount".equals(tag))
                    {
                        existCloudAccount = parser.nextText();
                        Logger.info("CheckHasPwdAccount", "isExistCloudAccountType: " + existCloudAccount);
                    }
                    else if ("acctSecurityFlag".equals(tag))
                    {
                        securityFlag = parser.nextText();
                        Logger.info("CheckHasPwdAccount", "the security states is : " + securityFlag);
                    }
                    if ("siteID".equals(tag))
                    {
                        // A siteID that is not an integer is logged and leaves siteId unchanged,
                        // which is 0 unless an earlier siteID set it.
                        String siteIdString = parser.nextText();
                        try
                        {
                            siteId = Integer.parseInt(siteIdString);
                        }
                        catch (Exception e)
                        {
                            Logger.error("CheckHasPwdAccount", "rsp xml siteId[ " + siteIdString + "] is Error!!");
                        }
                    }
                }
                else
                {
                    if ("errorCode".equals(tag))
                    {
                        errorCode = Integer.valueOf(parser.nextText());
                    }
                    else if ("errorDesc".equals(tag))
                    {
                        errorDesc = parser.nextText();
                    }
                }
                break;
            default:
                break;
            }
            // nextText leaves the parser on the element's end tag, so next moves on to the
            // following event.
            eventType = parser.next();
        }
    }

    private String existCloudAccount;

    private String securityFlag;

    private int siteId = 0;

    @Override
    public final String getUrl()
    {
        return url;
    }

    @Override
    public final Bundle getResultBundle()
    {
        Bundle bundle = super.getResultBundle();
        bundle.putString("isAccountExist", existCloudAccount);
        bundle.putString("acctSecurityFlag", securityFlag);
        // The security flag is read per character: the first is the email flag and the second is
        // the phone flag, each defaulting to "0" when missing. For example "10" gives email "1"
        // and phone "0", "1" gives email "1" and phone "0", and null gives "0" for both.
        bundle.putString("acctSecurityEmailFlag", (TextUtils.isEmpty(securityFlag) || securityFlag.length() <= 0) ? "0" : securityFlag.substring(0, 1));
        bundle.putString("acctSecurityPhoneFlag", (TextUtils.isEmpty(securityFlag) || securityFlag.length() <= 1) ? "0" : securityFlag.substring(1, 2));
        bundle.putInt("siteID", siteId);
        return bundle;
    }
}
