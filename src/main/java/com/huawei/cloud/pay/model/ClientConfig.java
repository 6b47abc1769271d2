/*
 * Mutable holder of client settings, all stored as strings: identifiers and secret, country,
 * currency and language, channel and version, and signature and nonce. The request tasks get one
 * from PayLauncher.getAuthInfo and pass it into ExternalRequestExec calls. Every field starts as
 * null, and each setter stores its argument unchanged with no validation.
 */
package com.huawei.cloud.pay.model;

public final class ClientConfig {

	private String clientId;
	private String appSecret;
	private String countryCode;
	private String currency;
	private String language;

	private String channel;
	private String version;

	/**
	 * Signature and nonce are stored like the other fields; nothing in this class computes or
	 * checks them.
	 */
	private String signature;
	private String nonce;

	public final String getClientId() {
		return clientId;
	}

	public final void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public final String getAppSecret() {
		return appSecret;
	}

	public final void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public final String getCountryCode() {
		return countryCode;
	}

	public final void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public final String getCurrency() {
		return currency;
	}

	public final void setCurrency(String currency) {
		this.currency = currency;
	}

	public final String getLanguage() {
		return language;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final String getChannel() {
		return channel;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getSignature() {
		return signature;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getNonce() {
		return nonce;
	}

	public final void setNonce(String nonce) {
		this.nonce = nonce;
	}
}
