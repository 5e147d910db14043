// Stand-in for the WeChat SDK's share request (obfuscated name a_2): a web page sent to a chat (scene 0) or moments (scene 1).
package com.tencent.mm.sdk.openapi;

public class a_2 {
	public String transaction;
	public String title;
	public String description;
	public String webpageUrl;
	public int scene;
}
