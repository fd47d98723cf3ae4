/*
 * Connects the game's OpenSDK bridge to the MiCommplatform game-center SDK for login and payment,
 * the XiaomiOAuthorize account SDK, and the AdSdk ad views. initPlugin parses the config on the UI
 * thread, initializes the SDKs and starts game-center login, whose session is then checked by a
 * server. login takes a separate path: it reads a saved refresh token from a file, then either
 * refreshes it or runs OAuth; a token reply is saved and followed by a user-info request. Every
 * server reply arrives through the single s_httpCallback, which picks its branch from s_dataType;
 * each request sets that field just before sending, so a reply is read as whichever request set it
 * last. Results reach the game through OpenSDK.invokeCallback, with type 0 for login and type 2
 * for payment. Banner and splash ads are shown in panel windows added through a cached
 * WindowManager.
 */
package com.pelsania;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.JsonWriter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelsania.landlord.mi.MiAppApplication;
import com.pelsania.landlord.mi.R;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.SplashAdListener;
import com.xiaomi.ad.adView.BannerAd;
import com.xiaomi.ad.adView.InterstitialAd;
import com.xiaomi.ad.adView.SplashAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.cocos2dx.lib.OpenSDK;
import org.json.JSONObject;

public class Xiaomi {
	private static final String TAG = "Xiaomi";
	private static final String redirectUri = "http://login.example/xiaomi/login.php";
	private static final String authUri = "https://login.example/xiaomi/miAuth.php";
	/**
	 * Holds the background task that blocks on the OAuth future; it is replaced on every reqAuth
	 * call.
	 */
	private static AsyncTask<Void, Void, ?> waitResultTask;
	/**
	 * Set in onPostExecute only when the future's result is an XiaomiOAuthResults; nothing in this
	 * class reads it back.
	 */
	private static XiaomiOAuthResults results;

	private static String appId = null;
	private static String appKey = null;

	/**
	 * Game-center UID, filled by autoLogin and reset to "" when session verification fails; it is
	 * also the key of s_mapUserInfo.
	 */
	private static String s_str_UID;
	private static String s_strSession;

	/**
	 * Selects the branch of s_httpCallback that interprets the next HTTP reply; each request
	 * builder sets it just before calling httpSend.
	 */
	private static String s_dataType;
	/**
	 * Access token and MAC key from the latest token or refresh reply; reqUserInfo sends both.
	 */
	private static String s_strAccToken;
	private static String s_strMacKey;
	/**
	 * Parsed contents of the token file; readToken replaces it, and it stays unchanged when
	 * reading fails.
	 */
	private static JSONObject s_savedToken = new JSONObject();
	/**
	 * Set to true only by handleUserInfo; nothing in this class sets it back to false.
	 */
	private static boolean s_isLogined;
	/**
	 * Caches the user-info JSON text per UID, so getUserInfo answers without a new request once a
	 * reply has been handled.
	 */
	private static HashMap<String, String> s_mapUserInfo = new HashMap<String, String>();

	/**
	 * Returns at once; the parsing and SDK setup run later on the UI thread.
	 */
	public static void initPlugin(final String jsonData) {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			public void run() {
				parseConfig(jsonData);
			}
		});
	}

	/**
	 * Requires a "Xiaomi" object holding appId, appKey, bannerPos (an int), bannerId, fullscreenId
	 * and splashId. Any missing key throws, and the exception is only logged, so SDK init, the
	 * activity callback and auto-login are all skipped.
	 */
	private static void parseConfig(String jsonData) {
		try {
			JSONObject configObj = new JSONObject(jsonData);
			JSONObject jsonObj = configObj.getJSONObject("Xiaomi");
			appId = jsonObj.getString("appId");
			appKey = jsonObj.getString("appKey");
			bannerPos = jsonObj.getInt("bannerPos");
			bannerId = jsonObj.getString("bannerId");
			fullId = jsonObj.getString("fullscreenId");
			splashId = jsonObj.getString("splashId");

			// The SDKs are initialized before autoLogin because miLogin depends on the game-center
			// SDK being ready.
			MiAppApplication.initSDK(appId, appKey);
			AdSdk.initialize(OpenSDK.s_activity, appId);
			setActivityCallback();

			autoLogin();
		} catch (Exception e) {
			Log.e(TAG, "Xiaomi initPlugin error: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * onStop is the only hook that acts: it tears down the banner window when the activity stops.
	 * Showing a banner again needs a new showAds(0) call.
	 */
	private static void setActivityCallback() {

		OpenSDK.addActivityCallback(new OpenSDK.iActivityCallback() {
			@Override
			public void onPause() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onDestroy() {
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			}

			@Override
			public void onStop() {
				hideBannerAd();
			}

			@Override
			public void onRestart() {
			}

		});
	}

	/**
	 * Only code 0 is handled. Every other code leaves the UID and session as they were and reports
	 * nothing to the game.
	 */
	private static void autoLogin() {
		MiCommplatform.getInstance().miLogin(OpenSDK.s_activity, new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code, MiAccountInfo info) {
				switch (code) {
				case 0:
					// 登陆成功，再向服务器验证会话
					s_str_UID = String.valueOf(info.getUid());
					s_strSession = info.getSessionId();
					// reqVerifySession reads s_str_UID and s_strSession, so both must be assigned
					// before this call.
					reqVerifySession();
					break;
				default:
					break;
				}
			}
		});
	}

	public static boolean isLogined() {
		return s_isLogined;
	}

	/**
	 * If there is no saved refresh_token, or it is "", a fresh OAuth authorization starts.
	 * Otherwise the token is refreshed. Both paths end in s_httpCallback.
	 */
	public static void login() {
		readToken();
		String strRefreshToken = "";
		try {
			if (s_savedToken.has("refresh_token")) {
				strRefreshToken = s_savedToken.getString("refresh_token");
			}
		} catch (Exception e) {
			Log.d(TAG, "get refresh_token exception");
			e.printStackTrace();
		}

		if (strRefreshToken.equals("")) {
			reqAuth();
		} else {
			refreshToken(strRefreshToken);
		}
	}

	/**
	 * Fixed OAuth scope ids passed to setScope in reqAuth.
	 */
	private static int[] getScope() {
		return new int[] { 1, 3 };
	}

	/**
	 * The file name depends on appKey, so each app key keeps its own token file. The name is
	 * appended straight onto the files-dir path string.
	 */
	private static String getTokenPath() {
		String name = String.format("token_%s.json", appKey);
		return OpenSDK.s_activity.getFilesDir().getAbsolutePath() + name;
	}

	/**
	 * If the reply contains refresh_token, every key is written with its value as text, and the
	 * flow continues to getUserInfo. Otherwise the file gets only an empty refresh_token, so the
	 * next login falls back to reqAuth, and OAuth restarts right away.
	 */
	private static void saveToken(JSONObject jsonObj) {
		String filePath = getTokenPath();
		boolean bSuccess = false;

		try {
			FileOutputStream fileOutputStream = new FileOutputStream(filePath);
			JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));

			jsonWriter.beginObject();
			if (jsonObj.has("refresh_token")) {
				Iterator<String> keys = jsonObj.keys();

				while (keys.hasNext()) {
					String key = keys.next();
					String value = jsonObj.getString(key);
					jsonWriter.name(key).value(value);
				}
				bSuccess = true;
			} else {
				jsonWriter.name("refresh_token").value("");
			}
			jsonWriter.endObject();
			jsonWriter.close();
		} catch (Exception e) {
			Log.d(TAG, "saveToken Exception");
			e.printStackTrace();
		}

		if (bSuccess) {
			// Called for its side effect: with no cached entry it sends the user-info request, and
			// the returned string is ignored.
			getUserInfo();
		} else {
			reqAuth();
		}
	}

	/**
	 * Reads the whole file and decodes it with the platform default charset. An empty file yields
	 * an empty object; a missing file or invalid JSON is only logged.
	 */
	private static void readToken() {
		String filePath = getTokenPath();

		try {
			FileInputStream fileInputStream = new FileInputStream(filePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fileInputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			fileInputStream.close();
			baos.close();
			String strRead = new String(baos.toByteArray());
			if (strRead.length() > 0) {
				s_savedToken = new JSONObject(strRead);
			} else {
				s_savedToken = new JSONObject();
			}
		} catch (Exception e) {
			Log.d(TAG, "readToken Exception");
			e.printStackTrace();
		}
	}

	/**
	 * Long.parseLong throws here if appId is null or not numeric, and reqAuth does not catch it.
	 * The OAuth code is received asynchronously by waitAndHandleFutureResult.
	 */
	private static void reqAuth() {
		int[] scopeId = getScope();
		XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize().setAppId(Long.parseLong(appId))
				.setRedirectUrl(redirectUri).setScope(scopeId).startGetOAuthCode(OpenSDK.s_activity);
		waitAndHandleFutureResult(future);
	}

	/**
	 * Sends a form-encoded body, method=getToken&appId=…&code=…; URLEncoder turns a code "a b"
	 * into "a+b". If encoding fails, the empty body is still sent.
	 */
	private static void reqAccessToken(String code) {
		String strData = "";

		try {
			String strMethod = "getToken";
			String strAppId = String.valueOf(appId);
			strData = String.format("method=%s&appId=%s&code=%s",
					URLEncoder.encode(strMethod, "UTF-8"),
					URLEncoder.encode(strAppId, "UTF-8"), URLEncoder.encode(code, "UTF-8")
					);

		} catch (Exception e) {
			Log.d(TAG, "getAccessToken Exception");
			e.printStackTrace();
		}

		s_dataType = "AccessToken";
		OpenSDK.httpSend(authUri, strData, s_httpCallback);
	}

	/**
	 * Same shape as reqAccessToken with method=refreshToken, and the reply goes through the same
	 * token branch of s_httpCallback.
	 */
	private static void refreshToken(String strRefreshToken) {
		String strData = "";

		try {
			String strMethod = "refreshToken";
			String strAppId = String.valueOf(appId);
			strData = String.format("method=%s&appId=%s&refresh_token=%s",
					URLEncoder.encode(strMethod, "UTF-8"),
					URLEncoder.encode(strAppId, "UTF-8"), URLEncoder.encode(strRefreshToken, "UTF-8")
					);
		} catch (Exception e) {
			Log.d(TAG, "refreshToken Exception");
			e.printStackTrace();
		}

		s_dataType = "refreshToken";
		OpenSDK.httpSend(authUri, strData, s_httpCallback);
	}

	/**
	 * Returns "" while the info is not cached yet. The caller should wait for invokeCallback(0, 0,
	 * …) and then call again to get the JSON text. Before game-center login succeeds, s_str_UID is
	 * null, which HashMap accepts as a key.
	 */
	public static String getUserInfo() {
		if (s_mapUserInfo.containsKey(s_str_UID)) {
			return s_mapUserInfo.get(s_str_UID);
		} else {
			reqUserInfo();
			return ""; // return empty string to wait for user info
		}
	}

	/**
	 * If building the body throws, this method sends nothing, whereas the other request builders
	 * send an empty body.
	 */
	private static void reqUserInfo() {
		String strData = "";

		try {
			String strMethod = "getUserInfo";
			String strAppId = String.valueOf(appId);
			strData = String.format("method=%s&appId=%s&access_token=%s&mac_key=%s",
					URLEncoder.encode(strMethod, "UTF-8"),
					URLEncoder.encode(strAppId, "UTF-8"), URLEncoder.encode(s_strAccToken, "UTF-8"),
					URLEncoder.encode(s_strMacKey, "UTF-8")
					);
		} catch (Exception e) {
			Log.d(TAG, "reqUserInfo Exception");
			e.printStackTrace();
			return;
		}
		s_dataType = "reqUserInfo";
		OpenSDK.httpSend(authUri, strData, s_httpCallback);
	}

	/**
	 * Uses its own verification endpoint rather than authUri, and posts the user id, app id and
	 * session.
	 */
	private static void reqVerifySession() {
		String strUrl = "https://login.example/xiaomi/verifySession.php";
		String strData = "";

		try {
			String strAppId = String.valueOf(appId);
			strData = String.format("userId=%s&appId=%s&session=%s",
					URLEncoder.encode(s_str_UID, "UTF-8"),
					URLEncoder.encode(strAppId, "UTF-8"),
					URLEncoder.encode(s_strSession, "UTF-8"));
		} catch (Exception e) {
			Log.d(TAG, "verify session Exception");
			e.printStackTrace();
		}
		s_dataType = "reqVerifySession";
		OpenSDK.httpSend(strUrl, strData, s_httpCallback);
	}

	/**
	 * The two token branches behave the same way: an access_token stores the token and MAC key and
	 * saves the reply; a reply without one restarts OAuth. A missing mac_key throws inside the
	 * try, so nothing is saved.
	 */
	private static OpenSDK.iHttpResultCallback s_httpCallback = new OpenSDK.iHttpResultCallback() {

		@Override
		public void procResult(String strResult) {
			if (s_dataType.equals("AccessToken")) {
				try {
					JSONObject jsonObj = new JSONObject(strResult);

					if (jsonObj.has("access_token")) {
						s_strAccToken = jsonObj.getString("access_token");
						s_strMacKey = jsonObj.getString("mac_key");
						saveToken(jsonObj);
					} else {
						reqAuth();
					}
				} catch (Exception e) {
					Log.d(TAG, "procResult AccessToken Exception");
					e.printStackTrace();
				}
			} else if (s_dataType.equals("refreshToken")) {
				try {
					JSONObject jsonObj = new JSONObject(strResult);

					if (jsonObj.has("access_token")) {
						s_strAccToken = jsonObj.getString("access_token");
						s_strMacKey = jsonObj.getString("mac_key");
						saveToken(jsonObj);
					} else {
						reqAuth();
					}
				} catch (Exception e) {
					Log.d(TAG, "procResult refreshToken Exception");
					e.printStackTrace();
				}
			} else if (s_dataType.equals("reqUserInfo")) {
				handleUserInfo(strResult);
			} else if (s_dataType.equals("reqVerifySession")) {
				try {
					JSONObject jsonObj = new JSONObject(strResult);

					// getString returns text for a numeric errcode too, so a reply of 200 passes
					// the "200" check.
					if (jsonObj.has("errcode")) {
						String errcode = jsonObj.getString("errcode");
						if (errcode.equals("200")) {
							Log.d(TAG, "VerifySession OK");
						} else {
							// 验证失败，清除会话信息
							Log.d(TAG, "VerifySession Fail" + errcode);
							s_strSession = "";
							s_str_UID = "";
						}
					} else {
						// A reply with no errcode counts as a failure, and the session is cleared
						// the same way.
						s_strSession = "";
						s_str_UID = "";
					}
				} catch (Exception e) {
					// A reply that cannot be parsed also clears the UID and session.
					s_strSession = "";
					s_str_UID = "";
					Log.d(TAG, "procResult reqVerifySession Exception");
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "Unknown data type " + s_dataType);
			}
		}

	};

	/**
	 * Adds unionid, avatarUrl, nickName and sex to the server reply. If userId, miliaoIcon or
	 * miliaoNick is missing, the exception is only logged: no login flag is set and no callback is
	 * sent.
	 */
	private static void handleUserInfo(String strResult) {
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			String str = jsonObj.getString("userId");
			jsonObj.put("unionid", str);

			// 头像地址
			str = jsonObj.getString("miliaoIcon");
			jsonObj.put("avatarUrl", str);
			// 昵称
			str = jsonObj.getString("miliaoNick");
			jsonObj.put("nickName", str);
			// 小米没有提供用户性别，sex暂时随机
			int sex = (int)(Math.random() * 3);
			jsonObj.put("sex", sex);
			
			s_isLogined = true;
			s_mapUserInfo.put(s_str_UID, jsonObj.toString());
			OpenSDK.invokeCallback(0, 0, "登录成功");
		} catch (Exception e) {
			Log.d(TAG, "handleUserInfo Exception");
			e.printStackTrace();
		}
	}

	/**
	 * future.getResult blocks, so it runs in doInBackground. Any exception is stored in the task's
	 * field e and handled in onPostExecute on the UI thread.
	 */
	private static <V> void waitAndHandleFutureResult(final XiaomiOAuthFuture<V> future) {
		waitResultTask = new AsyncTask<Void, Void, V>() {

			@Override
			protected V doInBackground(Void... params) {
				V result = null;
				try {
					result = future.getResult();
				} catch (IOException e) {
					this.e = e;
				} catch (OperationCanceledException e) {
					this.e = e;
				} catch (XMAuthericationException e) {
					this.e = e;
				} catch (Exception e) {
					this.e = e;
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				// The placeholder text contains no code entry, so handleAuthResult only logs and
				// requests nothing.
				handleAuthResult("waiting for Future result...");
			}

			@Override
			protected void onPostExecute(V result) {
				if (result != null) {
					if (result instanceof XiaomiOAuthResults) {
						results = (XiaomiOAuthResults) result;
					}
					// The flow continues only if this text, once wrapped in braces, parses as a
					// JSON object with a code key.
					handleAuthResult(result.toString());
				} else if (e != null) {
					handleAuthResult(e.toString());
				} else {
					handleAuthResult("done and ... get no result :(");
				}
			}

			// Carries the exception from the background thread to onPostExecute.
			Exception e;

		}.execute();
	}

	// 从授权结果文本中取出 code，取到后再换取 access token
	private static void handleAuthResult(String text) {
		// Wrapping lets the lenient org.json parser read key/value text; for example, code:abc
		// becomes {code:abc}, which yields code "abc".
		text = "{" + text + "}";
		String code = "";
		try {
			JSONObject jsonObj = new JSONObject(text);
			if (jsonObj.has("code")) {
				code = jsonObj.getString("code");
			}
		} catch (Exception e) {
			Log.d(TAG, "get code exception");
			e.printStackTrace();
		}

		// With no code, the flow simply stops, and the game gets no login callback.
		if (!code.equals("")) {
			reqAccessToken(code);
		}
	}

	/**
	 * A new random UUID order id is made for each purchase, the quantity is always 1, and the role
	 * id is passed as the CP user info.
	 */
	private static MiBuyInfo createMiBuyInfo(String product, String roleInfo) {
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setProductCode(product);
		miBuyInfo.setCount(1);
		miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
		miBuyInfo.setCpUserInfo(roleInfo);

		return miBuyInfo;
	}

	/**
	 * Expects Product_Id and Role_Id. If either is missing, the method returns without starting a
	 * payment or sending any callback.
	 */
	public static void payForProduct(String productInfo) {
		String product_id = null;
		String role_id = null;
		try {
			JSONObject json = new JSONObject(productInfo);
			product_id = json.getString("Product_Id");
			role_id = json.getString("Role_Id");

			Log.d(TAG, "product Id: " + product_id + ", roleId: " + role_id + ", " + s_str_UID);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		final MiBuyInfo miBuyInfo = createMiBuyInfo(product_id, role_id);
		OpenSDK.s_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				do_pay(miBuyInfo);
			}
		});
	}

	private static void do_pay(MiBuyInfo miBuyInfo) {
		MiCommplatform.getInstance().miUniPay(OpenSDK.s_activity, miBuyInfo, new OnPayProcessListener() {

			@Override
			public void finishPayProcess(int code) {
				// Every outcome is reported as callback type 2 with the raw SDK code; an unlisted
				// code such as -1 gives the message "支付出错:-1".
				switch (code) {
				case 0:
					// 购买成功
					OpenSDK.invokeCallback(2, code, "支付成功");
					break;
				case -18003:
					// 购买失败
					OpenSDK.invokeCallback(2, code, "购买失败");
					break;
				case -18004:
					// 取消购买
					OpenSDK.invokeCallback(2, code, "支付取消");
					break;
				case -18006:
					// 操作正在进行中
					OpenSDK.invokeCallback(2, code, "正在支付中");
					break;
				default:
					OpenSDK.invokeCallback(2, code, "支付出错:" + code);
					break;
				}
			}
		});
	}

	private static String bannerId = null;
	/**
	 * Defaults to 4, which updateAdView maps to bottom gravity, until parseConfig reads the
	 * configured value.
	 */
	private static int bannerPos = 4;
	private static String fullId = null;
	private static String splashId = null;
	private static InterstitialAd s_interstitialAd = null;

	/**
	 * Cached WindowManager; hideBannerAd sets it to null, so each user fetches it again when it is
	 * null.
	 */
	private static WindowManager s_wm = null;
	private static FrameLayout s_container = null;
	private static BannerAd s_bannerAd = null;

	/**
	 * Only type 1 (fullscreen) can be preloaded; other types are just logged.
	 */
	public static void preloadAds(int adsType) {
		switch (adsType) {
		case 1: // Fullscreen
			OpenSDK.s_activity.runOnUiThread(new Runnable() {
				public void run() {
					preloadFullScreenAd();
				}
			});
			break;

		default:
			Log.e(TAG, "Unsupported preloadAds Type : " + adsType);
		}
	}

	/**
	 * Type 1 shows the fullscreen ad, 0 the banner and -1 the splash; any other value does
	 * nothing.
	 */
	public static void showAds(final int adsType) {

		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adsType == 1) {
					showFullScreenAd();
				} else if (adsType == 0) {
					showBannerAd();
				} else if (adsType == -1) {
					showSplashAd();
				}
			}
		});
	}

	/**
	 * Only the fullscreen (1) and banner (0) ads can be hidden; the splash removes itself.
	 */
	public static void hideAds(final int adsType) {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adsType == 1) {
					hideFullScreenAd();
				} else if (adsType == 0) {
					hideBannerAd();
				}
			}
		});
	}

	/**
	 * Gets the WindowManager again if it was cleared. Exceptions from removeView, such as a view
	 * that is no longer attached, are swallowed.
	 */
	private static void removeContainer(final FrameLayout container) {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (s_wm == null) {
					s_wm = (WindowManager) OpenSDK.s_activity.getSystemService(Context.WINDOW_SERVICE);
				}
				try {
					s_wm.removeView(container);
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Adds a full-screen, non-focusable panel window and hands it to SplashAd with a default
	 * image. The window is removed when the ad is dismissed or fails to load.
	 */
	private static void showSplashAd() {

		if (s_wm == null) {
			s_wm = (WindowManager) OpenSDK.s_activity.getSystemService(Context.WINDOW_SERVICE);
		}
        WindowManager.LayoutParams viewParams = new WindowManager.LayoutParams();
        viewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL; // 面板窗口级别
        viewParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度充满整个屏幕
        viewParams.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度充满整个屏幕
        viewParams.flags = viewParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        final FrameLayout container = new FrameLayout(OpenSDK.s_activity);
        s_wm.addView(container, viewParams);
        SplashAd splashAd = new SplashAd(OpenSDK.s_activity, container, R.mipmap.xiaomi_default_splash,
                new SplashAdListener() {
                    @Override
                    public void onAdPresent() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdDismissed() {
                        removeContainer(container);
                    }

                    @Override
                    public void onAdFailed(String s) {
                        removeContainer(container);
                    }
                });
        splashAd.requestAd(splashId);
	}

	/**
	 * A ready ad that is already cached is shown immediately. An unready one is dropped and a new
	 * request is made, and that ad shows itself once loaded or once its view is created.
	 */
	private static void do_showFullScreenAd() {

		if (s_interstitialAd != null) {
			if (s_interstitialAd.isReady()) {
				s_interstitialAd.show();
				return;
			} else {
				hideFullScreenAd();
			}
		}

		// Runs after any unready ad has been dropped, so when no ID is configured s_interstitialAd
		// ends up null.
		if (fullId == null || fullId.isEmpty()) {
			Log.e(TAG, "fullId is null.");
			return;
		}

		s_interstitialAd = new InterstitialAd(OpenSDK.s_activity, OpenSDK.s_activity.getWindow().getDecorView());
		s_interstitialAd.requestAd(fullId, new AdListener() {
			public void onAdError(AdError adError) {
				Log.e(TAG, "onAdError : " + adError.toString());
			}

			public void onAdEvent(AdEvent adEvent) {
				try {
					switch (adEvent.mType) {
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onAdLoaded() {
				s_interstitialAd.show();
			}

			public void onViewCreated(View view) {
				s_interstitialAd.show();
			}
		});
	}

	/**
	 * Wraps do_showFullScreenAd so that an exception from the ad SDK is only printed.
	 */
	private static void showFullScreenAd() {
		try {
			do_showFullScreenAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only clears the reference, so the next show or preload creates a new InterstitialAd.
	 */
	private static void hideFullScreenAd() {
		if (s_interstitialAd != null) {
			s_interstitialAd = null;
		}

	}

	/**
	 * Issues the same request as do_showFullScreenAd, but its listener never calls show. A later
	 * showAds(1) finds the ad ready and displays it.
	 */
	private static void do_preloadFullScreenAd() {
		if (fullId == null || fullId.isEmpty()) {
			Log.e(TAG, "fullId is null.");
			return;
		}

		s_interstitialAd = new InterstitialAd(OpenSDK.s_activity, OpenSDK.s_activity.getWindow().getDecorView());
		s_interstitialAd.requestAd(fullId, new AdListener() {
			public void onAdError(AdError adError) {
				Log.e(TAG, "onAdError : " + adError.toString());
			}

			public void onAdEvent(AdEvent adEvent) {
				try {
					switch (adEvent.mType) {
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onAdLoaded() {
			}

			public void onViewCreated(View view) {
			}
		});
	}

	private static void preloadFullScreenAd() {
		try {
			hideFullScreenAd();
			do_preloadFullScreenAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * hideBannerAd runs first and clears s_container, so a new panel window is always added here.
	 * It starts centred and then moves to bannerPos when the ad sends event type 0.
	 */
	private static void showBannerAd() {

		hideBannerAd();

		if (s_wm == null) {
			s_wm = (WindowManager) OpenSDK.s_activity.getSystemService(Context.WINDOW_SERVICE);
		}

		if (s_container == null) {
			WindowManager.LayoutParams layout = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			s_container = new FrameLayout(OpenSDK.s_activity);
			s_wm.addView(s_container, layout);
			updateAdView(0);
		}
		
		try {				
			// The banner view is built with the application context, and s_container is its
			// parent.
			s_bannerAd = new BannerAd(OpenSDK.s_activity.getApplicationContext(),s_container,
					new BannerAd.BannerListener() {
		
				@Override
				public void onAdEvent(AdEvent event) {
					// 事件类型为 0 时按配置的位置重新布局
					if (event.mType == 0) {
						OpenSDK.s_activity.runOnUiThread(new Runnable() {
		
							@Override
							public void run() {
								updateAdView(bannerPos);
							}
						});
					}
				}
			});
			s_bannerAd.show(bannerId);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Positions: 0 centre, 1 top, 2 top-left, 3 top-right, 4 bottom, 5 bottom-left, 6
	 * bottom-right; any other value keeps the default gravity. Needs s_wm and s_container to be
	 * non-null.
	 */
	private static void updateAdView(int pos) {
		WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL; // 面板窗口级别
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度随内容
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度随内容
		mLayoutParams.flags = mLayoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		switch (pos) {
		case 0:
			mLayoutParams.gravity = Gravity.CENTER;
			break;
		case 1:
			mLayoutParams.gravity = Gravity.TOP;
			break;
		case 2:
			mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case 3:
			mLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		case 4:
			mLayoutParams.gravity = Gravity.BOTTOM;
			break;
		case 5:
			mLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 6:
			mLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		default:
			break;
		}
		s_wm.updateViewLayout(s_container, mLayoutParams);
	}

	/**
	 * The banner is recycled before its container is emptied and removed. s_wm is cleared as well,
	 * so later callers fetch it again.
	 */
	private static void hideBannerAd() {
		if (s_bannerAd != null) {
			s_bannerAd.recycle();
			s_bannerAd = null;
		}

		if (s_container != null) {
			s_container.removeAllViews();

			if (s_wm != null) {
				s_wm.removeView(s_container);
				s_wm = null;
			}

			s_container.destroyDrawingCache();
			s_container = null;
		}
	}

}
