/*
 * Builds the HTTPS scheme that HttpTask registers on each client, and supplies its version header
 * value. createHttpsScheme loads one X.509 certificate from the app asset hicloudHttps.cer into an
 * empty in-memory KeyStore. It then wraps that keystore in a TlsSocketFactory on port 443, and any
 * checked failure escapes unchecked through sneakyThrow.
 */
package com.huawei.android.remotecontrol.https;

import android.content.Context;
import android.content.res.AssetManager;

import com.huawei.android.remotecontrol.log.HiSyncLog;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.http.conn.scheme.Scheme;

public final class HttpsUtil
{
  public static Scheme createHttpsScheme(Context paramContext)
  {
    try
    {
      AssetManager assets = paramContext.getAssets();
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // Loading with nulls initialises an empty keystore. Without it, setCertificateEntry would
      // throw KeyStoreException.
      keyStore.load(null, null);
      InputStream stream = assets.open("hicloudHttps.cer");
      try
      {
        keyStore.setCertificateEntry("trust", CertificateFactory.getInstance("X.509").generateCertificate(stream));
      }
      catch (CertificateException localCertificateException)
      {
        // An unreadable certificate leaves the trust store empty
      }
      catch (KeyStoreException localKeyStoreException)
      {
        // A failed entry leaves the trust store empty
      }
      finally
      {
        stream.close();
      }
      // The factory's trust managers are built from this keystore alone, so the asset certificate,
      // if it parsed, is the trust anchor.
      TlsSocketFactory socketFactory = new TlsSocketFactory(keyStore);
      return new Scheme("https", socketFactory, 443);
    }
    catch (Throwable throwable)
    {
      // The original exception propagates unchanged, e.g. an IOException from assets.open. The
      // throw keyword is only there so the method needs no return.
      throw HttpsUtil.<RuntimeException>sneakyThrow(throwable);
    }
  }
  
  public static String getPackageVersionCode(Context paramContext)
  {
    String versionCode;
    if (paramContext == null)
    {
      HiSyncLog.logError(HiSyncLog.getLogTag(), "getPackageVersionCode error");
      versionCode = "1100";
    }
    else
    {
      versionCode = "1100";
      try
      {
        // Any lookup failure, including a missing package, leaves the default "1100".
        versionCode = String.valueOf(paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionCode);
      }
      catch (Exception localException)
      {
        // Falls back to the default version code
      }
    }
    return versionCode;
  }
  
  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
    throws T
  {
    throw (T)throwable;
  }
}
