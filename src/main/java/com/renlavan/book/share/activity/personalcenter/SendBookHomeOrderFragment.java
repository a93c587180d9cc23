/*
 * Lists the user's home-delivery orders and lets each one be cancelled. Once the host activity
 * exists, the fragment binds views, builds an ApiHelper tied to itself and requests the orders.
 * The reply with handle 213 loads AppUtility's shared order list into the adapter. A cancel from
 * the adapter sends a cancel request; a successful reply with handle 207 refetches the list and
 * sets RESULT_OK on the host activity.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SendBookHomeOrdersAdapter;
import com.renlavan.book.share.data.SendBookHomeOrder;
import com.renlavan.book.share.fragment.SuperFrament;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

import org.json.JSONException;

/**
 * 送书上门订单列表部分的碎片
 * @see SuperFrament#onApiReturn(int, int, String)
 */
public class SendBookHomeOrderFragment extends SuperFrament implements SendBookHomeOrdersAdapter.CancelListener {
	
	private ListView listView;
	private View rootView;
	private SendBookHomeOrdersAdapter sendBookHomeAdapter;
	private ApiHelper apiHelper = null;
	private ProgressBar progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned again on later calls, so the layout is built only
		// once per fragment instance.
		if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_send_book_home, container, false);
        }
        return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Setup runs here rather than in onCreateView because ApiHelper and the adapter are built
		// from getActivity().
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}

	@Override
	public void findView() {
		listView = (ListView) this.rootView.findViewById(R.id.list);
		progress = (ProgressBar) this.rootView.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		this.apiHelper = new ApiHelper(this, this.getActivity(), progress);
		this.sendBookHomeAdapter = new SendBookHomeOrdersAdapter(this.getActivity(), this);
		this.listView.setAdapter(sendBookHomeAdapter);
		apiRefresh();
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onCancelBook(String itemid) {
		// The adapter hands over an item id, which is sent as the order number to cancel.
		this.cancelToHomeBooks(itemid);
	}
	
	public void apiRefresh() {
		try {
			this.apiHelper.getSendHomeBookOrders();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**取消送书上门的订单*/
	private void cancelToHomeBooks(String orderno) {
		try {
			this.apiHelper.cancelToHomeBooks(orderno);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onApiReturn(final int handle, final int resullt, final String message) {
		// The base class sees every reply first; the branches below act only on their own handles.
		super.onApiReturn(handle, resullt, message);
		
		/**送书上门订单*/
		if (handle == 213 && resullt == 1) {
			this.refreshView();
		}
		
		/**取消送书上门*/
		if (handle == 207) {
			// Success and failure both show the server's message; only success refetches the
			// orders and marks the host's result.
			if (resullt == 1) {
				Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
				// 取消后重新刷新一下，以便布局上的改变
				this.apiRefresh();
				this.getActivity().setResult(FragmentActivity.RESULT_OK);
			} else {
				Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void refreshView() {
		final List<SendBookHomeOrder> orders = AppUtility.getSendBookHomeOrders().getItems();
		// An empty list clears the adapter's rows and shows a toast.
		if (orders.size() == 0) {
			// Setting the empty list still replaces any rows left from before a cancel.
			this.sendBookHomeAdapter.setData(orders);
			this.sendBookHomeAdapter.notifyDataSetChanged();
			Toast.makeText(this.getActivity(), "当前没有送书上门图书", Toast.LENGTH_SHORT).show();
		} else {
			this.sendBookHomeAdapter.setData(orders);
			this.sendBookHomeAdapter.notifyDataSetChanged();
		}
	}
	
}
