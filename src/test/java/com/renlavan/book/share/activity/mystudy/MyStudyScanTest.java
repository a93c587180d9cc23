/*
 * Tests how the study's scan screen turns barcodes into rows and then puts them onto the server's
 * shelf. Pictures come in three ways: written to shared preferences for the armed capture screen,
 * typed through the ISBN search screen whose result is handed back by hand, or served by a stub
 * gallery provider that answers with one file path. A repeated scan marks the existing row instead
 * of adding one, and an ISBN the catalogue lacks still gets a row and is stored as unknown. Adding
 * all books finishes the screen with RESULT_OK.
 */
package com.renlavan.book.share.activity.mystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.renlavan.book.share.R;
import com.zxing.camera.CaptureActivity;

import libraryserver.Store;

/** Scanning books onto the study's shelf. */
public class MyStudyScanTest extends MyStudyTestCase {

	/**
	 * KNOWN has to resolve to a book that is not yet on the shelf, so the first scan adds a row
	 * and saving adds study book 1005; UNKNOWN has to stay unresolved.
	 */
	private static final String KNOWN = "9787544253994"; // 百年孤独, not yet in reader1's study
	private static final String UNKNOWN = "9787539902104";

	/**
	 * Logging in comes before building the screen, so every request the screen makes runs as
	 * reader1.
	 */
	private MyStudyScanActivity open() throws Exception {
		loginAs("reader1");
		return Robolectric.buildActivity(MyStudyScanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyStudyScanActivity.class)).setup().get();
	}

	/** Holds a picture before the camera: the scanner reads it once it is armed. */
	private static void scan(Activity activity, String isbn) throws Exception {
		// The looper is idled first so the capture screen is armed before the picture key is
		// committed; commit writes synchronously.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(CaptureActivity.PREF_SCAN_IMAGE, picture(isbn)).commit();
	}

	@Test
	public void scannedBooksAndUnknownIsbnsGoOntoTheShelf() throws Exception {
		MyStudyScanActivity activity = open();

		scan(activity, KNOWN);
		idleUntilCount(activity, R.id.list_scan_stady, 1);
		assertEquals("百年孤独", text(row(activity, R.id.list_scan_stady, 0), R.id.text_scan_book_name));

		// A second scan of the same book is merged into its row.
		scan(activity, KNOWN);
		// The merged row shows up as its ISBN field turning into the duplicate marker; the count
		// check after it proves no second row was added.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(row(activity, R.id.list_scan_stady, 0), R.id.text_scan_book_isbn).equals("重复扫入");
			}
		});
		assertEquals(1, count(activity, R.id.list_scan_stady));

		scan(activity, UNKNOWN);
		idleUntilCount(activity, R.id.list_scan_stady, 2);
		// New rows go on top, so the unknown ISBN is row 0 and the earlier book moves down to row
		// 1.
		assertEquals("未识别", text(row(activity, R.id.list_scan_stady, 0), R.id.text_scan_book_name));

		activity.findViewById(R.id.btn_add_all_books).performClick();
		// Waiting for the screen to finish means the add request has completed before the store is
		// inspected.
		idleUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Store.StudyBook added = null;
		for (Store.StudyBook sb : server.store().studyBooksOf("L1001")) {
			if (sb.bookid == 1005) {
				added = sb;
			}
		}
		assertNotNull(added);
		assertEquals(1, added.totalnum);
		boolean unknown = false;
		// Any one matching record is enough: the OR keeps the flag true once a record for L1001
		// and UNKNOWN has been seen.
		for (Store.UnknownIsbn u : server.store().unknownIsbns) {
			unknown |= u.libid.equals("L1001") && u.isbn.equals(UNKNOWN);
		}
		assertTrue(unknown);
	}

	@Test
	public void aTypedIsbnJoinsTheList() throws Exception {
		MyStudyScanActivity scanner = open();
		type(scanner, KNOWN);
		// A typed ISBN adds exactly one row, and that row shows the number itself rather than the
		// duplicate marker.
		assertEquals(1, count(scanner, R.id.list_scan_stady));
		assertEquals(KNOWN, text(row(scanner, R.id.list_scan_stady, 0), R.id.text_scan_book_isbn));
	}

	@Test
	public void aTypedBookAlreadyListedLeavesTheNextScanItsOwnRow() throws Exception {
		MyStudyScanActivity scanner = open();
		scan(scanner, KNOWN);
		idleUntilCount(scanner, R.id.list_scan_stady, 1);
		// Typing a book that is already listed keeps the count at 1; the next scan must then get a
		// row of its own on top, which pushes the known book to row 1.
		type(scanner, KNOWN);
		assertEquals(1, count(scanner, R.id.list_scan_stady));
		scan(scanner, UNKNOWN);
		idleUntilCount(scanner, R.id.list_scan_stady, 2);
		assertEquals("百年孤独", text(row(scanner, R.id.list_scan_stady, 1), R.id.text_scan_book_name));
	}

	/** The search screen, the ISBN typed and its book picked, handed back to the scanner. */
	private static void type(MyStudyScanActivity scanner, String isbn) throws Exception {
		// The search screen is started for a result, so its intent is taken from the shadow and
		// the screen is built by hand.
		scanner.findViewById(R.id.btn_search).performClick();
		Intent typing = shadowOf(scanner).getNextStartedActivityForResult().intent;
		MyStudyScanResultActivity activity = Robolectric.buildActivity(MyStudyScanResultActivity.class, typing)
				.setup().get();

		// A search with an empty field only raises a toast; the real search comes after the ISBN
		// is entered.
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入isbn号", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.edit_search_pre_book)).setText(isbn);
		activity.findViewById(R.id.btn_search).performClick();
		idleUntilCount(activity, R.id.list_scan_result, 1);
		ListView list = (ListView) activity.findViewById(R.id.list_scan_result);
		// Picking the single result finishes the search screen.
		list.performItemClick(row(activity, R.id.list_scan_result, 0), 0, 0);
		assertTrue(activity.isFinishing());

		// Robolectric does not pass results between hand-built activities, so the result code and
		// intent are delivered to the scanner here.
		shadowOf(scanner).receiveResult(typing, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
	}

	/** The gallery of the device: one picture, its file path in the DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so a test can change the answer between picks without reaching the provider
		 * instance; every query returns this one value whatever its uri, projection or selection.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has only MediaStore's DATA column, the column a picked image's file path
			// is read from.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as a PNG picture; inserts, deletes and updates change nothing.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aGalleryPictureSendsItsIsbnAndOneWithoutABarcodeNothing() throws Exception {
		// Registers the stub under the authority "gallery", which is the host of the content uris
		// answered below.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		final MyStudyScanActivity activity = open();

		Gallery.path = picture(KNOWN);
		activity.findViewById(R.id.text_select_image).performClick();
		// Request code 2 answers the gallery pick that the click started; the uri only needs the
		// gallery authority, because the provider ignores the rest.
		answer(activity, 2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		idleUntilCount(activity, R.id.list_scan_stady, 1);
		assertEquals("百年孤独", text(row(activity, R.id.list_scan_stady, 0), R.id.text_scan_book_name));

		// A plain grey picture has no barcode, so reading it raises the scan_pic_error toast
		// instead of adding a row.
		Gallery.path = picture(null);
		activity.findViewById(R.id.text_select_image).performClick();
		answer(activity, 2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(R.string.scan_pic_error).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// One more second of idling gives a late row time to appear before the count is checked to
		// still be 1.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, count(activity, R.id.list_scan_stady));
		// the worker that read the picture ends
		idleUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(MyStudyScanActivity.class.getName() + "$"))));
	}
}
