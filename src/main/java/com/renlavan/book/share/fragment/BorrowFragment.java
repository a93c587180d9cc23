/*
 * Builds the borrowing home screen: a banner carousel with page dots, a friend-recommendation
 * grid, and new-book and best-book lists inside a pull-to-refresh scroll view. onActivityCreated
 * runs findView, initData and setListener in that order, so the views exist before adapters attach
 * and the four requests go out. Each reply comes back through onApiReturn, whose handle picks
 * which update method copies data from AppUtility into an adapter. A scheduled background task
 * advances currentItem every three seconds and posts to slideHandler, which moves the pager while
 * the fragment is resumed, and the page listener keeps the dot images in step.
 */
package com.renlavan.book.share.fragment;

import android.app.Activity;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.activity.RecommentActivity;
import com.renlavan.book.share.activity.SearchActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.base.Constants;
import com.renlavan.book.share.adapter.BannerAdapter;
import com.renlavan.book.share.adapter.BookFriendRecommendAdapter;
import com.renlavan.book.share.adapter.BookRecommendationAdapter;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.SliderMo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.HandlerSliderUtil;
import com.renlavan.mylib.util.LogUtil;
import com.renlavan.mylib.view.MyGridView;
import com.renlavan.mylib.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Serves as its own click listener for the header and shelf views, and as the banner adapter's
 * SlideListener, which reports slide taps through login.
 */
public class BorrowFragment extends SuperFrament implements BannerAdapter.SlideListener
{
	/**标题*/
	private TextView textTitle;
	/**查找图书*/
	private ImageView btnSearch;
	/**本人借阅的书籍类型*/
	private TextView btnBookType;
	/**本人借阅的书籍*/
	private LinearLayout btnPersonalType;
	/**本人借阅的书籍类型*/
	private TextView textPersonalType;
	/**公用的ScrollView*/
	private PullToRefreshScrollView pullScrollView;
	/**广告栏*/
	private ViewPager bannerViewpager;
	private BannerAdapter bannerAdapter;
	private ViewGroup indicatorViewGroup;
	private int slideSize = 0;
	/** ImageView数组 */  
    private ImageView[] images;  
    /**
     * Index of the dot drawn as selected; updateSlider highlights it when it rebuilds the dots,
     * and onPageSelected moves it.
     */
    private int currentPage = 0;
	/**
	 * Next pager position. ScrollTask writes it on its timer thread, onPageSelected writes it on a
	 * swipe, and slideHandler reads it to move the pager.
	 */
	private int currentItem = 0;
	
	/**根View*/
	private View rootView;
	/**首页用户推荐列表----图片*/
	private MyGridView gridRecommend;
	/**首页新书推荐列表*/
	private MyListView listNewBookRecommend;
	/**首页推荐列表*/
	private MyListView listBookRecommend;
	/**请求入口类*/
	private ApiHelper apihelper=null;
	/**首页用户推荐列表Adapter*/
	private BookFriendRecommendAdapter friendAdapter;
	/** 首页新书推荐列表 */
	private BookRecommendationAdapter newBookAdapter;
	/**首页推荐列表*/
	private BookRecommendationAdapter bookAdapter;
	/**新书推荐*/
	private LinearLayout layoutNewBookShelves;
	/**经典推荐*/
	private LinearLayout layoutBookShelves;
	/**
	 * Raw lists from the latest replies; shownBestBooks and shownNewBooks hold what the adapters
	 * actually display.
	 */
	private List<Book> bestbooks;
	private List<Book> newbooks;
	/**进度条*/
	private ProgressBar progress;
	/**
	 * Friend recommendations from the last reply, passed to friendAdapter and read by the grid
	 * click handler.
	 */
	private List<Book> bookLists;
	private  LinearLayout btnRefresh;
	/**
	 * Slide position saved by login so that onActivityResult can open the same slide after
	 * sign-in.
	 */
	private int clikPos=0;
	private ScheduledExecutorService scheduledExecutorService;
	private List<Book> shownBestBooks;
	private List<Book> shownNewBooks;
	private RelativeLayout layoutSlder;
	/**
	 * Page of friend recommendations to fetch, with pageSize books per page; pull-down resets it
	 * to 1 and each swap tap adds 1.
	 */
	private int pageNo=1;
	private int pageSize=3;
	private int replaceCount=1;
	/**
	 * True while a swap request is in flight, which blocks repeat taps until the handle 166 reply
	 * arrives.
	 */
	private boolean isReplace=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// rootView is kept across view recreation, so the same inflated tree is returned instead
		// of being inflated again.
		if (null == rootView)
		{
			rootView = inflater
					.inflate(R.layout.fragment_borrow, container, false);
		}

		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}

	@Override
	public void findView()
	{
		btnBookType = (TextView) rootView.findViewById(R.id.btn_book_type);
		btnPersonalType = (LinearLayout) rootView
				.findViewById(R.id.btn_book_personal_type);
		textPersonalType = (TextView) rootView
				.findViewById(R.id.text_personal_type);
		textTitle = (TextView) rootView.findViewById(R.id.text_title);
		btnSearch = (ImageView) rootView.findViewById(R.id.btn_menu_right);
		pullScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pull_borrow_scollview);
		bannerViewpager = (ViewPager) rootView
				.findViewById(R.id.borrow_banner_viewpager);
		indicatorViewGroup=(ViewGroup)rootView.findViewById(R.id.viewgroup_borrow);
		btnRefresh = (LinearLayout) rootView
				.findViewById(R.id.btn_replacement);
		gridRecommend = (MyGridView) rootView
				.findViewById(R.id.book_recommend_grid);
		listNewBookRecommend = (MyListView) rootView
				.findViewById(R.id.list_new_book_shelves);
		listBookRecommend = (MyListView) rootView
				.findViewById(R.id.list_book_shelves);
		layoutSlder=(RelativeLayout)rootView.findViewById(R.id.layout_slide);
		layoutNewBookShelves = (LinearLayout) rootView
				.findViewById(R.id.layout_new_book_shelves);
		layoutBookShelves = (LinearLayout) rootView
				.findViewById(R.id.layout_book_shelves);
		progress=  (ProgressBar) rootView.findViewById(R.id.progressBar);
		
	}

	/**
	 * Requests slider data and ignores any exception; the reply is handled as handle 182 in
	 * onApiReturn.
	 */
	private void requestSlider(){
		try
		{
			apihelper.queryMainSlider(2);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void initData()
	{
		textTitle.setText(R.string.app_name);
		btnPersonalType.setVisibility(View.INVISIBLE);
		// ApiHelper gets this fragment as its callback target along with the progress bar; replies
		// come back through onApiReturn.
		apihelper = new ApiHelper(this, getActivity(),progress);
		bannerAdapter=new BannerAdapter(getActivity(),this);
		bannerViewpager.setAdapter(bannerAdapter);
		friendAdapter = new BookFriendRecommendAdapter(getActivity());
		gridRecommend.setAdapter(friendAdapter);
		newBookAdapter = new BookRecommendationAdapter(getActivity());
		listNewBookRecommend.setAdapter(newBookAdapter);
		bookAdapter = new BookRecommendationAdapter(getActivity());
		listBookRecommend.setAdapter(bookAdapter);
		// All four requests go out together and may return in any order, because each reply is
		// handled by its own branch in onApiReturn.
		requestSlider();
		requestFriendsRecommend();
		requestNewBook();
		reequestRecommend();
	}

	private void requestFriendsRecommend()
	{
		try
		{
			// Only the fifth argument and the paging values are filled in; the reply is handled
			// under handle 166.
			apihelper.queryBookList("", "", "", "5", "", pageNo, pageSize);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void requestNewBook()
	{
		try
		{
			apihelper.startObtainNewbook();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void reequestRecommend()
	{
		try
		{
			apihelper.startObtainBestbook();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void setListener()
	{
		btnBookType.setOnClickListener(this);
		btnPersonalType.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		layoutNewBookShelves.setOnClickListener(this);
		layoutBookShelves.setOnClickListener(this);
		
		pullScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
				{

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView)
					{
						// The shown lists must be cleared first, because updateRank and
						// updateNewBook append short replies to whatever is already shown.
						if (shownBestBooks != null) shownBestBooks.clear();
						if (shownNewBooks != null) shownNewBooks.clear();
						if (bookLists != null) bookLists.clear();
						bookAdapter.notifyDataSetChanged();
						newBookAdapter.notifyDataSetChanged();
						friendAdapter.notifyDataSetChanged();
						// Resets paging so that the friend grid starts again from the first page.
						pageNo=1;
						requestSlider();
						requestFriendsRecommend();
						requestNewBook();
						reequestRecommend();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView)
					{

					}
				});
		btnRefresh.setOnClickListener(this);
		bannerViewpager.setOnPageChangeListener(new PagerListener());
		gridRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(getActivity(),
						BookDetailActivity.class);
				// Positions index the same list objects handed to the adapters (bookLists,
				// shownNewBooks, shownBestBooks), so a clicked row maps to its Book.
				AppUtility.setCurrentBook(bookLists.get(position));
				intent.putExtra("book", bookLists.get(position));
				startActivity(intent);
			}
		});
		listNewBookRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(getActivity(),
						BookDetailActivity.class);
				AppUtility.setCurrentBook(shownNewBooks.get(position));
				intent.putExtra("book", shownNewBooks.get(position));
				startActivity(intent);
			}
		});
		listBookRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(getActivity(),
						BookDetailActivity.class);
				AppUtility.setCurrentBook(shownBestBooks.get(position));
				intent.putExtra("book", shownBestBooks.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 换一批
		case R.id.btn_replacement:
		{
			// Example: the first tap moves pageNo from 1 to 2. Later taps do nothing until
			// onApiReturn clears isReplace for handle 166, whether the request succeeded or
			// failed.
			if (!isReplace)
			{
				isReplace=true;
				pageNo=pageNo+1;
				requestFriendsRecommend();
			}
			break;
		}

		// 新书架
		case R.id.layout_new_book_shelves:
		{
			Intent newBookIntent = new Intent(getActivity(),
					RecommentActivity.class);
			newBookIntent.putExtra("type", "newBook");
			startActivity(newBookIntent);
			break;
		}

		// 经典推荐
		case R.id.layout_book_shelves:
		{
			Intent recommendIntent = new Intent(getActivity(),
					RecommentActivity.class);
			recommendIntent.putExtra("type", "recommend");
			startActivity(recommendIntent);
			break;
		}
		// 查找
		case R.id.btn_menu_right:
		{
			Intent searchIntent=new Intent(getActivity(),SearchActivity.class);
			startActivity(searchIntent);
			break;
		}
		case R.id.btn_book_type:
		{
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			BookTypeFragment bookTypeFragment = new BookTypeFragment();
			// The type fragment is added on top of R.id.container and pushed on the back stack, so
			// Back removes it and shows this screen again.
			fragmentTransaction.add(R.id.container, bookTypeFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String message)
	{
		// Ends the pull-to-refresh spinner on every reply, whichever request it belongs to, before
		// the base class handles it.
		pullScrollView.onRefreshComplete();
		super.onApiReturn(handle, success, message);
		// Handle 182 refreshes the slider, 103 the ranked list, 102 the new books and 166 the
		// friend grid; any failure shows the server message.
		if (handle == 182)
		{
			if (success == 1)
			{
				updateSlider();
			}
			else
			{
				StringUtils.showMsg(getActivity(), message);
			}
		}
		if (handle == 103)
		{
			if (success == 1)
			{
				updateRank();
			}
			else
			{
				StringUtils.showMsg(getActivity(), message);
			}
		}
		if (handle == 102)
		{
			if (success == 1)
			{
				updateNewBook();
			}
			else
			{
				StringUtils.showMsg(getActivity(), message);
			}
		}
		if (handle == 166)
		{
			// Cleared before success is checked, so a failed swap still lets the button be tapped
			// again.
			isReplace=false;
			if (success==1)
			{

					updateFrientBook();
			}
			else
			{
				StringUtils.showMsg(getActivity(), message);
			}
		}

	}

	/**
	 * 更新书友推荐
	 */
	private void updateFrientBook()
	{
		bookLists = AppUtility.getFriendbooks().getItems();
		// Three or more books replace the grid data. A short page is shown too, but it sets pageNo
		// to 0, so the next swap increments it to 1 and starts over. Example: page 4 returns 2
		// books, they are shown, and the next tap requests page 1.
		if (bookLists!=null&&bookLists.size()>=3)
		{
			friendAdapter.setbookData(bookLists);
			friendAdapter.notifyDataSetChanged();
		}
		else
		{
			if (bookLists!=null&&bookLists.size()<3)
			{
				friendAdapter.setbookData(bookLists);
				friendAdapter.notifyDataSetChanged();
			}
			pageNo=0;
		}

		
	}

	/**
	 * 更新图书榜
	 */
	public void updateRank()
	{
		bestbooks = AppUtility.getBestBooks().getItems();
		// More than 3 books: a fresh list holding only the first three replaces what is shown.
		// Example: a reply of 10 books shows 3, while a reply of exactly 3 goes to the append
		// branch instead.
		if (bestbooks != null && !bestbooks.isEmpty() && bestbooks.size() > 3)
		{
			shownBestBooks=new ArrayList<Book>();
			shownBestBooks.add(bestbooks.get(0));
			shownBestBooks.add(bestbooks.get(1));
			shownBestBooks.add(bestbooks.get(2));
			bookAdapter.setData(shownBestBooks);
			bookAdapter.notifyDataSetChanged();
		}
		else if(bestbooks != null && !bestbooks.isEmpty())
		{
			// 1 to 3 books are appended to the existing shownBestBooks. Pull-down clears
			// shownBestBooks first. A null or empty reply leaves the list as it was.
			if (shownBestBooks == null)
			{
				shownBestBooks=new ArrayList<Book>();
			}
			shownBestBooks.addAll(bestbooks);
			bookAdapter.setData(shownBestBooks);
			bookAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新新书推荐
	 */
	public void updateNewBook()
	{
		newbooks = AppUtility.getRecommend().getItems();
		// Same rule as updateRank: more than 3 shows the first three in a fresh list, 1 to 3 are
		// appended to shownNewBooks, and none changes nothing.
		if (newbooks != null && !newbooks.isEmpty() && newbooks.size() > 3)
		{
			shownNewBooks=new ArrayList<Book>();
			shownNewBooks.add(newbooks.get(0));
			shownNewBooks.add(newbooks.get(1));
			shownNewBooks.add(newbooks.get(2));
			newBookAdapter.setData(shownNewBooks);
			newBookAdapter.notifyDataSetChanged();
		}
		else if(newbooks != null && !newbooks.isEmpty())
		{
			if (shownNewBooks == null)
			{
				shownNewBooks=new ArrayList<Book>();
			}
			shownNewBooks.addAll(newbooks);
			newBookAdapter.setData(shownNewBooks);
			newBookAdapter.notifyDataSetChanged();
		}
	}

	private void updateSlider()
	{
		List<SliderMo>  slideList=AppUtility.getSliderMos().getSliderMos();
		if (slideList!=null&&slideList.size()>0)
		{
			layoutSlder.setVisibility(View.VISIBLE);
			// 将点点加入到ViewGroup中
			indicatorViewGroup.removeAllViews();
			int size = slideList.size();
			// One dot per slide. ScrollTask and onPageSelected also read this array, so its length
			// sets the point where the carousel wraps.
			images = new ImageView[size];
			// With a single slide, no dots or auto-scroll timer are set up and the dot row is
			// hidden.
			if (size > 1)
			{
				// 将点点加入到ViewGroup中
				for (int i = 0; i < size; i++)
				{
					LogUtil.e("slideList", slideList.get(i).getPicurl());
					// 将小圆点加到数组中去.
					images[i] = new ImageView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Every dot gets a left margin of margin_10, which spaces out the row.
					params.leftMargin = getResources().getDimensionPixelOffset(
							R.dimen.margin_10);
					// 给小圆点设置大小.
					images[i].setLayoutParams(params);

					// 默认首页被选中.
					if (i == currentPage)
					{
						images[i].setBackgroundResource(R.drawable.binner_select);
					}
					else
					{
						images[i]
								.setBackgroundResource(R.drawable.binner_norml);
					}
					indicatorViewGroup.addView(images[i]);
					indicatorViewGroup.setVisibility(View.VISIBLE);
				}

				// Any earlier timer is stopped before a new one starts, so repeated slider
				// replies, such as after a pull-down, leave one task running.
				if (scheduledExecutorService != null)
				{
					scheduledExecutorService.shutdownNow();
					scheduledExecutorService = null;
				}
				if (scheduledExecutorService == null)
				{
					scheduledExecutorService = Executors
							.newSingleThreadScheduledExecutor();
					// The first advance comes after 3 seconds, then one every 3 seconds.
					scheduledExecutorService.scheduleAtFixedRate(
							new ScrollTask(), 3, 3, TimeUnit.SECONDS);
				}

			}
			else
			{
				indicatorViewGroup.setVisibility(View.GONE);
			}
			bannerAdapter.setData(slideList);
			bannerAdapter.notifyDataSetChanged();
		}
		else
		{
			// With no slides, the whole banner area is hidden.
			layoutSlder.setVisibility(View.GONE);
		}
	}
	private class PagerListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * Dot to clear when the next page is selected; it starts at 0, matching the dot that is
		 * drawn selected by default.
		 */
		private int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int arg0) 
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			if (images!=null)
			{
				currentPage = position;
				// 设置当前页面的小圆点为选中.
				images[currentPage].setBackgroundResource(R.drawable.binner_select);
				// 将上一个点设置为未选中.
				if (oldPosition < images.length)
					images[oldPosition].setBackgroundResource(R.drawable.binner_norml);
				// currentItem is set to the page the user swiped to, so the next automatic step
				// continues from there.
				oldPosition = currentPage;
				currentItem = position;
			}

		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs there rather than on the timer thread. Moves are skipped while the
	 * fragment is not resumed.
	 */
	private  Handler slideHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (isResumed())
			{
				// manually request new page
				bannerViewpager.setCurrentItem(currentItem);
			}
		}
	};
	private class ScrollTask implements Runnable
	{

		@Override
		public void run()
		{
			synchronized (bannerViewpager)
			{
				if (images!=null)
				{
					// Example: with 4 slides, currentItem goes from 3 to 0, wrapping back to the
					// first slide.
					currentItem = (currentItem + 1) % images.length;
					slideHandler.obtainMessage().sendToTarget();
				}

			}
		}
	}
	/**
	 * 轮播图点击需要登录时跳转登录页
	 * 
	 * @param pos
	 *            被点击的轮播图的位置
	 */
	@Override
	public void login(int pos)
	{
		clikPos = pos;
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		getActivity().startActivityForResult(intent, Constants.REQUEST_BORROW_TO_SLIDE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REQUEST_BORROW_TO_SLIDE && resultCode == Activity.RESULT_OK)
		{
			// After a successful sign-in, reads the slide at the saved position from the current
			// slider data and opens it.
			SliderMo slider = AppUtility.getSliderMos().getSliderMos()
					.get(clikPos);
			HandlerSliderUtil.goSlideView(getActivity(), slider);

		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Page-view analytics: onPageStart here pairs with onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("BorrowFragment");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("BorrowFragment");
	}

	@Override
	public void onDestroy()
	{
		// Stops the carousel timer and drops pending slide messages, so nothing moves the pager
		// after the fragment is destroyed.
		if (scheduledExecutorService != null)
		{
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		slideHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
