// Stand-in for the WeChat SDK's event handler (obfuscated name f): a(a_2) gets requests, a(b) gets answers.
package com.tencent.mm.sdk.openapi;

public interface f {
	void a(a_2 request);

	void a(b response);
}
