package com.renlavan.book.share.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.SliderMo;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.HandlerSliderUtil;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner pages of the home and borrow tabs: one picture per slide. A tap opens the slide, or asks
 * the screen to log in first when the slide needs a user (authflag 1) and nobody is logged in.
 */
public class BannerAdapter extends PagerAdapter {

	/**
	 * Implemented by the screens that hold the banner. clikPos is the tapped slide's position, so
	 * the screen can open that slide once the login has succeeded.
	 */
	public interface SlideListener {
		void login(int clikPos);
	}

	private Activity activity;
	private SlideListener listener;
	private LayoutInflater inflater;
	private List<SliderMo> slideList;

	public BannerAdapter(Activity activity, SlideListener listener) {
		this.activity = activity;
		this.listener = listener;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<SliderMo> slideList) {
		this.slideList = slideList;
	}

	@Override
	public int getCount() {
		return slideList == null ? 0 : slideList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Every page is rebuilt after notifyDataSetChanged, so a new slide list never shows the old
	 * pictures.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View page = inflater.inflate(R.layout.banner_item, container, false);
		ImageView imageBanner = (ImageView) page.findViewById(R.id.banner);
		final SliderMo slide = slideList.get(position);
		String sImage = slide.getPicurl();
		if (sImage != null && !sImage.equals("")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
			ImageLoader.getInstance().displayImage(imgUrl, imageBanner, ImageLoadUtils.getOptions());
		} else {
			imageBanner.setImageResource(R.drawable.no_img);
		}
		imageBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (slide.getAuthflag() == 1 && AppUtility.user == null) {
					listener.login(position);
				} else {
					HandlerSliderUtil.goSlideView(activity, slide);
				}
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
