/*
 * Base for XML requests. Subclasses call put for each parameter, and pack writes the parameters in
 * that order under the root tag after a version element. unpack walks the answer with a pull
 * parser and passes success data through the unpackStart and unpackText hooks, which subclasses
 * override to build objects. The default stores each text as a string in values, which
 * getResultBundle adds after resultCode.
 */
package com.huawei.hwid.core.model.http;

import android.os.Bundle;

import com.huawei.hwid.core.model.request.BaseRequest;
import com.huawei.hwid.core.util.XmlHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A request whose XML is a root element with one text element per parameter. The answer's
 * "result" element carries resultCode; on success every other text element becomes a string in
 * the result bundle, on failure errorCode and errorDesc are read.
 */
public class HttpRequest extends BaseRequest {
    private final String url;
    private final String rootTag;
    /**
     * Insertion order decides element order; putting the same name twice keeps its first position
     * with the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    protected final Bundle values = new Bundle();

    protected HttpRequest(String path, String rootTag) {
        // The address is fixed at construction, so a later change of the server setting does not
        // affect requests already built.
        this.url = getServerUrl() + path;
        this.rootTag = rootTag;
    }

    protected final void put(String name, String value) {
        params.put(name, value);
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    protected String pack() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer xml = XmlHelper.createSerializer(bos);
        xml.startDocument("UTF-8", Boolean.TRUE);
        xml.startTag(null, rootTag);
        XmlHelper.writeElement(xml, "version", "01.01");
        for (Map.Entry<String, String> param : params.entrySet()) {
            XmlHelper.writeElement(xml, param.getKey(), param.getValue());
        }
        xml.endTag(null, rootTag);
        xml.endDocument();
        return bos.toString("UTF-8");
    }

    @Override
    protected void unpack(String xmlString) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlHelper.createParser(xmlString.getBytes("UTF-8"));
        // Name of the innermost open element. It is cleared at each end tag, so text that follows
        // a closing tag, such as whitespace, is ignored.
        String tag = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if ("result".equals(tag)) {
                    // The data hooks run only once resultCode is 0, so the result element must
                    // come before the data; while resultCode is still -1, earlier elements are
                    // dropped. A missing resultCode attribute makes parseInt throw
                    // NumberFormatException.
                    resultCode = Integer.parseInt(parser.getAttributeValue(null, "resultCode"));
                } else if (resultCode == 0) {
                    unpackStart(tag);
                }
            } else if (type == XmlPullParser.TEXT && tag != null) {
                String text = parser.getText();
                if (resultCode != 0 && "errorCode".equals(tag)) {
                    errorCode = Integer.parseInt(text.trim());
                } else if (resultCode != 0 && "errorDesc".equals(tag)) {
                    errorDesc = text;
                } else if (resultCode == 0) {
                    unpackText(tag, text);
                }
            } else if (type == XmlPullParser.END_TAG) {
                tag = null;
            }
        }
    }

    /** An element of a successful answer starts. */
    protected void unpackStart(String tag) throws IOException {
    }

    /** The text of an element of a successful answer; kept as a string value by default. */
    protected void unpackText(String tag, String text) throws IOException {
        values.putString(tag, text);
    }

    @Override
    public Bundle getResultBundle() {
        Bundle bundle = super.getResultBundle();
        bundle.putAll(values);
        return bundle;
    }
}
