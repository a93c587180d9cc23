/*
 * Tests the list of ISBNs from the study's scans that were not recognised, and the edit screen
 * that a row opens. Each test logs in as reader1 and builds the list screen with open(), which
 * waits until the server's unknownIsbns entries show as rows. From there a test either clicks a
 * row and builds the edit screen from the intent the click started, or long-presses into edit mode
 * to mark rows and delete them. The assertions read toasts and row text, and read
 * server.store().unknownIsbns directly to see what was saved or removed.
 */
package com.renlavan.book.share.activity.mystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;

import libraryserver.Store;

/** The ISBNs the study's scans did not recognise: filling in their data, removing them. */
public class UnrecognisedIsbnTest extends MyStudyTestCase {

	/**
	 * The ISBN of the one unrecognised entry the store starts with; stored() looks up its record
	 * by this value.
	 */
	private static final String ISBN = "9787200000016";

	private UnrecoginzedIsbnActivity open(int isbns) throws Exception {
		loginAs("reader1");
		UnrecoginzedIsbnActivity activity = Robolectric.buildActivity(UnrecoginzedIsbnActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UnrecoginzedIsbnActivity.class)).setup().get();
		// The rows load asynchronously, so without this wait the row reads in the tests would see
		// an empty list.
		idleUntilCount(activity, R.id.pull_home_scollview, isbns);
		return activity;
	}

	private static ListView list(Activity activity) {
		// Clicks and long-presses go to the ListView inside the pull-to-refresh wrapper; the tests
		// reach its first data row at position 1.
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_home_scollview)).getRefreshableView();
	}

	/** The study with other as a second unrecognised ISBN, its list long-pressed into edit mode. */
	private UnrecoginzedIsbnActivity editingTwo(Store.UnknownIsbn other) throws Exception {
		// The second entry needs these fields because open(2) waits until the list shows exactly
		// two rows, and it gets there only if this entry is listed for reader1 too.
		other.libid = "L1001";
		other.isbn = "9787000000000";
		server.store().unknownIsbns.add(other);
		UnrecoginzedIsbnActivity activity = open(2);
		ListView list = list(activity);
		// A long-press on the first data row switches the list into edit mode, which brings up the
		// editLinear bar that the callers check.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		return activity;
	}

	/**
	 * Returns null once the entry has been deleted, and removesTheOnesTheReaderMarks relies on
	 * that.
	 */
	private Store.UnknownIsbn stored() {
		for (Store.UnknownIsbn u : server.store().unknownIsbns) {
			if (u.isbn.equals(ISBN)) {
				return u;
			}
		}
		return null;
	}

	@Test
	public void theReaderFillsInTheBookAndItsCover() throws Exception {
		UnrecoginzedIsbnActivity list = open(1);
		assertEquals(ISBN, text(row(list, R.id.pull_home_scollview, 0), R.id.text_book_isbn));
		// The click only records the intent it starts, so the edit activity has to be built from
		// that intent by hand.
		list(list).performItemClick(null, 1, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		final EditUnrecoginzedBookActivity activity = Robolectric.buildActivity(EditUnrecoginzedBookActivity.class, edit)
				.setup().get();
		assertEquals(ISBN, text(activity, R.id.edit_book_isbn));

		// Back with the photo panel open closes the panel and stays.
		activity.findViewById(R.id.btn_edit_book).performClick();
		// With the photo panel open, the back key only hides the panel and the screen stays open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.findViewById(R.id.layout_get_photo).getVisibility());
		assertFalse(activity.isFinishing());

		// A cover from the gallery, cropped.
		activity.findViewById(R.id.btn_edit_book).performClick();
		activity.findViewById(R.id.btn_gallery).performClick();
		pickCroppedPicture(activity, 1, 3);

		activity.findViewById(R.id.btn_submit).performClick();
		// Submitting with no title is refused with a toast before any other field is checked.
		assertEquals("请输入书名", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.edit_book_name, "泉城旧事");
		type(activity, R.id.edit_book_auther, "佚名");
		type(activity, R.id.edit_book_publisher, "济南出版社");
		type(activity, R.id.edit_book_page, "0");
		activity.findViewById(R.id.btn_submit).performClick();
		// A page count of 0 is refused; the stored title is still null, which shows nothing
		// reached the server.
		assertEquals("请重新输入图书页数，图书的页数必须大于0", ShadowToast.getTextOfLatestToast());
		assertNull(stored().title);

		type(activity, R.id.edit_book_page, "210");
		type(activity, R.id.edit_book_price, "32");
		activity.findViewById(R.id.btn_submit).performClick();
		// Submitting is asynchronous and the screen finishes only after the server replies, so
		// this wait makes sure the store has been updated before the reads below.
		idleUntil(activity::isFinishing);
		assertEquals("编辑内容已提交成功，正在等待图书馆审核", ShadowToast.getTextOfLatestToast());
		Store.UnknownIsbn u = stored();
		assertEquals("泉城旧事", u.title);
		assertEquals("210", u.page);
		// A non-null pic shows that the cropped gallery picture was sent along with the text
		// fields.
		assertNotNull(u.pic);
	}

	@Test
	public void removesTheOnesTheReaderMarks() throws Exception {
		Store.UnknownIsbn other = new Store.UnknownIsbn();
		final UnrecoginzedIsbnActivity activity = editingTwo(other);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.editLinear).getVisibility());
		// Row 0 holds ISBN; tapping its delete icon only marks it, and the ok button is what sends
		// the removal.
		row(activity, R.id.pull_home_scollview, 0).findViewById(R.id.image_msg_delete).performClick();
		activity.findViewById(R.id.ok).performClick();

		idleUntilCount(activity, R.id.pull_home_scollview, 1);
		assertNull(stored());
		// The unmarked entry is still in the store, so only the marked row was deleted.
		assertTrue(server.store().unknownIsbns.contains(other));
		assertEquals("9787000000000", text(row(activity, R.id.pull_home_scollview, 0), R.id.text_book_isbn));
	}
	@Test
	public void aPriceWithCentsIsSubmitted() throws Exception {
		UnrecoginzedIsbnActivity list = open(1);
		list(list).performItemClick(null, 1, 0);
		final EditUnrecoginzedBookActivity activity = Robolectric.buildActivity(EditUnrecoginzedBookActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		type(activity, R.id.edit_book_name, "泉城旧事");
		type(activity, R.id.edit_book_auther, "佚名");
		type(activity, R.id.edit_book_publisher, "济南出版社");
		// No page count is typed here and the submit still goes through; the price is stored
		// exactly as typed, "32.50".
		type(activity, R.id.edit_book_price, "32.50");
		activity.findViewById(R.id.btn_submit).performClick();
		idleUntil(activity::isFinishing);
		assertEquals("32.50", stored().price);
	}

	@Test
	public void aRowTakenOutOfAllIsKept() throws Exception {
		final UnrecoginzedIsbnActivity activity = editingTwo(new Store.UnknownIsbn());
		// The all button marks every row, and the delete-icon tap that follows unmarks the first
		// row, so only the second row gets deleted.
		activity.findViewById(R.id.all).performClick();
		View first = row(activity, R.id.pull_home_scollview, 0);
		String kept = text(first, R.id.text_book_isbn);
		first.findViewById(R.id.image_msg_delete).performClick();
		// scrolling draws the rows again
		row(activity, R.id.pull_home_scollview, 1);
		row(activity, R.id.pull_home_scollview, 0);
		activity.findViewById(R.id.ok).performClick();

		idleUntilCount(activity, R.id.pull_home_scollview, 1);
		assertEquals(kept, text(row(activity, R.id.pull_home_scollview, 0), R.id.text_book_isbn));
		assertEquals(1, server.store().unknownIsbns.size());
		// The store is left with exactly one entry, and it is the row that was taken out of the
		// selection.
		assertEquals(kept, server.store().unknownIsbns.get(0).isbn);
	}
}
