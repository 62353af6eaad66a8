/*
 * Shows a ranking list of bounty tasks that is filtered by a business district and by one of two
 * tabs. The district buttons are built at run time from a server list. getTopView starts the
 * district request and getCenterView starts the first list request. Both answers come back through
 * onSucceed, told apart by session string: the district answer builds the button grid and the list
 * answer fills the RefreshListView. The click handlers and the refresh and load listeners set
 * page, type and district before calling requestListData, which reads those fields into the
 * request. A failed load-more steps page back.
 */
package com.app.choumei.hairstyle.view.mychoumei.exceptionallist;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.donson.refresh_list.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionaActivity extends BaseActivity{
	private TextView tv_title;
	private RelativeLayout layout_title_back;
	private View CenterView;
	/**
	 * Holds the district button currently styled as selected, so changeButton can restore the
	 * previous one.
	 */
	private Button bnt_goodshop_temp,btn_once_exceptional,btn_all_exceptional;
	private TextView end_time;
	private ViewPager pager_exceptionallist;
	private ExceptionallistOnceView exceptionallistOnceView;
	private ExceptionallistAllView exceptionallistAllView;
	private int ttid;//tid 商圈
	
	private RelativeLayout rl_top_title,rl_top_title_once,rl_no_anything_show;
	/**
	 * Base for generated button ids; district i gets id 5000+i+1, so 5001, 5002 and so on.
	 */
	int ButtonId=5000;
	/**
	 * Entry i is the id of the button for cityZone entry i, which lets onClick map a tapped id
	 * back to its district.
	 */
	private ArrayList<Integer> buttonIdArr=null;
	private HashMap<Integer, Button> ButtonMap=null;
	private JSONObject cityZoneData,ExceplistData;
	private JSONArray cityZone=null;//商圈的json数组
	private RefreshListView refreshListView;
	private ExceptionallistAdapter exceptionallistAdapter;
	/**
	 * Page size handed to the RefreshListView.
	 */
	private int PageCount = 20;
	/**
	 * page 1 means a fresh list; load-more raises it and refresh or any tab or district tap resets
	 * it.
	 */
	private int page = 1;
	/**
	 * district starts at 0 and type at 1, so the first list request asks for the first tab with
	 * district 0.
	 */
	private int district,type=1;// district要查询的商圈id
	@Override
	protected View getTopView() {
		View TopView=getLayoutInflater().inflate(R.layout.view_title_exceptionallist, null);
		InitTopViwe(TopView);
		// The district request shows no loading indicator.
		requestCityZone(false);//请求商圈
		return TopView;
	}

	@Override
	protected View getCenterView() {
		CenterView=getLayoutInflater().inflate(R.layout.activity_eceptionallist, null);
		IniteCenterView(CenterView);
		// page is still 1 here, so the first list request carries no list paging parameters.
		requestListData(true);
		return CenterView;
	}
	private void InitTopViwe(View topView){
		tv_title=(TextView)topView.findViewById(R.id.tv_title);
		layout_title_back=(RelativeLayout)topView.findViewById(R.id.layout_title_back);
		tv_title.setTextColor(getResources().getColor(R.color.graplist));
		tv_title.setText(getResources().getString(R.string.exceptionallist_1));
		layout_title_back.setOnClickListener(this);
	}
	private void IniteCenterView(View centerView){
		end_time=(TextView)centerView.findViewById(R.id.end_time);
		rl_no_anything_show=(RelativeLayout)centerView.findViewById(R.id.rl_no_anything_show);
		refreshListView=(RefreshListView)centerView.findViewById(R.id.lv_exceptional_list);
		btn_once_exceptional=(Button)centerView.findViewById(R.id.exception_btn_once_exceptional_new);
		btn_all_exceptional=(Button)centerView.findViewById(R.id.exception_btn_all_exceptional_new);
		
		btn_once_exceptional.setOnClickListener(this);
		btn_all_exceptional.setOnClickListener(this);
		refreshListView.setPageCount(PageCount);
		refreshListView.setonRefreshListener(refresh);
		refreshListView.setonLoadListener(load);
	}
	private void setData(){
		// Reads data.main as the rows and data.other.title as the end-time text; the response is
		// expected to contain an "other" object.
		JSONObject data=ExceplistData.optJSONObject("data");
		if (data!=null) {
			JSONArray array=data.optJSONArray("main");
			String EndTime=data.optJSONObject("other").optString("title");
			if (array!=null) {
				if (array.length()<=0) {
					rl_no_anything_show.setVisibility(View.VISIBLE);
				}else if(array.length()>0){
					rl_no_anything_show.setVisibility(View.GONE);
				}
				// On page 1 a new adapter wraps this response's array; on later pages the existing
				// adapter is only notified and is not given the new array.
				if (page==1) {
					exceptionallistAdapter=new ExceptionallistAdapter(this, array);
					refreshListView.setAdapter(exceptionallistAdapter);
				}else {
					exceptionallistAdapter.notifyDataSetChanged();
				}
				
			}else {
				// A response without a main array installs an adapter over null, which counts as
				// empty, and shows the empty-state layout.
				exceptionallistAdapter=new ExceptionallistAdapter(this, array);
				refreshListView.setAdapter(exceptionallistAdapter);
				rl_no_anything_show.setVisibility(View.VISIBLE);
			}
			// An empty title leaves the end-time text already on screen.
			if (!"".equals(EndTime)) {
				end_time.setText(EndTime);
			}
		}
	}
	private void requestCityZone(boolean isShowLoading){
		RequestEntity request=new RequestEntity(EBusinessType.Index,this);
		request.setHost(UrlConst.SHOP);
		JSONObject param=new JSONObject();
		try {
			// ttid is sent with the field's current value, which the code shown here never changes
			// from 0.
			param.put("ttid", ttid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean para=request.getRequestParam();
		para.put("_@isShowLoading", isShowLoading); 
		request.setRequest("getArea", "item", param);
		// The session string "getAreaitem" is what onSucceed and onErrorResult compare against to
		// recognise this reply.
		PortBusiness.getInstance().startBusiness(request, "getAreaitem");//startBusiness 第二个参数Session是用来区分你的请求
	}
	private void requestListData (boolean isShowLoading){
		// Page 1 passes no list parameters; later pages pass the previous response and its "main"
		// key to FRequestEntity.ListRequestParams.
		RequestEntity request=new RequestEntity(EBusinessType.Index,this,
				page==1?null : new FRequestEntity.ListRequestParams(ExceplistData, "main"));
		request.setHost(UrlConst.ORDER);
		JSONObject param=new JSONObject();
		try {
			param.put("userId", UserPreference.getUserId(this));//用户userId
			param.put("type", type);
			param.put("district", district);//要查询的商圈id
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean para =request.getRequestParam();
		para.put("_@isShowLoading", isShowLoading);
		request.setRequest("ranklist","BountyTask",param);
		PortBusiness.getInstance().startBusiness(request, "ranklistBountyTask");//第二个参数Session是用来区分你的请求：ranklistBountyTask
	}
	
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (session=="getAreaitem") {
			cityZoneData=response;
			// The grid is built inside CenterView, so getCenterView must have run before the
			// district answer arrives.
			getButton(CenterView);
		}
		if (session.equals("ranklistBountyTask")) {
			ExceplistData=response;
			setData();
		}
		// Both refresh and load indicators are closed after any reply, since either gesture may
		// have started the request.
		CloseRefreshOrLoad();//关闭加载和刷新
	}
	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// A failed load-more takes the page back.
		if (session.equals("ranklistBountyTask") && page>1) {
			page--;
		}
		// Indicators close with the already corrected page value.
		CloseRefreshOrLoad();
		if (session=="getAreaitem") {
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
					errorInfo);
		}
		if (session.equals("ranklistBountyTask")) {
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
					errorInfo);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab resets to page 1, sets type 1 or 2, restyles the tab pair and reloads the list.
		case R.id.exception_btn_once_exceptional_new:
			page=1;
			type=1;
			SelectAllOrZone(true);
			requestListData(false);
			break;
		case R.id.exception_btn_all_exceptional_new:
			page=1;
			type=2;
			SelectAllOrZone(false);
			requestListData(false);
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		}
		// Generated district buttons are matched by id. For example, tapping id 5003 gives i=2:
		// district becomes cityZone[2].tid, the once title shows, and the list reloads from page 1
		// with type 1.
		for (int i = 0; buttonIdArr !=null && i <buttonIdArr.size(); i++) {
			if (buttonIdArr.get(i) == (v.getId()) ) {
				district=cityZone.optJSONObject(i).optInt("tid");
				// The first district shows rl_top_title; any other district shows
				// rl_top_title_once.
				if (i==0) {
					isShowAllOrOnce(false);
				}else {
					isShowAllOrOnce(true);
				}
				changeButton(ButtonMap.get(v.getId()));
				page=1;
				type=1;
				SelectAllOrZone(true);
				requestListData(false);
			}
		}
	}
	/** 动态创建button */
	private void getButton(View TopButtonView) {
		// Both collections are recreated on each call, so they always match the latest district
		// list.
		buttonIdArr=new ArrayList<Integer>();
		ButtonMap=new HashMap<Integer, Button>();
		cityZone=cityZoneData.optJSONObject("data").optJSONArray("main");
		final int id = ButtonId;
		RelativeLayout.LayoutParams layoutParams = null;//按钮宽高和布局参数
		Button button = null;
		RelativeLayout rl_contain=(RelativeLayout)TopButtonView.findViewById(R.id.exception_rl_contain);
		rl_top_title=(RelativeLayout)TopButtonView.findViewById(R.id.exception_rl_top_title);
		rl_top_title_once=(RelativeLayout)TopButtonView.findViewById(R.id.exception_rl_top_title_once);
		// Buttons flow four to a row. Take i=1: it is placed RIGHT_OF 5001 and BELOW 4998, so it
		// sits beside the first button. At i=4 it goes BELOW 5001, starting a second row under the
		// first button. Anchors such as 5000 or 4997 match no child button.
		for (int i = 0; i < cityZone.length(); i++) {
			// Each button is 21% of the window width and 6.16% of the window height.
			layoutParams = new RelativeLayout.LayoutParams((int) (Util.getWindowWidth(this)*0.21), (int) (Util.getWindowHeight(this)*0.0616));
			button=(Button)getLayoutInflater().inflate(R.layout.itme_view_button, null);
			button.setText(cityZone.optJSONObject(i).optString("tname"));
			buttonIdArr.add(id+i+1);
			ButtonMap.put(id+i+1, button);
			button.setId(id+i+1);
			button.setOnClickListener(this);
			// The first district starts selected in black on the select drawable and becomes the
			// tracked selection.
			if (i == 0) {
				button.setBackgroundResource(R.drawable.sjph_button_select);
				button.setTextColor(getResources().getColor(R.color.black));
				bnt_goodshop_temp = button;
			}else {
				button.setBackgroundResource(R.drawable.sjph_button_normal);
				button.setTextColor(getResources().getColor(R.color.white));
			}
			// 每行四个按钮
			if (i%4==0 && i!=0 ) {
				layoutParams.addRule(RelativeLayout.BELOW, id+i-3);
			}else{
				layoutParams.addRule(RelativeLayout.RIGHT_OF, id+i);
				layoutParams.addRule(RelativeLayout.BELOW, id+i-3);
			}
			layoutParams.addRule(layoutParams.leftMargin);
			// Gaps are 3.2% of the window width to the left and 2% of the window height above.
			layoutParams.leftMargin = (int) (Util.getWindowWidth(this)*0.032);
			layoutParams.topMargin = (int) (Util.getWindowHeight(this)*0.02);
			rl_contain.addView(button, layoutParams);
		}
	}
	/** 改变锁定的button */
	private void changeButton(Button button) {
		// The tapped button is styled selected first; the old one is reset only when it is a
		// different button, so tapping the current one keeps it selected.
		button.setBackgroundResource(R.drawable.sjph_button_select);
		button.setTextColor(getResources().getColor(R.color.black));
		if (!(bnt_goodshop_temp == null) && !bnt_goodshop_temp.equals(button)) {
			bnt_goodshop_temp.setBackgroundResource(R.drawable.sjph_button_normal);
			bnt_goodshop_temp.setTextColor(getResources().getColor(R.color.white));
		}
		bnt_goodshop_temp = button;
	}
	/** 关闭正在加载和正在刷新 */
	private void CloseRefreshOrLoad(){
		refreshListView.onRefreshComplete(page);
		refreshListView.onLoadComplete(page);
	}
	/** 下拉刷新接口*/
	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh always reloads from the first page.
			page = 1;
			requestListData(false);
		}
	};
	/** 上拉加载接口*/
	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// page is raised before the request, and onErrorResult lowers it again if this load
			// fails.
			page++;
			requestListData(false);
		}
	};
	/** 切换顶部标题<br>
	 * true 显示 rl_top_title_once，false 显示 rl_top_title */
	private void isShowAllOrOnce(boolean tag){
		if (tag) {
			rl_top_title.setVisibility(View.GONE);
			rl_top_title_once.setVisibility(View.VISIBLE);
		}else {
			rl_top_title_once.setVisibility(View.INVISIBLE);
			rl_top_title.setVisibility(View.VISIBLE);
		}
	}
	/** 切换选中的排行按钮
	 * true 选中第一个按钮，false 选中第二个按钮 */
	private void SelectAllOrZone(boolean tag){
		if (!tag) {
			btn_once_exceptional.setBackgroundResource(R.drawable.btn_exceptional_top_nomal_left);
			btn_all_exceptional.setBackgroundResource(R.drawable.btn_exceptional_prees_right);
			btn_once_exceptional.setTextColor(getResources().getColor(R.color.excepitonal));
			btn_all_exceptional.setTextColor(getResources().getColor(R.color.black));
		}else {
			btn_once_exceptional.setBackgroundResource(R.drawable.btn_exceptional_prees_left);
			btn_all_exceptional.setBackgroundResource(R.drawable.btn_exceptional_nomal_right);
			btn_once_exceptional.setTextColor(getResources().getColor(R.color.black));
			btn_all_exceptional.setTextColor(getResources().getColor(R.color.excepitonal));
		}
	}

}
