/*
 * Sets up the same comment layout as the full comment screen, but only binds its views and
 * attaches an empty BookCommonAdapter. Setup runs findView, initData and setListener in that order
 * from onActivityCreated, and the comment button's click handler does nothing.
 */
package com.renlavan.book.share.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.BookCommonAdapter;
import com.renlavan.mylib.view.MyListView;
import com.umeng.analytics.MobclickAgent;

public class BookComonFragment extends SuperFrament {
    private View rootView;
    private RatingBar showScalRating;
    private TextView textScal;
    private RatingBar pressScalRating;
    private ImageView btnEditCommon;
    private MyListView commonList;
    private BookCommonAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so recreating the view reuses it while onActivityCreated
        // rebinds everything.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_book_detail_common,
                    container, false);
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
        switch (v.getId()) {
            // Clicks on the comment button reach this case and are ignored.
            case R.id.image_book_common: {
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void findView() {
        showScalRating = (RatingBar) rootView
                .findViewById(R.id.book_current_rating);
        textScal = (TextView) rootView.findViewById(R.id.text_scal);
        // Besides the views shared with the full comment screen, this also binds the
        // book_scal_rating bar, which nothing else here reads.
        pressScalRating = (RatingBar) rootView.findViewById(R.id.book_scal_rating);
        btnEditCommon = (ImageView) rootView
                .findViewById(R.id.image_book_common);
        commonList = (MyListView) rootView.findViewById(R.id.list_book_common);

    }

    @Override
    public void initData() {
        // The adapter is never given data, so the list stays empty.
        adapter = new BookCommonAdapter(getActivity());
        commonList.setAdapter(adapter);

    }

    @Override
    public void setListener() {
        btnEditCommon.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is reported to analytics under this fragment's own name.
        MobclickAgent.onPageStart("BookComonFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BookComonFragment");
    }
}
