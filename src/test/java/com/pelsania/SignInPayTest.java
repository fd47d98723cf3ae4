/*
 * Tests sign-in and payment against the local LoginServer and the game-center classes. Each
 * sign-in test uses its own appKey so that its saved token file is its own, and waits with settle
 * because the session check and the token requests finish on background threads and answer on the
 * main looper. Payment is judged only by the result callbacks the game receives.
 */
package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.OpenSDK;
import org.json.JSONObject;
import org.junit.Test;

public class SignInPayTest extends GameHost {
	@Test
	public void initVerifiesTheSessionAndABadConfigStartsNothing() throws Exception {
		Xiaomi.initPlugin(config("1001", "keyInit", 4, "full1"));
		// The session check runs over HTTP after initPlugin returns, so the test waits for its log
		// line.
		assertTrue(settle(() -> logged("VerifySession OK")));

		int callbackCount = OpenSDK.s_activityCallbacks.size();
		// This config lacks bannerPos and the ad ids, so initPlugin is expected to log an error
		// and register no activity callback, which the unchanged count proves.
		Xiaomi.initPlugin("{\"Xiaomi\":{\"appId\":\"1001\",\"appKey\":\"keyInit\"}}");
		assertTrue(logged("Xiaomi initPlugin error"));
		assertEquals(callbackCount, OpenSDK.s_activityCallbacks.size());
	}

	@Test
	public void loginWithoutSavedTokenGivesTheUser() throws Exception {
		Xiaomi.initPlugin(config("1002", "keyLogin", 4, "full1"));
		assertTrue(settle(() -> logged("VerifySession OK")));
		Xiaomi.login();
		// Type 0 with code 0 is the login result the game receives.
		assertTrue(settle(() -> callbacks.contains("0 0 登录成功")));
		assertTrue(Xiaomi.isLogined());
		JSONObject user = new JSONObject(Xiaomi.getUserInfo());
		for (String key : new String[] { "unionid", "avatarUrl", "nickName", "sex" }) {
			assertTrue(key, user.has(key));
		}
		// unionid is expected to repeat the userId.
		assertEquals(user.getString("userId"), user.getString("unionid"));
	}

	@Test
	public void unknownRefreshTokenAuthorisesAgain() throws Exception {
		// The name is appended to the files directory with no separator, so the file sits beside
		// that directory under a prefixed name; the plugin is expected to read the same path.
		File tokenFile = new File(app.get().getFilesDir().getAbsolutePath() + "token_keyStale.json");
		// LoginServer knows only the refresh tokens it issued, so refreshing "stale" fails and
		// login must fall back to a new authorisation.
		Files.writeString(tokenFile.toPath(), "{\"refresh_token\":\"stale\"}");
		Xiaomi.initPlugin(config("1003", "keyStale", 4, "full1"));
		assertTrue(settle(() -> logged("VerifySession OK")));
		Xiaomi.login();
		assertTrue(settle(() -> callbacks.contains("0 0 登录成功")));
		// After the fresh authorisation the file must hold a newly issued refresh token.
		assertNotEquals("stale", new JSONObject(Files.readString(tokenFile.toPath())).getString("refresh_token"));
	}

	@Test
	public void payAnswersByTheBillingCode() throws Exception {
		// Pay needs no initPlugin: the default miUniPay answers -18003, giving "2 -18003 …"; the
		// call without Role_Id is expected to give no callback, as the final list holds only two
		// entries.
		Xiaomi.payForProduct("{\"Product_Id\":\"gold100\",\"Role_Id\":\"role1\"}");
		Xiaomi.payForProduct("{\"Product_Id\":\"gold100\"}");
		// The private singleton is swapped by reflection for one whose miUniPay reports code 0 at
		// once.
		Field instance = MiCommplatform.class.getDeclaredField("s_instance");
		instance.setAccessible(true);
		Object billing = instance.get(null);
		instance.set(null, new MiCommplatform() {
			@Override
			public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
				listener.finishPayProcess(0);
			}
		});
		try {
			Xiaomi.payForProduct("{\"Product_Id\":\"gold100\",\"Role_Id\":\"role1\"}");
		} finally {
			// The field is static, so the original must be put back for the tests that follow,
			// even if pay throws.
			instance.set(null, billing);
		}
		// Type 2 marks pay results; the order follows the calls above.
		assertEquals(List.of("2 -18003 购买失败", "2 0 支付成功"), callbacks);
	}
}
