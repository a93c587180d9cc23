/*
 * Shows the signed-in user's notifications in a list, lets a tap mark an unread one as read, and
 * lets several be selected and deleted in an edit mode. Requests go out through ApiHelper, and the
 * replies come back to onApiReturn, which refreshes msgData from the AppUtility notification cache
 * and hands it to the adapter. Edit-mode flags live in this activity, while the checked positions
 * and the ids to delete live in the adapter's select-view map and delete list. Deleted items leave
 * msgData only after a successful server reply, which is matched against the ids stored in
 * selectList when the request was sent.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MyMsgAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.MyNotifications;
import com.renlavan.book.share.data.Notification;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.BadgeUtil;
import com.renlavan.mylib.util.CommonUtil;

import java.util.List;

import org.json.JSONException;

public class MyMessageActivity extends MyActivity implements
		View.OnClickListener {

	@Override
	protected void init(Bundle savedInstanceState) {
		// findView has to run first, because initData and setListener both use the view fields it
		// fills.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_msg;
	}

	// views
	private ImageView btnBack;
	private TextView textTitle;
	private TextView btnDelete;

	private MyMsgAdapter adapter;
	// list
	private ListView listMsg;

	private ProgressBar progress;

	ApiHelper apihelper = null;
	private List<Notification> msgData;
	// 底部菜单按钮
	private LinearLayout layoutSelectAll;
	private Button btnAll;
	private Button btnCancel;

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnDelete = (TextView) findViewById(R.id.btn_comment_submit);
		listMsg = (ListView) findViewById(R.id.list_msg);
		layoutSelectAll = (LinearLayout) findViewById(R.id.layout_selectall);
		btnAll = (Button) findViewById(R.id.all);
		btnCancel = (Button) findViewById(R.id.cancel);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	// listmsg选中删除的消息ids
	private List<Long> selectList;
	private int deletePos = -1;
	private boolean isSelectAll = false;
	private boolean isEditDelete = false;

	private void initData() {
		getActionBar().hide();
		textTitle.setText("我的消息");
		btnDelete.setText("编辑");
		btnDelete.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		// The activity is passed in as the callback, so every reply from this helper arrives in
		// onApiReturn.
		apihelper = new ApiHelper(this, this, progress);
		adapter = new MyMsgAdapter(this, this);
		listMsg.setAdapter(adapter);
		// 如果用户登录
		requestNotification();
	}

	/**
	 * 请求通知
	 */
	private void requestNotification() {
		// Without a logged-in user no request is sent, and msgData stays null because nothing
		// assigns it.
		if (AppUtility.user != null) {
			try {
				apihelper.startObtainNotification();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnAll.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		listMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击未读消息时标记为已读
				if(msgData.get(position).getRead() == 0){
					// Only items with read == 0 send a request. The local read flag and the badge
					// count change later, in the handle 125 reply, and not here. The position
					// indexes msgData directly, so it relies on the adapter showing msgData in the
					// same order.
					try {
						apihelper.readNotification(msgData.get(position).getNotiID());
					} catch (JSONException e) {
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.cancel:
			// Cancel leaves edit mode completely: it clears the selection, hides the bottom bar
			// and turns the button text back to edit.
			doCancelAll();
			layoutSelectAll.setVisibility(View.GONE);
			btnDelete.setText("编辑");
			adapter.setDelete(false);
			isEditDelete = false;
			adapter.notifyDataSetChanged();
			break;
		case R.id.all:
			// isSelectAll can also be changed through setBtnSelectAllText, so this toggle follows
			// whichever call set it last.
			if (isSelectAll) {
				doCancelAll();
			} else {
				doSelectAll();
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_comment_submit:
			// The first tap enters edit mode and shows the select-all bar. A tap while in edit
			// mode tries to delete the checked items.
			if (!isEditDelete) {
				layoutSelectAll.setVisibility(View.VISIBLE);
				btnDelete.setText("完成");
				adapter.setDelete(true);
				adapter.notifyDataSetChanged();
				isEditDelete = true;
			} else if (deleteSelectMsg()) {
				// Edit mode ends only once a delete was sent: with nothing selected it stays.
				isEditDelete = false;
			}
			break;
		}
	}

	/**
	 * Both adapter collections are cleared together so that the checked positions and the pending
	 * ids stay in step.
	 */
	private void doCancelAll() {
		adapter.getSelectView().clear();
		adapter.getDeleteList().clear();
		btnAll.setText(R.string.selectAll);
		isSelectAll = false;
	}

	private void doSelectAll() {
		// When msgData is null or empty nothing is selected, but the button still switches to
		// cancel-all and isSelectAll becomes true.
		if(CommonUtil.isNotEmpty(msgData)){
			int count=adapter.getCount();
			int listSize=msgData.size();
			adapter.getSelectView().clear();
			adapter.getDeleteList().clear();
			// The bound is the smaller of the adapter count and the list size. For example, an
			// adapter count of 5 with 3 messages selects positions 0 to 2.
			for (int i = 0; i < (count >= listSize ? listSize : count); i++) {
				adapter.getSelectView().put(i, true);
				adapter.getDeleteList().add(msgData.get(i).getNotiID());
			}
		}
		btnAll.setText(R.string.cancelAll);
		isSelectAll = true;
	}

	/**
	 * A true flag restores the select-all label and clears isSelectAll. A false flag shows
	 * cancel-all and sets isSelectAll.
	 */
	public void setBtnSelectAllText(boolean flag) {
		if (flag) {
			btnAll.setText(R.string.selectAll);
			isSelectAll = false;
		} else {
			btnAll.setText(R.string.cancelAll);
			isSelectAll = true;
		}

	}

	private boolean deleteSelectMsg() {
		// The list is kept in a field because the handle 145 reply reads it to find which items to
		// remove.
		selectList = adapter.getDeleteList();

		if (selectList == null || selectList.size() == 0) {
			StringUtils.showMsg(this, "请选择要删除的通知");
			return false;
		} else {
			try {
				// Any exception from the request is ignored, and the method still returns true.
				apihelper.removeNotification(selectList);
			}catch(Exception e){
				
			}
		}
		return true;
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// In the handle 125 reply the string holds the notification id, which is parsed and
		// compared with each cached item until one matches.
		if (handle == 125) {
			if (success == 1) {
				MyNotifications myfavs = AppUtility.getNotis();
				if (myfavs != null) {
					List<Notification> items=myfavs.getItems();
					for(Notification item:items){
						if(item.getNotiID()==Long.parseLong(string)){
							item.setRead(1);
							break;
						}
					}
				}
				updateUI();
				// One is taken off the user's notification count, and the new value is pushed to
				// the launcher badge.
				AppUtility.user.setNotiCount(AppUtility.user.getNotiCount()-1);
				BadgeUtil.setBadgeCount(this.getApplicationContext(), AppUtility.user.getNotiCount());
			}
		}else if (handle == 124) {
			if (success == 1) {
				updateUI();
			}
		}else if (handle == 145) {
			if (success == 1) {
				MyNotifications myNots= AppUtility.getNotis();
				// num starts from the user's count and drops once for each deleted unread item.
				// For example, a count of 5 with two unread and one read item deleted gives 3.
				int num=AppUtility.user.getNotiCount();
				boolean isDelUnread=false;
				if (myNots != null) {
				   for(Long id:selectList){
					   for(Notification item:msgData){
						   if(item.getNotiID().equals(id)){
							   if(item.getRead()!=1){
							     num--;
							     AppUtility.user.setNotiCount(num);
							     isDelUnread=true;
							   }
							   // The break right after the removal stops the iteration over
							   // msgData, so the loop never advances an iterator whose list has
							   // just changed.
							   msgData.remove(item);
							   break;
						   }
					   }
				   }
				}
				StringUtils.showMsg(this, "删除成功");
				doCancelAll();
				btnDelete.setText("编辑");
				layoutSelectAll.setVisibility(View.GONE);
				adapter.setDelete(false);
				adapter.setData(msgData);
				adapter.notifyDataSetChanged();
				// The badge is refreshed only when at least one deleted item was unread.
				if(isDelUnread)
				  BadgeUtil.setBadgeCount(this.getApplicationContext(), AppUtility.user.getNotiCount());
			} else {
				StringUtils.showMsg(this, string);
			}
		}
	}

	private void updateUI() {
		// msgData is replaced by the cached list, and the handle 145 branch later removes items
		// from this list.
		msgData = AppUtility.getNotis().getItems();
		adapter.setData(msgData);
		adapter.notifyDataSetChanged();
	}
}
