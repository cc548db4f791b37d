/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which is not built here:
 * the game's native engine is not part of this project. It gives the activity a plain
 * content view where the engine would put its GL surface.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
	}
}
