/* Stand-in for the Baidu mobile game (duoku) SDK's login screen, see DkPlatform. */
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
