/*
 * Shows a swipeable full-screen viewer over the image list passed in the launching intent, opened
 * at the given index, with a current/total page indicator. No top bar is used, so getCenterView
 * does all the building. It inflates the layout, binds the views, reads the extras and then builds
 * the pager, in that order, because the pager needs both the container and the list.
 */
package com.app.choumei.hairstyle.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.widget.ImageHandleView;

import java.util.ArrayList;
import java.util.List;

public class BigImageActivity extends BaseActivity {
	RelativeLayout topRl;//顶部pageview的头部
	LinearLayout ll_imagehandle;
	ArrayList<LinearLayout> viewList;
	TextView titlePage;//顶部pageview的指示
	ArrayList<ImageBean> detailImageLists;//存储数据
	private ImageHandleView imageHandleView;
	private List<View> vHiddenList;
	private int oldPosition = 0;//上个界面传过来的位置
	
	
	@Override
	protected View getTopView() { 
		return null;
	}
	
	@Override
	protected View getCenterView() {
		View mView = getLayoutInflater().inflate(R.layout.activity_big_image,
				null);
		setInitUp(mView);
		loadData();
		vHiddenList = new ArrayList<View>();
		vHiddenList.add(topRl);
		addImageView();
		// The numbers are added before the string is joined: with imgIndex 2 and five images the
		// text reads 3/5.
		titlePage.setText(oldPosition + 1 + "/"+ detailImageLists.size());
		return mView;
	}
	
	/**
	 * When both userImg and hairImg lists are present, hairImg wins because it is read last.
	 * imgIndex defaults to 0 if absent.
	 */
	private void loadData() {
		Bundle bundle = this.getIntent().getExtras();
		oldPosition = bundle.getInt("imgIndex");
		if(bundle.getParcelableArrayList("userImg") != null){
			detailImageLists = bundle.getParcelableArrayList("userImg");
		}	
		if(bundle.getParcelableArrayList("hairImg") != null){
			detailImageLists = bundle.getParcelableArrayList("hairImg");
		}	
	}

	/**
	 * 添加发型imageview
	 */
	private void addImageView() {
		ll_imagehandle.removeAllViews();
		imageHandleView = new ImageHandleView(this, detailImageLists, null);
		imageHandleView.setCurrentPage(oldPosition);
		// Keeps the indicator in step with swipes, converting the zero-based page the pager
		// reports; page 0 of four shows 1/4.
		imageHandleView.setPageFlipListener(new ImageHandleView.PageFlipListener() {  
            @Override  
            public void pageflip(int page) {  
            	titlePage.setText(page+1 + "/"+ detailImageLists.size());
            }  
        });
		ll_imagehandle.addView(imageHandleView.showImagePagerView());
	}
	
	private void setInitUp(View mView) {
		ll_imagehandle = (LinearLayout) mView.findViewById(R.id.ll_imagehandle);
	    titlePage = (TextView) mView.findViewById(R.id.title_PosterPage);
	    topRl = (RelativeLayout) mView.findViewById(R.id.poster_showTopRL);
	    // Drawable alpha runs from 0 to 255, so 70 leaves the header background about 27 percent
	    // opaque.
	    topRl.getBackground().setAlpha(70); 
		viewList = new ArrayList<LinearLayout>();
	}
}
