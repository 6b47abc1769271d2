/*
 * Result bean of CardService.getCard: a card token that the reply must contain, the package, and a
 * CloudSpace built from that package's id and capacity.
 */
package com.huawei.cloud.pay.model;

/** The answer to a card look-up: the card's package, the space it gives and the token to redeem it. */
public class CardPayResp {
    private CardPackage cardPackage;
    /**
     * Its isAutoPay is -1 when the reply omits it.
     */
    private CloudSpace cloudSpace;
    private String cardToken;

    public CardPackage getCardPackage() {
        return cardPackage;
    }

    public void setCardPackage(CardPackage cardPackage) {
        this.cardPackage = cardPackage;
    }

    public CloudSpace getCloudSpace() {
        return cloudSpace;
    }

    public void setCloudSpace(CloudSpace cloudSpace) {
        this.cloudSpace = cloudSpace;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }
}
