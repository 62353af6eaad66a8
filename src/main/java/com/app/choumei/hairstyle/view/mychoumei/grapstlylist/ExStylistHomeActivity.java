/*
 * Shows a stylist's profile and the first page of reviews, and can let the user pick that stylist
 * for a bounty. getCenterView reads stylistId, bountySn and isChoiceStylist from the launching
 * intent, then fires the homepage and comment requests. onSucceed tells the responses apart by the
 * session string passed to startBusiness and fills either the header or the review list. The
 * choose button sends chooseStylist, and its success opens the mission detail page for the same
 * bountySn; errors from all three requests go to the shared error-code filter.
 */
package com.app.choumei.hairstyle.view.mychoumei.grapstlylist;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.grapstlylist.adapter.StylistCommentAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发型师主页：资料与评价；isChoiceStylist 为 1 时可选他为赏金任务 (bountySn) 服务
 */
public class ExStylistHomeActivity extends BaseActivity {
	/**
	 * Only page 1 is requested, so the list shows at most this many reviews and never loads
	 * further pages.
	 */
	private static final int PAGE_SIZE = 20;

	private ImageView iv_stylist_img;
	private TextView tv_stylist_name;
	private TextView tv_stylist_grade;
	private TextView tv_stylist_signature;
	private TextView tv_stylist_addr;
	private TextView tv_stylist_order_times;
	private TextView tv_stylist_good_scale;
	private TextView tv_comment_num;
	private ListView lv_stylist_comment;
	private Button btn_choose_stylist;
	private String stylistId;
	/**
	 * Used only by the choose request and by the return to the mission detail page.
	 */
	private String bountySn;

	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.view_title, null);
		view.findViewById(R.id.layout_title_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.reward_stylist_home_title);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_ex_stylist_home, null);
		iv_stylist_img = (ImageView) view.findViewById(R.id.iv_stylist_img);
		tv_stylist_name = (TextView) view.findViewById(R.id.tv_stylist_name);
		tv_stylist_grade = (TextView) view.findViewById(R.id.tv_stylist_grade);
		tv_stylist_signature = (TextView) view.findViewById(R.id.tv_stylist_signature);
		tv_stylist_addr = (TextView) view.findViewById(R.id.tv_stylist_addr);
		tv_stylist_order_times = (TextView) view.findViewById(R.id.tv_stylist_order_times);
		tv_stylist_good_scale = (TextView) view.findViewById(R.id.tv_stylist_good_scale);
		tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
		lv_stylist_comment = (ListView) view.findViewById(R.id.lv_stylist_comment);
		btn_choose_stylist = (Button) view.findViewById(R.id.btn_choose_stylist);
		btn_choose_stylist.setOnClickListener(this);
		// The extras must be read before the two requests below, which put stylistId into their
		// bodies.
		Intent intent = getIntent();
		stylistId = intent.getStringExtra("stylistId");
		bountySn = intent.getStringExtra("bountySn");
		// 1：从抢单列表来，可选定他
		btn_choose_stylist.setVisibility(intent.getIntExtra("isChoiceStylist", 0) == 1 ? View.VISIBLE : View.GONE);
		// Both requests start together, and their responses may arrive in either order because
		// each one fills only its own views.
		requestHomepage();
		requestComment();
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		case R.id.btn_choose_stylist:
			requestChooseStylist();
			break;
		}
	}

	private void requestHomepage() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("stylistId", stylistId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The session key "stylistHomepage" given to startBusiness comes back in onSucceed and
		// selects the branch that fills the profile views.
		request.setRequest("stylistHomepage", "Stylist", param);
		PortBusiness.getInstance().startBusiness(request, "stylistHomepage");
	}

	private void requestComment() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("stylistId", stylistId);
			param.put("page", 1);
			param.put("pageSize", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the comment request sets _@isShowLoading to false in its request parameters; the
		// homepage and choose requests leave it unset.
		request.getRequestParam().put("_@isShowLoading", false);
		request.setRequest("stylistComment", "Stylist", param);
		PortBusiness.getInstance().startBusiness(request, "stylistComment");
	}

	/**
	 * Sends userId, bountySn and stylistId to the Bounty chooseStylist endpoint; it is reachable
	 * only through the button, which is visible only when isChoiceStylist was 1.
	 */
	private void requestChooseStylist() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("bountySn", bountySn);
			param.put("stylistId", stylistId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("chooseStylist", "Bounty", param);
		PortBusiness.getInstance().startBusiness(request, "chooseStylist");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (session.equals("stylistHomepage")) {
			// The profile is read from data, then main, then stylist in the response;
			// orderAllTimes is read as a number and goodScale as a string, each formatted through
			// a string resource.
			JSONObject stylist = response.optJSONObject("data").optJSONObject("main").optJSONObject("stylist");
			ImageLoderUtils.dispalyImage(stylist.optString("stylistImg"), iv_stylist_img);
			tv_stylist_name.setText(stylist.optString("stylistName"));
			tv_stylist_grade.setText(stylist.optString("gradeName"));
			tv_stylist_signature.setText(stylist.optString("signature"));
			tv_stylist_addr.setText(stylist.optString("addr"));
			tv_stylist_order_times.setText(getString(R.string.reward_order_times, stylist.optInt("orderAllTimes")));
			tv_stylist_good_scale.setText(getString(R.string.reward_good_scale, stylist.optString("goodScale")));
		}
		if (session.equals("stylistComment")) {
			JSONObject data = response.optJSONObject("data");
			// The count shown is data.other.totalNum, kept apart from the rows in data.main that
			// fill the list.
			tv_comment_num.setText(getString(R.string.reward_comment_num, data.optJSONObject("other").optInt("totalNum")));
			// Each review response sets a new adapter, replacing any earlier one.
			lv_stylist_comment.setAdapter(new StylistCommentAdapter(this, data.optJSONArray("main")));
		}
		if (session.equals("chooseStylist")) {
			DialogUtils.showToast(this, R.string.reward_choose_stylist_success);
			Intent intent = new Intent();
			intent.putExtra("bountySn", bountySn);
			// After the choice succeeds, the mission detail page is opened with the same bountySn,
			// and then PageManage.popTobPage is called.
			PageManage.toPage(PageDataKey.missionDetail, intent);
			PageManage.popTobPage();
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// Every session's error code and message go to LocalBusiness.setErrorCodeFilter, so all
		// three requests fail the same way here.
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
	}
}
