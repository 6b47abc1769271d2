/*
 * Creates Android's XmlPullParser and XmlSerializer, both set to UTF-8, over a byte array or a
 * caller's stream. writeElement writes one text element with no namespace.
 */
package com.huawei.hwid.core.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * XML writing and reading of the account requests.
 */
public final class XmlHelper {
    private XmlHelper() {
    }

    public static XmlSerializer createSerializer(OutputStream out) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        // The serializer writes into the caller's stream. Nothing here flushes or closes it.
        serializer.setOutput(out, "UTF-8");
        return serializer;
    }

    public static XmlPullParser createParser(byte[] data) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(data), "UTF-8");
        return parser;
    }

    /** Writes one text element; a null value is written as an empty element. */
    public static void writeElement(XmlSerializer serializer, String name, String value) throws IOException {
        serializer.startTag(null, name);
        // text() escapes characters such as "<" and "&". For example, the value "a&b" is written
        // as a&amp;b inside the element.
        serializer.text(value == null ? "" : value);
        serializer.endTag(null, name);
    }
}
