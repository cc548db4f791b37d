/* Stand-in for the lengjing (xinmei365 GameProxy) SDK's account callback, see GameProxy. */
package com.xinmei365.game.proxy;

public interface XMUserListener {
	void onLogout(Object customParams);
	void onLoginSuccess(XMUser user, Object customParams);
	void onLoginFailed(String reason, Object customParams);
}
