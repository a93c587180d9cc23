/*
 * Drives the feedback and FAQ screens and checks what reaches the test server's store. The first
 * test types feedback and a number, picks a gallery image, answers the crop request that follows,
 * submits, then reads the stored record and the history list. The second test walks the submit
 * checks in their fixed order before a valid number stores an entry with no user id and no photo.
 * The third test compares the FAQ WebView's requested URL with the configured format and fetches
 * that URL itself.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.base.Constants;

import libraryserver.Store;

/** Contact us: feedback written with a number and a photo, earlier feedback with the replies. */
public class FeedbackTest extends PersonalTestCase {

	/**
	 * Takes the last element of the store's feedback list; with an empty list the index is -1 and
	 * get throws.
	 */
	private Store.Feedback lastFeedback() {
		return server.store().feedbacks.get(server.store().feedbacks.size() - 1);
	}

	/** Answers the screen's latest request for a result as the other app would. */
	private static Intent answer(Activity screen, String action, Intent result) {
		// Consumes the pending for-result start, so a second call sees the next request, such as
		// the crop started after the pick.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		// Fails at once if the screen asked for a different action than the one being answered.
		assertEquals(action, asked.intent.getAction());
		// receiveResult finds the request code by this same intent object, so the intent that was
		// asked must be passed back; returning it lets the caller inspect what was asked.
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, result);
		return asked.intent;
	}

	@Test
	public void feedbackIsSentWithTheTypedNumberAndAPhotoAndTheRepliesAreSeen() throws Exception {
		// reader1's stored mobile pre-fills the phone field, as the next assertion checks.
		loginAs("reader1");
		MainActivity main = personalTab();
		main.findViewById(R.id.btn_feedback).performClick();
		FeedBackActivity feedback = open(main, FeedBackActivity.class);
		assertEquals("13800000001", text(feedback, R.id.edit_feedback_phone));
		assertEquals("客服QQ群：312345678，电话：0531-85590000", text(feedback, R.id.text_contact_msg));

		type(feedback, R.id.edit_feedback, "希望延长周末的开放时间。");
		type(feedback, R.id.edit_feedback_phone, "0531-88886666");
		// Tapping the photo only reveals the pick panel; the gallery button then starts the actual
		// pick.
		feedback.findViewById(R.id.info_image_photo).performClick();
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.layout_get_photo).getVisibility());
		feedback.findViewById(R.id.btn_gallery).performClick();
		// Two requests come in sequence: the gallery pick returns a content URI, and then the
		// screen asks the crop action for that same URI, answered with a 100x100 bitmap in the
		// data extra.
		answer(feedback, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = answer(feedback, "com.android.camera.action.CROP",
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// The crop request carries the picked URI, which ties the two answers together.
		assertEquals(Uri.parse("content://media/external/images/1"), crop.getData());
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		// Submitting is asynchronous, so the loop idles until the success toast appears.
		idleUntil(() -> "感谢您的反馈，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));

		Store.Feedback sent = lastFeedback();
		assertEquals("U1001", sent.userid);
		assertEquals("希望延长周末的开放时间。", sent.content);
		assertEquals("0531-88886666", sent.phone);
		// A non-empty photo shows that the cropped bitmap went out with the form.
		assertFalse(sent.photo.isEmpty());
		// After success the content field is cleared; the phone field is not checked.
		assertEquals("", text(feedback, R.id.edit_feedback));

		feedback.findViewById(R.id.btn_see).performClick();
		idle();
		PullToRefreshListView list = (PullToRefreshListView) feedback.findViewById(R.id.list_feedback);
		// The new feedback appears at row 1, above the older stored one at row 2, which carries a
		// reply and its time.
		idleUntil(() -> rows(list) == 3);
		ListView rows = list.getRefreshableView();
		assertEquals("希望延长周末的开放时间。", rowText(rows, 1, R.id.text_feedback_title));
		assertEquals("自助柜取书时屏幕没有反应。", rowText(rows, 2, R.id.text_feedback_title));
		assertEquals("已安排维修，给您带来不便深表歉意。", rowText(rows, 2, R.id.text_feedback_details));
		assertEquals("2025-02-10 15:30:00", rowText(rows, 2, R.id.text_feedback_time));
	}

	@Test
	public void withoutALoginTheFeedbackNeedsTextAndAFittingNumber() throws Exception {
		// Built directly with no login, so no user id is available to the form.
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, new Intent())
				.setup().get();
		// The count taken first lets the test prove that the rejected submits store nothing.
		int before = server.store().feedbacks.size();
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		// The checks run in order: empty content first, then an empty number, then a number the
		// screen rejects (24 digits here).
		assertEquals("请输入反馈意见！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edit_feedback, "借书卡丢了怎么办？");
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("请输入联系号码！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edit_feedback_phone, "138000000011380000000113");
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("请输入正确联系号码！", ShadowToast.getTextOfLatestToast());
		// Idling lets any stray request finish before the count is compared.
		idle();
		assertEquals(before, server.store().feedbacks.size());

		type(feedback, R.id.edit_feedback_phone, "13912345678");
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		idleUntil(() -> server.store().feedbacks.size() == before + 1);
		// Without a login the stored user id is the empty string, and since no photo was chosen
		// the photo is empty.
		assertEquals("", lastFeedback().userid);
		assertEquals("13912345678", lastFeedback().phone);
		assertTrue(lastFeedback().photo.isEmpty());
	}

	@Test
	public void theCommonProblemsPageShowsTheSitesFaq() throws Exception {
		MainActivity main = personalTab();
		main.findViewById(R.id.btn_common_problem).performClick();
		CommonProblemActivity faq = open(main, CommonProblemActivity.class);
		assertEquals("常见问题", text(faq, R.id.text_title));
		// The URL must equal the FAQ format filled in with the test server's base URL.
		String url = shadowOf((WebView) faq.findViewById(R.id.url_webview)).getLastLoadedUrl();
		assertEquals(String.format(Constants.API_FAQ, server.url()), url);
		// The WebView here loads nothing: read the page it asks for as it would.
		try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes the whole stream a single token, so the entire page is
			// searched.
			assertTrue(page.useDelimiter("\\A").next().contains("<title>常见问题</title>"));
		}
	}
}
