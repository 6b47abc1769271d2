/*
 * Singleton implementation of ICloudPayProtocol that holds one Context and passes it to
 * PayLauncher. setContext must run before either start method, because both read the stored
 * context. startPayWithInfo also uses that context to read account data.
 */
package com.huawei.android.hicloud.icloudpay;

import android.content.Context;

import com.huawei.android.hicloud.backup.logic.nsp.NSUserInfo;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.config.ConfigConstants;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.model.ClientConfig;

public final class CloudPayManager
  implements ICloudPayProtocol
{
  private static CloudPayManager instance = null;
  private Context context = null;

  private CloudPayManager()
  {
  }

  /**
   * Creates the instance on first call and has no locking of its own; the facade reaches it only
   * from its synchronized initialize.
   */
  public static CloudPayManager getInstance()
  {
    if (instance == null)
      instance = new CloudPayManager();
    return instance;
  }

  @Override
  public final void setContext(Context paramContext)
  {
    this.context = paramContext;
  }

  @Override
  public final void startCloudPay()
  {
    // Passes the stored context to PayLauncher.onLogout and does nothing else.
    PayLauncher.onLogout(this.context);
  }

  @Override
  public final void startPayWithInfo()
  {
    String str1 = BackupUtils.getAccountId(this.context);
    String str2 = AccountInfo2.getInstance(this.context).getServiceToken(this.context);
    String str3 = AccountInfo2.getInstance(this.context).getDeviceType();
    int i = AccountInfo2.getInstance(this.context).getSiteId();
    String str4 = AccountInfo2.getInstance(this.context).getUserId();
    String str5 = NSUserInfo.getSid();
    String str6 = NSUserInfo.getSecret();
    // Fills a ClientConfig from the account values read above, the NSUserInfo sid and secret, and
    // a brand-model string, then launches the pay flow with it. The site id is passed as text
    // through String.valueOf.
    ClientConfig localClientConfig = new ClientConfig();
    localClientConfig.setLanguage("com.huawei.android.ds");
    localClientConfig.setAppSecret(str1);
    localClientConfig.setCountryCode(str3);
    localClientConfig.setVersion(String.valueOf(i));
    localClientConfig.setCurrency(ConfigConstants.productBrand + "-" + ConfigConstants.productModel);
    localClientConfig.setClientId(str2);
    localClientConfig.setChannel(str4);
    localClientConfig.setNonce(str6);
    localClientConfig.setSignature(str5);
    PayLauncher.launch(this.context, localClientConfig);
  }
}
