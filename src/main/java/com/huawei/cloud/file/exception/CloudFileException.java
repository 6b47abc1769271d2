/*
 * Checked exception that carries a numeric status code, a message and an optional URL. The
 * constants 200 to 507 use HTTP status numbers, and the values from 600 up name client-side
 * failures such as encoding, JSON parsing, chunked upload, I/O and user abort. Each constructor
 * stores its values once, and the getters read them back.
 */
package com.huawei.cloud.file.exception;

public class CloudFileException extends Exception {
	public static final int _200_OK                               = 200;
	public static final int _201_MORE_CONTENT_REQUIRED            = 201;
	public static final int _206_PARTIAL_CONTENT                  = 206;
	public static final int _302_FOUND                            = 302;
	public static final int _304_NOT_MODIFIED                     = 304;
	public static final int _400_BAD_REQUEST                      = 400;
	public static final int _401_UNAUTHORIZED                     = 401;
	public static final int _403_FORBIDDEN                        = 403;
	public static final int _404_NOT_FOUND                        = 404;
	public static final int _405_METHOD_NOT_ALLOWED               = 405;
	public static final int _409_CONFLICT                         = 409;
	public static final int _421_TOO_MANY_REQUESTS                = 421;
	public static final int _500_INTERNAL_SERVER_ERROR            = 500;
	public static final int _501_NOT_IMPLEMENTED                  = 501;
	public static final int _503_SERVICE_UNAVAILABLE              = 503;
	public static final int _507_INSUFFICIENT_STORAGE             = 507;
	public static final int _600_UNKNOWN_ERROR					  = 600;
	public static final int _700_UNSUPPORTED_ENCODING_ERROR       = 700;
	public static final int _701_JSON_PARSE_ERROR                 = 701;
	public static final int _702_UPLOAD_SKIP_ERROR                = 702;
	public static final int _703_CHUNK_READ_ERROR                 = 703;
	public static final int _704_FAST_SCAN_ERROR                  = 704;
	public static final int _705_UPLOAD_CHUNK_NOT_COMPLETED       = 705;
	public static final int _706_UPLOAD_ADDRESS_NULL_ERROR        = 706;
	public static final int _707_CHUNK_OUT_OF_MEMORY_ERROR        = 707;
	public static final int _900_USER_ABORT_CLIENT_ERROR          = 900;
	public static final int _901_IO_ERROR                         = 901;
	public static final int _902_SITEID_ERROR                     = 902;
	public static final int _903_UPLOAD_CHECK_ERROR               = 903;
	public static final int _999_UNKNOWN_CLIENT_ERROR             = 999;
	
	/**
	 * Starts at 0, but both constructors overwrite it, so a thrown instance holds whatever code
	 * the caller passed.
	 */
	private int code = 0;
	/**
	 * Kept here instead of being handed to the superclass constructor, so Throwable's own detail
	 * message stays null.
	 */
	private String message = null;
	/**
	 * Stays null unless the three-argument constructor was used.
	 */
	private String url = null;
	
	public CloudFileException(int code, String message) {
	    this.code = code;
	    this.message = message;
	}
	
	public CloudFileException(int code, String message, String url) {
		this.code = code;
		this.message = message;
		this.url = url;
	}

	public int getCode() {
		return this.code;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	public String getUrl() {
		return this.url;
	}
}
