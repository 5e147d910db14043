// Stand-in for the Weibo SDK's share request base: what both share requests have in common.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
