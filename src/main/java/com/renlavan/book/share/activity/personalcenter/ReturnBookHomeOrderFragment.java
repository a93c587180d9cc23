/*
 * Shows the user's home-pickup return orders in a list. The inflated view is kept in rootView and
 * returned again on later onCreateView calls; onActivityCreated then binds the views, creates the
 * adapter and requests the orders. On success, the 213 reply loads the orders cached in AppUtility
 * into the adapter.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.ReturnBookHomeOrderAdapter;
import com.renlavan.book.share.data.ReturnBookHomeOrder;
import com.renlavan.book.share.fragment.SuperFrament;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

import org.json.JSONException;

/**
 * 描述：上门还书记录
 */
public class ReturnBookHomeOrderFragment extends SuperFrament {

    private View rootView;
    private ListView listView;
    private ProgressBar progress;
    private ReturnBookHomeOrderAdapter returnBookHomeAdapter;

    private ApiHelper apiHelper=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the first inflated view, so later onCreateView calls hand back the same view
        // tree.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.fragment_send_book_home,container,false);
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
        listView=(ListView)rootView.findViewById(R.id.list);
        progress=(ProgressBar)rootView.findViewById(R.id.progressBar);

    }

    @Override
    public void initData() {
        // The progress bar is handed to ApiHelper, so findView must run before this.
        apiHelper=new ApiHelper(this,getActivity(),progress);
        returnBookHomeAdapter=new ReturnBookHomeOrderAdapter(getActivity());
        listView.setAdapter(returnBookHomeAdapter);
        apiRefresh();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    public void apiRefresh(){
        try {
            // JSON errors while building the request are printed, and the list stays as it was.
            apiHelper.getReturnBookHomeOrders();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiReturn(int handle, int resullt, String message) {
        super.onApiReturn(handle, resullt, message);
        if(handle==213){
            if(resullt==1){
                refreshView();
            }
        }
    }

    private void refreshView(){
        List<ReturnBookHomeOrder> orders= AppUtility.getReturnBookHomeOrders().getItems();
        // An empty result only shows a toast and leaves whatever the adapter already holds on
        // screen.
        if(orders.size()==0){
            Toast.makeText(getActivity(),"当前没有上门取书图书",Toast.LENGTH_SHORT).show();
        }else {
            returnBookHomeAdapter.setData(orders);
            returnBookHomeAdapter.notifyDataSetChanged();
        }
    }
}
