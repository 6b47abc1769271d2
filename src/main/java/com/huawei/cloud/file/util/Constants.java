/*
 * Holds the fixed strings and sizes the upload requests are built from: URL pieces, the charset
 * for token encoding, chunking sizes, and the command server's header, command and result names.
 */
package com.huawei.cloud.file.util;

@SuppressWarnings("UnusedDeclaration")
public class Constants {
	public static final String URL_VERSION="";
	public static final String URL_SERVICE_TOKEN="service_token";
	public static final String URL_RESUME="resume";
	public static final String URL_INIT="init";
	/**
	 * Joined by the request builders, e.g. "?resume&service_token=" followed by the encoded token.
	 */
	public static final String URL_QUESTION_MARK="?";
	public static final String URL_AND_MARK="&";
	public static final String URL_EQUAL_MARK="=";
	public static final String URL_SEPARATE="/";
	public static final String URL_RISK_MARK=":";
	public static final String URL_BRANCH_MARK=";";
	public static final String CHARSET_NAME="UTF-8";
	/**
	 * 4 MiB, that is 4194304 bytes.
	 */
	public static final int DEFAULT_CHUNK_SIZE = 1024 * 1024 * 4;
	/**
	 * 50 MiB, 52428800 bytes; the int product is widened to long and stays well within int range.
	 */
	public static final long DEFAULT_NEED_CHUNK_FILE_SIZE = 1024 * 1024 * 50;
	
	public static final long DEFAUL_LENGTH = -1;
	
	//CLOUD_PHOTO_SERVER
	public static final String CLOUD_PHOTO_SERVER = "https://photoshare.hicloud.com/JPJX/BaseAPI" ;
	public static final String CLOUD_PHOTO_SERVER_HEADER_1 = "Authorization";
	public static final String CLOUD_PHOTO_SERVER_HEADER_2 = "AuthType";
	public static final String CLOUD_PHOTO_SERVER_HEADER_3 = "SiteId";
	public static final String CLOUD_PHOTO_SERVER_HEADER_4 = "userId";
	public static final String CLOUD_PHOTO_SERVER_HEADER_5 = "version";
	public static final String CLOUD_PHOTO_SERVER_CMD = "cmd";
	/**
	 * Typed Object, so it goes into the JSON body as a value without conversion.
	 */
	public static final Object CLOUD_PHOTO_SERVER_CMD_GETIP = "nsp.ping.getUploadIdc";
	public static final String CLOUD_PHOTO_SERVER_CODE = "code";
	public static final String CLOUD_PHOTO_SERVER_CMD_GET_IP_RESULT = "ip";
	public static final String CLOUD_PHOTO_SERVER_CMD_GET_DOMAIN_RESULT = "domain";
	/**
	 * Kept as a String, so compare it with a code held as text, not as a number.
	 */
	public static final String CLOUD_PHOTO_SERVER_AUTH_FAILED = "401";

}
