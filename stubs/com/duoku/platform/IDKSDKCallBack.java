/* Stand-in for the Baidu mobile game (duoku) SDK's callback, see DkPlatform. */
package com.duoku.platform;

public interface IDKSDKCallBack {
	void onResponse(String json);
}
