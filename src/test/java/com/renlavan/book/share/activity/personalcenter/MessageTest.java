/*
 * Tests reader1's message list against notifications in the server store. message seeds an extra
 * notification before login, stored looks one up by id, badge reads the last launcher badge
 * broadcast, and deleteMark reaches a row's delete toggle. The first test opens a message to mark
 * it read and then deletes everything through select-all. The second deletes one marked unread
 * message, shows that confirming with nothing marked keeps edit mode, and then deletes again.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/** My messages: the list, a message read, several or all deleted. */
public class MessageTest extends PersonalTestCase {

	/**
	 * Must be called before the login so that the list the screen fetches includes it; the unread
	 * count later shows that it starts unread.
	 */
	private Store.Notification message(long id, String text, String time) {
		Store.Notification n = new Store.Notification();
		n.myNotiID = id;
		n.userid = "U1001";
		n.notiMsg = text;
		n.notiTime = time;
		server.store().notifications.add(n);
		return n;
	}

	/**
	 * Linear search by id; returns null once the server has deleted that notification.
	 */
	private Store.Notification stored(long id) {
		for (Store.Notification n : server.store().notifications) {
			if (n.myNotiID == id) {
				return n;
			}
		}
		return null;
	}

	/** The badge count the app last broadcast to the launcher. */
	private static int badge() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Scans from the newest broadcast backwards so the latest badge wins; returns -1 when none
		// was sent.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).getAction().equals("android.intent.action.BADGE_COUNT_UPDATE")) {
				return sent.get(i).getIntExtra("badge_count", -1);
			}
		}
		return -1;
	}

	private static View deleteMark(ListView list, int position) {
		// A fresh row is inflated on each call rather than taken from the screen; the test relies
		// on its delete toggle marking the adapter's item.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.image_msg_delete);
	}

	@Test
	public void aMessageOpenedIsReadAndAllMessagesAreDeleted() throws Exception {
		loginAs("reader1");
		MainActivity main = personalTab();
		// reader1 starts with one unread message, which the badge announces.
		idleUntil(() -> badge() == 1);
		main.findViewById(R.id.btn_msg).performClick();
		MyMessageActivity messages = open(main, MyMessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.list_msg);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("您借阅的《三体》将于三天后到期，请及时归还。", rowText(list, 0, R.id.text_message_item));
		assertEquals("2025-03-01 09:00", rowText(list, 0, R.id.text_message_date_item));

		clickRow(list, 0);
		// Opening row 0 marks it read: the user's unread count and the badge fall to 0, and
		// notification 7001 is stored with readed 1.
		idleUntil(() -> AppUtility.user.getNotiCount() == 0);
		assertEquals(1, stored(7001).readed);
		assertEquals(0, badge());

		// The same button toggles edit mode; its label changes and the select-all bar appears.
		messages.findViewById(R.id.btn_comment_submit).performClick();
		assertEquals("完成", text(messages, R.id.btn_comment_submit));
		assertEquals(View.VISIBLE, messages.findViewById(R.id.layout_selectall).getVisibility());
		messages.findViewById(R.id.all).performClick();
		assertEquals("取消全选", text(messages, R.id.all));
		// In edit mode this button deletes every marked row and then leaves edit mode, restoring
		// its label.
		messages.findViewById(R.id.btn_comment_submit).performClick();
		idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("编辑", text(messages, R.id.btn_comment_submit));
		assertNull(stored(7001));
		assertNull(stored(7002));
	}

	@Test
	public void aSelectedUnreadMessageIsDeletedAndNoneSelectedKeepsEditMode() throws Exception {
		message(7003, "您预约的《活着》已到取书点。", "2025-03-05 10:00:00");
		loginAs("reader1");
		MyMessageActivity messages = org.robolectric.Robolectric.buildActivity(MyMessageActivity.class,
				new Intent()).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.list_msg);
		idleUntil(() -> list.getAdapter().getCount() == 3);
		// Three messages in total, two of them unread including the seeded 7003.
		assertEquals(2, AppUtility.user.getNotiCount());

		messages.findViewById(R.id.btn_comment_submit).performClick();
		// Marking one row leaves the select-all label unchanged.
		deleteMark(list, 0).performClick();
		assertEquals("全选", text(messages, R.id.all));
		messages.findViewById(R.id.btn_comment_submit).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertNull(stored(7003));
		// Deleting the unread 7003 lowers the unread count from 2 to 1.
		assertEquals(1, AppUtility.user.getNotiCount());
		assertEquals("欢迎使用共享书房。", rowText(list, 1, R.id.text_message_item));

		// The first click enters edit mode; the second tries to delete with nothing marked.
		messages.findViewById(R.id.btn_comment_submit).performClick();
		messages.findViewById(R.id.btn_comment_submit).performClick();
		assertEquals("请选择要删除的通知", ShadowToast.getTextOfLatestToast());
		// The empty delete removes nothing from the store.
		assertEquals(3 - 1, server.store().notifications.size());

		// Still in edit mode: one 完成 deletes the message marked now.
		deleteMark(list, 0).performClick();
		messages.findViewById(R.id.btn_comment_submit).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, server.store().notifications.size());
		assertEquals("编辑", text(messages, R.id.btn_comment_submit));
	}
}
