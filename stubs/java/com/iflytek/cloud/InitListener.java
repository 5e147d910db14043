// Stand-in for the iFlytek speech SDK's InitListener: told the understander's init code (0 = ready).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
