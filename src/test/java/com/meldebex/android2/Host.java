/*
 * Drives the app in JVM tests. launch and follow push activity controllers onto stack. Between
 * steps, settle runs the app by draining the held AsyncTasks on the worker thread and then idling
 * the main looper. tap, type, key and fling act on the views windows() reports and then settle, so
 * each returns with the app quiet. Shared state is static and reset only by launch, so each test
 * must launch first. The nested shadows replace LocalActivityManager and Geocoder and let the real
 * TabHost, TabSpec and ViewAnimator code run.
 */
package com.meldebex.android2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldebex.android2.data.publicData;
import com.meldebex.android2.data.save_compare;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of Android that Robolectric lacks, and the helpers that the start (StartApp) and the
 * tests share. The shadows are named in src/test/resources/robolectric.properties, so every test has them.
 */
public class Host {

	/** Starts the children of an ActivityGroup or a TabActivity, which Robolectric's own does not. */
	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		/**
		 * The shadowed manager; its mParent field gives the group that each child reports as its
		 * parent.
		 */
		@RealObject LocalActivityManager real;
		/**
		 * Children are kept by id, so starting an id again brings back the same activity. For
		 * example, start a, then b, then a: b pauses, and a resumes from its controller.
		 */
		final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
		/**
		 * Id of the shown child; null until the first startActivity.
		 */
		String current;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// Only a switch to another id pauses the shown child; starting the shown id again
			// leaves it running.
			if (current != null && !id.equals(current)) {
				dispatchPause(false);
			}
			ActivityController<? extends Activity> c = children.get(id);
			if (c == null) {
				c = Robolectric.buildActivity(activityClass(intent), intent);
				// Set before create, so the child sees its group through getParent from its first
				// callback.
				shadowOf(c.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				// A new child runs create through resume here, so the dispatchResume below finds
				// it already resumed and does nothing.
				children.put(id, c.create().start().postCreate(null).resume());
			}
			current = id;
			dispatchResume();
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = children.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : getActivity(current);
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		/** The shown child follows its group when the group is resumed again (after a screen above it closes). */
		@Implementation
		protected void dispatchResume() {
			Activity a = getCurrentActivity();
			// The isResumed checks here and in dispatchPause keep resume and pause alternating on
			// each child's controller.
			if (a != null && !a.isResumed()) {
				children.get(current).resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			Activity a = getCurrentActivity();
			if (a != null && a.isResumed()) {
				children.get(current).pause();
			}
		}

		/**
		 * Create, stop and destroy are not passed on: children are created in startActivity and
		 * never stopped or destroyed here.
		 */
		@Implementation
		protected void dispatchCreate(android.os.Bundle state) {
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
		}
	}

	/** The real TabHost runs (Robolectric's own starts no intent tabs). */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	/**
	 * This shadow has no implementations either, so the real TabSpec builds the tabs that the real
	 * TabHost starts.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecs {
	}

	/** The real ViewAnimator runs (Robolectric's own shows no page for setDisplayedChild(-1), where Android wraps). */
	@Implements(android.widget.ViewAnimator.class)
	public static class Flippers extends ShadowViewGroup {
	}

	/** Every Geocoder answers with the run's address (Robolectric's own keeps answers per instance). */
	@Implements(Geocoder.class)
	public static class Geo {
		/**
		 * Shared by every Geocoder; set by locate, and null when there is no address.
		 */
		static String address;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// With no address set, the result is an empty list, as for a place with no match.
			if (address == null) {
				return new ArrayList<>();
			}
			// Always one result, whatever max is: the asked coordinates, with the address as its
			// first line.
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, address);
			a.setLatitude(latitude);
			a.setLongitude(longitude);
			return Collections.singletonList(a);
		}
	}

	/** The activities started from the top level, the last one in front. */
	static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The stub server, started once per JVM (launch calls it); it sets the system properties httpData
	 * reads when its class loads, so call it before any app code touches httpData. Returns its base URL.
	 */
	public static String server() {
		return com.meldebex.stub.StubServer.start();
	}

	/** The device's fix for this run: LocationManager's last known location and Geocoder's address. */
	public static void locate(double latitude, double longitude, String address) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// Stamped with the current time, so it reads as a fresh fix.
		l.setTime(System.currentTimeMillis());
		LocationManager m = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled too, so code that checks it before asking finds GPS on.
		shadowOf(m).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(m).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		Geo.address = address;
	}

	/**
	 * Starts the app as a fresh process would (stub server up; the stores' statics in publicData and
	 * save_compare back to their start values; this test's SharedPreferences stay), brings the activity
	 * to the front (create .. resume, visible) and settles.
	 */
	public static <T extends Activity> T launch(Class<T> c) {
		server();
		stack.clear();
		// Statics outlive a test within one JVM, so each is set back to its start value here.
		publicData.l_vo = null;
		publicData.newAddSave = true;
		publicData.newSellerSave = true;
		publicData.selectPrdCity = false;
		publicData.JiangJiaUpData = true;
		save_compare.newCompareSave = true;
		held.clear();
		// From here on, every AsyncTask the app executes waits in held until settle's background
		// call runs it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// a user touches the screen: no list keeps a focused row in view
		ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		// setup runs create, start, postCreate and resume, and makes the activity visible.
		ActivityController<T> a = Robolectric.buildActivity(c, new Intent(app(), c)).setup();
		stack.add(a);
		settle();
		return a.get();
	}

	/** The activity in front. */
	public static Activity top() {
		// Null before any launch.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the app until it is quiet: runs the background part of the tasks the app handed over
	 * (background), then idles the main looper (its clock moves on 100 ms a round, so layout and short delays run),
	 * finishes the group in front whose shown child finished, and closes a finished activity in front,
	 * resuming the one below. Gives up after 30 s.
	 */
	public static void settle() {
		// Wall-clock limit; when it is reached, settle returns without failing.
		long end = System.currentTimeMillis() + 30000;
		// Ends after three quiet rounds in a row: 300 ms of looper time in which no task ran, none
		// was waiting and no activity closed.
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
			// Tasks run first and the looper second, so their results reach the main thread in the
			// same round.
			boolean busy = background();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// a child's finish is its group's, as Activity.finish calls mParent.finishFromChild on a device
			Activity child = top() instanceof ActivityGroup ? ((ActivityGroup) top()).getLocalActivityManager().getCurrentActivity() : null;
			// Checking that the group is not already finishing keeps this from repeating every
			// round.
			if (child != null && child.isFinishing() && !top().isFinishing()) {
				top().finishFromChild(child);
				busy = true;
			}
			// The bottom activity is never popped, so top() stays non-null after launch.
			if (stack.size() > 1 && top().isFinishing()) {
				// For example, with [list, detail] and detail finishing, detail is paused, stopped
				// and destroyed, and list resumes.
				stack.remove(stack.size() - 1).pause().stop().destroy();
				stack.get(stack.size() - 1).resume();
				busy = true;
			}
			// A task still held resets the count, because running one may queue another.
			quiet = busy || !held.isEmpty() ? 0 : quiet + 1;
		}
	}

	/**
	 * Runs the background part of the AsyncTasks the app handed over, one at a time on a background
	 * thread while the main thread waits, checking the shown lists after each (checkLists); their
	 * results are not delivered yet (settle's looper does that, so a test can act in between).
	 * Returns whether any ran.
	 */
	static boolean background() {
		boolean ran = false;
		// ran turns true after each task. Tasks queued while others run are taken in the same
		// call.
		for (Runnable r; (r = held.poll()) != null; ran = true) {
			try {
				// Waits up to 30 s; a task's exception or a timeout fails the test as a
				// RuntimeException.
				worker.submit(r).get(30, TimeUnit.SECONDS);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Lists are checked after each task, the moment at which a device could lay out before
			// the result arrives.
			for (View w : windows()) {
				checkLists(w);
			}
		}
		return ran;
	}

	/**
	 * A device may lay out a list between a task's background work and its result on the main thread:
	 * each list that lays out (none of its parents gone) must then still hold the rows it was last told
	 * of, or ListView throws as here.
	 */
	static void checkLists(View v) {
		// A GONE view and its children do not lay out, so they are skipped.
		if (v.getVisibility() == View.GONE) {
			return;
		}
		// For example, a list shown with 10 rows whose backing list a task grew to 15 without
		// notifyDataSetChanged: 10 against 15 throws.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null
				&& ((AdapterView<?>) v).getCount() != ((AdapterView<?>) v).getAdapter().getCount()) {
			throw new IllegalStateException("The content of the adapter has changed but " + v + " did not receive a notification");
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			checkLists(((ViewGroup) v).getChildAt(i));
		}
	}

	/** The AsyncTasks the app started and settle has not run yet. */
	static final Queue<Runnable> held = new ConcurrentLinkedQueue<>();
	/**
	 * One thread, so tasks never overlap and never run on the main thread.
	 */
	static final ExecutorService worker = Executors.newSingleThreadExecutor();

	/**
	 * Brings the activity the app last started to the front (create .. resume, visible), pausing the
	 * one in front, and settles. Null when none was started or the intent names no class (a call, a
	 * web page): such an intent is printed.
	 */
	public static Activity follow() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null) {
			return null;
		}
		// An implicit intent has no component, and so no class to build.
		if (i.getComponent() == null) {
			System.out.println("(started, not followed: " + i + ")");
			return null;
		}
		if (!stack.isEmpty()) {
			// The activity in front is paused, not stopped; settle resumes it when the new one
			// finishes.
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> a = Robolectric.buildActivity(activityClass(i), i).setup();
		stack.add(a);
		settle();
		return a.get();
	}

	static Class<? extends Activity> activityClass(Intent i) {
		// A class that is not an Activity throws ClassCastException here.
		return ReflectionHelpers.loadClass(Host.class.getClassLoader(), i.getComponent().getClassName())
				.asSubclass(Activity.class);
	}

	/**
	 * The shown windows, the front one last: from the front activity that is not translucent up (the
	 * dialogs and translucent activities over it); activities that finished are left out.
	 */
	public static List<View> windows() {
		// A copy of every root view in the order they were added, so removing entries leaves the
		// manager's own list alone.
		List<View> w = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
		int from = 0;
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get().isFinishing()) {
				// The finishing activity's own window is dropped from the copy.
				w.remove(c.get().getWindow().getDecorView());
			}
		}
		for (ActivityController<? extends Activity> c : stack) {
			if (!c.get().isFinishing() && !c.get().getTheme().obtainStyledAttributes(
					new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false)) {
				// For example, roots [A, C, D] with A and C opaque and D a dialog give from = 1
				// and [C, D]; with C translucent instead, from is 0 and all three stay. indexOf
				// gives -1 for an absent window, which max ignores.
				from = Math.max(from, w.indexOf(c.get().getWindow().getDecorView()));
			}
		}
		return w.subList(from, w.size());
	}

	/** Types text into the edit box with this id on the screen in front, then settles. */
	public static void type(int id, String text) {
		((EditText) top().findViewById(id)).setText(text);
		settle();
	}

	/** A key pressed and let go, delivered to the activity's dispatchKeyEvent as a device does, then settles. */
	public static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		// Both events go through dispatchKeyEvent, so the activity's key overrides see a full
		// press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		settle();
	}

	/** A horizontal fling across v, from x to x, then settles. */
	public static void fling(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Only x moves; y stays at 40 throughout.
		float y = 40;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Three events 20 ms apart; for example, 400 to 50 covers 350 px in 40 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, y, 0));
		settle();
	}

	/**
	 * Taps the view showing text in the shown windows, front first: the first clickable view holding a
	 * TextView (or Button) with that text, or the item click of the list row holding it; then settles.
	 */
	public static void tap(String text) {
		List<View> w = windows();
		// The front window is searched first, so a dialog's text wins over the same text below it.
		for (int i = w.size() - 1; i >= 0; i--) {
			View v = find(w.get(i), text);
			if (v != null) {
				click(v);
				settle();
				return;
			}
		}
		// The message lists every shown text, so the failure shows what was there instead.
		throw new AssertionError("no shown view shows \"" + text + "\"; shown: " + texts());
	}

	static void click(View v) {
		for (View c = v; ; ) {
			ViewParent p = c.getParent();
			// Climbs from the match to the first view with a click listener; at the root, with
			// none found, the match itself is clicked.
			if (c.hasOnClickListeners() || !(p instanceof View)) {
				(c.hasOnClickListeners() ? c : v).performClick();
				return;
			}
			// Checked after the listener test, so a button with its own listener inside a row gets
			// its own click, not the row's item click.
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				// At this point c is the row, the list's direct child.
				int position = list.getPositionForView(c);
				// a row its adapter disables takes no tap
				if (!(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(position)) {
					list.performItemClick(c, position, list.getItemIdAtPosition(position));
				}
				return;
			}
			c = (View) p;
		}
	}

	static View find(View v, String text) {
		if (!shown(v)) {
			return null;
		}
		// Matches the exact, whole text; the first match in tree order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static boolean shown(View v) {
		// isShown needs the view and all its parents to be visible and attached; the rect test
		// drops views that are scrolled off or have zero size.
		return v.isShown() && v.getGlobalVisibleRect(new Rect());
	}

	/** The texts of the shown TextViews (and Buttons, EditTexts) of the shown windows, in tree order. */
	public static List<String> texts() {
		List<String> out = new ArrayList<>();
		for (View w : windows()) {
			texts(w, out);
		}
		return out;
	}

	static void texts(View v, List<String> out) {
		if (!shown(v)) {
			return;
		}
		// Empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Draws the shown windows, front last (smaller ones centred, as dialogs are), into
	 * target/screenshots/name.png. Needs @GraphicsMode(GraphicsMode.Mode.NATIVE) on the test class.
	 */
	public static File screenshot(String name) throws Exception {
		List<View> w = windows();
		View back = w.get(0);
		// The canvas is sized to the back window, the front opaque activity.
		Bitmap b = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		for (View v : w) {
			canvas.save();
			// For example, with a 480x800 back window a 400x300 dialog is drawn at (40, 250); a
			// full-size window gets (0, 0).
			canvas.translate((back.getWidth() - v.getWidth()) / 2f, (back.getHeight() - v.getHeight()) / 2f);
			v.draw(canvas);
			canvas.restore();
		}
		File f = new File("target/screenshots/" + name + ".png");
		// The path is relative to the working directory; the folder is made if it is missing.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
