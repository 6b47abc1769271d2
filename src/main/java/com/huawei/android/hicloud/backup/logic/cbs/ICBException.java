package com.huawei.android.hicloud.backup.logic.cbs;

/**
 * Hicloud CBS connect module exception
 */
public class ICBException extends RuntimeException
{

    /**
     * Unchecked, so callers are not forced to handle it. sendHttpsRequest does not catch it, and
     * the code reaches the caller.
     */
    public static final int CBSFORMAT_ERROR = 3299;
    public static final int NSPSERVER_ERROR = 3005;
    public static final int SOCKET_TIMEOUT = 3006;
    public static final int UNKNOWN_HOST = 3007;
    public static final int NO_ROUTE_TO_HOST = 3008;
    public static final int NULLPOINT_ERROR = 3203;
    public static final int FORMEDURL_ERROR = 3204;
    public static final int CBSSERVER_ERROR = 3205;
    public static final int CONTRY_CODE_NO_MATCH = 701;
    /**
     * error code
     */
    private int code;

    /**
     * constructor
     *
     * @param code error code
     */
    public ICBException(int code)
    {
        this.code = code;
    }

    /**
     * constructor
     *
     * @param code error code
     * @param message detail message
     */
    public ICBException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    /**
     * constructor
     *
     * @param code error code
     * @param cause wrapped exception
     */
    public ICBException(int code, Exception cause)
    {
        super(cause);
        this.code = code;
    }

    /**
     * getter method of code
     *
     * @return int return error code
     */
    public int getCode()
    {
        return this.code;
    }
}
