/*
 * Worker-thread job for the install flow: it asks the payment server for the archive URL,
 * downloads the archive unless the pay app is already installed, and reports to the installer's
 * main-thread handler. The result message carries apkPath and uses what 1 for ready (already
 * installed or downloaded) and 3 for failure, which InstallHandler turns into the install step or
 * the retry dialog.
 */
package com.pay.install;

import android.os.Message;

import com.pay.util.LogUtil;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

final class DownloadTask
  implements Runnable
{
  final PayInstaller installer;

  DownloadTask(PayInstaller installer)
  {
    this.installer = installer;
  }

  @Override
  public final void run()
  {
    SecureHttpClient client = new SecureHttpClient();
    // Stays empty if the query fails; downloadApk then gets an empty URL, which cannot be parsed,
    // so the result becomes 3.
    String apkUrl = "";
    try
    {
      HttpPost post = new HttpPost("https://pay.hicloud.com:443/TradeServer/dev/queryOtherinfo.action");
      JSONObject request = new JSONObject();
      request.put("infoType", "0001");
      post.setEntity(new StringEntity(request.toString(), "UTF-8"));
      String response = client.executeRequest(post);
      LogUtil.debug("HuaweiPayInstall", response);
      apkUrl = new JSONObject(response).getString("apkUrl");
      LogUtil.debug("HuaweiPayInstall", apkUrl);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    boolean downloaded = !this.installer.payAppInstalled ? PayInstaller.downloadApk(this.installer.context, apkUrl, this.installer.apkPath) : false;
    Message message = new Message();
    message.what = 3;
    if (this.installer.payAppInstalled || downloaded)
      message.what = 1;
    message.obj = this.installer.apkPath;
    this.installer.installHandler.sendMessage(message);
  }
}
