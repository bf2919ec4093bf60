package com.dalteria.ica.mob.cn.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 调用WXCallbackActivity来响应登录分享操作
 *
 */
public class WXEntryActivity extends WXCallbackActivity {
}
