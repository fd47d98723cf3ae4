/*
 * Passes the Android lifecycle of the game's only activity on to the plugins. onCreate stores the
 * activity in OpenSDK.s_activity, and every later override calls super first and then each
 * registered OpenSDK.iActivityCallback in the order it was added. onCreate and onStart are not
 * forwarded, so plugins hear only the seven steps overridden below.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.OpenSDK;

// 游戏的启动 Activity：交给 OpenSDK，并把生命周期转发给插件
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// httpSend posts its results through this activity, so it must be set before any request's
		// answer arrives.
		OpenSDK.s_activity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The list is walked directly, so a callback that registers another callback from inside
		// this loop would throw ConcurrentModificationException.
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onStop();
		}
	}

	@Override
	protected void onRestart() {
		// As AppStartTest shows, a stop, restart, start and resume cycle gives onStop, onRestart
		// and onResume here; the start step adds nothing because onStart is not overridden.
		super.onRestart();
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onRestart();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onDestroy();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Plugins get every request code and sort out their own, since all callbacks see each
		// result.
		super.onActivityResult(requestCode, resultCode, data);
		for (OpenSDK.iActivityCallback callback : OpenSDK.s_activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}
}
