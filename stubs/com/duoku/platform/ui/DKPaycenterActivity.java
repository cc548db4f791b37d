/* Stand-in for the Baidu mobile game (duoku) SDK's pay center screen, see DkPlatform. */
package com.duoku.platform.ui;

import android.app.Activity;

public class DKPaycenterActivity extends Activity {
}
