/*
 * Empty subclass of the Umeng WXCallbackActivity, inheriting its WeChat callback handling
 * unchanged.
 */
package com.zalnedor.chengxin.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
