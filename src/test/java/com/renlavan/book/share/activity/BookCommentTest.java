/*
 * Drives a book's comments tab in Robolectric against the server's store. Each test opens a
 * library book's page through the search screen, opens the comments tab and waits until the list
 * holds a given number of rows. It then reads the grade, the star rating and single rows, follows
 * the write button to the editor or the login screen, and inspects the comments and third-party
 * reviews the store holds afterwards.
 */
package com.renlavan.book.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;

import libraryserver.Store;

/** A book's comments: the readers' and the kept Douban ones, writing one with a grade. */
public class BookCommentTest extends AppTestCase {

	/** A library book's page with its comments tab open. */
	private static BookDetailActivity comments(String keywords, final int shown) throws Exception {
		// The location is taken before the page opens, since the library book's page sends it on
		// with its requests.
		BookDetailTest.locate();
		BookDetailActivity activity = BookDetailTest.openFound(keywords, BookDetailActivity.class);
		activity.findViewById(R.id.btn_book_comments).performClick();
		// Blocks until the tab's list holds exactly `shown` rows, so callers read a loaded list.
		listShows(activity, shown);
		return activity;
	}

	/**
	 * Polls until the comment list exists and its adapter counts exactly `comments` rows, then
	 * looks the list up again to return it; the null check covers polls made before the tab's list
	 * is in the layout.
	 */
	private static ListView listShows(final Activity activity, final int comments) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(R.id.list_book_common);
				return list != null && list.getAdapter().getCount() == comments;
			}
		});
		return (ListView) activity.findViewById(R.id.list_book_common);
	}

	/**
	 * Builds the row at `position` afresh from the adapter, with no view to recycle, and reads the
	 * text of its child with that id, so it reads what the adapter would show whether or not the
	 * row is on screen.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText()
				.toString();
	}

	/**
	 * Scans the store's third-party comments for the first one of that book id; null when none is
	 * kept, which the tests' waits read as not handed over yet.
	 */
	private Store.ThirdPartyComment kept(long bookid) {
		for (Store.ThirdPartyComment t : server.store().thirdPartyComments) {
			if (t.bookid == bookid) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void theReadersCommentsShowAndANewGradedOneJoinsThem() throws Exception {
		// Logged in, so the write button leads to the editor and not to the login screen.
		loginAs("reader1");
		BookDetailActivity activity = comments("三体", 2);

		// Grades 10 and 8: 4.5 stars, "9分".
		assertEquals("9分", text(activity, R.id.text_scal));
		// The mean grade 9 out of 10, halved, gives the 4.5; a delta of 0 asks for that value
		// exactly.
		assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.book_current_rating)).getRating(), 0);
		// None kept yet: the app fetched the Douban stand-in's reviews and handed them over.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return kept(1004) != null;
			}
		});
		// The kept record holds the reviews as a JSON object whose "entry" array must carry both
		// fetched reviews.
		assertEquals(2, new JSONObject(kept(1004).jsonComment).getJSONArray("entry").length());

		// With a reader logged in, tapping write starts the editor for a result under request code
		// 18.
		activity.findViewById(R.id.image_book_common).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(EditcommentActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(18, edit.requestCode);
		// The editor is built from the very intent the page sent, so it gets the extras the page
		// put in.
		final EditcommentActivity editor = Robolectric
				.buildActivity(EditcommentActivity.class, edit.intent).setup().get();
		((RatingBar) editor.findViewById(R.id.book_scal_rating)).setRating(4);
		// A rating of 4 stars shows as 8 points, the stars doubled, and 8 is the grade the store
		// receives.
		assertEquals("8分", text(editor, R.id.text_book_scope));
		((EditText) editor.findViewById(R.id.edit_book_comment)).setText("值得一读再读。");
		editor.findViewById(R.id.btn_comment_submit).performClick();
		// The store is read only once the editor is finishing, after its submission has gone
		// through.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return editor.isFinishing();
			}
		});

		// The new comment is taken as the store's last, since the store appends.
		Store.Comment added = server.store().comments.get(server.store().comments.size() - 1);
		assertEquals(1004, added.bookid);
		assertEquals("U1001", added.userid);
		assertEquals(8, added.grade);
		assertEquals("值得一读再读。", added.comments);
		// Handing the page RESULT_OK for the editor's intent makes it load the comments again, now
		// three.
		shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
		ListView list = listShows(activity, 3);
		// The new comment comes first, newest first.
		assertEquals("值得一读再读。", row(list, 0, R.id.item_text_boom_common_content));
		// Only the prefix is compared, since the rest of the info line carries the post's date.
		assertTrue(row(list, 0, R.id.item_text_book_common_info).startsWith("来自  王小明 - "));
	}

	@Test
	public void theShownGradeIsTheMeanOfAllGrades() throws Exception {
		// A third comment with grade 5 goes into the store before the page opens, so the page
		// loads three.
		Store.Comment low = new Store.Comment();
		low.id = 900;
		low.bookid = 1004;
		low.userid = "U1002";
		low.userDisplayName = "陈静";
		low.comments = "一般。";
		low.grade = 5;
		low.commentTime = "2024-01-01 10:00:00";
		server.store().comments.add(low);
		BookDetailActivity activity = comments("三体", 3);

		// Grades 10, 8 and 5: a mean of 7.67, 3.83 stars, shown as 4 stars and "8分".
		assertEquals("8分", text(activity, R.id.text_scal));
		assertEquals(4f, ((RatingBar) activity.findViewById(R.id.book_current_rating)).getRating(), 0);
	}

	@Test
	public void keptDoubanReviewsAreMergedAndOldOnesAreFetchedAgain() throws Exception {
		// Nobody logged in; this book has one reader comment and one kept third-party review,
		// merged into two rows.
		BookDetailActivity activity = comments("活着", 2);

		ListView list = (ListView) activity.findViewById(R.id.list_book_common);
		// Newest day first: the reader's comment, then the Douban review.
		assertEquals("平静的叙述里全是力量。", row(list, 0, R.id.item_text_boom_common_content));
		assertEquals("读到最后泪流满面。", row(list, 1, R.id.item_text_boom_common_content));
		assertEquals("来自  豆友丙 - 2024-08-08", row(list, 1, R.id.item_text_book_common_info));
		assertEquals("10分", text(activity, R.id.text_scal));
		// Kept since 2025-03-01, over 30 days: the app fetched them again, found them the same and
		// told the server they are current.
		final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A prefix match on today's date, as the stamp may carry a time after it;
				// formatting with Locale.US keeps the digits plain.
				return kept(1001).fetched.startsWith(today);
			}
		});
		// Still one entry: the fetched reviews matched the kept ones, so none were added.
		assertEquals(1, new JSONObject(kept(1001).jsonComment).getJSONArray("entry").length());
	}

	@Test
	public void writingACommentNeedsALoginAndSomeText() throws Exception {
		BookDetailActivity activity = comments("三体", 2);

		// With nobody logged in, the write button starts the login screen under request code 16
		// and passes 16 again as its loginType extra.
		activity.findViewById(R.id.image_book_common).performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(16, login.requestCode);
		assertEquals(16, login.intent.getIntExtra("loginType", 0));
		// Backing out of the login opens no editor.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		// Null here means the page started nothing after the cancelled login.
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

		// Logging in now doesn't resume the page's flow, so the editor is built by hand with the
		// page's own "book" extra.
		loginAs("reader1");
		Intent intent = new Intent(activity, EditcommentActivity.class);
		intent.putExtra("book", activity.getIntent().getSerializableExtra("book"));
		EditcommentActivity editor = Robolectric.buildActivity(EditcommentActivity.class, intent)
				.setup().get();
		int before = server.store().comments.size();
		((EditText) editor.findViewById(R.id.edit_book_comment)).setText("   ");
		editor.findViewById(R.id.btn_comment_submit).performClick();
		// Runs the main looper's pending tasks, so a posted submission would have run before the
		// checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// The editor stays open and the store's count is unchanged.
		assertFalse(editor.isFinishing());
		assertEquals(before, server.store().comments.size());
	}
}
