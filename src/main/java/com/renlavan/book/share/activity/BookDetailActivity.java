/*
 * Shows one library book's detail screen and runs the borrow, reserve, like, favourite and share
 * actions for it. The book arrives either whole in the launching intent or as three keys that are
 * fetched through ApiHelper. Every network reply comes back into onApiReturn keyed by a handle
 * number, and that method chains the next request: a loaded book leads to a holdings query, then
 * to pick-address and like/favourite queries. Actions that need a user first log in, either
 * silently with stored credentials (the pending action kept in postAction) or through
 * LoginActivity (the action keyed by loginCode and replayed in onActivityResult). The book is
 * mirrored into AppUtility's current-book slot, which the holdings reply and the count refresh
 * read back.
 */
package com.renlavan.book.share.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.personalcenter.ChangePhoneActivity;
import com.renlavan.book.share.activity.personalcenter.MyInfoActivity;
import com.renlavan.book.share.activity.personalcenter.MyPickBookAddressActivity;
import com.renlavan.book.share.activity.prepay.DepositInActivity;
import com.renlavan.book.share.activity.prepay.PrepayCreditActivity;
import com.renlavan.book.share.activity.prepay.PrepayDepositActivity;
import com.renlavan.book.share.activity.prepay.PrepayDespoitAndCreditActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BookPraiseInfo;
import com.renlavan.book.share.data.OrderStatus;
import com.renlavan.book.share.fragment.BookCommentFragment;
import com.renlavan.book.share.fragment.BookDetailDisFragment;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.util.ImageUtils;
import com.renlavan.mylib.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;

/**
 * Hosts two child fragments in child_container, a description and a comment list, swapped by the
 * two tab buttons through switchContent.
 */
public class BookDetailActivity extends MyActivity implements
        OnClickListener {

    private ImageView btnBack;

    private TextView textTitle;

    private ImageView btnRight;

    private ScrollView srcollView;

    private ImageView imageBook;
    private TextView textBookName;
    private TextView textBookAuther;
    private TextView textBookPublisher;
    private TextView textBookISBN;
    private TextView textBookPrice;

    private Button btnBookDis;
    private Button btnBookCommon;

    private Button btnBorrow;
    private ImageView btnLike;
    private TextView textLikeNum;
    private ImageView btnStore;
    private TextView textStore;

    /**
     * Created by initData, by handle 199 or on a tab tap; onNewIntent removes it and sets it to
     * null so the next book gets a fresh one.
     */
    private BookDetailDisFragment bookDisFragment;
    /**
     * Created on the first tap of the comments tab, or after a silent login with postAction 3. It
     * is then only hidden and shown, and cleared by onNewIntent.
     */
    private BookCommentFragment bookCommon;

    /**
     * The fragment last shown in child_container; switchContent hides it when swapping in the
     * other tab.
     */
    private Fragment mContent;

    /**
     * Holds the last borrow dialog shown so its confirm, cancel and close handlers can dismiss it.
     */
    private AlertDialog borrowDialog;

    private Book book;

    /**
     * Keys used to load a book that was not passed whole. bookid and bookrecno are also the keys
     * sent with like and favourite requests, and both are rewritten once a book is loaded.
     */
    private String bookid;
    private Long bookrecno;
    private String libcode;

    private ProgressBar progress;
    private  LinearLayout linearlayoutShare;

    /**
     * Rebuilt on each initData call with this activity as the callback target, so replies land in
     * onApiReturn; it is null until init has run initData.
     */
    ApiHelper apihelper = null;
    //登录回调
    int postAction = 0;

    private TextView textLibraryBorrowNum;
    private TextView textlibraryTotalNum;
    private LinearLayout layoutShowNoImage;
    private TextView textCoverTitle;
    //是否隐藏订购按钮
    private boolean isHideOrder = false;

    /**
     * Counts are kept as strings because refreshborrowButton and the dialog's confirm handler
     * compare them with "0"; refreshBorrowNumber overwrites them from the current book's holdings.
     */
    private String libremain = "0";
    private String libtotal = "0";
    private String reservation = "0";

    //地址
    private TextView textBorrowAddress;

    /**
     * These views, with textBorrowAddress, belong to the borrow dialog's layout.
     * showBorrowInfoDialog assigns them each time it inflates the layout, so they stay null until
     * then; onActivityResult request 111 refreshes them.
     */
    private TextView textBorrowPickAddress;
    private TextView textBorrowPickDescription;
    private TextView textPickSuspendDescription;
    /**
     * Set by startBorrow only to check that a pick apartment exists; the dialog's confirm handler
     * reads its own local copies instead.
     */
    private String app = "";
    private String district = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(getContainerView());

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("book")) {
            book = (Book) intent.getSerializableExtra("book");
            AppUtility.setCurrentBook(book);
        } else if (intent != null && intent.hasExtra("bookrecno") && intent.hasExtra("libcode") && intent.hasExtra("bookid")) {
            // getLongExtra falls back to 0, but the hasExtra check above means the key is present.
            bookrecno = intent.getLongExtra("bookrecno", 0);
            libcode = intent.getStringExtra("libcode");
            bookid = intent.getStringExtra("bookid");
        }

        findView();

        initData();

        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new extras.
        setIntent(intent);

        if (intent != null && intent.hasExtra("book")) {
            book = (Book) intent.getSerializableExtra("book");
            AppUtility.setCurrentBook(book);
        } else if (intent != null && intent.hasExtra("bookrecno") && intent.hasExtra("libcode") && intent.hasExtra("bookid")) {
            bookrecno = intent.getLongExtra("bookrecno", 0);
            libcode = intent.getStringExtra("libcode");
            bookid = intent.getStringExtra("bookid");
            book = null;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (bookDisFragment != null) {
            transaction.remove(bookDisFragment);
            bookDisFragment = null;
        }

        if (bookCommon != null) {
            transaction.remove(bookCommon);
            bookCommon = null;
        }
        // Committed before initData so the removals are queued ahead of the new fragment's add.
        transaction.commit();

        // Scrolls back to the top and gives the cover focus, so the page for the new book starts
        // at its header.
        srcollView.scrollTo(0, 0);
        srcollView.requestLayout();
        imageBook.setFocusable(true);
        imageBook.setFocusableInTouchMode(true);
        imageBook.requestFocus();
        initData();
    }

    @Override
    protected int getContainerView() {
        return R.layout.fragment_book_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (book != null) {
            AppUtility.setCurrentBook(book);

        }

    }

    /**
     * Binds the detail page's views; the borrow dialog's views are bound separately in
     * showBorrowInfoDialog.
     */
    public void findView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);

        textTitle = (TextView) findViewById(R.id.text_title);
        btnRight = (ImageView) findViewById(R.id.btn_menu_right);

        srcollView = (ScrollView) findViewById(R.id.scroll_view);
        imageBook = (ImageView) findViewById(R.id.image_book);
        textBookName = (TextView) findViewById(R.id.text_book_name);
        textBookAuther = (TextView) findViewById(R.id.text_book_auther);
        textBookPublisher = (TextView) findViewById(R.id.text_book_publisher);
        textBookISBN = (TextView) findViewById(R.id.text_book_isbn);

        btnBorrow = (Button) findViewById(R.id.btn_book_borrow);
        btnLike = (ImageView) findViewById(R.id.btn_recommend);
        textLikeNum = (TextView) findViewById(R.id.text_recommend_number);
        btnStore = (ImageView) findViewById(R.id.btn_store);
        textStore = (TextView) findViewById(R.id.text_store_msg);

        btnBookDis = (Button) findViewById(R.id.btn_book_dis);
        btnBookCommon = (Button) findViewById(R.id.btn_book_comments);

        progress = (ProgressBar) findViewById(R.id.progressBar);

        linearlayoutShare = (LinearLayout) findViewById(R.id.linearlayout_share);
        textLibraryBorrowNum = (TextView) findViewById(R.id.text_library_can_borrow_num);
        textlibraryTotalNum = (TextView) findViewById(R.id.text_library_total_num);
        textBookPrice = (TextView) findViewById(R.id.text_book_price);
        layoutShowNoImage = (LinearLayout) findViewById(R.id.item_show_no_image);
        textCoverTitle = (TextView) findViewById(R.id.item_cover_title);
    }

    /**
     * With a book in hand, attaches the description fragment as the first tab and fills the header
     * at once. Otherwise it asks the server for the book by its three keys, and the same setup
     * runs later in handle 199.
     */
    public void initData() {
        getActionBar().hide();

        apihelper = new ApiHelper(this, this, progress);

        textTitle.setText(R.string.app_name);
        if (book != null) {
            // Taken from the book so that like and favourite requests carry it even when the book
            // came whole.
            bookrecno = book.getBookRecNo();
            bookDisFragment = new BookDetailDisFragment();
            // pass values to the FragmentPage
            Bundle bundle = new Bundle();
            bundle.putSerializable("book", book);
            bookDisFragment.setArguments(bundle);
            mContent = bookDisFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The commit is asynchronous, so the fragment is attached after this method returns.
            transaction.add(R.id.child_container, bookDisFragment).commit();

            initUI();
        } else {
            //这里只有详情是由外部传递进来，才能先获取到book数据
            if (bookrecno != null && libcode != null && bookid != null) {
                getBookDetail(bookrecno, libcode, bookid);
            }
        }
    }

    /**
     * Fills the header from book and starts the holdings request, whose reply (handle 130) fills
     * in the counts and the borrow button.
     */
    private void initUI() {
        if (book != null) {
            String sImage = book.getBookjpgs();

            // Only a path starting with "/" is loaded as a server image, appended after
            // "/pics/htdocs/" with its leading slash kept, so "/a/b.jpg" follows that segment
            // unchanged. A null, empty or other value shows a text cover with the title instead.
            if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
                imageBook.setVisibility(View.VISIBLE);
                layoutShowNoImage.setVisibility(View.GONE);
                String imgUrl = String.format("%s/pics/htdocs/%s", "https://images.example", sImage);
                Log.e("imgUrl", imgUrl);
                ImageLoader.getInstance().displayImage(imgUrl,
                        imageBook, ImageLoadUtils.getOptions());
            } else {
                imageBook.setVisibility(View.GONE);
                layoutShowNoImage.setVisibility(View.VISIBLE);
                String title = book.getTitle();
                textCoverTitle.setText(title);
            }

            textBookName.setText(book.getTitle());
            textBookAuther.setText(book.getAuthor());
            textBookPublisher.setText(book.getPublisher());
            textBookISBN.setText(book.getIsbn());

            obtainBookLibInfo(book);
            // Taken after the holdings request has started; handle 130 may overwrite it with the
            // record number when the id is 0.
            bookid = String.valueOf(book.getBookId());
        }
        imageBook.setFocusable(true);
        imageBook.setFocusableInTouchMode(true);
        imageBook.requestFocus();
    }

    /**
     * Every tap on these views lands in the single onClick switch below, dispatched by view id.
     */
    public void setListener() {
        btnBack.setOnClickListener(this);
        btnBorrow.setOnClickListener(this);
        btnLike.setOnClickListener(this);
        linearlayoutShare.setOnClickListener(this);
        btnBookDis.setOnClickListener(this);
        btnBookCommon.setOnClickListener(this);
        btnStore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_book_borrow:
                startBorrow();
                break;
            case R.id.btn_recommend:
                startLike();
                break;
            case R.id.linearlayout_share:
                // Copied to a local, and the case ends early when no book is loaded yet, because
                // the share text and link need its keys.
                Book bk = book;
                if (bk == null) {
                    break;
                }
                //分享
                String shareUri = String.format("%s/cloudils/book/sdll/share?bookrecno=%s&libcode=%s&bookid=%s", "http://share.example", bk.getBookRecNo(), bk.getLibcode(), bk.getBookId());
                // The share link carries recno, libcode and id as query parameters. The current
                // cover drawable becomes the share bitmap, and setShareContent from MyActivity
                // prepares the content before addCustomPlatforms.
                Bitmap bitmap = ImageUtils.drawable2Bitmap(imageBook.getDrawable());
                setShareContent(this, bk.getTitle()+"的更多详情尽在"+shareUri, shareUri, bitmap, R.drawable.launcher);
                addCustomPlatforms();
                break;
            case R.id.btn_book_dis:
                // Resets both tab buttons to the unselected look, then paints this one as
                // selected; the description fragment is rebuilt only when it is null, as after
                // onNewIntent.
                initComDisButton();
                btnBookDis.setBackgroundResource(R.drawable.bg_round_left_color_a0a0a0);
                btnBookDis.setTextColor(getResources().getColor(R.color.white));
                if (bookDisFragment == null) {
                    bookDisFragment = new BookDetailDisFragment();
                    // pass values to the FragmentPage
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("book", book);
                    bookDisFragment.setArguments(bundle);
                }
                switchContent(mContent, bookDisFragment);
                break;
            case R.id.btn_book_comments:
                // Same pattern for comments: the fragment is built once, then switchContent only
                // hides and shows it.
                initComDisButton();
                btnBookCommon.setBackgroundResource(R.drawable.bg_round_right_color_a0a0a0);
                btnBookCommon.setTextColor(getResources().getColor(R.color.white));
                if (bookCommon == null) {
                    bookCommon = new BookCommentFragment();
                    // pass values to the FragmentPage
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("book", book);
                    bookCommon.setArguments(bundle);
                }
                switchContent(mContent, bookCommon);
                break;
            case R.id.btn_store:
                startStore();
                break;
            case R.id.btn_menu_left:
                finish();
                break;
        }

    }

    /**
     * Needs a logged-in user with a pick apartment set. The borrow button is made unclickable
     * while the dialog or request is pending, and is re-enabled by the no-apartment alert, by the
     * dialog's cancel, close and back-cancel, and by replies 109 and 111. Without a user it logs
     * in first and comes back here from handle 101 (postAction 1) or from onActivityResult request
     * 9.
     */
    public void startBorrow() {
        if (AppUtility.user != null) {
            btnBorrow.setClickable(false);
            aq.id(R.id.btn_borrow).enabled(false);
            app = AppUtility.user.getUserAppartment();
            district = AppUtility.user.getUserDistrict();
            district = "0512001";
            // A null or empty apartment means no pick-up point has been chosen; the alert asks the
            // user to set one, and its button does nothing else.
            if (app == null || app.equals("")) {
                new AlertDialog.Builder(BookDetailActivity.this)
                        .setTitle("我")
                        .setMessage("请先设置取书点!")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        }).show();
                btnBorrow.setClickable(true);

            } else {

                showBorrowInfoDialog();

            }
        } else {
            // loginCode is both LoginActivity's loginType extra and the request code, so
            // onActivityResult case 9 can retry the borrow. With stored credentials the login runs
            // silently instead, and handle 101 resumes through postAction.
            loginCode = 9;
            if (AppUtility.checkMyAccount()) {
                try {
                    postAction = 1;
                    apihelper.startLoginApi(AppUtility.getAccountName(), AppUtility.getAccountPwd());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                onLogin();
            }
        }
    }

    /**
     * Favourite action: calls praiseBook with operation 4 when logged in; otherwise logs in first
     * and resumes through postAction 2 or request code 10. The reply is handle 169.
     */
    public void startStore() {
        if (AppUtility.user != null) {
            praiseBook(4);
        } else {
            loginCode = 10;
            if (AppUtility.checkMyAccount()) {
                try {
                    postAction = 2;
                    apihelper.startLoginApi(AppUtility.getAccountName(), AppUtility.getAccountPwd());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                onLogin();
            }
        }
    }

    /**
     * Request code for the pending LoginActivity launch: 9 for borrow, 10 for favourite, 11 for
     * like.
     */
    private int loginCode;

    /**
     * Starts the interactive login. The result returns to onActivityResult under loginCode, which
     * retries the matching action only if AppUtility.user is set by then.
     */
    private void onLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("loginType", loginCode);
        startActivityForResult(intent, loginCode);
    }

    /**
     * Hides the visible fragment and either adds the target on first use or shows it afterwards,
     * so each tab keeps its state instead of being recreated; tapping the tab already shown does
     * nothing. commitAllowingStateLoss lets the swap go through even after the activity state was
     * saved.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mContent != to) {
            mContent = to;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.child_container, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * Puts both tab buttons in the unselected outline style; callers then restyle the chosen one.
     */
    private void initComDisButton() {
        btnBookDis.setBackgroundResource(R.drawable.bg_round_left_color_ffffff_line_a0a0a0);
        btnBookDis.setTextColor(getResources().getColor(R.color.color_a0a0a0));
        btnBookCommon.setBackgroundResource(R.drawable.bg_round_right_color_ffffff_line_a0a0a0);
        btnBookCommon.setTextColor(getResources().getColor(R.color.color_a0a0a0));
    }

    /**
     * Maps an order status code to a user message: 1 and 1055 say the borrow was accepted, 1054
     * that staff are finding the book, and 1056 that it was not found; any other code gives an
     * empty string.
     */
    private String getErrorMsg(int errorCode) {
        String msg = "";
        switch (errorCode) {
            case 1:
            case 1055:
                msg = "您的借阅已接受，工作人员将尽快处理。";
                break;
            case 1054:
                msg = "工作人员正在为您找书.请耐心等待。";
                break;
            case 1056:
                msg = "非常抱歉，您选的书我们没有找到，请选择其他书。";
                break;
            default:

                break;
        }
        return msg;
    }

    @Override
    public void onApiReturn(int handle, int code, String msg) {
        super.onApiReturn(handle, code, msg);
        switch (handle) {
            // 登录
            case 101: {
                // On success, resumes the action recorded in postAction. Branches 1 to 3 recheck
                // AppUtility.user, and branch 4 goes through startLike, which checks it itself.
                // Code 101 shows the message and falls back to the login screen; other codes do
                // nothing.
                if (code == 1) {
                    if (postAction == 1) {
                        if (AppUtility.user != null) {
                            startBorrow();
                        }
                    } else if (postAction == 2) {
                        if (AppUtility.user != null) {
                            praiseBook(4);
                        }
                    } else if (postAction == 3) {
                        if (AppUtility.user != null) {

                            initComDisButton();
                            btnBookCommon.setBackgroundResource(R.drawable.bg_round_right_color_a0a0a0);
                            btnBookCommon.setTextColor(getResources().getColor(R.color.white));
                            if (bookCommon == null) {
                                bookCommon = new BookCommentFragment();
                                // pass values to the FragmentPage
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("book", book);
                                bookCommon.setArguments(bundle);
                            }
                            switchContent(mContent, bookCommon);
                        }
                    } else if (postAction == 4) {
                        startLike();
                    }



                    return;
                } else if (code == 101) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    onLogin();
                    return;
                }
            }
            break;
            // 借阅
            case 109: {
                // Set before the code switch, so every borrow reply, success or failure, frees the
                // button.
                btnBorrow.setClickable(true);
                switch (code) {
                    case 1:
                        // 跳转到我的借阅
                        Intent currentBorrowIntent = new Intent(this, BorrowActivity.class);
                        // Request 21 reloads the holdings when that screen returns, so the counts
                        // reflect the new loan.
                        startActivityForResult(currentBorrowIntent, 21);
                        break;
                    case -7:
                        Toast.makeText(this, "押金不足，请转入押金", Toast.LENGTH_SHORT).show();
                        // The shortfall is read from AppUtility's last borrow-reply record and
                        // passed as a string. The top-up screen returns under request 20, where
                        // RESULT_OK retries the borrow.
                        Intent intent1 = new Intent(this, DepositInActivity.class);
                        intent1.putExtra("deposit_need", String.valueOf(AppUtility.getReturnBorrowedInfo().getSaving()));
                        startActivityForResult(intent1, 20);
                        break;
                    case -2:
                        //借阅课本对应的押金额度不足,跳转到押金充值页面
                        Intent intent2 = new Intent(this, PrepayDepositActivity.class);
                        intent2.putExtra("showDepositByBookPrice", true);
                        intent2.putExtra("money", AppUtility.getReturnBorrowedInfo().getSaving());
                        startActivityForResult(intent2, 20);
                        break;
                    case -8:
                        //押金积分不足
                        Toast.makeText(this, "押金积分不足，请转入押金和充值积分", Toast.LENGTH_SHORT).show();
                        // Needs both deposit and points; intent1 is reused and both amounts are
                        // passed as strings.
                        intent1 = new Intent(this, PrepayDespoitAndCreditActivity.class);
                        intent1.putExtra("depositNeed", String.valueOf(AppUtility.getReturnBorrowedInfo().getSaving()));
                        intent1.putExtra("integralNeed", String.valueOf(AppUtility.getReturnBorrowedInfo().getIntegral()));
                        startActivityForResult(intent1, 20);
                        break;
                    case -1:
                        // Passes the needed, per-book, available and total point values
                        // unconverted; request 27 shares the retry-on-RESULT_OK path with 20.
                        Intent intent3 = new Intent(this, PrepayCreditActivity.class);
                        intent3.putExtra("integralNeed", AppUtility.getReturnBorrowedInfo().getIntegral());
                        intent3.putExtra("integralBook", AppUtility.getReturnBorrowedInfo().getLoanIntegral());
                        intent3.putExtra("integralCanUse", AppUtility.getReturnBorrowedInfo().getAvailableIntegral());
                        intent3.putExtra("integraltotal", AppUtility.getReturnBorrowedInfo().getTotalIntegral());
                        startActivityForResult(intent3, 27);
                        break;
                    case -9:
                        // Opens a dialog whose confirm button leads to ChangePhoneActivity.
                        showNoPhoneBindDialog();
                        break;
                    default:
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
            break;
            // 点赞/收藏操作
            case 169: {
                // A successful like or favourite is not applied locally; the state is read again
                // with queryBookPraiseInfo, whose reply is handle 175.
                if (code == 1) {
                    queryBookPraiseInfo();
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // 点赞/收藏信息
            case 175: {
                if (code == 1) {
                    // Reads the state ApiHelper stored in AppUtility. isLike 1 picks the filled
                    // like icon; isStore 0 picks the empty favourite icon and the "favourite"
                    // label, and any other value picks the selected icon and "favourited".
                    BookPraiseInfo bookPraiseInfo = AppUtility.getBookPraiseInfo();
                    textLikeNum.setText("" + bookPraiseInfo.getLikeNum());
                    if (1 == bookPraiseInfo.getIsLike()) {
                        btnLike.setImageResource(R.drawable.icon_reminder_praised);
                    } else {
                        btnLike.setImageResource(R.drawable.icon_reminder);
                    }

                    if (bookPraiseInfo.getIsStore() == 0) {
                        btnStore.setImageResource(R.drawable.icon_fav_normal);
                        textStore.setText("收藏");
                    } else {
                        btnStore.setImageResource(R.drawable.icon_fav_select);
                        textStore.setText("已收藏");
                    }
                }
            }
            break;
            // 图书馆藏信息
            case 130: {
                if (code == 1) {
                    // The holdings are now in AppUtility's current book. An id of 0 makes bookid
                    // come from the record number, so id 0 with recno 12345 gives "12345". The
                    // pick-address and like queries below go out whatever the code, so they also
                    // follow a failed holdings reply.
                    if (AppUtility.getCurrentBook().getBookId() == 0) {
                        bookid = String.valueOf(AppUtility.getCurrentBook().getBookRecNo());
                    } else {
                        bookid = String.valueOf(AppUtility.getCurrentBook().getBookId());
                    }

                    refreshBorrowNumber();
                }
                startObtainPickAddress();
                queryBookPraiseInfo();
            }
            break;
            // 预约
            case 111: {
                btnBorrow.setClickable(true);
                // On success, shows msg, and its OK button requests the holdings again so the
                // counts and button update; a failure only shows msg.
                if (code == 1) {
                    new AlertDialog.Builder(BookDetailActivity.this)
                            .setTitle("预约图书")
                            .setMessage("预约书成功。\r\n" + msg)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    obtainBookLibInfo(book);
                                }
                            }).show();
                } else {
                    new AlertDialog.Builder(BookDetailActivity.this)
                            .setTitle("预约图书")
                            .setMessage("预约失败。\r\n" + msg)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
            break;
            // 图书详情
            case 199:
            {
                // Detail reply for the key path. The book is rebuilt from the JSON of AppUtility's
                // rank book, published as current, and given the same fragment and header setup as
                // initData's whole-book path. A failed fetch closes the screen, since there is
                // nothing to show.
                if(code == 1) {
                    book = new Book(AppUtility.getRankBook().buildJSONBaseInfo());
                    AppUtility.setCurrentBook(book);

                    bookDisFragment = new BookDetailDisFragment();
                    // pass values to the FragmentPage
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("book", book);
                    bookDisFragment.setArguments(bundle);
                    mContent = bookDisFragment;
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.child_container, bookDisFragment).commit();

                    initUI();
                } else
                {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }


    private void refreshBorrowNumber() {
        // Copies the current book's holdings into the string fields and shows them, and hides the
        // price when it is empty. isHideOrder runs before refreshborrowButton because the latter
        // reads its flag; in the other order the button would use the previous value.
        libremain = String.valueOf(AppUtility.getCurrentBook().getLibInfo().availableNumber);
        libtotal = String.valueOf(AppUtility.getCurrentBook().getLibInfo().totalNumber);
        reservation = String.valueOf(AppUtility.getCurrentBook().getLibInfo().reservation);
        textLibraryBorrowNum.setText("可借阅本数：" + libremain);
        textlibraryTotalNum.setText("总计数：" + libtotal);

        if (StringUtils.isEmpty(AppUtility.getCurrentBook().getPrice())) {
            textBookPrice.setVisibility(View.GONE);
        } else {
            textBookPrice.setText(AppUtility.getCurrentBook().getPrice());
        }
        isHideOrder();
        refreshborrowButton();

        imageBook.setFocusable(true);
        imageBook.setFocusableInTouchMode(true);
        imageBook.requestFocus();
    }

    private void startLike() {
        if (AppUtility.user != null) {
            praiseBook(2);
        } else {
            loginCode = 11;
            if (AppUtility.checkMyAccount()) {
                try {
                    postAction = 4;
                    apihelper.startLoginApi(AppUtility.getAccountName(), AppUtility.getAccountPwd());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                onLogin();
            }
        }
    }


    /**
     * 判断是否隐藏订购按钮()
     */
    private void isHideOrder() {
        // Finds the order status whose libcode matches the book's. canOrder "0" hides ordering
        // outright. Otherwise the flag ends false if any comma-separated entry of the status's
        // userType equals any of the user's libcodes, and true if none does. For userType "A,B"
        // and libcodes "C,B", the pairs A/C, A/B and B/C set true, then B/B sets false and
        // returns. No user gives false; no matching library leaves the flag unchanged.
        if (AppUtility.user != null) {
            List<OrderStatus> orderStatusList = AppUtility.getOrderStatusList().getOrderStatusList();
            for (OrderStatus orderstatus : orderStatusList)

            {
                // 找到对应的图书馆状态
                if (orderstatus.getLibcode().equals(book.getLibcode())) {
                    // 判断是否需要隐藏按钮
                    if (orderstatus.getCanOrder().equals("0")) {
                        isHideOrder = true;
                        return;
                    }
                    // 判断隐藏用户类型是否包含用
                    String useType = orderstatus.getUserType().trim();
                    String useLibcodes = AppUtility.user.getLibcodes().trim();
                    for (String m : useType.split(","))
                        for (String n : useLibcodes.split(",")) {
                            if (m.equals(n)) {
                                isHideOrder = false;
                                return;
                            }
                            isHideOrder = true;
                        }
                    return;
                }
            }
        } else {
            isHideOrder = false;
        }
        return;
    }


    //刷新图书详情第一屏的借阅或预约按钮
    private void refreshborrowButton() {
        // No copies held means disabled; some available means borrow. When none are available but
        // the reservation count is nonzero, it shows reserve with that count replacing the
        // available count, unless isHideOrder is set; otherwise disabled. For total "5", remaining
        // "0", reservation "2" and the flag false, it shows the reserve image and the text
        // "可预约数：2".
        if (libtotal.equals("0")) {
            btnBorrow.setBackgroundResource(R.drawable.borrow_disable);
            btnBorrow.setEnabled(false);
        } else if (!libtotal.equals("0")) {
            if (!libremain.equals("0")) {
                btnBorrow.setEnabled(true);
                btnBorrow.setBackgroundResource(R.drawable.borrow);
            } else {
                if (!reservation.equals("0")) {
                    if (isHideOrder) {
                        btnBorrow.setBackgroundResource(R.drawable.borrow_disable);
                        btnBorrow.setEnabled(false);
                    } else {
                        btnBorrow.setBackgroundResource(R.drawable.reserve);
                        textLibraryBorrowNum.setText("可预约数：" + reservation);
                        btnBorrow.setEnabled(true);
                    }
                } else {
                    btnBorrow.setBackgroundResource(R.drawable.borrow_disable);
                    btnBorrow.setEnabled(false);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("onActivityResult", "=================================");
        switch (requestCode) {
            case 9:
                if (AppUtility.user != null) {
                    startBorrow();
                }
                break;
            case 10:
                if (AppUtility.user != null) {
                    startStore();
                }
                break;
            case 11:
                if (AppUtility.user != null) {
                    startLike();
                }
                break;
            case 16:
                // Results 16 and 18 are handed to the comment fragment when it exists; if it was
                // never created, they are dropped.
                if (bookCommon != null) {
                    bookCommon.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 18:
                if (bookCommon != null) {
                    bookCommon.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 20:
            case 27:
                // The borrow is retried after a top-up page returns success.
                if (resultCode == RESULT_OK) {
                    startBorrow();
                }

                break;
            case 21:
                obtainBookLibInfo(book);
                break;
            case 111:

                // Request 111 is started only from the borrow dialog's pick-address row, so the
                // dialog's text views are assigned. They are refreshed from the updated user, and
                // the suspend note shows only when suspendflag is "1".
                if(resultCode==RESULT_OK){
                    textBorrowAddress.setText(AppUtility.user.getAppartment());
                    textBorrowPickAddress.setText(AppUtility.user.getPickAddress());
                    textBorrowPickDescription.setText(AppUtility.user.getDescription());

                    if(AppUtility.user.getSuspendflag().equals("1"))
                    {
                        textPickSuspendDescription.setText( AppUtility.user.getSuspendmemo());
                        textPickSuspendDescription.setVisibility(View.VISIBLE);
                    }else
                    {
                        textPickSuspendDescription.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }

    //获取图书馆信息
    private void obtainBookLibInfo(Book book) {
        // Requests the holdings by recno, libcode, ISBN and class number; the reply is handle 130.
        // A JSON error is only logged, leaving the counts and the button as they were.
        try {
            apihelper.obtainBookLibInfo(book.getBookRecNo(), book
                    .getLibcode(), book.getIsbn(), book.getClassno());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //没有手机号绑定对话框
    private  void  showNoPhoneBindDialog()
    {
        // Confirm dismisses the dialog and opens ChangePhoneActivity without asking for a result,
        // so the borrow is not retried afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.no_phone_bind);

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
                Intent intent =
                        new Intent(BookDetailActivity.this, ChangePhoneActivity.class);
                startActivity(intent);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    //借阅信息对话框
    private void showBorrowInfoDialog()
    {
        // Builds the borrow confirmation from layout_borrow_info, filled with the user's card,
        // name, phone and pick-up details. Four of its views are stored in fields so
        // onActivityResult request 111 can update the open dialog, and the dialog is kept in
        // borrowDialog so its buttons can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.layout_borrow_info, null);
        ImageView imageDelete=(ImageView) layout.findViewById(R.id.image_delete);
        TextView textBorrowCardNumber=(TextView) layout.findViewById(R.id.text_borrow_cardNumber);
        TextView textBorrowCardName=(TextView) layout.findViewById(R.id.text_borrow_name);

          textBorrowAddress=(TextView) layout.findViewById(R.id.text_borrow_address);

         textBorrowPickAddress=(TextView) layout.findViewById(R.id.text_borrow_pick_address);
         textBorrowPickDescription=(TextView) layout.findViewById(R.id.text_borrow_pick_description);
        TextView   editTextPhoneNumber=(TextView) layout.findViewById(R.id.edit_phone_number);
        LinearLayout layoutPickAddress=(LinearLayout)layout. findViewById(R.id.layout_pick_address);
        textPickSuspendDescription=(TextView)layout. findViewById(R.id.text_borrow_pick_suspend_description);
        Button btnConfirm=(Button)layout. findViewById(R.id.btn_confirm);
        Button btnCancel=(Button)layout. findViewById(R.id.btn_cancel);

        textBorrowCardNumber.setText(AppUtility.user.getCardNumber());
        textBorrowCardName.setText(AppUtility.user.getUserDisplay());
        editTextPhoneNumber.setText(AppUtility.user.getUserMobile());
        LinearLayout layoutInfo = (LinearLayout) layout.findViewById(R.id.layout_info);
        layoutInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookDetailActivity.this, MyInfoActivity.class);
                startActivityForResult(intent, 120);
            }
        });
        layoutPickAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookDetailActivity.this, MyPickBookAddressActivity.class);
                startActivityForResult(intent, 111);
            }
        });

        textBorrowAddress.setText(AppUtility.user.getAppartment());
        textBorrowPickAddress.setText(AppUtility.user.getPickAddress());
        textBorrowPickDescription.setText(AppUtility.user.getDescription());

        // suspendflag "1" reveals the pick point's suspend note; any other value hides it.
        if(AppUtility.user.getSuspendflag().equals("1"))
        {
            textPickSuspendDescription.setText( AppUtility.user.getSuspendmemo());
            textPickSuspendDescription.setVisibility(View.VISIBLE);
        }else
            {
                textPickSuspendDescription.setVisibility(View.GONE);
            }

        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {

                // Confirm chooses between reserve and borrow from the same counts as the button. A
                // held but fully lent book (total not "0", remaining "0") is reserved, with reply
                // handle 111; anything else is borrowed, with reply handle 109. An exception is
                // only logged.
                borrowDialog.dismiss();

                String app = AppUtility.user.getUserAppartment();
                String district = AppUtility.user.getUserDistrict();
                AppUtility.getCurrentBook();
                try {
                    // 预约
                    if (!libtotal.equals("0") && libremain.equals("0")) {
                        apihelper.reserveOrderitem(book.getBookRecNo(), district,
                                app, book.getLibcode());
                    }
                    // 借阅
                    else {
                        apihelper.addOrderitem(book.getBookRecNo(), district,
                                app, book.getLibcode());
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancel, the close icon and back-cancel all make the borrow button clickable again, since
        // no request follows them.
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                borrowDialog.dismiss();
                btnBorrow.setClickable(true);
            }
        });

        imageDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                borrowDialog.dismiss();
                btnBorrow.setClickable(true);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btnBorrow.setClickable(true);
            }
        });
        borrowDialog = builder.setView(layout).show();
    }
    // 开始获取取书点
    private void startObtainPickAddress() {
        // Asks for pick-up points near MainApplication.currentLocation; it runs after each
        // holdings reply.
        try {
            BDLocation location = MainApplication.currentLocation;
            apihelper.startObtainPickAddress(location.getLatitude(),
                    location.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void queryBookPraiseInfo() {
        // Reads the like and favourite state for bookid and bookrecno; the reply is handle 175. It
        // runs after the holdings load and after each successful praiseBook.
        try {
            apihelper.queryBookPraiseInfo(bookid, "", bookrecno, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void praiseBook(int optype) {
        // Sends a like (optype 2) or a favourite (optype 4) for the same keys; the reply is handle
        // 169. Exceptions are only logged, so a failed send leaves the icons unchanged.
        try {
            apihelper.praiseBook(bookid, optype, "", bookrecno, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getBookDetail(Long bookrecno, String libcode, String bookid) {
        // Fetches a book by its three keys for the intent path; the reply is handle 199, which
        // builds the book and page or closes the screen on failure.
        try {
            apihelper.getBookDetail(bookrecno, libcode, bookid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
