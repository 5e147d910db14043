// Stand-in for the Weibo SDK's WeiboMessage: a share with one media object (text or image).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public Object mediaObject;
}
