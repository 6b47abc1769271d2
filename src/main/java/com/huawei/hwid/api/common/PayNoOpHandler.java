/*
 * Callback that only logs and discards both outcomes, for calls where a handler must be passed but
 * the result is not used.
 */
package com.huawei.hwid.api.common;

import android.os.Bundle;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.util.log.HwIdLog;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class PayNoOpHandler
  implements CloudRequestHandler
{
  /**
   * Errors go nowhere else, and the log text is the same one onFinish writes.
   */
  public final void onError(ErrorStatus paramErrorStatus)
  {
    HwIdLog.log("CloudAccountImpl2", "onFinish for Pay, do nothing");
  }

  public final void onFinish(Bundle paramBundle)
  {
    HwIdLog.log("CloudAccountImpl2", "onFinish for Pay, do nothing");
  }
}
