/*
 * Works as a manual walkthrough that prints output and saves screenshots but asserts nothing.
 * start() prepares the stub server and the fix, launches MainActivity, and then repeats tap,
 * follow and show for each requested text. The only state that show() keeps between calls is the
 * toasts field, so each toast is reported in the first show() after it appears and not again.
 */
package com.meldebex.android2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the stub server up, a fix in Beijing's Haidian district, MainActivity launched and settled;
 * prints the texts of the shown views and writes target/screenshots/start.png. With -Dtaps=a,b,... it
 * taps the views showing those texts in turn, following an activity the app starts, and prints and
 * writes start-1.png, start-2.png, ... after each. Its name is outside Surefire's default includes, so
 * the plain test run skips it:
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dtaps=关注,设置] [-Dshot=name, instead of start]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Number of toasts Robolectric had counted at the previous show(). The count only grows within
	 * a test, so a larger value means a toast appeared since the last screenshot.
	 */
	int toasts;

	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + Host.server());
		Host.locate(39.959, 116.298, "北京市海淀区中关村大街1号");
		Host.launch(MainActivity.class);
		Host.follow();
		String shot = System.getProperty("shot", "start");
		show(shot);
		int n = 0;
		// Splitting an empty property gives one empty string, which the check below skips, so by
		// default no taps happen. Empty items, as in "a,,b", are skipped too and don't advance n,
		// so that run saves start-1 and start-2.
		for (String text : System.getProperty("taps", "").split(",")) {
			if (!text.isEmpty()) {
				System.out.println("tap: " + text);
				Host.tap(text);
				Host.follow();
				// Pre-increment, so the first tap's screenshot is named shot-1 and the untouched
				// start keeps the plain name.
				show(shot + "-" + ++n);
			}
		}
	}

	void show(String name) throws Exception {
		System.out.println("== " + name + " (" + Host.top().getClass().getSimpleName() + ")");
		for (String text : Host.texts()) {
			System.out.println("  " + text);
		}
		// Only the latest toast is printed: if two toasts appear between screenshots, both are
		// counted but the first one's text is lost.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			StringBuilder b = new StringBuilder();
			// Null when the toast has no text of its own, as with a toast given a custom view; the
			// texts of that view are then gathered by all().
			if (ShadowToast.getTextOfLatestToast() != null) {
				b.append(ShadowToast.getTextOfLatestToast());
			} else {
				all(ShadowToast.getLatestToast().getView(), b);
			}
			System.out.println("  toast: " + b);
		}
		System.out.println("screenshot: " + Host.screenshot(name));
	}

	/** The texts of a toast's own view (callToast), which is not in a window. */
	static void all(View v, StringBuilder b) {
		// Walks depth-first in child order and puts a space after each text, so a toast with the
		// texts "A" and "B" prints "A B ".
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append(' ');
		}
		// Views that are neither a TextView nor a ViewGroup add nothing.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
