/*
 * Holds the settings for one agreement request: a fixed version, the given agreement id, client
 * type 0, and the default locale's language and country at construction time.
 */
package com.huawei.android.hicloud.hisync.agreement;

import java.util.Locale;

final class AgreementConfig
{
  String version = "01.01";

  int agreementId;
  String defaultVersion;
  String languageCode;
  int reqClientType;
  String countryCode;

  AgreementConfig(int agreementID)
  {
    this.agreementId = agreementID;

    this.defaultVersion = "01.01";

    this.languageCode = Locale.getDefault().getLanguage();

    this.reqClientType = 0;

    this.countryCode = Locale.getDefault().getCountry();
  }
}
