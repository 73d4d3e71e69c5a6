/*
 * Empty subclass; all Weixin payment callback handling is inherited from its base class.
 */
package com.telvano.words.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
