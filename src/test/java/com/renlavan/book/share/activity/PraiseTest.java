/*
 * Tests the like, store, recommend and favourite buttons on three book detail activities, opened
 * through BookDetailTest's helpers. After each click it waits for the shown count or label and
 * icon, then checks the server store's praise records. praise() looks a record up by user, book,
 * flag and operation type.
 */
package com.renlavan.book.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.widget.ImageView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import libraryserver.Store;

/** Liking, storing, recommending and favouring a book with its counts; sharing it. */
public class PraiseTest extends AppTestCase {

	/** The reader's praise of a book: optype 2 like, 4 store; flag 1 library record, 3 catalogue. */
	private Store.Praise praise(String userid, long bookid, int flag, int optype) {
		for (Store.Praise p : server.store().praises) {
			// All four fields must match, so a like and a store of one book are separate records,
			// and null means the record does not exist.
			if (p.userid.equals(userid) && p.bookid == bookid && p.flag == flag && p.optype == optype) {
				return p;
			}
		}
		return null;
	}

	private static void icon(final Activity activity, final int id, final int drawable)
			throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ImageView view = (ImageView) activity.findViewById(id);
				// The icon is known only by the drawable resource it was created from; the wait
				// lasts until the reply switches it.
				return shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
			}
		});
	}

	@Test
	public void aLibraryBookIsLikedStoredAndShared() throws Exception {
		loginAs("reader1");
		BookDetailTest.locate();
		BookDetailActivity activity = BookDetailTest.openFound("三体", BookDetailActivity.class);
		// reader1 likes this record of the seed.
		BookDetailTest.shows(activity, R.id.text_recommend_number, "1");
		icon(activity, R.id.btn_recommend, R.drawable.icon_reminder_praised);

		// reader1 already likes this record, so the click withdraws the like: the count goes from
		// 1 to 0 and the record is removed.
		activity.findViewById(R.id.btn_recommend).performClick();
		BookDetailTest.shows(activity, R.id.text_recommend_number, "0");
		icon(activity, R.id.btn_recommend, R.drawable.icon_reminder);
		assertNull(praise("U1001", 1004, 1, 2));

		activity.findViewById(R.id.btn_store).performClick();
		BookDetailTest.shows(activity, R.id.text_store_msg, "已收藏");
		icon(activity, R.id.btn_store, R.drawable.icon_fav_select);
		Store.Praise stored = praise("U1001", 1004, 1, 4);
		// A store on a library record keeps the record number 300004 and the library "ST"; the
		// share text ends with the same two values.
		assertEquals(300004, stored.bookrecno);
		assertEquals("ST", stored.libid);

		activity.findViewById(R.id.linearlayout_share).performClick();
		// The share service's content is read back after the click, checked only at its start and
		// its end.
		String shared = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL)
				.getShareContent();
		assertTrue(shared, shared.startsWith("三体的更多详情尽在")
				&& shared.endsWith("share?bookrecno=300004&libcode=ST&bookid=1004"));
	}

	@Test
	public void aCatalogueBookIsLikedAfterTheLoginItAskedFor() throws Exception {
		SearchBookDetailActivity activity = BookDetailTest.openFound("活着",
				SearchBookDetailActivity.class);
		BookDetailTest.shows(activity, R.id.text_like_number, "0");

		// Without a login, liking starts LoginActivity for a result with request code 10 and sends
		// no like.
		activity.findViewById(R.id.btn_like).performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(10, login.requestCode);
		loginAs("reader2");
		// Logging in and then handing back RESULT_OK makes the activity carry out the waiting
		// like, counted as 1.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);

		BookDetailTest.shows(activity, R.id.text_like_number, "1");
		icon(activity, R.id.btn_like, R.drawable.icon_reminder_praised);
		// A catalogue like, flag 3, has no record number, so bookrecno is 0.
		assertEquals(0, praise("U1002", 1001, 3, 2).bookrecno);
	}

	@Test
	public void aStudysBookIsRecommendedAndFavouredAndUnfavoured() throws Exception {
		loginAs("reader3");
		FindBookDetailActivity activity = BookDetailTest.openFindBook("{\"bookid\": 1004, \"title\": \"三体\","
				+ " \"price\": \"23.00\", \"loanprice\": 20, \"libid\": \"L1001\"}");
		BookDetailTest.shows(activity, R.id.text_recommend_number, "0");

		activity.findViewById(R.id.btn_recommend).performClick();
		BookDetailTest.shows(activity, R.id.text_recommend_number, "1");
		icon(activity, R.id.btn_recommend, R.drawable.icon_reminder_praised);
		activity.findViewById(R.id.btn_fav).performClick();
		BookDetailTest.shows(activity, R.id.text_fav_msg, "已收藏");
		assertEquals(3, praise("U1003", 1004, 3, 4).flag);

		// The second favourite click removes the store record but keeps the recommend record with
		// optype 2.
		activity.findViewById(R.id.btn_fav).performClick();
		BookDetailTest.shows(activity, R.id.text_fav_msg, "收藏");
		assertNull(praise("U1003", 1004, 3, 4));
		assertEquals(2, praise("U1003", 1004, 3, 2).optype);
	}
}
