/* Stand-in for the lengjing (xinmei365 GameProxy) SDK's exit callback, see GameProxy. */
package com.xinmei365.game.proxy;

public interface XMExitCallback {
	void onNo3rdExiterProvide();
	void onExit();
}
