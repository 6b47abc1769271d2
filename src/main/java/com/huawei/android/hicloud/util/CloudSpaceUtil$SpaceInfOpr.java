package com.huawei.android.hicloud.util;

import android.os.Bundle;

/**
 * Callback that receives space query results as a Bundle.
 */
public interface CloudSpaceUtil$SpaceInfOpr
{
  public abstract void onSpaceInfoReceived(Bundle bundle);
}
