/*
 * Shows a paged list of points details in a pull-to-refresh list. Pulling down reloads from page
 * 1, and pulling up asks for the next page of pageNum items. Each successful reply under handle
 * 194 appends the fetched batch to integralDetailList, which the adapter displays. pageNo names
 * the last page requested and is stepped back when a later page fails, so the next pull-up asks
 * for it again.
 */
package com.renlavan.book.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.WalletInformationAdapter;
import com.renlavan.book.share.data.IntegralDetail;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分消费明细Fragment
 * 
 */
public class IntergralFragment extends SuperFrament {

    private View rootView;
    private PullToRefreshListView pullListView;

    private ProgressBar progress;
    private ApiHelper apiHelper;
    /**
     * pageNo is the last page requested and pageNum the page size, so pageNo * pageNum counts the
     * items a full run of pages has loaded.
     */
    private int pageNo = 1, pageNum = 10;
    /**
     * Accumulates every page loaded; the adapter is given this same list.
     */
    private List<IntegralDetail> integralDetailList = new ArrayList<IntegralDetail>();

    private WalletInformationAdapter adapter;

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_wallet_information, container, false);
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
    public void findView() {
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.list_wallet_info);

    }

    @Override
    public void initData() {
        apiHelper = new ApiHelper(this, getActivity(), progress);
        adapter = new WalletInformationAdapter(getActivity());
        pullListView.getRefreshableView().setAdapter(adapter);
        // The first page is loaded at start; the list's pull mode is set only when a successful
        // reply arrives.
        requestIntegralDetail(pageNo, pageNum);
    }

    @Override
    public void setListener() {

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter and list are reset before the request, so the reply is appended to
                // an empty list.
                pageNo = 1;
                integralDetailList.clear();
                requestIntegralDetail(pageNo, pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                requestIntegralDetail(pageNo, pageNum);

            }
        });
    }

    /**
     * On an exception the refresh indicator stops, and pageNo is stepped back when this call was
     * for the current page beyond the first. For example, a pull-up from page 3 to 4 that throws
     * leaves pageNo at 3. The reload from onActivityResult passes page 1, so it does not step the
     * counter back.
     */
    private void requestIntegralDetail(int pageNo, int pageNum) {

        try {
            apiHelper.requestIntegralDetail(pageNo, pageNum);
        } catch (Exception e) {
            e.printStackTrace();
            pullListView.onRefreshComplete();
            if (pageNo == this.pageNo && pageNo > 1) {
                this.pageNo--;
            }
        }
    }

    @Override
    public void onApiReturn(int handle, int result, String string) {
        super.onApiReturn(handle, result, string);
        if (handle == 194) {
            pullListView.onRefreshComplete();
            if (result == 1) {
                updateListIntegralDetail();
            } else if (pageNo > 1 && !integralDetailList.isEmpty()) {
                // A further page failed: keep the items shown and step back to the last page loaded.
                pageNo--;
            } else {
                adapter.setData(null);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only a non-empty batch whose size is a multiple of pageNum enables pull-up. With pageNum 10,
     * a batch of 10 allows pulling up, while a batch of 7 leaves only pull-down.
     */
    private void updateListIntegralDetail() {
        List<IntegralDetail> temp = AppUtility.getIntegralDetailList().getItems();
        if (temp != null) {
            integralDetailList.addAll(temp);
        }
        adapter.setData(integralDetailList);
        adapter.notifyDataSetChanged();
        if (temp != null && !temp.isEmpty() && temp.size() % pageNum == 0) {
            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 23:
                if (Activity.RESULT_OK == resultCode) {
                    integralDetailList.clear();
                    // Reloads every page loaded so far in one request. At pageNo 3 it asks for
                    // page 1 with 30 items and keeps pageNo at 3, so the next pull-up continues
                    // with page 4; a full 30-item reply also passes the multiple-of-pageNum test.
                    requestIntegralDetail(1, pageNo * pageNum);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IntergralFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IntergralFragment");
    }
}
