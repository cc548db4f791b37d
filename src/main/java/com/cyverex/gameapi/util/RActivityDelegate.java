package com.cyverex.gameapi.util;

import android.content.Intent;
import android.os.Bundle;

/** Receives the game activity's life cycle (see RCocos2dxActivity). */
public interface RActivityDelegate {
	/**
	 * Each call follows the activity's own handler, except onDestroy, which comes before
	 * super.onDestroy.
	 */
	void onCreate(Bundle savedInstanceState);
	void onStart();
	void onStop();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onSaveInstanceState(Bundle outState);
	void onResume();
	void onDestroy();
}
