/*
 * Empty subclass; all Weixin OAuth callback handling is inherited from its base class.
 */
package com.telvano.words.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
