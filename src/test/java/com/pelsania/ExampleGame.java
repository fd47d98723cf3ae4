package com.pelsania;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.cocos2dx.lib.OpenSDK;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The README's example: plays the game's calls, "<method> [argument]" a line, from the file that -Dcalls names. */
public class ExampleGame extends GameHost {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		OpenSDK.setResultCallback((type, code, message) -> System.out.println("callback " + type + " " + code + " " + message));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			String[] words = line.trim().split("\\s+", 2);
			System.out.println("> " + line);
			if (words[0].equals("onStop")) {
				app.pause().stop();
			}
			for (Method method : Xiaomi.class.getMethods()) {
				if (method.getName().equals(words[0])) {
					Class<?>[] types = method.getParameterTypes();
					Object[] args = types.length == 0 ? new Object[0]
							: new Object[] { types[0] == int.class ? (Object) Integer.valueOf(words[1]) : words[1] };
					Object result = method.invoke(null, args);
					if (method.getReturnType() != void.class) {
						System.out.println("returns " + result);
					}
				}
			}
			// the main looper runs until it has stayed idle for a second: background work and HTTP answers are in
			for (int quiet = 0; quiet < 10; Thread.sleep(100)) {
				quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
				shadowOf(Looper.getMainLooper()).idle();
			}
			String windows = windowList();
			System.out.println("windows:" + windows);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			if (!windows.equals(windowList())) {
				System.out.println("windows 5 s later:" + windowList());
			}
		}
	}

	/** Each window with its gravity and the views in it; the activity's own shows what lies over the game. */
	private String windowList() {
		StringBuilder text = new StringBuilder();
		for (View view : openWindows()) {
			text.append(" [").append(view.getClass().getSimpleName()).append(" gravity=")
					.append(((WindowManager.LayoutParams) view.getLayoutParams()).gravity);
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				text.append(" ").append(child instanceof TextView ? "\"" + ((TextView) child).getText() + "\"" : child.getClass().getSimpleName());
			}
			text.append("]");
		}
		return text.toString();
	}
}
