/*
 * Stand-in for the ayouxi (fly.fish) SDK's application class, part of a sign-in and billing SDK
 * not served by any registry: a plain Application.
 */
package fly.fish.asdk;

import android.app.Application;

public class MyApplication extends Application {
}
