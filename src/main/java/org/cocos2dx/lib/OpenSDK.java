/*
 * Static meeting point between the activity, the plugins and the game. The activity fills
 * s_activity and walks s_activityCallbacks, plugins register there and report through
 * invokeCallback to the single result callback the game set, and httpSend gives plugins a form
 * POST whose answer comes back on the UI thread. None of the fields is synchronized, so
 * registration and callbacks are meant for the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class OpenSDK {
	private static final String TAG = "OpenSDK";

	/**
	 * Read by httpSend to post results; it stays null until AppActivity.onCreate runs.
	 */
	public static Activity s_activity = null;
	/**
	 * Only ever appended to: duplicates are kept and each one is called once per lifecycle step.
	 */
	public static ArrayList<iActivityCallback> s_activityCallbacks = new ArrayList<iActivityCallback>();
	/**
	 * Only one receiver exists; each setResultCallback replaces the one before.
	 */
	private static iResultCallback s_resultCallback = null;

	// 插件关心的 Activity 生命周期，由 Activity 逐一转发
	public interface iActivityCallback {
		void onPause();

		void onResume();

		void onDestroy();

		void onNewIntent(Intent intent);

		void onActivityResult(int requestCode, int resultCode, Intent data);

		void onStop();

		void onRestart();
	}

	public interface iHttpResultCallback {
		void procResult(String strResult);
	}

	// 游戏注册后接收插件的结果
	public interface iResultCallback {
		void onResult(int type, int code, String message);
	}

	public static void addActivityCallback(iActivityCallback callback) {
		s_activityCallbacks.add(callback);
	}

	public static void setResultCallback(iResultCallback callback) {
		s_resultCallback = callback;
	}

	public static void invokeCallback(int type, int code, String message) {
		// Each result is logged even when no receiver is set, in which case it is dropped.
		Log.d(TAG, "invokeCallback " + type + " " + code + " " + message);
		if (s_resultCallback != null) {
			s_resultCallback.onResult(type, code, message);
		}
	}

	// POST 表单数据，在后台线程请求，结果在 UI 线程交给 procResult；出错时交给它空字符串
	public static void httpSend(final String strUrl, final String strData, final iHttpResultCallback callback) {
		// Each request gets its own new thread; nothing limits how many run at once.
		new Thread(new Runnable() {
			public void run() {
				String strResult = "";
				try {
					// An HTTP status of 400 or more also ends in the catch below, because
					// getInputStream throws for it.
					HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					// strData is sent as is, so callers must form-encode it themselves, for
					// example "a=1&b=x%20y".
					out.write(strData.getBytes("UTF-8"));
					out.close();

					InputStream in = conn.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// The whole body is gathered as bytes first and decoded once, so a UTF-8
					// character split across two 1024-byte reads still decodes correctly.
					while ((len = in.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					in.close();
					strResult = baos.toString("UTF-8");
				} catch (Exception e) {
					Log.e(TAG, "httpSend " + strUrl + " error: " + e);
				}

				// The anonymous Runnable can only capture a final variable, and strResult is
				// reassigned inside the try.
				final String result = strResult;
				s_activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.procResult(result);
					}
				});
			}
		}).start();
	}
}
