/*
 * Shows the detail of one review the user posted for an order ticket and lets the user open the
 * edit page for it. getCenterView reads the orderTicketId extra and sends a commentDetail request
 * tagged "commentDetailOrder". onSucceed routes that response to setCommentDetailData, which
 * stores the salon, item and time fields and fills each view through small setters. The stored
 * fields are what onClick later forwards to the edit page, so they stay null until a detail
 * response has arrived. Photos take two passes over the same "img" array: setPic builds the
 * thumbnail row and setPhoto builds the list handed to the big-image page.
 */
package com.app.choumei.hairstyle.view.mychoumei.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.AndroidUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价详情
 */
public class EvaluateDetails extends BaseActivity {

	private TextView tv_add_time; 		   // 美发券添加时间
	private TextView tv_salon_name;		   // 沙龙名称
	private TextView tv_item_name;		   // 项目名称
	private TextView tv_evaluate_info;	   // 评价信息
	private TextView tv_content;		   // 备注
	private TextView pic_empty;            // 没有发表图片时显示
	/**
	 * Edit-review button in the title bar; setSatisf hides it for ratings 1 and 2, shows it for 3,
	 * and leaves it as it is for any other value.
	 */
	private RelativeLayout layout_title_right;
	private TextView tv_reply;			   // 店家回复内容
	private LinearLayout layout_salon_photo;
	/**
	 * Full and thumbnail URLs of the review photos in array order, rebuilt by setPhoto and passed
	 * whole to the big-image page, where a thumbnail's click index selects the entry.
	 */
	private ArrayList<ImageBean> photoList;

	private String orderTicketId;          // 订单编码
	/**
	 * These values are copied from the detail response and forwarded unchanged by onClick.
	 */
	private String salonId;
	private String itemId;
	private String addTime;
	private String salonName;
	private String itemName;

	private HorizontalScrollView hsv_evaluation_pic;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitleView(view);
		return view;
	}

	private void initTitleView(View view) {
		RelativeLayout layout_title_back = (RelativeLayout) view.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.evaluate_detials_title));
		layout_title_right = (RelativeLayout) view.findViewById(R.id.layout_title_right);
		layout_title_right.setOnClickListener(this);
		TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
		tv_title_right.setText(getString(R.string.change_evaluate));
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_evaluate_details, null);
		initCenterView(view);

		Intent intent = getIntent();
		if (intent != null) {
			orderTicketId = intent.getStringExtra("orderTicketId");
		}
		// The request must come after the extra is read because it sends orderTicketId; with no
		// intent or no extra the id stays null and JSONObject.put leaves that key out of the body.
		requestCommentDetail(true);

		return view;
	}

	private void initCenterView(View view) {
		tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
		tv_salon_name = (TextView) view.findViewById(R.id.tv_salon_name);
		tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
		tv_evaluate_info = (TextView) view.findViewById(R.id.tv_evaluate_info);
		pic_empty = (TextView) view.findViewById(R.id.pic_empty);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		hsv_evaluation_pic = (HorizontalScrollView) view.findViewById(R.id.hsv_evaluation_pic);
		layout_salon_photo = (LinearLayout) view.findViewById(R.id.layout_salon_photo);
		tv_reply = (TextView) view.findViewById(R.id.tv_reply);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		case R.id.layout_title_right:// 修改评价
			UmengCountUtils.onEvent(this, "click86");
			Intent intent = new Intent();
			// All of these extras except the ticket id come from the last detail response, so a
			// tap before it arrives forwards nulls.
			intent.putExtra("orderTicketId", orderTicketId);
			intent.putExtra("salonId", salonId);
			intent.putExtra("itemId", itemId);
			intent.putExtra("addTime", addTime);
			intent.putExtra("salonName", salonName);
			intent.putExtra("itemName", itemName);
			PageManage.toPageKeepOldPageState(PageDataKey.changeEvaluate, intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取评论详情
	 * 
	 * @param isShowLoading
	 *            是否显示loading
	 */
	private void requestCommentDetail(boolean isShowLoading) {
		// Builds a body of userId and orderTicketId for the commentDetail action of Order on the
		// ORDER host. The session string passed to startBusiness is what onSucceed and
		// onErrorResult match on.
		RequestEntity entity = new RequestEntity(EBusinessType.Index, this);
		entity.setHost(UrlConst.ORDER);
		JSONObject contentJson = new JSONObject();
		try {
			contentJson.put("userId", LocalBusiness.getInstance().getUserId(this));
			contentJson.put("orderTicketId", orderTicketId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		entity.setRequest("commentDetail", "Order", contentJson);
		MyBean mb = entity.getRequestParam();
		// The loading flag rides in the request params rather than the JSON body; the only caller
		// passes true.
		mb.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(entity, "commentDetailOrder");
	}

	public void onSucceed(EBusinessType type, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(type, isCache, response, session);
		if (session.equals("commentDetailOrder")) {
			setCommentDetailData(response);
		}
	}

	/**
	 * 设置评论的详情信息
	 * 
	 * @param response
	 */
	private void setCommentDetailData(JSONObject response) {
		// If response, data or main is missing, every view and stored field keeps its previous
		// state.
		if (response != null) {
			JSONObject data = response.optJSONObject("data");
			if (data != null) {
				JSONObject main = data.optJSONObject("main");
				if (main != null) {
					// 沙龙id
					salonId = main.optString("salonId");
					// 项目id
					itemId = main.optString("itemId");
					// 美发券添加时间
					addTime = main.optString("addTime");
					// 沙龙名称
					salonName = main.optString("salonName");
					// 项目名称
					itemName = main.optString("itemName");

					setSalonName(salonName);
					setItemName(itemName);
					setAddTime(addTime);
					// satisfyType picks the rating text and style; satisfyRemark is only shown for
					// type 3.
					setSatisf(main.optInt("satisfyType"), main.optString("satisfyRemark"));
					setContent(main.optString("content"));
					setPic(main.optJSONArray("img"));
					setReply(main.optString("reply"));
					setPhoto(main.optJSONArray("img"));
				}
			}
		}
	}

	/**
	 * 设置店家的回复内容
	 */
	private void setReply(String reply) {
		// An empty or missing reply hides the reply text; otherwise the reply is written into it.
		if (TextUtils.isEmpty(reply)) {
			tv_reply.setVisibility(View.GONE);
		} else {
			tv_reply.setText(reply);
		}
	}

	private void setPic(JSONArray jsonArray) {
		// With no photos the placeholder text is shown and the scroller hidden; otherwise
		// thumbnails are built and both visibilities are left as the layout sets them.
		if (jsonArray == null || jsonArray.length() == 0) {
			pic_empty.setVisibility(View.VISIBLE);
			hsv_evaluation_pic.setVisibility(View.GONE);
		} else {
			setSalonPhoto(layout_salon_photo, jsonArray);
		}
	}

	/*
	 * 设置视图
	 */
	private void setSalonPhoto(LinearLayout photo, JSONArray photoLists) {
		// Earlier thumbnails are cleared first, so a repeated response does not add a second row.
		photo.removeAllViews();
		for (int i = 0; i < photoLists.length(); i++) {
			JSONObject photoJson = photoLists.optJSONObject(i);
			MyImageView imgView = new MyImageView(this);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each thumbnail is 60 dp square with 4.5 dp on each side, scaled by screen density
			// and truncated to int. At density 2.0 that gives 120 px with 9 px margins, or 138 px
			// of row width per photo. At 1.5 it gives 90 px with 6 px margins, since 6.75
			// truncates to 6.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (60 * AndroidUtils.getDensity(this)), (int) (60 * AndroidUtils.getDensity(this)));
			layoutParams.leftMargin = (int) (4.5 * AndroidUtils.getDensity(this));
			layoutParams.rightMargin = (int) (4.5 * AndroidUtils.getDensity(this));
			imgView.setLayoutParams(layoutParams);
			// An entry that is not a JSON object still gets an image view with nothing loaded, so
			// the row keeps one view per array slot and click indexes match array positions.
			if (photoJson != null) {
				ImageLoderUtils.displayOptImage(photoJson.optString("thumbimg"), imgView, getResources().getDrawable(R.drawable.xiangmuliebiao_morentu));
			}
			// Final copy of the loop index for the listener; it becomes the imgIndex sent to the
			// big-image page.
			final int item = i;
			// 跳到大图
			imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toBigImg(item);

				}
			});
			photo.addView(imgView);
		}

	}

	/*
	 * 获取图片集
	 */
	private void setPhoto(JSONArray photoLists) {
		// A new list replaces the old one on every call, so an empty or missing array leaves it
		// empty.
		photoList = new ArrayList<ImageBean>();
		if (photoLists != null && photoLists.length() > 0) {
			for (int i = 0; i < photoLists.length(); i++) {
				JSONObject photoJson = photoLists.optJSONObject(i);
				// Building stops at the first entry that is not a JSON object, so only the entries
				// before it are kept.
				if (photoJson == null) {
					return;
				}
				ImageBean image = new ImageBean();
				image.setImg(photoJson.optString("img"));
				image.setThumbimg(photoJson.optString("thumbimg"));
				this.photoList.add(image);
			}
		} else {
			return;
		}
	}

	/*
	 * 跳到大图
	 */
	public void toBigImg(int index) {
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		// The big-image page receives the whole list under userImg and the tapped position under
		// imgIndex.
		mBundle.putParcelableArrayList("userImg", photoList);
		mBundle.putInt("imgIndex", index);
		mIntent.putExtras(mBundle);
		PageManage.toPageKeepOldPageState(PageDataKey.bigImage, mIntent);
	}

	/**
	 * 设置备注
	 * 
	 * @param content
	 */
	private void setContent(String content) {
		if (TextUtils.isEmpty(content)) {
			tv_content.setVisibility(View.GONE);
		} else {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(content);
		}
	}

	/**
	 * 设置满意度的提示
	 */
	private void setSatisf(int star, String info) {
		// Ratings 1 and 2 are the satisfied ones: they use the yellow satisfied style and hide the
		// edit button. Rating 3 appends the remark after a dash, uses white text on the
		// dissatisfied background and shows the edit button. Any other value leaves the text,
		// style and button unchanged.
		if (star == 1) {
			tv_evaluate_info.setText(getString(R.string.very_satisfied));
			tv_evaluate_info.setBackgroundResource(R.drawable.bg_shape_satisfaction);
			tv_evaluate_info.setTextColor(getResources().getColor(R.color.yellow));
			layout_title_right.setVisibility(View.GONE);
		} else if (star == 2) {
			tv_evaluate_info.setText(getString(R.string.satisfied));
			tv_evaluate_info.setBackgroundResource(R.drawable.bg_shape_satisfaction);
			tv_evaluate_info.setTextColor(getResources().getColor(R.color.yellow));
			layout_title_right.setVisibility(View.GONE);
		} else if (star == 3) {
			tv_evaluate_info.setText(getString(R.string.dissatisfaction) + "-" + info);
			tv_evaluate_info.setBackgroundResource(R.drawable.bg_shape_dissatisfaction);
			tv_evaluate_info.setTextColor(getResources().getColor(R.color.white));
			layout_title_right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置添加时间
	 * 
	 * @param addTime
	 */
	private void setAddTime(String addTime) {
		tv_add_time.setText(addTime);
	}

	/**
	 * 设置项目名称
	 * 
	 * @param itemname
	 *            项目名称
	 */
	private void setItemName(String itemname) {
		tv_item_name.setText(itemname);
	}

	/**
	 * 设置沙龙名称
	 * 
	 * @param salonname
	 *            沙龙名称
	 */
	private void setSalonName(String salonname) {
		tv_salon_name.setText(salonname);
	}

	@Override
	public void onErrorResult(EBusinessType type, String statusCode, String msg, Object session) {
		super.onErrorResult(type, statusCode, msg, session);
		if (session.equals("commentDetailOrder")) {
			// Only failures of the detail request are passed to the shared status-code handling.
			LocalBusiness.getInstance().setErrorCodeFilter(this, statusCode, msg);
		}
	}

}
