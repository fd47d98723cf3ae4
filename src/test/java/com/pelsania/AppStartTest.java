/*
 * Checks that the manifest starts MiAppApplication, that AppActivity registers itself with
 * OpenSDK, and that each forwarded lifecycle step reaches a registered callback once and in order.
 */
package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelsania.landlord.mi.MiAppApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.OpenSDK;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends GameHost {
	@Test
	public void appStartsAndForwardsItsLifecycle() {
		assertSame(MiAppApplication.class, RuntimeEnvironment.getApplication().getClass());
		assertSame(RuntimeEnvironment.getApplication(), MiAppApplication.s_app);
		assertSame(app.get(), OpenSDK.s_activity);

		List<String> seen = new ArrayList<String>();
		// A dynamic proxy records each method name it is called with; both branches give null,
		// which every void method of the interface accepts.
		OpenSDK.addActivityCallback((OpenSDK.iActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { OpenSDK.iActivityCallback.class }, (proxy, method, args) -> seen.add(method.getName()) ? null : null));
		app.pause().stop().restart().start().resume().newIntent(new Intent());
		// Robolectric's shadow reaches the protected onActivityResult, which has no controller
		// step.
		shadowOf(app.get()).callOnActivityResult(1, 2, null);
		app.pause().stop().destroy();
		// The start steps add no entries, since AppActivity does not forward onStart.
		assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "onNewIntent", "onActivityResult",
				"onPause", "onStop", "onDestroy"), seen);
	}
}
