/*
 * Asks the server whether a nickname is already taken and returns its answer in a Bundle. The
 * constructor stores the nickname, and pack wraps it with a fixed version in a CheckNicknameReq
 * XML document. unpack reads the existNickname value or the error fields from the response, and
 * getResultBundle adds that value to the base class bundle.
 */
package com.huawei.hwid.core.model.query;

import android.os.Bundle;

import com.huawei.hwid.core.format.BundleFormatter;
import com.huawei.hwid.core.model.request.BaseRequest;
import com.huawei.hwid.core.util.XmlHelper;
import com.huawei.hwid.core.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * <p>
 * request for check Nickname. <br />
 *
 */
public final class CheckNicknameRequest extends BaseRequest
{
    /**
     * request URL
     */
    private String url = getServerUrl() + "/IUserInfoMng/checkNickname";

    /**
     * Nickname need to check
     */
    private String nickname;

    /**
     * Build a CheckNicknameRequest Instance
     *
     * @param nickname
     * Nickname will check
     */
    public CheckNicknameRequest(String nickname)
    {
        requestMode = 0;
        this.nickname = nickname;
        addErrorCode(70005003);
    }

    @Override
    public final String getUrl()
    {
        return url;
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
            xml.startTag(null, "CheckNicknameReq");
            XmlHelper.writeElement(xml, "version", "04.01");
            XmlHelper.writeElement(xml, "nickname", nickname);
            xml.endTag(null, "CheckNicknameReq");
            xml.endDocument();
            data = bos.toString("UTF-8");
            // The packed XML itself is formatted for the log, rather than a Bundle of the fields.
            Logger.info("CheckNicknameRequest", "packedString:" + BundleFormatter.formatXml(data));
        }
        finally
        {
            // A close failure is only logged, so the packed string is still returned.
            try
            {
                bos.close();
            }
            catch (IOException e)
            {
                Logger.error("CheckNicknameRequest", e.toString());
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
                // The resultCode attribute of the result element governs the tags after it: zero
                // lets existNickname be read, and any other value lets only errorCode and
                // errorDesc be read, so result must come first in the response.
                if ("result".equals(tag))
                {
                    resultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                }
                if (resultCode == 0)
                {
                    if ("existNickname".equals(tag))
                    {
                        // Kept as the server's raw text, not converted to a boolean, and passed
                        // through unchanged by getResultBundle.
                        nicknameExist = parser.nextText();
                        Logger.info("CheckNicknameRequest", "isNicknameExist: " + nicknameExist);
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
            // following sibling or parent event.
            eventType = parser.next();
        }
    }

    /**
     * whether the nickname already exists, as returned by the server
     */
    private String nicknameExist;

    @Override
    public final Bundle getResultBundle()
    {
        // Until unpack has read an existNickname element, the value added here is null.
        Bundle bundle = super.getResultBundle();
        bundle.putString("isExistNickname", nicknameExist);
        return bundle;
    }

}
