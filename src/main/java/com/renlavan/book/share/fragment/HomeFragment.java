/*
 * Home screen fragment that builds a fixed nine-entry menu grid and an auto-advancing banner of
 * slides, and routes each menu tap either straight to an activity or through a login step first.
 * Taps that need a user store a request code in loginCode, then either log in with the saved
 * account or open the login screen; that code is later matched in onActivityResult or onApiReturn
 * to resume the same action. Once onApiReturn reports slides under handle 182, updateSlider fills
 * the pager, draws one indicator dot per slide and starts a background timer. The timer task, the
 * page listener and a Handler share currentItem, guarded by a lock on the pager.
 */
package com.renlavan.book.share.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BorrowActivity;
import com.renlavan.book.share.activity.PackageActivity;
import com.renlavan.book.share.activity.RecommentActivity;
import com.renlavan.book.share.activity.SearchActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.mystudy.MyStudyFragment;
import com.renlavan.book.share.activity.mystudy.MyStudyScanActivity;
import com.renlavan.book.share.activity.prepay.PrePayBookMainActivity;
import com.renlavan.book.share.activity.prepay.PreReturnBookActivity;
import com.renlavan.book.share.base.Constants;
import com.renlavan.book.share.adapter.BannerAdapter;
import com.renlavan.book.share.adapter.HomeMenuAdapter;
import com.renlavan.book.share.data.SliderMo;
import com.renlavan.book.share.mo.HomeMenuMo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.HandlerSliderUtil;
import com.renlavan.mylib.util.LogUtil;
import com.renlavan.mylib.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * The BannerAdapter is handed this fragment as its SlideListener in initData, which routes banner
 * taps back to login.
 */
public class HomeFragment extends SuperFrament implements BannerAdapter.SlideListener {

    /**
     * Inflated once and kept, so onCreateView returns the same view tree on later calls and
     * findView keeps looking up views inside it.
     */
    private View rootView;

    private PullToRefreshScrollView pullScrollView;
    private ViewPager bannerViewPager;
    private ViewGroup indicatorViewGroup;
    private MyGridView gridMenu;

    private ApiHelper apiHelper;
    private HomeMenuAdapter menuAdapter;
    private BannerAdapter bannerAdapter;
    /**
     * Selected banner page; updateSlider uses it to choose which dot starts highlighted, and
     * onPageSelected updates it.
     */
    private int currentPage = 0;
    private RelativeLayout layoutSlder;
    private ProgressBar progress;

    /**
     * Request code of the action waiting on a login: 1, 2, 3, 4 and 19 stand for menu positions 3,
     * 4, 6, 7 and 8. It is also sent to LoginActivity as the loginType extra and used as that
     * screen's request code.
     */
    private int loginCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: findView must bind the views before initData configures them and before
        // setListener attaches listeners to them.
        findView();
        initData();
        setListener();
    }

    @Override
    public void findView() {
        // Runs before the lookups because initData uses the inherited btnBack and textTitle.
        initActionBar(rootView);
        pullScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_home_scollview);

        bannerViewPager = (ViewPager) rootView.findViewById(R.id.home_banner_viewpager);
        indicatorViewGroup = (ViewGroup) rootView.findViewById(R.id.viewgroup_home);
        gridMenu = (MyGridView) rootView.findViewById(R.id.grid_menu);
        layoutSlder = (RelativeLayout) rootView.findViewById(R.id.layout_slide);
        progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
    }

    @Override
    public void initData() {
        btnBack.setVisibility(View.INVISIBLE);
        textTitle.setText(R.string.app_name);
        // With the mode DISABLED the scroll view is used only for scrolling, which is why the
        // refresh listener in setListener has empty bodies.
        pullScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        bannerAdapter = new BannerAdapter(getActivity(), this);
        bannerViewPager.setAdapter(bannerAdapter);

        // ApiHelper is given this fragment, whose onApiReturn dispatches on the handle codes it
        // reports, together with the progress bar.
        apiHelper = new ApiHelper(this, getActivity(), progress);
        menuAdapter = new HomeMenuAdapter(getActivity());
        gridMenu.setAdapter(menuAdapter);
        // Order is significant: switchItem acts on the grid position, so position 0 is the first
        // item added below and position 8 the last. Reordering these adds without changing
        // switchItem would send taps to the wrong screen.
        List<HomeMenuMo> menuList = new ArrayList<HomeMenuMo>();
        HomeMenuMo recommendItem = new HomeMenuMo();
        recommendItem.setId(R.drawable.recommend);
        recommendItem.setMenuName("推荐");
        HomeMenuMo newBookItem = new HomeMenuMo();
        newBookItem.setId(R.drawable.icon_new_book);
        newBookItem.setMenuName("新书");
        HomeMenuMo searchItem = new HomeMenuMo();
        searchItem.setId(R.drawable.icon_search);
        searchItem.setMenuName("搜索");
        HomeMenuMo payForYouItem = new HomeMenuMo();
        payForYouItem.setId(R.drawable.icon_select_pay);
        payForYouItem.setMenuName("你选书我买单");
        HomeMenuMo selfReturnItem = new HomeMenuMo();
        selfReturnItem.setId(R.drawable.icon_auto_back_book);
        selfReturnItem.setMenuName("自助还书");
        HomeMenuMo purchaseSuggestItem = new HomeMenuMo();
        purchaseSuggestItem.setId(R.drawable.icon_send_book);
        purchaseSuggestItem.setMenuName("图书荐购");
        HomeMenuMo myBorrowItem = new HomeMenuMo();
        myBorrowItem.setId(R.drawable.icon_current_borrow);
        myBorrowItem.setMenuName("我的借阅");
        HomeMenuMo myPackageItem = new HomeMenuMo();
        myPackageItem.setId(R.drawable.icon_my_order);
        myPackageItem.setMenuName("我的包裹");
        HomeMenuMo showBookItem = new HomeMenuMo();
        showBookItem.setId(R.drawable.icon_show_book);
        showBookItem.setMenuName("晒书");
        menuList.add(recommendItem);
        menuList.add(newBookItem);
        menuList.add(searchItem);
        menuList.add(payForYouItem);
        menuList.add(selfReturnItem);
        menuList.add(purchaseSuggestItem);
        menuList.add(myBorrowItem);
        menuList.add(myPackageItem);
        menuList.add(showBookItem);
        menuAdapter.setData(menuList);
        menuAdapter.notifyDataSetChanged();
        // The banner layout takes focus at start, so the scroll view begins with the top area
        // focused rather than a focusable child further down.
        layoutSlder.setFocusable(true);
        layoutSlder.setFocusableInTouchMode(true);
        layoutSlder.requestFocus();
        // Until a slide reply arrives the banner keeps its layout-defined state; updateSlider
        // decides its visibility.
        requestSlider();

    }

    @Override
    public void onClick(View arg0) {

    }

    private void requestSlider() {
        // Any exception from starting the request is swallowed, so a failure here leaves the
        // banner as it is and shows no message.
        try {
            apiHelper.querySlider(1);
        } catch (Exception e) {

        }
    }

    @Override
    public void setListener() {
        pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchItem(position);
            }
        });

        // PagerListener keeps the dots and currentItem in step with manual swipes, so the timer
        // continues from the page the user picked.
        bannerViewPager.setOnPageChangeListener(new PagerListener());
    }

    /**
     * Positions 0 to 2 need no user and position 5 always shows the building dialog. Positions 3,
     * 4, 6, 7 and 8 need AppUtility.user and otherwise go through doLogin with codes 1, 2, 3, 4
     * and 19. Any position outside 0 to 8 does nothing.
     */
    private void switchItem(int position) {
        switch (position) {
            case 0: {
                Intent recommendIntent = new Intent(getActivity(), RecommentActivity.class);
                // The same RecommentActivity serves positions 0 and 1; the type extra is all that
                // differs between the two.
                recommendIntent.putExtra("type", "recommend");
                startActivity(recommendIntent);
            }
                break;
            case 1: {
                Intent newBookIntent = new Intent(getActivity(), RecommentActivity.class);
                newBookIntent.putExtra("type", "newBook");
                startActivity(newBookIntent);
            }
                break;
            case 2: {
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                searchIntent.putExtra("type", "Global");
                startActivity(searchIntent);
            }
                break;
            case 3: {
                // Position 3 checks three things in order: a user, a non-null library-code list,
                // and "ST" among those codes. Only when all three hold is the qualification query
                // sent; a missing list or code shows the building dialog, and a missing user goes
                // to login with code 1.
                if (AppUtility.user != null) {
                    if (AppUtility.user.getLibcodes() != null) {
                        if (AppUtility.user.getLibcodes().contains("ST")) {
                            try {
                                apiHelper.queryPay4UQualification();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            showBuildingDialog();
                        }
                    } else {
                        showBuildingDialog();
                    }

                } else {
                    doLogin(1);
                }
            }
                break;
            case 4: {
                if (AppUtility.user != null) {
                    Intent returnBookIntent = new Intent(getActivity(), PreReturnBookActivity.class);
                    startActivity(returnBookIntent);
                } else {
                    doLogin(2);
                }

            }
                break;
            case 5: {
                showBuildingDialog();
            }
                break;
            case 6: {
                if (AppUtility.user != null) {
                    Intent currentBorrowIntent = new Intent(getActivity(), BorrowActivity.class);
                    startActivity(currentBorrowIntent);
                } else {
                    doLogin(3);
                }
            }
                break;
            case 7: {
                if (AppUtility.user != null) {
                    Intent myOrderIntent = new Intent(getActivity(), PackageActivity.class);
                    startActivity(myOrderIntent);
                } else {
                    doLogin(4);
                }

            }
                break;
            case 8: {
                if (AppUtility.user != null) {
                    Intent scanIntent = new Intent(getActivity(), MyStudyScanActivity.class);
                    // Started on the host activity with request code 5, the same code used by
                    // showBook and by the code-19 login path.
                    getActivity().startActivityForResult(scanIntent, 5);
                } else {
                    doLogin(19);
                }

            }
                break;
            default:
                break;
        }
    }

    public void showBook() {
        if (StringUtils.isEmpty(AppUtility.getMyStudyMo().getLibid())) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            MyStudyFragment myStudyFragment = new MyStudyFragment();
            fragmentTransaction.replace(R.id.container, myStudyFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state, at the cost of the change being lost if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // A stored library id skips the study fragment and goes straight to the scan screen,
            // again with request code 5.
            Intent scanIntent = new Intent(getActivity(), MyStudyScanActivity.class);
            getActivity().startActivityForResult(scanIntent, 5);
        }

    }

    /**
     * Matches requestCode against the codes doLogin passed to tryLogin: 1 to 4 repeat what
     * switchItem does for positions 3, 4, 6 and 7 once a user exists. Each branch acts only on
     * RESULT_OK, so a cancelled login does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    if (AppUtility.user.getLibcodes() != null) {
                        if (AppUtility.user.getLibcodes().contains("ST")) {
                            try {
                                apiHelper.queryPay4UQualification();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            showBuildingDialog();
                        }
                    } else {
                        showBuildingDialog();
                    }
                }
                break;
            case 2:
                if (Activity.RESULT_OK == resultCode) {
                    Intent returnBookIntent = new Intent(getActivity(), PreReturnBookActivity.class);
                    startActivity(returnBookIntent);
                }
                break;
            case 3:
                if (Activity.RESULT_OK == resultCode) {
                    Intent currentBorrowIntent = new Intent(getActivity(), BorrowActivity.class);
                    startActivity(currentBorrowIntent);
                }
                break;
            case 4:
                if (Activity.RESULT_OK == resultCode) {
                    Intent myOrderIntent = new Intent(getActivity(), PackageActivity.class);
                    startActivity(myOrderIntent);

                }
                break;
            case Constants.REQUEST_INDEX_TO_SLIDE:
                if (Activity.RESULT_OK == resultCode) {
                    // clikPos was stored by login just before the login screen opened, so the
                    // slide the user tapped opens once login succeeds.
                    HandlerSliderUtil.goSlideView(getActivity(), AppUtility.getSliderMos()
                            .getSliderMos().get(clikPos));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records which action to resume, then logs in directly with the saved account name and
     * password when checkMyAccount returns true, or opens LoginActivity through tryLogin
     * otherwise.
     */
    private void doLogin(int type) {
        loginCode = type;
        if (AppUtility.checkMyAccount()) {
            try {
                apiHelper.startLoginApi(AppUtility.getAccountName(), AppUtility.getAccountPwd());
            } catch (JSONException e) {

                e.printStackTrace();
            }
        } else {
            tryLogin();
        }
    }

    private void tryLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("loginType", loginCode);
        // loginCode doubles as the request code, which is how onActivityResult tells the pending
        // actions apart.
        getActivity().startActivityForResult(intent, loginCode);
    }

    /**
     * Dispatches on handle. 182 refreshes the banner on success or shows the message; 101
     * continues a login-gated action; 160 opens the pre-pay screen on success and shows the
     * building dialog on any other result. The blocks are independent, so any other handle is
     * ignored here.
     */
    @Override
    public void onApiReturn(int handle, int success, String string) {
        super.onApiReturn(handle, success, string);
        if (handle == 182) {
            if (success == 1) {
                updateSlider();
            } else {
                StringUtils.showMsg(getActivity(), string);
            }
        }
        if (handle == 101) {
            // Both 1 and 104 are treated as a successful login. The pending action in loginCode
            // then runs as the login-screen result would run it, and code 19 opens the scan screen
            // with request code 5.
            if (success == 1 || success == 104) {
                if (1 == loginCode) {
                    if (AppUtility.user.getLibcodes() != null
                            && AppUtility.user.getLibcodes().contains("ST")) {
                        try {
                            apiHelper.queryPay4UQualification();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        showBuildingDialog();
                    }
                } else if (2 == loginCode) {
                    Intent returnBookIntent = new Intent(getActivity(), PreReturnBookActivity.class);
                    startActivity(returnBookIntent);
                } else if (3 == loginCode) {
                    Intent currentBorrowIntent = new Intent(getActivity(), BorrowActivity.class);
                    startActivity(currentBorrowIntent);
                } else if (4 == loginCode) {
                    Intent myOrderIntent = new Intent(getActivity(), PackageActivity.class);
                    startActivity(myOrderIntent);
                } else if (19 == loginCode) {
                    Intent scanIntent = new Intent(getActivity(), MyStudyScanActivity.class);
                    getActivity().startActivityForResult(scanIntent, 5);
                }

            } else if (success == 101) {
                // On result 101 the returned message is shown and the login screen opens with the
                // same loginCode, so a later RESULT_OK still resumes the action.
                Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
                tryLogin();
            }
        }
        if (handle == 160) {

            if (success == 1) {
                Intent prePayIntent = new Intent(getActivity(), PrePayBookMainActivity.class);
                startActivity(prePayIntent);

            } else {
                showBuildingDialog();
            }
        }
    }

    /**
     * Page the auto-scroll moves to next. The timer thread and onPageSelected write it inside
     * synchronized(bannerViewPager), and it is volatile so the Handler reads the latest value.
     */
    private volatile int currentItem = 0;

    /**
     * No slides hides the banner area, and one slide shows it with no dots or timer. Two or more
     * slides get one dot each plus a fixed-rate timer. For example, three slides with currentPage
     * 0 give dots selected, normal, normal, and the pager advances every three seconds, the first
     * step three seconds after this call.
     */
    private void updateSlider() {
        List<SliderMo> slideList = AppUtility.getSliderMos().getSliderMos();
        if (slideList != null && slideList.size() > 0) {
            layoutSlder.setVisibility(View.VISIBLE);
            indicatorViewGroup.removeAllViews();
            int size = slideList.size();
            images = new ImageView[size];
            if (size > 1) {
                for (int i = 0; i < size; i++) {
                    LogUtil.e("slideList", slideList.get(i).getPicurl());
                    images[i] = new ImageView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_10);
                    images[i].setLayoutParams(params);
                    if (i == currentPage) {
                        images[i].setBackgroundResource(R.drawable.binner_select);
                    } else {
                        images[i].setBackgroundResource(R.drawable.binner_norml);
                    }
                    indicatorViewGroup.addView(images[i]);
                    indicatorViewGroup.setVisibility(View.VISIBLE);
                }
                // The previous timer is stopped first so that repeated slide replies do not stack
                // a second ticking task on top of the first.
                if (scheduledExecutorService != null) {
                    scheduledExecutorService.shutdownNow();
                    scheduledExecutorService = null;
                }
                if (scheduledExecutorService == null) {
                    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                    scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 3,
                            TimeUnit.SECONDS);
                }
            } else {
                if (scheduledExecutorService != null) {
                    scheduledExecutorService.shutdownNow();
                    scheduledExecutorService = null;
                }
                // Clearing images makes onPageSelected and ScrollTask skip their work, which is
                // how the single-slide case turns off the dots and auto-scroll.
                images = null;
                indicatorViewGroup.setVisibility(View.GONE);
            }
            // The adapter gets the list after the dots are built, so both reflect the same slide
            // count.
            bannerAdapter.setData(slideList);
            bannerAdapter.notifyDataSetChanged();
        } else {
            layoutSlder.setVisibility(View.GONE);
        }

    }

    /**
     * The confirm button's handler is empty, so tapping it only dismisses the dialog.
     */
    private void showBuildingDialog() {
        new AlertDialog.Builder(getActivity(), R.style.alertdialog)
                .setTitle("正在创建中，敬请期待").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

    }

    /**
     * One indicator dot per slide, or null when there are fewer than two; its length is the
     * modulus ScrollTask wraps around.
     */
    private ImageView[] images;

    /**
     * 监听ViewPager选中页面
     */
    private class PagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last highlighted dot, kept so onPageSelected resets just that one instead of redrawing
         * all of them.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // With images null nothing is updated. Otherwise the dots are swapped and currentItem
            // is set to the chosen page, so after a swipe to page 2 of 3 the next tick goes to
            // page 0.
            if (images != null) {
                currentPage = position;
                images[currentPage].setBackgroundResource(R.drawable.binner_select);
                images[oldPosition].setBackgroundResource(R.drawable.binner_norml);
                oldPosition = currentPage;
                synchronized (bannerViewPager) {
                    currentItem = position;
                }
            }

        }
    }

    /**
     * Runs on the scheduler's thread every three seconds. It only computes the next index and
     * posts a message, because the pager must be moved on the Handler's thread and not from the
     * background. With four slides, currentItem 3 wraps to (3 + 1) % 4 = 0.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (bannerViewPager) {
                if (images != null) {
                    currentItem = (currentItem + 1) % images.length;
                    slideHandler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Bound to the looper of the thread that creates the fragment. It applies currentItem only
     * while the fragment is resumed, so ticks that arrive while paused are dropped even though the
     * timer keeps running.
     */
    private Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isResumed()) {
                bannerViewPager.setCurrentItem(currentItem);
            }
        }
    };

    private int slideSize = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking: onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is shut down with the fragment, because its task refers to this fragment's
        // fields and would otherwise keep posting messages.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    /**
     * Banner position waiting on a login; login sets it and onActivityResult reads it.
     */
    private int clikPos = 0;

    /**
     * Stores the tapped slide position and opens the login screen on the host activity under
     * Constants.REQUEST_INDEX_TO_SLIDE; the slide opens after a RESULT_OK.
     */
    @Override
    public void login(int clikPos) {
        this.clikPos = clikPos;
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivityForResult(intent, Constants.REQUEST_INDEX_TO_SLIDE);
    }
}
