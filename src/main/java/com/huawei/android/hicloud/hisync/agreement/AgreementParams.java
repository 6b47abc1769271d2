/*
 * Request fields for one agreement: fixed protocol version "01.01", client type 0, and the default
 * locale's language and country, read at construction time.
 */
package com.huawei.android.hicloud.hisync.agreement;

import java.util.Locale;

final class AgreementParams {
    int agreementId;
    int clientType;
    String country;
    String language;
    String localVersion;
    String version = "01.01";

    AgreementParams(int agreementId) {
        this.agreementId = agreementId;
        this.localVersion = "01.01";
        this.language = Locale.getDefault().getLanguage();
        this.clientType = 0;
        this.country = Locale.getDefault().getCountry();
    }
}
