/*
 * Runs the personal-center screen: it shows the signed-in user's card number, name, counters and
 * avatar, and opens one page per menu row. onActivityCreated binds the views, builds the
 * ApiHelper, sets each row's visibility from feature flags and then registers this fragment as
 * every row's click listener. A tap while AppUtility.user is null (except logout, feedback and
 * common problem) is saved in loginCode and goes to a silent login or to LoginActivity.
 * onApiReturn then acts on the saved tap. Server replies arrive there by handle: 100 logout, 101
 * login, 196 wallet, 197 counts. onResume either redraws after a login trip or asks for fresh
 * counts.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BorrowActivity;
import com.renlavan.book.share.activity.CurrentBalanceActivity;
import com.renlavan.book.share.activity.PackageActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.mystudy.MyStudyFragment;
import com.renlavan.book.share.activity.mystudy.MyStudyScanActivity;
import com.renlavan.book.share.activity.mystudy.MyStudySettingActivity;
import com.renlavan.book.share.activity.prepay.PrePayBookMainActivity;
import com.renlavan.book.share.activity.prepay.PreReturnBookActivity;
import com.renlavan.book.share.activity.prepay.PrepayDepositActivity;
import com.renlavan.book.share.activity.salebook.AddGoodsActivity;
import com.renlavan.book.share.activity.salebook.MySaleBookListActivity;
import com.renlavan.book.share.activity.salebook.SaleBookOrderManagerActivity;
import com.renlavan.book.share.activity.salebook.SaleBookOrderManagerBuyerActivity;
import com.renlavan.book.share.fragment.SuperFrament;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.BadgeUtil;
import com.renlavan.mylib.util.FeatureOptionUtils;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/**
 * 个人中心
 */
public class PersonalCenterFragment extends SuperFrament {

    /**
     * Inflated only on the first onCreateView; later calls return this same view, so every
     * findViewById in the fragment looks through one tree.
     */
    private View rootView;

    private Button btnLogin, btnLogout;
    private TextView textTitle;
    private ImageView btnBack;

    private TextView textCardNo, username, textFavNumber, textMsgNubmer, textCurrentBorrow, textfetchBookLocation,
            versionName, textMyFanNumber, textMyFocusNumber;
    private RoundImageView imageHead;

    /**
     * Menu rows; each is registered in setListener and handled by its id in onClick, and most also
     * in the login branch of onApiReturn.
     */
    private LinearLayout btnCurretnBalance, btnMyWallet, btnCurretnBorrow, btnMsg, btnMyFav, btnFetchBookLocation, btnOrder,
            btnBorrowBook, btnReturnBook, btnShowBook, btnSendBook, btnMyInfo, btnChangePassword, btnChangeMobile,
            btnFeedback, btnPrePayBook, btnPrepayDeposit, btnMyFocus, btnMyFan, btnMyStudyInfo, btnCommonProblem;

    /**
     * Sale-book rows, all four shown or hidden together by FeatureOptionUtils.SALE_BOOK in
     * initData.
     */
    private LinearLayout btnSaleBookOrderManage, btnSaleBookOrderManageBuyer, btnGoodManage, btnAddGoodManage;
    /**
     * Visible only while a user is signed in, in step with btnMyStudyInfo.
     */
    private View viewDivideLine;

    /**
     * Image path from the user record, joined onto a fixed base address before it is handed to
     * ImageLoader.
     */
    private String sImage;

    private ProgressBar progress;

    /**
     * Created in initData with this fragment as the reply target, so tryLogin, launchLogout and
     * requestSpecialCounts must not run before initData.
     */
    private ApiHelper apihelper;

    /**
     * Id of the row tapped while signed out; the login branch of onApiReturn switches on it to
     * finish that tap after sign-in.
     */
    private int loginCode;
    /**
     * Wallet status from handle 196; the string "1" means the user gets the person_borrow_done
     * toast instead of the deposit page.
     */
    private String status;
    /**
     * Set by doLogin and cleared in onResume, so the first resume after LoginActivity redraws from
     * AppUtility.user instead of sending a counts request.
     */
    private boolean goLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check keeps the view across calls, so fields bound in findView stay pointed at
        // the views on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personal_info, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData needs the bound views and creates apihelper, and setListener
        // comes last, so no click can reach a null apihelper.
        findView();
        initData();
        setListener();
    }

    /**
     * 发起登录请求
     *
     * @param code 登录成功后要继续处理的按钮 id
     */
    private void tryLogin(int code) {
        // Stored before the request starts, because the reply comes back later through onApiReturn
        // handle 101.
        loginCode = code;
        // With saved credentials the login runs in the background and no login screen appears;
        // without them the user is sent to LoginActivity.
        if (AppUtility.checkMyAccount()) {
            try {
                apihelper.startLoginApi(AppUtility.getAccountName(), AppUtility.getAccountPwd());
            } catch (JSONException e) {
                // On a JSONException the trace is printed and nothing else happens: no request
                // starts, no screen opens, and loginCode keeps the tapped id.
                e.printStackTrace();
            }
        } else {
            doLogin();
        }
    }

    private void doLogin() {
        // Set before the activity starts so the next onResume knows it returns from the login
        // screen.
        goLogin = true;
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Started on the host activity, so the result for request code 40 goes to the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 40);
    }

    @Override
    public void onClick(View v) {
        // Only logout, feedback and common problem work while signed out; for any other id with
        // AppUtility.user null the tap is deferred. For example, btn_login when signed out sets
        // loginCode to btn_login, and after a good login the default branch of onApiReturn calls
        // initUI.
        if ((v.getId() != R.id.btn_logout) && (v.getId() != R.id.btn_feedback) && (v.getId() != R.id.btn_common_problem)
                && (AppUtility.user == null)) {
            // Nothing opens here; the page opens only after the login reply, in onApiReturn.
            tryLogin(v.getId());

        } else {

            Intent intent;
            switch (v.getId()) {
                case R.id.btn_login:
                    /** 登录页面 */
                    doLogin();
                    break;
                case R.id.btn_return_book:
                    /** 预约还书 */
                    Intent preReturnIntent = new Intent(getActivity(), PreReturnBookActivity.class);
                    startActivity(preReturnIntent);
                    break;
                case R.id.layout_my_study_info:
                    /** 进入设置页 */
                    Intent settingIntent = new Intent(getActivity(), MyStudySettingActivity.class);
                    // The requestStudyInfo extra is set to true; the activity is then started from
                    // the host activity with request code 28, so the result goes to the activity.
                    settingIntent.putExtra("requestStudyInfo", true);
                    getActivity().startActivityForResult(settingIntent, 28);
                    break;
                case R.id.btn_my_fan:
                    /** 我的粉丝 */
                    Intent MyFanIntent = new Intent(getActivity(), MyFanActivity.class);
                    startActivity(MyFanIntent);
                    break;
                case R.id.btn_my_focus:
                    /** 我的关注 */
                    Intent MyFocusIntent = new Intent(getActivity(), MyFocusActivity.class);
                    startActivity(MyFocusIntent);
                    break;
                case R.id.btn_my_fav:
                    /** 我的收藏 图书 */
                    Intent favIntent = new Intent(getActivity(), MyFavActivity.class);
                    startActivity(favIntent);
                    break;
                case R.id.btn_msg:
                    /** 我的消息 */
                    Intent msgIntent = new Intent(getActivity(), MyMessageActivity.class);
                    startActivity(msgIntent);
                    break;
                case R.id.btn_current_borrow:
                    /** 当前借阅 */
                    Intent currentBorrowIntent = new Intent(getActivity(), BorrowActivity.class);
                    // Current and history borrowing share BorrowActivity; the "type" extra
                    // ("currentBorrow" or "historyBorrow") picks the list.
                    currentBorrowIntent.putExtra("type", "currentBorrow");
                    startActivity(currentBorrowIntent);
                    break;

                case R.id.btn_fetch_book_location:
                    /** 取书地址 */
                    Intent pickIntent = new Intent(getActivity(), MyPickBookAddressActivity.class);
                    startActivity(pickIntent);
                    break;
                case R.id.btn_current_balance:
                    /** 查看电子钱包，账户余额 */
                    Intent curretnBalanceIntent = new Intent(getActivity(), CurrentBalanceActivity.class);
                    startActivity(curretnBalanceIntent);
                    break;
                case R.id.btn_my_order:
                    /** 我的订单 */
                    Intent myOrderIntent = new Intent(getActivity(), PackageActivity.class);
                    startActivity(myOrderIntent);
                    break;
                case R.id.btn_prepay_deposit:
                    /** 预借保证金处理方法 */
                    Intent prepayDepositIntent = new Intent(getActivity(), PrepayDepositActivity.class);
                    startActivity(prepayDepositIntent);
                    break;
                case R.id.btn_my_wallet:
                    /** 我的钱包 */
                    Intent MyWalletIntent = new Intent(getActivity(), MyWalletActivity.class);
                    startActivity(MyWalletIntent);
                    break;
                case R.id.btn_pre_pay_book:
                    /** 预借图书 */
                    Intent prePayIntent = new Intent(getActivity(), PrePayBookMainActivity.class);
                    startActivity(prePayIntent);
                    break;

                case R.id.btn_borrow_book:
                    /** 自助借书 */
                    Intent borrowBookIntent = new Intent(getActivity(), BorrowBookActivity.class);
                    startActivity(borrowBookIntent);

                    break;
                case R.id.btn_show_book:
                    /** 自助还书 */

                    Intent scanIntent = new Intent(getActivity(), MyStudyScanActivity.class);
                    // When signed in this opens the scanner straight away; the post-login path
                    // uses showBook instead, which first checks the library id.
                    getActivity().startActivityForResult(scanIntent, 5);

                    break;
                case R.id.btn_send_book_to_home:
                    /** 送书上门 */
                    Intent sendBookIntent = new Intent(getActivity(), SendOrReturnBookHomeOrderActivity.class);
                    startActivity(sendBookIntent);
                    break;

                case R.id.btn_my_personal_info:
                    /** 我的信息 */
                    intent = new Intent(getActivity(), MyInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_change_password:
                    /** 重置密码 */
                    intent = new Intent(getActivity(), ChangePasswrodActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_change_mobile:
                    /** 变更手机号码 */
                    intent = new Intent(getActivity(), ChangePhoneActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_common_problem:
                    // 常见问题
                    Intent commonProlemIntent = new Intent(getActivity(), CommonProblemActivity.class);
                    getActivity().startActivity(commonProlemIntent);
                    break;
                case R.id.btn_feedback:

                    /** 意见反馈 */
                    Intent feedbackIntent = new Intent(getActivity(), FeedBackActivity.class);
                    startActivity(feedbackIntent);

                    break;
                case R.id.btn_sale_book_order_manage:

                    /** 卖书订单管理 */
                    Intent saleBookOrderManageIntent = new Intent(getActivity(), SaleBookOrderManagerActivity.class);
                    getActivity().startActivity(saleBookOrderManageIntent);

                    break;
                case R.id.btn_sale_book_order_manage_buyer:

                    /** 买书订单管理 */
                    Intent saleBookOrderManageBuyerIntent = new Intent(getActivity(), SaleBookOrderManagerBuyerActivity.class);
                    getActivity().startActivity(saleBookOrderManageBuyerIntent);

                    break;

                case R.id.btn_good_manage:

                    /** 商品管理 */
                    Intent goodManageIntent = new Intent(getActivity(), MySaleBookListActivity.class);
                    getActivity().startActivity(goodManageIntent);

                    break;

                case R.id.btn_add_good_manage:

                    /** 增加商品管理 */
                    Intent addGoodIntent = new Intent(getActivity(), AddGoodsActivity.class);
                    getActivity().startActivity(addGoodIntent);

                    break;

                case R.id.btn_logout:
                    // This case is reached even when signed out, because of the gate above; then
                    // it only shows a message and sends no logout request.
                    if (AppUtility.user == null) {
                        StringUtils.showMsg(getActivity(), "您已经退出登录");
                    } else
                        launchLogout();

                    break;
                case R.id.btn_history_borrow:
                    /** 历史借阅 */
                    Intent historyBorrowIntent = new Intent(getActivity(), BorrowActivity.class);
                    historyBorrowIntent.putExtra("type", "historyBorrow");
                    startActivity(historyBorrowIntent);

                // The history case above has no break, so it falls into this default, which only
                // breaks.
                default:
                    break;
            }
        }

    }


    /**
     * 注销用户账号确定视图逻辑
     */
    public void launchLogout(){

            // The logout reply arrives as handle 100 in onApiReturn, where refreshUI clears the
            // screen; on a JSONException no request goes out and the screen stays as it was.
            try {
                apihelper.startLogout();
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }


    @Override
    public void findView() {

        // Each lookup uses rootView, so onCreateView must have run first; onActivityCreated calls
        // this only after it.
        btnBack = (ImageView) rootView.findViewById(R.id.btn_menu_left);
        textTitle = (TextView) rootView.findViewById(R.id.text_title);
        imageHead = (RoundImageView) rootView.findViewById(R.id.image_person_info_photo);
        textCardNo = (TextView) rootView.findViewById(R.id.text_personal_card_no);
        username = (TextView) rootView.findViewById(R.id.text_personal_username);
        btnCurretnBalance = (LinearLayout) rootView.findViewById(R.id.btn_current_balance);
        btnMyFav = (LinearLayout) rootView.findViewById(R.id.btn_my_fav);
        textFavNumber = (TextView) rootView.findViewById(R.id.text_personal_fav_number);
        btnMsg = (LinearLayout) rootView.findViewById(R.id.btn_msg);
        textMsgNubmer = (TextView) rootView.findViewById(R.id.text_personal_message_number);
        btnFetchBookLocation = (LinearLayout) rootView.findViewById(R.id.btn_fetch_book_location);
        textfetchBookLocation = (TextView) rootView.findViewById(R.id.text_personal_pick_number);
        btnCurretnBorrow = (LinearLayout) rootView.findViewById(R.id.btn_current_borrow);
        textCurrentBorrow = (TextView) rootView.findViewById(R.id.text_personal_current_borrow);
        btnOrder = (LinearLayout) rootView.findViewById(R.id.btn_my_order);
        btnPrePayBook = (LinearLayout) rootView.findViewById(R.id.btn_pre_pay_book);
        btnReturnBook = (LinearLayout) rootView.findViewById(R.id.btn_return_book);
        btnBorrowBook = (LinearLayout) rootView.findViewById(R.id.btn_borrow_book);
        btnShowBook = (LinearLayout) rootView.findViewById(R.id.btn_show_book);
        btnSendBook = (LinearLayout) rootView.findViewById(R.id.btn_send_book_to_home);
        btnMyInfo = (LinearLayout) rootView.findViewById(R.id.btn_my_personal_info);
        btnChangePassword = (LinearLayout) rootView.findViewById(R.id.btn_change_password);
        btnChangeMobile = (LinearLayout) rootView.findViewById(R.id.btn_change_mobile);
        btnMyWallet = (LinearLayout) rootView.findViewById(R.id.btn_my_wallet);
        btnMyFocus = (LinearLayout) rootView.findViewById(R.id.btn_my_focus);
        btnLogout = (Button) rootView.findViewById(R.id.btn_logout);
        btnLogin = (Button) rootView.findViewById(R.id.btn_login);
        btnFeedback = (LinearLayout) rootView.findViewById(R.id.btn_feedback);
        progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
        versionName = (TextView) rootView.findViewById(R.id.versionName);
        btnPrepayDeposit = (LinearLayout) rootView.findViewById(R.id.btn_prepay_deposit);
        btnMyFan = (LinearLayout) rootView.findViewById(R.id.btn_my_fan);
        btnMyStudyInfo = (LinearLayout) rootView.findViewById(R.id.layout_my_study_info);
        btnCommonProblem = (LinearLayout) rootView.findViewById(R.id.btn_common_problem);
        viewDivideLine = rootView.findViewById(R.id.view_divide_line);
        textMyFanNumber = (TextView) rootView.findViewById(R.id.text_my_fan_number);
        textMyFocusNumber = (TextView) rootView.findViewById(R.id.text_my_focus_number);
        btnSaleBookOrderManage = (LinearLayout) rootView.findViewById(R.id.btn_sale_book_order_manage);
        btnSaleBookOrderManageBuyer = (LinearLayout) rootView.findViewById(R.id.btn_sale_book_order_manage_buyer);

        btnGoodManage = (LinearLayout) rootView.findViewById(R.id.btn_good_manage);
        btnAddGoodManage = (LinearLayout) rootView.findViewById(R.id.btn_add_good_manage);
    }

    @Override
    public void initData() {
        // The back icon is made invisible, not removed, so the title bar keeps its layout.
        btnBack.setVisibility(View.INVISIBLE);
        textTitle.setText(getResources().getString(R.string.me));

        // The ProgressBar is handed to ApiHelper alongside this fragment.
        apihelper = new ApiHelper(this, getActivity(), progress);

        // Shown as the app label followed by the version name from AppUtility.
        versionName.setText("书分享" + AppUtility.getVersionName(getActivity().getApplicationContext()));

        // The deposit row is shown only when the PERSONAL_BORROW flag is on.
        if (!FeatureOptionUtils.PERSONAL_BORROW) {
            btnPrepayDeposit.setVisibility(View.GONE);
        } else {
            btnPrepayDeposit.setVisibility(View.VISIBLE);
        }

        // Exactly one of the two wallet rows is visible: an ewallet setting of 0 shows the balance
        // row and hides My Wallet, and any other value does the reverse.
        if (AppUtility.getMetadataConfig().getEwalletEnable() == 0) {
            btnCurretnBalance.setVisibility(View.VISIBLE);
            btnMyWallet.setVisibility(View.GONE);
        } else {
            btnCurretnBalance.setVisibility(View.GONE);
            btnMyWallet.setVisibility(View.VISIBLE);
        }

        if (FeatureOptionUtils.SALE_BOOK) {
            btnSaleBookOrderManage.setVisibility(View.VISIBLE);
            btnSaleBookOrderManageBuyer.setVisibility(View.VISIBLE);
            btnGoodManage.setVisibility(View.VISIBLE);
            btnAddGoodManage.setVisibility(View.VISIBLE);
        } else {
            btnSaleBookOrderManage.setVisibility(View.GONE);
            btnSaleBookOrderManageBuyer.setVisibility(View.GONE);
            btnGoodManage.setVisibility(View.GONE);
            btnAddGoodManage.setVisibility(View.GONE);
        }

        // Called here and again after a login trip, so the row visibility and texts match whether
        // AppUtility.user is set.
        initUI();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause; both use the same page name so the analytics page
        // spans match.
        MobclickAgent.onPageStart("PersonalCenterFragment");
        // Right after the login screen only a local redraw runs; on every other resume a counts
        // request is sent, and its reply redraws through handle 197.
        if (goLogin) {
            initUI();
            goLogin = false;
        } else
            requestSpecialCounts();
    }

    /**
     * 初始化视图内容
     */
    private void initUI() {
        // Fills every field from the cached user record without a network call; when signed out
        // only the login, logout, study and divider visibilities change, and old texts are left as
        // they are.
        if (AppUtility.user != null) {
            textCardNo.setText(AppUtility.user.getCardNumber());
            username.setText(AppUtility.user.getUserDisplay());
            textCurrentBorrow.setText("");
            // Appending "" turns the getter's value into text, so a null value shows as "null".
            textfetchBookLocation.setText(AppUtility.user.getUserAppartment() + "");
            textMsgNubmer.setText(AppUtility.user.getNotiCount() + "");
            textFavNumber.setText(AppUtility.user.getEnshrineCount() + "");
            textMyFanNumber.setText(AppUtility.user.getFansCount() + "");
            textMyFocusNumber.setText(AppUtility.user.getFocusCount() + "");

            sImage = AppUtility.user.getUserSrc();
            // The image URL is built from a fixed base address plus sImage, the same way as in the
            // handle 197 branch.
            String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
            ImageLoader.getInstance().displayImage(imgUrl, imageHead, ImageLoadUtils.getOptions());

            // Signed-in state: logout and study rows shown, login hidden; the signed-out branch
            // below sets the reverse.
            btnLogout.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            btnMyStudyInfo.setVisibility(View.VISIBLE);
            viewDivideLine.setVisibility(View.VISIBLE);

        } else {
            btnLogout.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            btnMyStudyInfo.setVisibility(View.GONE);
            viewDivideLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {

        // One listener for all rows: onClick tells them apart by view id, so a new row needs both
        // a line here and a case there.
        btnMyFav.setOnClickListener(this);
        btnMsg.setOnClickListener(this);
        btnFetchBookLocation.setOnClickListener(this);
        btnCurretnBorrow.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnPrePayBook.setOnClickListener(this);
        btnBorrowBook.setOnClickListener(this);
        btnReturnBook.setOnClickListener(this);
        btnShowBook.setOnClickListener(this);
        btnSendBook.setOnClickListener(this);
        btnMyInfo.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        btnChangeMobile.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnFeedback.setOnClickListener(this);
        btnPrepayDeposit.setOnClickListener(this);
        btnMyWallet.setOnClickListener(this);
        btnMyFocus.setOnClickListener(this);
        btnMyFan.setOnClickListener(this);
        btnMyStudyInfo.setOnClickListener(this);
        btnCommonProblem.setOnClickListener(this);
        btnSaleBookOrderManage.setOnClickListener(this);
        btnSaleBookOrderManageBuyer.setOnClickListener(this);

        btnGoodManage.setOnClickListener(this);
        btnAddGoodManage.setOnClickListener(this);
        btnCurretnBalance.setOnClickListener(this);
    }

    @Override
    public void onApiReturn(int handle, int success, String string) {
        // The superclass handles the reply first; each branch below then tests its own handle, so
        // one reply can run at most one branch.
        super.onApiReturn(handle, success, string);
        // 注销
        if (handle == 100) {
            // The screen is cleared and the "logged out" message shown whatever the success value.
            refreshUI();
            StringUtils.showMsg(getActivity(), "登出成功");
        }

        // 登录
        if (handle == 101) {
            // 登录动作成功
            if ((success == 1) || (success == 104)) {
                // Runs only for success values 1 or 104; the switch finishes the tap saved by
                // tryLogin, so the user lands on the page they asked for without tapping again.
                switch (loginCode) {
                    case R.id.btn_prepay_deposit:
                        /** 预借保证金处理方法 */
                        Intent prepayDepositIntent = new Intent(getActivity(), PrepayDepositActivity.class);
                        startActivity(prepayDepositIntent);
                        break;
                    case R.id.btn_my_wallet:
                        /** 我的钱包 */
                        Intent MyWalletIntent = new Intent(getActivity(), MyWalletActivity.class);
                        startActivity(MyWalletIntent);
                        break;
                    case R.id.btn_pre_pay_book:
                        /** 预借图书 */
                        Intent prePayIntent = new Intent(getActivity(), PrePayBookMainActivity.class);
                        startActivity(prePayIntent);
                        break;
                    case R.id.btn_my_order:
                        /** 我的订单 */
                        Intent myOrderIntent = new Intent(getActivity(), PackageActivity.class);
                        startActivity(myOrderIntent);
                        break;

                    case R.id.btn_current_borrow:
                        /** 当前借阅 */
                        Intent currentBorrowIntent = new Intent(getActivity(), BorrowActivity.class);
                        currentBorrowIntent.putExtra("type", "currentBorrow");
                        startActivity(currentBorrowIntent);
                        break;
                    case R.id.btn_fetch_book_location:
                        /** 取书地址 */
                        Intent pickIntent = new Intent(getActivity(), MyPickBookAddressActivity.class);
                        startActivity(pickIntent);
                        break;
                    case R.id.btn_my_fav:
                        /** 我的收藏 图书 */
                        Intent favIntent = new Intent(getActivity(), MyFavActivity.class);
                        startActivity(favIntent);
                        break;
                    case R.id.btn_msg:
                        /** 我的消息 */
                        Intent msgIntent = new Intent(getActivity(), MyMessageActivity.class);
                        startActivity(msgIntent);
                        break;

                    case R.id.btn_my_focus:
                        /** 我的关注 */
                        Intent MyFocusIntent = new Intent(getActivity(), MyFocusActivity.class);
                        startActivity(MyFocusIntent);
                        break;
                    case R.id.btn_my_fan:
                        /** 我的粉丝 */
                        Intent MyFanIntent = new Intent(getActivity(), MyFanActivity.class);
                        startActivity(MyFanIntent);
                        break;

                    case R.id.btn_history_borrow:
                        /** 历史借阅 */
                        Intent historyBorrowIntent = new Intent(getActivity(), BorrowActivity.class);
                        historyBorrowIntent.putExtra("type", "historyBorrow");
                        startActivity(historyBorrowIntent);
                        break;
                    case R.id.btn_show_book:
                        // Goes through showBook, so a user with no library id gets MyStudyFragment
                        // instead of the scanner.
                        showBook();
                        break;
                    case R.id.btn_send_book_to_home:

                        /** 送书上门 */
                        Intent sendBookIntent = new Intent(getActivity(), SendOrReturnBookHomeOrderActivity.class);
                        startActivity(sendBookIntent);

                        break;
                    case R.id.btn_return_book:
                        /** 预约还书 */
                        Intent preReturnIntent = new Intent(getActivity(), PreReturnBookActivity.class);
                        startActivity(preReturnIntent);
                        break;
                    case R.id.btn_my_personal_info:
                        /** 我的信息 */
                        Intent intnet = new Intent(getActivity(), MyInfoActivity.class);
                        startActivity(intnet);
                        break;
                    case R.id.btn_change_password:
                        /** 重置密码 */
                        Intent intent = new Intent(getActivity(), ChangePasswrodActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.btn_change_mobile:
                        /** 变更手机号码 */
                        Intent phoneIntent = new Intent(getActivity(), ChangePhoneActivity.class);
                        startActivity(phoneIntent);
                        break;
                    // These ids run onClick again on their own view. That opens the page only if
                    // AppUtility.user is non-null by now; otherwise the tap goes back through
                    // tryLogin.
                    case R.id.btn_borrow_book:
                    case R.id.btn_current_balance:
                    case R.id.layout_my_study_info:
                    case R.id.btn_sale_book_order_manage:
                    case R.id.btn_sale_book_order_manage_buyer:
                    case R.id.btn_good_manage:
                    case R.id.btn_add_good_manage:
                        // Now logged in, the tap opens its page the way onClick does.
                        onClick(rootView.findViewById(loginCode));
                        break;

                    default:
                        // Any other saved id, such as btn_login, only refreshes the screen for the
                        // newly signed-in user.
                        initUI();
                        break;
                }
            }
            // 登录动作失败
            else if (success == 101) {
                // On success value 101 the server message is shown and LoginActivity opens for
                // typed credentials; for any other success value nothing happens.
                Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
                doLogin();
            }
        }
        // 钱包信息
        if (handle == 196) {
            if (success == 1) {
                // Reads the wallet status cached in AppUtility; this branch does nothing when
                // success is not 1.
                status = AppUtility.getWalletInfo().getStatus();
                // Status "1" only shows a toast; any other status opens the deposit page.
                if (status.equals("1")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.person_borrow_done),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent prepayDepositIntent = new Intent(getActivity(), PrepayDepositActivity.class);
                    startActivity(prepayDepositIntent);
                }
            }
        }

        // 个人统计数量
        if (handle == 197 && success == 1) {
            // Uses the user record that the counts reply has updated, and unlike initUI it leaves
            // the pick-up and current-borrow texts alone.
            textCardNo.setText(AppUtility.user.getCardNumber());
            username.setText(AppUtility.user.getUserDisplay());
            textMsgNubmer.setText(AppUtility.user.getNotiCount() + "");
            textFavNumber.setText(AppUtility.user.getEnshrineCount() + "");
            textMyFanNumber.setText(AppUtility.user.getFansCount() + "");
            textMyFocusNumber.setText(AppUtility.user.getFocusCount() + "");

            sImage = AppUtility.user.getUserSrc();
            String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
            ImageLoader.getInstance().displayImage(imgUrl, imageHead, ImageLoadUtils.getOptions());

            btnLogout.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            btnMyStudyInfo.setVisibility(View.VISIBLE);
            viewDivideLine.setVisibility(View.VISIBLE);
            // The launcher badge follows the unread-notice count, so it is reset on every
            // successful counts reply.
            BadgeUtil.setBadgeCount(getActivity().getApplicationContext(), AppUtility.user.getNotiCount());
        }

    }

    /**
     * 点击[自助还书]按钮触发事件
     */
    public void showBook() {

        // With no library id saved, the host's content area switches to MyStudyFragment; once an
        // id exists the scanner opens with request code 5.
        if (StringUtils.isEmpty(AppUtility.getMyStudyMo().getLibid())) {

            // Uses the host activity's fragment manager and replaces whatever is in
            // R.id.container, this fragment included.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            MyStudyFragment myStudyFragment = new MyStudyFragment();
            fragmentTransaction.replace(R.id.container, myStudyFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitAllowingStateLoss lets the replace go through even after the host has saved
            // its state, instead of throwing; the change may then be lost if the activity is
            // restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            Intent scanIntent = new Intent(getActivity(), MyStudyScanActivity.class);
            getActivity().startActivityForResult(scanIntent, 5);
        }
    }

    /**
     * 成功注销账户，刷新视图
     */
    private void refreshUI(){
        // Clears the user's texts before performLogout runs, so no old values stay on screen after
        // logout.
        username.setText("");
        textCardNo.setText("");
        textCurrentBorrow.setText("");
        textFavNumber.setText("");
        textfetchBookLocation.setText("");
        textMsgNubmer.setText("0");
        // The favourite count was cleared just above and is set to "0" here, so it ends as "0",
        // like the other counters.
        textFavNumber.setText("0");
        textMyFanNumber.setText("0");
        textMyFocusNumber.setText("0");
        performLogout();

        // Signed-out state, the same visibilities that initUI sets when AppUtility.user is null.
        btnMyStudyInfo.setVisibility(View.GONE);
        viewDivideLine.setVisibility(View.GONE);
        btnLogout.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
    }

    private void requestSpecialCounts() {
        // Sends nothing when signed out, so a resume while signed out leaves the screen as it is.
        if (AppUtility.user != null) {
            try {
                // The reply arrives as handle 197; any exception is printed and the old counts
                // stay.
                apihelper.queryPersonalSpecialCounts(AppUtility.user.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page span begun in onResume under the same name.
        MobclickAgent.onPageEnd("PersonalCenterFragment");
    }
}
