/*
 * Lists the user's unrecognized books, opens one for editing on tap, and deletes a chosen set in
 * batch. initData calls queryUnknowISBN, and a successful reply with handle 170 makes updateUI
 * copy AppUtility.getUnKnownISBNs() into unKnownIsbns and the adapter. A long press shows the edit
 * bar and turns on the adapter's delete mode; "all" toggles select-all, "cancel" leaves delete
 * mode, and "ok" sends the adapter's delete list. A successful reply with handle 175 drops each
 * matching ISBN from unKnownIsbns before the adapter is refilled. unKnownIsbns is shared by the
 * item-click handler, the delete reply and updateUI.
 */
package com.renlavan.book.share.activity.mystudy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.UnIsbnAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.UnKnownISBN;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

import org.json.JSONException;

public class UnrecoginzedIsbnActivity extends MyActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView textTitle;
    private ProgressBar progress;
    private ApiHelper apiHelper;
    private PullToRefreshListView unIsbnListview;
    private UnIsbnAdapter adapter;
    private LinearLayout editLinearLayout;
    private Button buttonAll;
    private Button buttonConfirm;
    private Button buttonCancel;

    private List<UnKnownISBN> unKnownIsbns;
    
    /**
     * Holds the value the next "all" press sends to the adapter; it alternates, so presses go
     * true, false, true and so on.
     */
    private Boolean isDelteAll = true;
    private List<String> selectList;
   
    
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(getContainerView());
        initView();
        initData();
        setListener();
    }

    @Override
    protected int getContainerView() {
        return R.layout.fragment_unrecognized_books;
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        unIsbnListview = (PullToRefreshListView) findViewById(R.id.pull_home_scollview);

        progress = (ProgressBar) findViewById(R.id.progressBar);
        editLinearLayout = (LinearLayout) findViewById(R.id.editLinear);
        buttonAll = (Button) findViewById(R.id.all);
        buttonConfirm = (Button) findViewById(R.id.ok);
        buttonCancel = (Button) findViewById(R.id.cancel);

    }

    private void initData() {
        getActionBar().hide();
        textTitle.setText("未识别的书");
        // Pull gestures are disabled, so the two refresh callbacks stay empty and the list loads
        // only through requestUnIsbn.
        unIsbnListview.setMode(PullToRefreshBase.Mode.DISABLED);
        apiHelper = new ApiHelper(this, this, progress);
        adapter = new UnIsbnAdapter(this);
        unIsbnListview.setAdapter(adapter);
        requestUnIsbn();
    }

    private void requestUnIsbn() {
        apiHelper.queryUnknowISBN();
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        buttonAll.setOnClickListener(this);
        buttonConfirm.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);

        unIsbnListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UnrecoginzedIsbnActivity.this, EditUnrecoginzedBookActivity.class);
                // Positions are shifted by one to skip the header row the pull-to-refresh list
                // adds, so position 1 opens the first book.
                intent.putExtra("data", unKnownIsbns.get(position - 1));
                startActivity(intent);
            }

        });
        // 长按事件
        unIsbnListview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                editLinearLayout.setVisibility(View.VISIBLE);
                adapter.setDelete(true);
                adapter.notifyDataSetChanged();
                // Returning true consumes the long press so it does not also trigger the item
                // click that opens the editor.
                return true;
            }
        });
        
        
        unIsbnListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
            adapter.setDelete(false);
            adapter.notifyDataSetChanged();
            editLinearLayout.setVisibility(View.GONE);
            break;

        case R.id.ok:
            removeUnrecoginzedIsbn();
            // With select-all on, the list is emptied at once, before the server answers; the
            // reply with handle 175 refills the adapter from unKnownIsbns either way.
            if (adapter.getDeleteAll()) {
                adapter.setData(null);
            }
            adapter.notifyDataSetChanged();
            break;

        case R.id.all:
            adapter.setDeleteAll(isDelteAll);
            if (isDelteAll) {
                // The first press selects everything and relabels the button as cancel-all; the
                // next press clears the selection and restores the label.
                buttonAll.setText(R.string.cancelAll);
            } else {
                buttonAll.setText(R.string.selectAll);
            }
            isDelteAll = !isDelteAll;
            adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    @Override
    public void onApiReturn(int handle, int success, String string) {
        super.onApiReturn(handle, success, string);
        if (handle == 170) {
            if (success == 1) {
                updateUI();
            } else {
                StringUtils.showMsg(this, string);
            }
        }
        if (handle == 175) {
            if (success == 1) {
                // Each selected ID is matched against item ISBNs, so for example IDs {A, C} over
                // books A, B, C leave only B.
                selectList = adapter.getDeleteList();
                for(String id : selectList){
                    for(UnKnownISBN item : unKnownIsbns){
                        if(TextUtils.equals(item.getIsbn(), id)){
                            unKnownIsbns.remove(item);
                            // Breaking right after the removal is needed because continuing the
                            // for-each over a list just changed would throw
                            // ConcurrentModificationException; it also means only the first book
                            // with a given ISBN is removed.
                            break;
                        }
                    }
                }
                adapter.setData(unKnownIsbns);
                adapter.notifyDataSetChanged();
                // Empties the selected-ID list once the pruning is done.
                selectList.clear();
            } else {
                // On failure the unchanged list is restored, which also undoes the early clear
                // made for select-all.
                adapter.setData(unKnownIsbns);
                adapter.notifyDataSetChanged();
                StringUtils.showMsg(this, string);
            }
        }
    }

    /**
     * @Description:刷新未识别书列表
     */
    private void updateUI() {
        unKnownIsbns = AppUtility.getUnKnownISBNs().getBooks();
        // If the server returns no book list, the adapter keeps whatever it showed before.
        if (unKnownIsbns != null) {
            adapter.setData(unKnownIsbns);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description:删除选中的未识别书
     */
    private void removeUnrecoginzedIsbn() {
        try {
            // Sends the adapter's current selection; if building the request throws JSONException,
            // no request is sent and no 175 reply arrives to refill the list.
            apiHelper.removeUnrecoginzedIsbn(adapter.getDeleteList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
