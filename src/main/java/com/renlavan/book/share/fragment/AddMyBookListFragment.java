/*
 * Screen for adding one of the user's book lists, with an image button, a name button and a grid.
 * Its view is inflated once and reused. Once the host activity is created, the views are looked
 * up, the action bar title and right icon are set, and click listeners are attached, in that
 * order. Page start and end are reported to Umeng analytics.
 */
package com.renlavan.book.share.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.umeng.analytics.MobclickAgent;

public class AddMyBookListFragment extends SuperFrament{

    private View                  rootView;
    private LinearLayout          btnAddBookListImage;
    private ImageView             imageBookList;
    private LinearLayout          btnAdBookListName;
    private TextView              textBookListName;
    private GridView              gridAddBookList;

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so a later call returns the same view instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_my_book_list, container, false);
        }
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView runs first because setListener attaches listeners to the buttons it looks up;
        // it also calls initActionBar on rootView before initData sets the title.
        findView();
        initData();
        setListener();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_add_my_book_list_image:
            
            break;
        }
    }
    
    @Override
    public void findView() {
        initActionBar(rootView);
        btnAddBookListImage = (LinearLayout) rootView.findViewById(R.id.btn_add_my_book_list_image);
        imageBookList = (ImageView) rootView.findViewById(R.id.image_add_my_book_list);
        btnAdBookListName = (LinearLayout) rootView.findViewById(R.id.btn_add_my_book_list_name);
        textBookListName = (TextView) rootView.findViewById(R.id.text_add_book_list_name);
        gridAddBookList = (GridView) rootView.findViewById(R.id.grid_add_my_book_list);
        
    }
    
    @Override
    public void initData() {
        btnRight.setImageResource(R.drawable.icon_success);
        textTitle.setText("添加我的书单");
    }
    
    @Override
    public void setListener() {
        // Clicks from all three views go to this fragment's onClick.
        btnBack.setOnClickListener(this);
        btnAddBookListImage.setOnClickListener(this);
        btnAdBookListName.setOnClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("AddMyBookListFragment");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddMyBookListFragment");
    }
}
