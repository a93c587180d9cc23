/*
 * Shows the user's package orders sorted by package id and lets the user open a book, open a
 * package's status or fetch a box password. initData creates ApiHelper and the adapter and
 * requests the orders. When handle 104 succeeds, refreshView reads the orders from AppUtility,
 * sorts them and displays them. getBoxPwd records the order's appartment before sending the
 * password request. When handle 148 succeeds, setBoxPwd writes the returned string into each order
 * with that appartment.
 */
package com.renlavan.book.share.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.activity.PackageStatusDetailActivity;
import com.renlavan.book.share.adapter.PackageAdapter;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BookOrder;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

@SuppressLint("ShowToast")
public class CurrentPackageFragment extends SuperFrament implements
		PackageAdapter.PackageListener {

	private ListView listPacakge;
	private PackageAdapter adapter;
	private ProgressBar progress;
	private View rootView;

	private ApiHelper apihelper = null;
	private List<BookOrder> orderList = null;

	/**
	 * Appartment of the order whose box password was requested most recently; a later request
	 * overwrites it, so the password is applied to orders matching the latest value.
	 */
	private String appartment = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and returned again, so its widgets are reused across view
		// recreation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_package, container,
					false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void findView() {
		listPacakge = (ListView) rootView.findViewById(R.id.list_package);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		apihelper = new ApiHelper(this, getActivity(), progress);
		adapter = new PackageAdapter(getActivity(), this);
		listPacakge.setAdapter(adapter);
		refreshApi();
	}

	@Override
	public void setListener() {
	}

	/**
	 * Requests the orders only when AppUtility.user is set; a JSONException is printed and no
	 * refresh follows.
	 */
	public void refreshApi() {
		if (AppUtility.user != null) {
			try {
				apihelper.startObtainOrderitem();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sorts ascending by the natural ordering of the package id values.
	 */
	public class PackageIdComparator implements Comparator<BookOrder> {
		@Override
		public int compare(BookOrder lhs, BookOrder rhs) {
			return lhs.getPackageid().compareTo(rhs.getPackageid());
		}
	}

	/**
	 * 
	 * onApiReturn:(网络返回). <br/>
	 * 
	 * @param handle
	 * @param success
	 * @param string
	 */
	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// For 148 the returned string is stored as the box password on success and shown as a long
		// toast either way.
		switch (handle) {
		case 148:
			if (success == 1) {
				setBoxPwd(string, appartment);
				Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
			}
			break;
		case 104:
			if (success == 1) {
				refreshView();
			}
			break;
		}
	}

	/**
	 * Each order whose appartment equals the requested one gets the password, so orders sharing an
	 * appartment all show it; if no list has loaded yet, nothing changes.
	 */
	private void setBoxPwd(String pwd, String appartment) {
		if (orderList != null) {
			for (BookOrder order : orderList) {
				if (order.getAppartment().equals(appartment)) {
					order.setBoxpwd(pwd);
				}
			}
			adapter.setData(orderList);
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Sorts the shared list in place; a null list leaves the current display unchanged.
	 */
	private void refreshView() {
		orderList = AppUtility.getMyPackages().getItems();
		if (orderList != null) {

			Collections.sort(orderList, new PackageIdComparator()); // 按包裹Id升序排序
			adapter.setData(orderList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBookDetail(Book book) {
		Intent intent = new Intent(getActivity(), BookDetailActivity.class);
		AppUtility.setCurrentBook(book);
		intent.putExtra("book", book);
		startActivity(intent);
	}

	@Override
	public void onPackageDetail(BookOrder order) {
		// The package id is stored in AppUtility while the order id travels as the "orderid"
		// extra.
		Intent intent = new Intent(getActivity(), PackageStatusDetailActivity.class);
		AppUtility.setPackageid(order.getPackageid());
		intent.putExtra("orderid", order.getOrderid());
		startActivity(intent);
	}

	@Override
	public void getBoxPwd(BookOrder order) {
		// The appartment is saved before the user check, so it changes even when no request is
		// sent.
		appartment = order.getAppartment();
		if (AppUtility.user != null) {
			try {
				apihelper.getBoxPwd(order.getOrderid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
   @Override
    public void onResume() {
        // The page start and end calls pair across onResume and onPause for MobclickAgent's page
        // timing.
        super.onResume();
        MobclickAgent.onPageStart("CurrentPackageFragment"); //友盟
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CurrentPackageFragment");
    }
}
