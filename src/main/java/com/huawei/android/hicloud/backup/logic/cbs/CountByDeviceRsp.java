/*
 * Response holding a list of per-device counts; toGsonString uses a new Gson to turn the whole
 * object, including fields from BaseRsp, into JSON.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

import com.google.gson.Gson;

import java.util.List;

public class CountByDeviceRsp extends BaseRsp
{
    private List<DevCount> countRet;

    public List<DevCount> getCountRet()
    {
        return countRet;
    }

    public void setCountRet(List<DevCount> countRet)
    {
        this.countRet = countRet;
    }

    public String toGsonString()
    {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
