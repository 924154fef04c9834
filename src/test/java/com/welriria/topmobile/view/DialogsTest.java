/*
 * Runs the three small dialogs of the view package on a started MainActivity. MyDialog must post
 * the picked quality on the default EventBus and close, DownpopDialog must show its text until
 * touched, NoDownpopDialog must close from either button, and the shared dialogs must follow the
 * activity that last asked for them.
 */
package com.welriria.topmobile.view;

import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lansalix.filedownloader.download.dbcontrol.bean.BusEvent;
import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class DialogsTest extends AppHost {

	/**
	 * EventBus finds handlers by the name onEvent, so this method must keep that name and stay
	 * public for Pixels to receive anything.
	 */
	public static class Pixels {
		final List<Integer> posted = new ArrayList<Integer>();

		public void onEvent(BusEvent event) {
			posted.add(event.getPixels());
		}
	}

	@Test
	public void myDialogPostsTheQualityAndCloses() {
		MainActivity activity = startMain();
		Pixels pixels = new Pixels();
		// Unregistered in finally, so a failed assertion does not leave it collecting events from
		// later tests.
		EventBus.getDefault().register(pixels);
		try {
			int[] buttons = { R.id.rbt_low, R.id.rbt_middle, R.id.rbt_high };
			for (int button : buttons) {
				// shown with another quality checked
				MyDialog dialog = new MyDialog(activity, button == R.id.rbt_high ? 2 : 0);
				dialog.show();
				click(dialog.findViewById(button));
				assertFalse(dialog.isShowing());
			}
		} finally {
			EventBus.getDefault().unregister(pixels);
		}

		// Tapping low, middle and high posts 2, 1 and 0 in turn, so the posted number runs
		// opposite to the quality.
		assertEquals("[2, 1, 0]", pixels.posted.toString());
	}

	@Test
	public void downpopDialogShowsItsTextUntilTouched() {
		DownpopDialog dialog = DownpopDialog.getDialog(startMain());
		dialog.setText("Added");
		dialog.show();

		assertEquals("Added", ((TextView) dialog.findViewById(R.id.textinfor)).getText().toString());

		// A lone ACTION_DOWN at (1, 1), with no UP after it, must already dismiss the dialog.
		dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noDownpopDialogClosesByEitherButton() {
		NoDownpopDialog dialog = NoDownpopDialog.getDialog(startMain(), R.style.progress_dialog);
		dialog.setText("No stream");
		// The same instance is shown again after the first button closes it, so closing must leave
		// it able to reopen.
		for (int button : new int[] { R.id.cancel_no, R.id.cancel_yes }) {
			dialog.show();
			assertEquals("No stream", ((TextView) dialog.findViewById(R.id.textinfor)).getText().toString());
			click(dialog.findViewById(button));
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void theSharedDialogsFollowTheScreenThatAsks() {
		MainActivity first = startMain();
		DownpopDialog.getDialog(first);
		NoDownpopDialog.getDialog(first, R.style.progress_dialog);
		MainActivity second = startMain();

		// Dialog.getContext gives a themed wrapper, and the base inside it must be the second
		// activity rather than the first, which built the dialog earlier.
		assertSame(second, ((ContextWrapper) DownpopDialog.getDialog(second).getContext()).getBaseContext());
		assertSame(second, ((ContextWrapper) NoDownpopDialog.getDialog(second, R.style.progress_dialog).getContext())
				.getBaseContext());
	}
}
