/*
 * Each method forwards with the same arguments to XmlHelper: createPullParser to createParser and
 * writeTag to writeElement. So these names also give UTF-8 parsers and serializers and write null
 * values as empty elements.
 */
package com.huawei.hwid.core.util;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * XML helpers under the names the device requests use; the work is XmlHelper's.
 */
public final class XmlUtil {
    private XmlUtil() {
    }

    public static XmlSerializer createSerializer(OutputStream out) throws IOException {
        return XmlHelper.createSerializer(out);
    }

    public static XmlPullParser createPullParser(byte[] data) throws XmlPullParserException {
        return XmlHelper.createParser(data);
    }

    public static void writeTag(XmlSerializer serializer, String name, String value) throws IOException {
        XmlHelper.writeElement(serializer, name, value);
    }
}
