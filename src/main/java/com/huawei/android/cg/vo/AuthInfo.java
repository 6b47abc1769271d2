/*
 * Plain mutable holder for five string values with getters and setters, whose toString prints
 * every value except the secret.
 */
package com.huawei.android.cg.vo;

public class AuthInfo
{

    private String sid;

    /**
     * This value is only readable through getSecret and never appears in toString output.
     */
    private String secret;

    private String clientId;
    
    private String photo_num;

    private String photo_exp;

    public String getSid()
    {
        return sid;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

    public String getSecret()
    {
        return secret;
    }

    public void setSecret(String secret)
    {
        this.secret = secret;
    }

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public String getPhoto_num()
    {
        return photo_num;
    }

    public void setPhoto_num(String photo_num)
    {
        this.photo_num = photo_num;
    }

    public String getPhoto_exp()
    {
        return photo_exp;
    }

    public void setPhoto_exp(String photo_exp)
    {
        this.photo_exp = photo_exp;
    }

    @Override
    public String toString()
    {
        // 128 is only the builder's initial capacity, and it grows for longer values. The output
        // still contains the secret= label, followed at once by ,clientId= with no space, and null
        // fields print as null.
        StringBuilder authBuilder = new StringBuilder(128);

        // the secret is left out on purpose
        authBuilder.append("AuthInfo [sid=").append(sid).append(", secret=").append(",clientId=").append(clientId)
                .append(", photo_num=").append(photo_num).append(", photo_exp=").append(photo_exp).append("]");

        return authBuilder.toString();
    }

}
