/*
 * Builds the GetAgreementReq XML body and parses the reply. On success it base64-decodes
 * agreementContent and writes it as "<language>.zip" under the app files folder in "privaces/".
 * One instance serves one fetch: buildRequestXml, then parseResponseXml, which sets filePath and
 * agreementVersion as side effects, then getAgreementVersion. Parse and write failures are logged,
 * not thrown, so callers see "" or null instead of an exception.
 */
package com.huawei.android.hicloud.hisync.agreement;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.huawei.android.util.HiSyncLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class AgreementPacker {
    /**
     * Maps each byte to its 6-bit base64 value: 'A'-'Z' to 0-25, 'a'-'z' to 26-51, '0'-'9' to
     * 52-61, '+' to 62 and '/' to 63. Every other byte maps to -1 and is skipped while decoding.
     */
    private static byte[] base64Table = new byte[256];
    private String agreementVersion = null;
    private Context context;
    private int errorCode;
    private String errorDesc;
    private String filePath = "";
    private AgreementParams params = null;

    static {
        for (int i = 0; i < 256; i++) {
            base64Table[i] = -1;
        }
        for (int i = 65; i <= 90; i++) {
            base64Table[i] = (byte) (i - 65);
        }
        for (int i = 97; i <= 122; i++) {
            base64Table[i] = (byte) (i + 26 - 97);
        }
        for (int i = 48; i <= 57; i++) {
            base64Table[i] = (byte) (i + 52 - 48);
        }
        base64Table[43] = 62;
        base64Table[47] = 63;
    }

    public AgreementPacker(Context context, int agreementId) {
        this.context = context;
        this.params = new AgreementParams(agreementId);
    }

    /**
     * Returns the serialized request, or null if serialization throws. For example: version,
     * agreementID, reqClientType 0, languageCode and countryCode from the device locale, then
     * agreementOldVer.
     */
    protected final String buildRequestXml(String version) {
        String result = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "GetAgreementReq");
            writeTag(serializer, "version", this.params.version);
            writeTag(serializer, "agreementID", Integer.valueOf(this.params.agreementId).toString());
            writeTag(serializer, "reqClientType", Integer.valueOf(this.params.clientType).toString());
            writeTag(serializer, "languageCode", this.params.language);
            writeTag(serializer, "countryCode", this.params.country);
            // The old version is sent only when it is non-null and non-empty.
            if (!TextUtils.isEmpty(version)) {
                writeTag(serializer, "agreementOldVer", version);
            }
            serializer.endTag(null, "GetAgreementReq");
            serializer.endDocument();
            result = out.toString();
        } catch (Exception ex) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetAgreementPacker", ex.toString());
            }
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                if (HiSyncLog.isLoggable(Log.WARN)) {
                    HiSyncLog.warn("GetAgreementPacker", e.toString());
                }
            }
        }
        return result;
    }

    /**
     * Walks the pull parser from START_DOCUMENT (0) until END_DOCUMENT (1), acting only on
     * START_TAG (2). resultCode starts at 0, so elements that come before a result element are
     * handled as success. A result element without a resultCode attribute makes Integer.valueOf
     * throw; the catch then ends parsing, keeping anything already written.
     */
    protected final String parseResponseXml(String content) {
        try {
            byte[] buf = content.getBytes();
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(new ByteArrayInputStream(buf), "UTF-8");
            int eventType = xmlParser.getEventType();
            int resultCode = 0;
            while (1 != eventType) {
                String elem = xmlParser.getName();
                switch (eventType) {
                    case 0:
                        break;
                    case 2:
                        if ("result".equals(elem)) {
                            resultCode = Integer.valueOf(xmlParser.getAttributeValue(null, "resultCode")).intValue();
                        }
                        // With a non-zero result, only errorCode and errorDesc are recorded.
                        if (resultCode != 0) {
                            if (!"errorCode".equals(elem)) {
                                if ("errorDesc".equals(elem)) {
                                    this.errorDesc = xmlParser.nextText();
                                    break;
                                }
                            } else {
                                this.errorCode = Integer.valueOf(xmlParser.nextText()).intValue();
                                break;
                            }
                        } else {
                            if ("agreementContent".equals(elem)) {
                                String agreementContent = xmlParser.nextText();
                                if (!TextUtils.isEmpty(agreementContent)) {
                                    // An empty decode, which happens on a length mismatch, writes
                                    // nothing, so filePath stays "".
                                    byte[] decoded = base64Decode(agreementContent.getBytes());
                                    if (decoded.length > 0) {
                                        writeAgreementFile(String.valueOf(this.context.getFilesDir().getPath()) + "/privaces/", String.valueOf(this.params.language) + ".zip", decoded);
                                    }
                                }
                                break;
                            } else if ("agreementVer".endsWith(elem)) {
                                this.agreementVersion = xmlParser.nextText();
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception ex) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetAgreementPacker", ex.toString());
            }
        }
        // The path of the written zip, or "" if nothing was written.
        return this.filePath;
    }

    private static byte[] base64Decode(byte[] data) {
        // Output size is 3 bytes per 4 input chars, less 1 for each trailing '=' (byte 61). "QUI="
        // gives (4+3)/4*3 = 3, minus 1 = 2. Its chars Q=16, U=20, I=8 shift in 6 bits at a time; a
        // byte is emitted after 12 bits and again after 18, so d = 2.
        int len = ((data.length + 3) / 4) * 3;
        if (data.length > 0 && data[data.length - 1] == 61) {
            len--;
        }
        if (data.length > 1 && data[data.length - 2] == 61) {
            len--;
        }
        byte[] out = new byte[len];
        int d = 0;
        int iBufferIndex = 0;
        int iWorkBuffer = 0;
        for (int i = 0; i < data.length; i++) {
            int iInChar = data[i] & 255;
            byte bTmpVal = base64Table[iInChar];
            if (bTmpVal >= 0) {
                // Only the low iBufferIndex+8 bits are ever read, so bits pushed past the top of
                // the int do no harm.
                iWorkBuffer = (iWorkBuffer << 6) | bTmpVal;
                iBufferIndex += 6;
                // After each emitted byte, iBufferIndex stays in 0..7; it counts the leftover bits
                // not yet output.
                if (iBufferIndex >= 8) {
                    iBufferIndex -= 8;
                    out[d] = (byte) ((iWorkBuffer >> iBufferIndex) & 255);
                    d++;
                }
            }
        }
        // If the bytes produced differ from the size worked out from the input length, an empty
        // array is returned instead of a partial one.
        if (d != out.length) {
            return new byte[0];
        }
        return out;
    }

    /**
     * dirPath must end with a separator, since fileName is appended directly. filePath is set only
     * after a full write, and any failure returns false with filePath unchanged.
     */
    private boolean writeAgreementFile(String dirPath, String fileName, byte[] fileContent) {
        boolean success = false;
        FileOutputStream fos = null;
        try {
            File file = new File(dirPath);
            if (!file.exists() && !file.mkdirs()) {
                return false;
            }
            fos = new FileOutputStream(new File(String.valueOf(dirPath) + fileName));
            fos.write(fileContent);
            fos.close();
            this.filePath = String.valueOf(dirPath) + fileName;
            success = true;
        } catch (FileNotFoundException ex) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("GetAgreementPacker", "writeAgreement FileNotFoundException:" + ex.toString(), ex);
            }
        } catch (IOException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("GetAgreementPacker", "writeAgreement IOException:" + e.toString(), e);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    if (HiSyncLog.isLoggable(Log.WARN)) {
                        HiSyncLog.warn("GetAgreementPacker", e.toString());
                    }
                }
            }
        }
        return success;
    }

    /**
     * A null value skips the whole tag; a null language, for example, leaves out languageCode.
     */
    private static void writeTag(XmlSerializer xml, String tag, String value) throws IOException {
        if (value != null && xml != null && tag != null) {
            xml.startTag(null, tag).text(value).endTag(null, tag);
        }
    }

    public final String getAgreementVersion() {
        return this.agreementVersion;
    }
}
