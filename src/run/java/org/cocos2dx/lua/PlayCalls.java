/*
 * Drives the app's main activity under Robolectric from a text script, one action per line. Each
 * non-blank line not starting with # is a tap, a type, a billing hand-back or a static SdkUtil
 * call made by reflection. After each line, settle advances the main looper and clock. It also
 * opens activities started for result inside the app and closes finished ones, keeping screens and
 * requestCodes as parallel stacks whose last entries are the foreground. At the end every entry in
 * Cocos2dxLuaJavaBridge.calls is printed.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.billing.StandInPlayStore;

/**
 * The start: runs AppActivity on Robolectric and plays the calls file named by -Dcalls (see the
 * README's "Start"), then prints what Lua received. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayCalls {

	/** The screens shown, the foreground one last, and the request code each was started with. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Parallel to screens: entry i is the request code screens[i] was started with, and -1 for the
	 * root screen, which has no caller to answer.
	 */
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	private Application app;
	private StandInPlayStore playStore;
	/**
	 * The last dialog already printed, so settle reports a newly shown dialog once rather than on
	 * every pass.
	 */
	private Dialog shownDialog;

	@Test
	public void play() throws Exception {
		app = RuntimeEnvironment.getApplication();
		playStore = new StandInPlayStore(app);
		// Routes binds of the billing intent to the in-process store; this is registered before
		// the activity's setup so a bind made while the activity starts reaches it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
				playStore);
		screens.add(Robolectric.buildActivity(AppActivity.class).setup());
		// -1 marks the root screen; closeFinishedScreens only delivers results for codes of zero
		// or more.
		requestCodes.add(-1);
		// Lets start-up work, such as the billing bind, run before the first scripted line.
		settle();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// Splits once: "tap Buy now" gives command "tap" and argument "Buy now"; a bare "init"
			// gives a null argument.
			String[] parts = line.split(" ", 2);
			String arg = parts.length > 1 ? parts[1] : null;
			if (parts[0].equals("tap")) {
				tap(arg);
			} else if (parts[0].equals("type")) {
				type(arg);
			} else if (parts[0].equals("billing")) {
				billing(arg);
			} else {
				// Any other first word is taken as an SdkUtil method name.
				call(parts[0], arg);
			}
			// Settling after each line lets dialogs, new screens and callbacks from that step
			// appear before the next line runs.
			settle();
		}
		System.out.println("Lua received:");
		for (String call : Cocos2dxLuaJavaBridge.calls) {
			System.out.println("  " + call);
		}
	}

	/** The Lua scripts' part: one SdkUtil call, with no argument, one string, or several split at spaces. */
	private static void call(String name, String arg) throws Exception {
		Method method = null;
		for (Method m : SdkUtil.class.getMethods()) {
			// Matches by name and by whether an argument is present; among overloads that fit, the
			// last one in getMethods order wins.
			if (m.getName().equals(name) && (m.getParameterCount() == 0) == (arg == null)) {
				method = m;
			}
		}
		try {
			// With one parameter the whole argument is passed as is; with n parameters it is split
			// at the first n-1 spaces, so "a b c" sent to a two-parameter method gives "a" and "b
			// c".
			Object answer = method.invoke(null, arg == null ? new Object[0]
					: method.getParameterCount() == 1 ? new Object[] {arg} : arg.split(" ", method.getParameterCount()));
			if (method.getReturnType() != void.class) {
				System.out.println("  = " + answer);
			}
		} catch (InvocationTargetException e) {
			// Exceptions thrown inside the SDK method are printed and the script goes on.
			System.out.println("  threw " + e.getCause());
		}
	}

	/** The user's part: taps the shown button (or clickable text) with this text. */
	private void tap(String text) {
		// Searches the dialog if one is showing, otherwise the foreground screen.
		View view = find(root(), text);
		if (view == null) {
			System.out.println("  nothing to tap named \"" + text + "\"");
		} else {
			view.performClick();
		}
	}

	/** The user's part: types into the first empty field shown. */
	private void type(String text) {
		EditText field = firstEmptyField(root());
		if (field == null) {
			System.out.println("  no field to type into");
		} else {
			// The filled field is no longer empty, so consecutive type lines fill successive empty
			// fields in tree order.
			field.setText(text);
		}
	}

	/** The device's part: hands the Play Store purchase screen's answer back to the app. */
	private void billing(String what) throws Exception {
		if ("answer".equals(what)) {
			Instrumentation.ActivityResult answer = playStore.purchaseScreenResult();
			// Delivers the store's result straight to the foreground activity under request code
			// 777, the code the purchase screen is started with in PaymentTest.
			shadowOf(top().get()).callOnActivityResult(777, answer.getResultCode(), answer.getResultData());
		} else {
			System.out.println("  billing takes answer");
		}
	}

	/** Runs the main looper and time on for about two seconds, showing and closing screens. */
	private void settle() throws Exception {
		// 40 passes, each sleeping 50 ms for background threads and advancing the main looper's
		// clock by 100 ms: about 2 s of real time and 4 s of looper time.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			showStartedScreens();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Reported only if it is a different dialog from the last one printed and is still
			// showing.
			if (dialog != shownDialog && dialog != null && dialog.isShowing()) {
				shownDialog = dialog;
				System.out.println("  dialog shown:" + texts(dialog.getWindow().getDecorView()));
			}
			// Closing runs after showing, so a screen that finishes in the pass it was shown is
			// closed in that same pass.
			closeFinishedScreens();
		}
	}

	private void showStartedScreens() throws Exception {
		ShadowActivity.IntentForResult started;
		// Drains each for-result start recorded by the foreground activity; a screen opened here
		// becomes the top, so starts it makes are read from it in the same loop.
		while ((started = shadowOf(top().get()).getNextStartedActivityForResult()) != null) {
			ActivityInfo info = started.intent.resolveActivityInfo(app.getPackageManager(), 0);
			// Intents that resolve to no activity in this app's package are printed and not
			// opened.
			if (info == null || !info.packageName.equals(app.getPackageName())) {
				System.out.println("  started outside the app: " + started.intent.toUri(0));
				continue;
			}
			System.out.println("  screen shown: " + info.name);
			// The covered screen is paused and stopped before the new one is set up, following the
			// Android lifecycle order.
			top().pause().stop();
			screens.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), started.intent).setup());
			requestCodes.add(started.requestCode);
		}
	}

	private void closeFinishedScreens() {
		// The root screen is never popped, even when it is finishing.
		while (screens.size() > 1 && top().get().isFinishing()) {
			ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
			int requestCode = requestCodes.remove(requestCodes.size() - 1);
			System.out.println("  screen closed: " + done.get().getClass().getName());
			done.pause().stop().destroy();
			// The result is delivered between restart and resume, so the revealed screen's
			// onActivityResult runs before its onResume.
			top().restart();
			if (requestCode >= 0) {
				shadowOf(top().get()).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(),
						shadowOf(done.get()).getResultIntent());
			}
			top().resume();
		}
	}

	private ActivityController<? extends Activity> top() {
		return screens.get(screens.size() - 1);
	}

	/** The shown dialog's window, else the foreground screen's. */
	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return top().get().getWindow().getDecorView();
	}

	/**
	 * Depth-first search for the first shown, clickable TextView, Buttons included, whose text
	 * equals the argument exactly.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && view.isShown() && view.isClickable()
				&& text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String texts(View view) {
		// Collects each shown TextView's text in tree order as " [text]" pieces, e.g. " [Retry]
		// [Cancel]".
		String texts = view instanceof TextView && view.isShown() ? " [" + ((TextView) view).getText() + "]" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}

	private static EditText firstEmptyField(View view) {
		// Only a shown EditText with zero-length text qualifies; the search is depth-first, so the
		// first in layout order wins.
		if (view instanceof EditText && view.isShown() && ((EditText) view).getText().length() == 0) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstEmptyField(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
