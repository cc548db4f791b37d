/*
 * Stand-in for the lengjing (xinmei365 GameProxy) SDK's application class, part of a sign-in and
 * billing SDK not served by any registry: a plain Application.
 */
package com.xinmei365.game.proxy;

import android.app.Application;

public class XMApplication extends Application {
}
