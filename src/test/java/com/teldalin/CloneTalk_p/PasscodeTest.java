package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.SettingTest.click;
import static com.teldalin.CloneTalk_p.SettingTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** The app passcode: set and confirmed, asked for on return after leaving, and turned off. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
	/**
	 * Indexed by digit, so type() maps a character straight to its button: '3' - '0' = 3 gives
	 * button03.
	 */
	static final int[] KEYS = {R.id.button00, R.id.button01, R.id.button02, R.id.button03, R.id.button04, R.id.button05,
			R.id.button06, R.id.button07, R.id.button08, R.id.button09};

	@Test
	public void passcodeIsSetAskedForOnReturnAndTurnedOff() throws Exception {
		ActivityController<Setting> open = Robolectric.buildActivity(Setting.class).setup();
		Setting settings = open.get();
		File password = new File(settings.getFilesDir(), "password.txt");
		// Deleted first so the row starts off. The file's existence is what the test reads as on
		// or off.
		password.delete();

		// Off: the row opens the passcode settings; turning it on asks for a code and its confirmation.
		click(settings, "2.5");
		lock_set set = next(settings, lock_set.class);
		set.findViewById(R.id.l1).performClick();
		lock first = next(set, lock.class);
		type(first, "1234");
		lock confirm = next(first, lock.class);
		type(confirm, "1235");
		// A mismatched confirmation must save nothing.
		assertFalse(password.exists());
		assertEquals(confirm.getString(R.string.pass_ng), ((TextView) confirm.findViewById(R.id.text2)).getText().toString());
		type(confirm, "1234");
		next(confirm, lock_set.class);
		assertTrue(password.exists());
		// Pausing and resuming makes Setting show the row's new state.
		open.pause().resume();
		assertEquals("ON", shown(settings, "2.5"));

		// Back within a few seconds: no passcode asked.
		open.pause().stop().restart().start().resume();
		assertNull(shadowOf(settings).getNextStartedActivity());
		// Back after longer away: Lock_new asks; a wrong code is refused, the right one lets the user in.
		open.pause().stop();
		// The recorded leave time is moved back instead of the clock forward. Six seconds is
		// longer than the quick return above, which asks for nothing.
		AppCon.logInTime -= 6000; // left six seconds ago
		open.restart().start().resume();
		Lock_new asked = next(settings, Lock_new.class);
		type(asked, "4321");
		assertFalse(asked.isFinishing());
		assertEquals(asked.getString(R.string.pass_ng), ((TextView) asked.findViewById(R.id.text2)).getText().toString());
		type(asked, "1234");
		assertTrue(asked.isFinishing());

		// On: the row asks for the code first, then the passcode settings turn it off.
		click(settings, "2.5");
		lock check = next(settings, lock.class);
		type(check, "1234");
		lock_set off = next(check, lock_set.class);
		off.findViewById(R.id.l1).performClick();
		assertFalse(password.exists());
		assertEquals("OFF", ((TextView) off.findViewById(R.id.onoff)).getText().toString());

		// A passcode file left empty, as a failed save leaves it: neither keypad lets a code in, and neither breaks.
		assertTrue(password.createNewFile());
		open.pause().stop();
		AppCon.logInTime -= 6000;
		open.restart().start().resume();
		Lock_new locked = next(settings, Lock_new.class);
		type(locked, "1234");
		assertFalse(locked.isFinishing());
		click(settings, "2.5");
		lock verify = next(settings, lock.class);
		type(verify, "1234");
		assertFalse(verify.isFinishing());
	}

	/** Presses the digits on a passcode keypad. */
	static void type(Activity keypad, String code) {
		// Only the characters '0' to '9' are valid. Any other character indexes outside KEYS and
		// throws.
		for (char c : code.toCharArray()) keypad.findViewById(KEYS[c - '0']).performClick();
		// Runs main-looper work posted up to 200 ms ahead, so the keypad's result is there before
		// the caller checks it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Opens the screen from started. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Built from the exact started intent so its extras reach the screen.
		return Robolectric.buildActivity(c, i).setup().get();
	}
}
