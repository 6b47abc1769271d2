/*
 * Builds the XML request for an agreement and handles the XML reply. packRequest serializes the
 * values held in an AgreementConfig. parseResponse reads the result code; when that code is 0, it
 * records the returned version, Base64-decodes the agreement content and writes it as
 * <language>.zip under the app's files directory in privaces/. The written path is kept in
 * filePath and returned by parseResponse, and decoding relies on the table that the static
 * initializer fills when the class loads.
 */
package com.huawei.android.hicloud.hisync.agreement;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.huawei.android.hicloud.util.HiSyncLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class GetAgreementPacker
{
  private static byte[] base64Table;
  private AgreementConfig config = null;

  /**
   * Set from the agreementVer element by parseResponse, and null until a response carrying it is
   * parsed.
   */
  private String agreementVersion = null;

  /**
   * Empty until writeAgreement succeeds, then holds the last file written; a later parse that
   * writes nothing still returns that older path.
   */
  private String filePath = "";

  private Context context = null;

  public final String getAgreementVersion()
  {
    return this.agreementVersion;
  }

  public GetAgreementPacker(Context context, int agreementId)
  {
    this.context = context;
    this.config = new AgreementConfig(agreementId);
  }

  /**
   * Returns the UTF-8 XML document as a string, or null if serialization throws, in which case the
   * error is logged rather than rethrown. agreementOldVer is written only for a non-null,
   * non-empty localversion.
   */
  protected final String packRequest(String localversion)
  {
    String xmlString = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try
    {
      XmlSerializer serializer = Xml.newSerializer();
      serializer.setOutput(baos, "UTF-8");

      serializer.startDocument("UTF-8", Boolean.valueOf(true));
      serializer.startTag(null, "GetAgreementReq");
      writeTag(serializer, "version", this.config.version);
      writeTag(serializer, "agreementID", Integer.valueOf(this.config.agreementId).toString());
      writeTag(serializer, "reqClientType", Integer.valueOf(this.config.reqClientType).toString());
      writeTag(serializer, "languageCode", this.config.languageCode);
      writeTag(serializer, "countryCode", this.config.countryCode);

      if (!TextUtils.isEmpty(localversion)) {
        writeTag(serializer, "agreementOldVer", localversion);
      }
      serializer.endTag(null, "GetAgreementReq");
      serializer.endDocument();
      xmlString = baos.toString("utf-8");
    }
    catch (Exception e) {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("GetAgreementPacker", e.toString());
    } finally {
      try {
        baos.close();
      } catch (IOException e) {
        if (HiSyncLog.isLoggable(Log.WARN)) {
          HiSyncLog.warn("GetAgreementPacker", e.toString());
        }
      }
    }
    return xmlString;
  }

  /**
   * Walks the reply until END_DOCUMENT (event 1) and acts only on START_TAG events (event 2). Any
   * exception stops parsing and is logged, including a result element whose resultCode is missing
   * or not numeric, and the method then returns whatever filePath holds.
   */
  protected final String parseResponse(String response)
  {
    String path = "";
    try {
      byte[] byteArray = response.getBytes("utf-8");

      XmlPullParser parser = Xml.newPullParser();

      parser.setInput(new ByteArrayInputStream(byteArray), "UTF-8");

      int errorCode = 0;
      for (int eventType = parser.getEventType(); 1 != eventType; eventType = parser.next()) {
        String name = parser.getName();
        switch (eventType)
        {
        case 2:
          if ("result".equals(name)) {
            // errorCode carries over to later tags, so elements after a non-zero result are
            // ignored, while elements seen before any result element are handled as if the code
            // were 0.
            errorCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode")).intValue();
          }
          if (errorCode == 0) {
            if ("agreementContent".equals(name)) {
              String agreementContent = parser.nextText();
              if (!TextUtils.isEmpty(agreementContent)) {
                byte[] decoded_All = base64Decode(agreementContent.getBytes("utf-8"));
                String fileName = this.config.languageCode + ".zip";
                String agreementPath = this.context.getFilesDir().getPath() + "/privaces/";

                // base64Decode returns an empty array when its length check fails, and nothing is
                // written in that case.
                if (decoded_All.length > 0) {
                  writeAgreement(agreementPath, fileName, decoded_All);
                }
              }
              break;
            }
            if ("agreementVer".endsWith(name)) {
              this.agreementVersion = parser.nextText();
            }
          }
          break;
        }
      }
    }
    catch (Exception e)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("GetAgreementPacker", e.toString());
    }
    path = this.filePath;
    return path;
  }

  /**
   * Writes <tag>text</tag>, and silently skips the element when any argument is null.
   */
  private static void writeTag(XmlSerializer xmlSer, String tag, String text) throws IOException {
    if ((null != text) && (null != xmlSer) && (null != tag)) {
      xmlSer.startTag(null, tag).text(text).endTag(null, tag);
    }
  }

  /**
   * Collects 6 bits per alphabet character in cache and emits a byte whenever 8 bits are pending.
   * The expected length is 3 bytes per 4 input bytes, minus one for each of the last two bytes
   * that is '=' (ASCII 61). For "TWE=" that is 7/4*3 = 3 minus 1, giving 2. Bytes outside the
   * alphabet, '=' included, are skipped but still count toward that length, so they can make the
   * counts differ, and then an empty array is returned.
   */
  private static byte[] base64Decode(byte[] data) {
    int decodedLength = (data.length + 3) / 4 * 3;

    if ((data.length > 0) && (data[(data.length - 1)] == 61)) {
      decodedLength--;
    }

    if ((data.length > 1) && (data[(data.length - 2)] == 61)) {
      decodedLength--;
    }

    byte[] decodedBytes = new byte[decodedLength];

    int decodedIndex = 0;
    int cache = 0;
    int cacheBits = 0;
    for (int dataIndex = 0; dataIndex < data.length; dataIndex++) {
      byte decodeByte = base64Table[(data[dataIndex] & 0xFF)];

      if (decodeByte >= 0) {
        cacheBits += 6;
        // High bits shift out of the int on long input, which does no harm because only the low
        // cacheBits+8 bits are read.
        cache = cache << 6 | decodeByte;
        if (cacheBits >= 8) {
          cacheBits -= 8;

          decodedBytes[(decodedIndex++)] = ((byte)(cache >> cacheBits & 0xFF));
        }
      }
    }

    if (decodedIndex != decodedBytes.length) {
      return new byte[0];
    }
    return decodedBytes;
  }

  /**
   * Creates the directory if it is absent, then writes the whole array to path+fileName, replacing
   * any existing file. filePath is recorded only on success, and the method returns false, logging
   * any exception, when the directory cannot be made or the write fails.
   */
  private boolean writeAgreement(String path, String fileName, byte[] data) {
    FileOutputStream fileOut = null;
    try {
      File dictionary = new File(path);

      if (!dictionary.exists()) {
        boolean created = dictionary.mkdirs();
        if (!created) {
          return false;
        }
      }

      File file = new File(path + fileName);
      fileOut = new FileOutputStream(file);
      fileOut.write(data);
      fileOut.close();
      this.filePath = path + fileName;
      return true;
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("GetAgreementPacker", "writeAgreement FileNotFoundException:" + localFileNotFoundException.toString(), localFileNotFoundException);
    }
    catch (IOException localIOException) {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("GetAgreementPacker", "writeAgreement IOException:" + localIOException.toString(), localIOException);
    }
    finally {
      try {
        if (null != fileOut)
          fileOut.close();
      }
      catch (IOException e) {
        if (HiSyncLog.isLoggable(Log.WARN)) {
          HiSyncLog.warn("GetAgreementPacker", e.toString());
        }
      }
    }

    return false;
  }

  static
  {
    // Base64 decoding table; characters outside the alphabet map to -1
    base64Table = new byte[256];
    byte index = 0;

    for (int i = 0; i < base64Table.length; i++) {
      base64Table[i] = -1;
    }

    // Assigns the standard alphabet in order: 'A'–'Z' get 0–25, 'a'–'z' get 26–51, '0'–'9' get
    // 52–61, '+' gets 62 and '/' gets 63.
    for (int i = 65; i <= 90; i++) {
      base64Table[i] = ((byte)index++);
    }

    for (int i = 97; i <= 122; i++) {
      base64Table[i] = ((byte)index++);
    }

    for (int i = 48; i <= 57; i++) {
      base64Table[i] = ((byte)index++);
    }

    base64Table[43] = ((byte)index++);

    base64Table[47] = ((byte)index++);
  }
}
