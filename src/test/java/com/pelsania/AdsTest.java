/*
 * Robolectric tests of the ad calls, judged by the windows and views they add. Type -1 is the
 * splash, 0 the banner and 1 the fullscreen ad; the banner and splash open their own windows
 * beside the activity's, while the fullscreen ad is added to the activity's decor view.
 */
package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsania.landlord.mi.R;

import java.time.Duration;

import org.junit.Test;

public class AdsTest extends GameHost {
	@Test
	public void bannerTakesItsPositionAndGoesOnHideAndStop() {
		// bannerPos 1 in the config is expected to give a window with Gravity.TOP.
		Xiaomi.initPlugin(config("2001", "keyAds", 1, "full1"));
		Xiaomi.showAds(0);
		assertEquals(1, windows().size());
		assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).gravity);
		Xiaomi.hideAds(0);
		assertEquals(0, windows().size());

		Xiaomi.showAds(0);
		assertEquals(1, windows().size());
		// Stopping the activity must take the banner window away without a hideAds call.
		app.pause().stop();
		assertEquals(0, windows().size());
	}

	@Test
	public void fullscreenShowsOnceLoadedAndNeedsItsId() {
		ViewGroup decor = (ViewGroup) app.get().getWindow().getDecorView();
		Xiaomi.initPlugin(config("2001", "keyAds", 1, "full1"));
		Xiaomi.preloadAds(1);
		Xiaomi.showAds(1);
		// The fullscreen ad is added last to the decor view, so its text sits on the final child.
		assertEquals("AD full1", ((TextView) decor.getChildAt(decor.getChildCount() - 1)).getText().toString());

		// The child count is kept to prove the next show adds no view.
		int shown = decor.getChildCount();
		// An empty fullscreenId makes showAds log "fullId is null." and show nothing.
		Xiaomi.initPlugin(config("2001", "keyAds", 1, ""));
		Xiaomi.preloadAds(1);
		Xiaomi.showAds(1);
		assertTrue(logged("fullId is null."));
		assertEquals(shown, decor.getChildCount());

		// Only the fullscreen type can be preloaded; asking for the banner is logged and ignored.
		Xiaomi.preloadAds(0);
		assertTrue(logged("Unsupported preloadAds Type"));
	}

	@Test
	public void splashShowsTheDefaultImageUntilItEnds() {
		Xiaomi.initPlugin(config("2001", "keyAds", 1, "full1"));
		Xiaomi.showAds(-1);
		ImageView image = (ImageView) ((ViewGroup) windows().get(0)).getChildAt(0);
		assertEquals(R.mipmap.xiaomi_default_splash, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Three seconds of main-looper time reach the splash's dismissal, after which its window
		// is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, windows().size());

		// A banner shown and hidden while the splash is up must leave no window once the splash
		// ends.
		Xiaomi.showAds(-1);
		Xiaomi.showAds(0);
		Xiaomi.hideAds(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, windows().size());
	}
}
