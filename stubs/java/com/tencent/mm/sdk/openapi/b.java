// Stand-in for the WeChat SDK's answer (obfuscated name b): field a is the result code (0 ok, -2 cancelled).
package com.tencent.mm.sdk.openapi;

public class b {
	public int a;
}
