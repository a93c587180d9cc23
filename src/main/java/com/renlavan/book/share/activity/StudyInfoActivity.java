/*
 * Shows one user's book room: header text, background and avatar images, a grid of book
 * categories, the first few books waiting to be lent, and a favourite toggle. init reads either a
 * full StudyInfo or only a room id from the Intent; with only an id, the room is fetched first and
 * updateUI waits for that reply. updateUI starts the category, lendable-book and favourite-status
 * requests, whose replies come back through onApiReturn, keyed by serial number, and are read from
 * AppUtility's shared holders. Child screens opened with request code 12 cause categories and
 * lendable books to be reloaded on RESULT_OK. Request code 10 is used for login, after which the
 * favourite state is queried again.
 */
package com.renlavan.book.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.mystudy.CollectBooksActivity;
import com.renlavan.book.share.activity.mystudy.MyStudyBorrowBookListActivity;
import com.renlavan.book.share.activity.mystudy.ShowBookDetailsActivity;
import com.renlavan.book.share.activity.mystudy.UnrecoginzedIsbnActivity;
import com.renlavan.book.share.adapter.CollectTypeAdapter;
import com.renlavan.book.share.adapter.MyStudyBooksAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.BookType;
import com.renlavan.book.share.data.QueryPraiseFavMo;
import com.renlavan.book.share.data.StudyInfo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.view.CircleImageView;
import com.renlavan.mylib.view.MyGridView;
import com.renlavan.mylib.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Also acts as the click listener for the back, favourite, expand and lendable-books buttons,
 * dispatching on the view id.
 */
public class StudyInfoActivity extends MyActivity implements View.OnClickListener {
    //返回按钮
    private ImageView btnCancel;
    //标题
    private TextView textTitle;
    //收藏按钮
    private ImageView btnCollect;

    //背景view
    private LinearLayout layoutBg;
    //头像
    private CircleImageView imageHeader;
    //姓名
    private TextView textStudyAutherName;
    //位置
    private TextView textLocation;
    //书屋简介
    private TextView textDis;

    //分享书类型GridView
    private MyGridView gridBooklist, gridCollectType;
    /**
     * Feeds gridCollectType and is switched between the full and the truncated category list
     * whenever the expand state or the data changes.
     */
    private CollectTypeAdapter collectAdapter;
    /**
     * bookTypes holds the full category list from the last reply; bookTypesPart is either that
     * same list or a new list of its first eight entries when there are more than eight.
     */
    private List<BookType> bookTypes, bookTypesPart;

    //展开按钮，展开提示文字，展开按钮状态图
    private LinearLayout btnExpandDis, btnCanBorrow;
    private ImageView imageExpandStatus;
    private TextView textExpandMSg, textCanBorrowMsg;
    //该书屋待出借图书列表
    private MyListView listCanBorrow;
    /**
     * Shows prepareBorrowBookList; the rows' click handler indexes that same list by position.
     */
    private MyStudyBooksAdapter canBorrowListAdapter;

    private ProgressBar progress;
    /**
     * Built in initData with this activity and the progress bar; every request method calls it, so
     * none may run before initData.
     */
    private ApiHelper apihelper = null;
    /**
     * The room being shown, taken from the Intent or, for the id-only entry, from AppUtility after
     * the room reply; the category and lendable-book requests read its libid and userid, so they
     * must not run while it is unset.
     */
    private StudyInfo study;
    /**
     * Room id used by the favourite calls and the lendable-books screen; it is set in init from
     * either form of Intent.
     */
    private String selectLibid;
    //登录请求码
    private int loginCode;

    //展开按钮点击状态
    private boolean isExpand = false;
    //标识是否需要重新获取书屋信息
    private boolean reGetLibInfo = false;
    //标识收藏按钮状态
    private boolean isCollect = false;
    //待出借图书分页
    private int preparePageNp = 1;
    /**
     * Only the first page of three lendable books is fetched here; the full list is reached
     * through the lendable-books button.
     */
    private int pageSize = 3;
    /**
     * The same list instance is given to the adapter and read by the row click handler, so updates
     * clear and refill it in place rather than replacing it.
     */
    private List<BookList> prepareBorrowBookList = new ArrayList<BookList>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_left:
                finish();
                break;
            case R.id.btn_expand_text:
                // The arrow and label describe what the next tap will do, so they are chosen from
                // the state before it flips.
                if (!isExpand) {
                    imageExpandStatus.setImageResource(R.drawable.icon_up_arrow);
                    textExpandMSg.setText("收缩全部");
                } else {
                    imageExpandStatus.setImageResource(R.drawable.icon_down_arrow);
                    textExpandMSg.setText("展开全部");
                }
                isExpand = !isExpand;
                // Rebinds the grid to all categories or the first eight according to the new
                // state.
                expandCollectBookType();
                break;
            case R.id.btn_can_borrow_books:
                // Request code 12 makes onActivityResult reload categories and lendable books when
                // this screen returns RESULT_OK.
                Intent intent = new Intent(this, MyStudyBorrowBookListActivity.class);
                intent.putExtra("type", "PrepareBook");
                intent.putExtra("libid", selectLibid);
                intent.putExtra("edit", false);
                startActivityForResult(intent, 12);
                break;
            case R.id.btn_menu_right:
                // Only a logged-in user can toggle the favourite; the icon and isCollect change at
                // once without waiting for the reply, sending 1 when turning it on and 0 when
                // turning it off.
                if (AppUtility.user != null) {
                    if (isCollect) {
                        requestFavPraise(0);
                        btnCollect.setBackgroundResource(R.drawable.icon_study_fav_normal);
                    } else {
                        requestFavPraise(1);
                        btnCollect.setBackgroundResource(R.drawable.icon_study_fav_select);
                    }
                    isCollect = !isCollect;
                } else {
                    // If this ends in LoginActivity, code 10 returns to onActivityResult and the
                    // favourite state is queried there.
                    tryLogin(10);
                }
                break;
        }
    }

    protected void init(Bundle savedInstanceState) {
        getActionBar().hide();
        Intent intent = getIntent();
        // A full StudyInfo extra takes precedence; with only studyId, reGetLibInfo makes initData
        // fetch the room and defer updateUI to the reply.
        if (intent != null && intent.hasExtra("study")) {
            study = (StudyInfo) intent.getSerializableExtra("study");
            selectLibid = study.getLibid();
        } else if (intent != null && intent.hasExtra("studyId")) {
            selectLibid = intent.getStringExtra("studyId");
            reGetLibInfo = true;
        }

        // Views are bound before initData, because initData sets adapters on them and may call
        // updateUI straight away.
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    protected int getContainerView() {
        return R.layout.activity_study_info;
    }

    private void findView() {
        btnCancel = (ImageView) findViewById(R.id.btn_menu_left);

        textTitle = (TextView) findViewById(R.id.text_title);

        btnCollect = (ImageView) findViewById(R.id.btn_menu_right);

        layoutBg = (LinearLayout) findViewById(R.id.layout_bg);
        imageHeader = (CircleImageView) findViewById(R.id.image_photo);
        textStudyAutherName = (TextView) findViewById(R.id.text_my_study_name);
        textLocation = (TextView) findViewById(R.id.text_my_study_location);
        textDis = (TextView) findViewById(R.id.text_my_study_dis);

        gridCollectType = (MyGridView) findViewById(R.id.grid_collection_book_list);

        btnExpandDis = (LinearLayout) findViewById(R.id.btn_expand_text);
        imageExpandStatus = (ImageView) findViewById(R.id.image_expand_status);
        textExpandMSg = (TextView) findViewById(R.id.text_expand_msg);

        textCanBorrowMsg = (TextView) findViewById(R.id.text_can_borrow_books);
        btnCanBorrow = (LinearLayout) findViewById(R.id.btn_can_borrow_books);
        listCanBorrow = (MyListView) findViewById(R.id.list_can_borrow_books);

        progress = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initData() {

        //收藏图书分类初始化
        collectAdapter = new CollectTypeAdapter(this);
        gridCollectType.setAdapter(collectAdapter);

        //待出借图书初始化
        canBorrowListAdapter = new MyStudyBooksAdapter(this);
        listCanBorrow.setAdapter(canBorrowListAdapter);
        apihelper = new ApiHelper(this, this, progress);

        // When only the id is known, updateUI runs later from onApiReturn once the room reply
        // succeeds.
        if (reGetLibInfo) {
            requestOtherStudyInfo(selectLibid);
        } else {
            updateUI();
        }
    }

    /**
     * Fills the header from study, loads both images, then starts the category and lendable-book
     * requests and, for a logged-in user, the favourite-status query.
     */
    private void updateUI() {
        textTitle.setText(study.getLibname());
        //default bg
        btnCollect.setBackgroundResource(R.drawable.icon_study_fav_normal);
        textStudyAutherName.setText(study.getNickname());
        // City and region are joined with no separator between them.
        textLocation.setText(study.getCity() + study.getRegion());
        textDis.setText(study.getDescription());
        //书屋背景图片
        String bgImage = study.getBgimg();
        // A null or empty image name skips loading and leaves the layout's own background in
        // place.
        if (bgImage != null && !bgImage.equals("")) {
            // The stored file name is placed under the service's /pics/htdocs/ path.
            String imgBgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", bgImage);
            // loadImage is used rather than displayImage because the bitmap becomes a layout
            // background, not the content of an ImageView.
            ImageLoader.getInstance().loadImage(imgBgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Drawable theDrawable = new BitmapDrawable(loadedImage);
                    // MULTIPLY with gray scales every colour channel down, so the background
                    // appears darker.
                    theDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    layoutBg.setBackground(theDrawable);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        String sImage = study.getPic();
        // Without a picture name, the avatar falls back to no_img.
        if (sImage != null && !sImage.equals("")) {
            String imageHeaderUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
            ImageLoader.getInstance().displayImage(imageHeaderUrl,
                    imageHeader, ImageLoadUtils.getOptions());
        } else {
            imageHeader.setImageResource(R.drawable.no_img);
        }

        //书籍分类
        requestBookTypes();
        //可借阅书籍
        requestPrepareBorrowBook();
        //收藏信息
        if (AppUtility.user != null) {
            // The query sends the user id, so it runs only when a user is logged in.
            queryFavBookList();
        }
    }

    private void setListener() {
        btnExpandDis.setOnClickListener(this);
        btnCanBorrow.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        gridCollectType
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // position indexes the full bookTypes list, which matches the grid even
                        // when it is collapsed, since the collapsed list is its first eight
                        // entries; the category coded nsbk opens the unrecognised-ISBN screen
                        // instead of a category book list.
                        if (bookTypes.get(position).getCatecode().equals("nsbk")) {
                            Intent intent = new Intent(StudyInfoActivity.this, UnrecoginzedIsbnActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(StudyInfoActivity.this, CollectBooksActivity.class);
                            intent.putExtra("type", bookTypes.get(position));
                            intent.putExtra("libid", study.getLibid());
                            intent.putExtra("edit", false);
                            startActivityForResult(intent, 12);
                        }
                    }
                });

        listCanBorrow
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent(StudyInfoActivity.this, ShowBookDetailsActivity.class);
                        // position indexes prepareBorrowBookList, the same list the adapter
                        // displays.
                        intent.putExtra("bookList", prepareBorrowBookList.get(position));
                        intent.putExtra("otherlibid", study.getLibid());
                        intent.putExtra("edit", false);
                        startActivityForResult(intent, 12);
                    }
                });
    }

    @Override
    public void onApiReturn(int serialNo, int resCode, String msg) {
        super.onApiReturn(serialNo, resCode, msg);
        // On success, each reply's data is read from AppUtility rather than from msg; msg is only
        // shown on failure.
        switch (serialNo) {
            //书屋信息
            case 164:
                if (resCode == 1) {
                    // Reached for the id-only entry; on failure the screen shows the message and
                    // closes, since nothing can be displayed without study.
                    study = AppUtility.getSelectStudyMo();
                    updateUI();
                } else {
                    StringUtils.showMsg(this, msg);
                    finish();
                }
                break;
            //待出借图书
            case 176:
                if (resCode == 1) {
                    updatePrepareBorrowBook();
                } else {
                    // On failure the list is emptied rather than left showing older rows.
                    canBorrowListAdapter.setData(null);
                    canBorrowListAdapter.notifyDataSetChanged();
                }
                break;
            //书籍分类
            case 185:
                if (resCode == 1) {
                    updateBookType();
                } else {
                    collectAdapter.setData(null);
                    collectAdapter.notifyDataSetChanged();
                    StringUtils.showMsg(this, msg);
                }
                break;
            //登录
            case 101:
                // After an automatic login, results 1 and 104 both go on to query the favourite
                // state; 101 shows the message and falls back to the login screen.
                if (resCode == 1) {
                    queryFavBookList();
                } else if (resCode == 104) {
                    queryFavBookList();
                } else if (resCode == 101) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    doLogin();
                }
                break;
            //收藏状态
            case 175:
                if (resCode == 1) {
                    QueryPraiseFavMo pf = AppUtility.getQueryPraiseFavMo();
                    // A null isStore, or any value other than 1 or 0, leaves the flag and icon
                    // unchanged.
                    if (pf.getIsStore() != null && "1".equals(pf.getIsStore())) {
                        isCollect = true;
                        btnCollect
                                .setBackgroundResource(R.drawable.icon_study_fav_select);
                    } else if (pf.getIsStore() != null && "0".equals(pf.getIsStore())) {
                        isCollect = false;
                        btnCollect
                                .setBackgroundResource(R.drawable.icon_study_fav_normal);
                    }
                }
                break;
        }
    }

    //获取待出借图书
    private void requestPrepareBorrowBook() {
        try {
            apihelper.queryPrePareBorrowBook(study.getLibid(), preparePageNp, pageSize, study.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updatePrepareBorrowBook() {
        // The heading shows the total from the reply while only one page of rows is listed; for
        // example, a total of 12 shows "共12本" above three rows.
        textCanBorrowMsg.setText("待出借图书 （共" + AppUtility.getPrepareBorrowBooks().getTotalResults() + "本）");
        List<BookList> prepareBorrowBook = AppUtility.getPrepareBorrowBooks().getBookLists();
        prepareBorrowBookList.clear();
        prepareBorrowBookList.addAll(prepareBorrowBook);
        canBorrowListAdapter.setData(prepareBorrowBookList);
        canBorrowListAdapter.notifyDataSetChanged();
    }

    //更新类型
    public void updateBookType() {
        // With more than eight categories, the grid starts with the first eight and the expand
        // button is shown; for example, 11 categories give an eight-entry bookTypesPart and all 11
        // once expanded. With eight or fewer, both fields refer to the same list.
        bookTypes = AppUtility.getBookTypes().getBookLists();
        bookTypesPart = bookTypes;
        if (bookTypes != null) {
            if (bookTypes.size() > 8) {
                bookTypesPart = new ArrayList<BookType>();
                btnExpandDis.setVisibility(View.VISIBLE);
                for (int i = 0; i < 8; i++)
                    bookTypesPart.add(bookTypes.get(i));
            } else {
                bookTypesPart = bookTypes;
            }
            // Follows the current expand state, so a reload after returning from a child screen
            // keeps the user's choice.
            if (isExpand)
                collectAdapter.setData(bookTypes);
            else
                collectAdapter.setData(bookTypesPart);
            collectAdapter.notifyDataSetChanged();
        } else {
            collectAdapter.setData(null);
            collectAdapter.notifyDataSetChanged();
        }
    }

    //获取书籍分类
    private void requestBookTypes() {
        try {
            apihelper.queryMyStudyBookType(study.getLibid(), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //其他书屋信息
    private void requestOtherStudyInfo(String libid) {
        try {
            apihelper.queryOtherStudyInfo(libid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on bookTypes and bookTypesPart as last set by updateBookType.
     */
    private void expandCollectBookType() {
        if (isExpand)
            collectAdapter.setData(bookTypes);
        else
            collectAdapter.setData(bookTypesPart);
        collectAdapter.notifyDataSetChanged();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 comes from the login flow and code 12 from the category, lendable-book and
        // book-detail screens.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    queryFavBookList();
                }
                break;
            case 12:
                if (resultCode == RESULT_OK) {
                    requestBookTypes();
                    requestPrepareBorrowBook();
                }
                break;
        }
    }

    /**
     * Reads AppUtility.user, which onClick checks for null before calling this.
     */
    private void requestFavPraise(int opstatus) {
        try {
            apihelper.requestFavPraise("", AppUtility.user.getUserId(), 5,
                    opstatus, "", selectLibid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also reads AppUtility.user; it is called after a non-null user check, after a login reply,
     * or after the login screen returns RESULT_OK.
     */
    private void queryFavBookList() {
        try {
            apihelper.queryFavBookList("", AppUtility.user.getUserId(), "3", "", selectLibid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the request code for doLogin; with saved credentials it logs in through the API and
     * the reply is handled under the login case of onApiReturn, otherwise the login screen opens.
     */
    private void tryLogin(int code) {
        loginCode = code;
        if (AppUtility.checkMyAccount()) {
            try {
                apihelper.startLoginApi(AppUtility.getAccountName(),
                        AppUtility.getAccountPwd());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            doLogin();
        }
    }

    /**
     * LoginActivity gets the same code as its loginType extra and as the request code, so
     * onActivityResult can match it.
     */
    private void doLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("loginType", loginCode);
        startActivityForResult(intent, loginCode);
    }
}
