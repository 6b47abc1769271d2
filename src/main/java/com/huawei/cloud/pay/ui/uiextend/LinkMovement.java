package com.huawei.cloud.pay.ui.uiextend;

import android.text.method.LinkMovementMethod;

/** Lets the links (LinkSpan) of a TextView be tapped. */
public class LinkMovement extends LinkMovementMethod {
}
