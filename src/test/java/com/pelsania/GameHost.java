package com.pelsania;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import loginserver.LoginServer;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.OpenSDK;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Plays the game's part: starts the app from its manifest, takes OpenSDK's results and runs the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	protected ActivityController<AppActivity> app;
	protected final List<String> callbacks = new ArrayList<String>();

	@Before
	public void startGame() throws Exception {
		LoginServer.start(Integer.getInteger("https.proxyPort"));
		OpenSDK.setResultCallback((type, code, message) -> callbacks.add(type + " " + code + " " + message));
		app = Robolectric.buildActivity(AppActivity.class).setup();
	}

	static String config(String appId, String appKey, int bannerPos, String fullscreenId) {
		return "{\"Xiaomi\":{\"appId\":\"" + appId + "\",\"appKey\":\"" + appKey + "\",\"bannerPos\":" + bannerPos
				+ ",\"bannerId\":\"banner1\",\"fullscreenId\":\"" + fullscreenId + "\",\"splashId\":\"splash1\"}}";
	}

	/** Runs the main looper beside the background work until the condition holds or five seconds pass. */
	static boolean settle(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
	}

	/** Every window open, the activity's own among them. */
	List<View> openWindows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.get().getWindowManager())).getViews();
	}

	/** The windows open beside the activity's own. */
	List<View> windows() {
		List<View> views = new ArrayList<View>(openWindows());
		views.remove(app.get().getWindow().getDecorView());
		return views;
	}
}
