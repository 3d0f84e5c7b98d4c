/*
 * Checks the DialogManager reached through GameManager.getMessageHost: a single shared toast, text
 * dialogs that block touches to the engine until they close, dialogs whose strings are looked up
 * by resource name, closing every open dialog at once, and GameManager's progress view. Each test
 * launches the game first. Most actions are posted to the main looper, so the tests idle it before
 * asserting.
 */
package jp.gr.shift.android.magicarrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: toast, text dialogs and touch lock, resource dialogs, dismiss all, input, progress. */
public class DialogManagerTest extends AppTestBase {
	private GameManager game;
	private DialogManager messages;

	@Before
	public void setUp() {
		game = launch();
		messages = game.getMessageHost();
	}

	@Test
	public void toastShowsTheText() {
		messages.showToast("first");
		messages.showToast("second");
		// The toasts are posted, so nothing shows until the main looper runs.
		idle(0);
		assertEquals("second", ShadowToast.getTextOfLatestToast());
		// One toast is shared, its text replaced.
		assertSame(messages.toast, ShadowToast.getLatestToast());
	}

	@Test
	public void textDialogLocksTouchUntilOkOrCancel() {
		messages.showDialog("Title", "Message");
		idle(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", messageOf(dialog));
		// While a dialog is open, a touch on the surface view does not reach the engine.
		assertTouchReachesEngine(game, false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertTouchReachesEngine(game, true);

		messages.showDialog("Title", "Message");
		idle(0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// cancel closes the dialog without pressing a button, as back does, and still unlocks
		// touch.
		dialog.cancel();
		idle(0);
		assertTouchReachesEngine(game, true);
	}

	@Test
	public void emptyTextShowsNoDialogAndLeavesTouchOn() {
		// An empty title alone, or an empty message alone, is enough for no dialog to be shown.
		messages.showDialog("", "Message");
		messages.showDialog("Title", "");
		idle(0);
		// Null here means no dialog was created at all during this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTouchReachesEngine(game, true);
	}

	@Test
	public void resourceDialogsReadStringsByName() {
		// Both arguments are resource names, looked up in R.string while the app runs.
		messages.showResourceDialog("TweetEditTitle", "TweetSuccess");
		idle(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.TweetEditTitle), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.TweetSuccess), messageOf(dialog));

		// showResourceMessage takes its title as literal text and only its message as a resource
		// name.
		messages.showResourceMessage("Plain title", "TweetFailed");
		idle(0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Plain title", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.TweetFailed), messageOf(dialog));
	}

	@Test
	public void dismissAllClosesOpenDialogsAndUnlocksTouch() {
		messages.showDialog("One", "Message");
		messages.showDialog("Two", "Message");
		idle(0);
		// Both open dialogs are tracked; the second does not replace the first.
		assertEquals(2, messages.dialogs.size());
		messages.dismissAll();
		assertTrue(messages.dialogs.isEmpty());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTouchReachesEngine(game, true);
		// After dismissAll the input text reads as empty.
		assertEquals("", messages.getInputText());
	}

	@Test
	public void progressShowsAndHides() {
		game.setProgressVisible(true);
		idle(0);
		assertEquals(View.VISIBLE, game.progressView.getVisibility());
		// The change is posted, so the looper must run before the visibility is checked.
		game.setProgressVisible(false);
		idle(0);
		assertEquals(View.GONE, game.progressView.getVisibility());
	}

	/** The text of the dialog's message view: a TextView in a ScrollView in its layout. */
	private static String messageOf(final AlertDialog dialog) {
		// This relies on that nesting, so a change in the dialog's layout would break the lookup.
		final ViewGroup scroll = (ViewGroup)((ViewGroup)shadowOf(dialog).getView()).getChildAt(0);
		return ((TextView)scroll.getChildAt(0)).getText().toString();
	}
}
