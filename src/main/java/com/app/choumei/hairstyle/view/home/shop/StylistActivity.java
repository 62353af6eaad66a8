/*
 * Shows the stylists of one shop in a list. getCenterView reads the shop id from the launching
 * intent and sends a single request for page 1 at once. The reply comes back to this activity's
 * onSucceed, which matches it by the session tag given to startBusiness and hands the data.main
 * array to StylistAdapter. Errors go to the shared error-code filter, and the title's back area
 * returns to the previous page.
 */
package com.app.choumei.hairstyle.view.home.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.Request;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺的造型师列表
 */
public class StylistActivity extends BaseActivity {

	private RelativeLayout layout_title_back;
	private TextView tv_title;
	private ListView lv_stylist;

	private String shopId;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_title_back = (RelativeLayout) topView.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.stylist_title);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_stylist, null);
		lv_stylist = (ListView) centerView.findViewById(R.id.lv_stylist);
		// This must run before requestStylist, which reads the field. Without a "shopId" extra the
		// value is null, and org.json's put with a null value removes the key, so the request then
		// carries no salon id.
		shopId = getIntent().getStringExtra("shopId");
		requestStylist();
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_title_back) {
			PageManage.goBack();
		}
	}

	private void requestStylist() {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index, this);
		requestEntity.setHost(UrlConst.SHOP);
		JSONObject json = new JSONObject();
		try {
			json.put(Request.indexStylist.salonId_s, shopId);
			// Only page 1, page size 20 and total count 0 are ever sent; nothing in this class
			// asks for a later page.
			json.put(Request.indexStylist.page_i, 1);
			json.put(Request.indexStylist.pageSize_i, 20);
			json.put(Request.indexStylist.totalNum_i, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.setRequest("index", "Stylist", json);
		// The tag "indexStylist" comes back as the session argument of onSucceed, which compares
		// it to the same string, so both must change together.
		PortBusiness.getInstance().startBusiness(requestEntity, "indexStylist");
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(type, isCache, response, session);
		// Replies with any other tag get only the base class handling above.
		if (TextUtils.equals((CharSequence) session, "indexStylist")) {
			lv_stylist.setAdapter(new StylistAdapter(this, response.optJSONObject("data").optJSONArray("main")));
		}
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(type, errorCode, errorInfo, session);
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
	}

	/**
	 * 造型师：头像、姓名、职位、编号、点赞数
	 */
	static class StylistAdapter extends BaseAdapter {
		private Context context;
		private JSONArray array;

		StylistAdapter(Context context, JSONArray array) {
			this.context = context;
			this.array = array;
		}

		@Override
		public int getCount() {
			// A reply without a main array gives a null array, which shows as zero rows instead of
			// failing.
			return array == null ? 0 : array.length();
		}

		@Override
		public Object getItem(int position) {
			return array.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused as the list hands them back, and every field below is rewritten
				// each time, so a recycled row keeps nothing from its previous stylist.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_stylist, null);
			}
			JSONObject stylist = array.optJSONObject(position);
			// Values come from optString or optInt, so an absent key shows as empty text or, for
			// likeNum, as 0 likes; the head image call also receives the default head drawable.
			ImageLoderUtils.displayOptImage(stylist.optString("stylistImg"),
					(ImageView) convertView.findViewById(R.id.iv_stylist_head),
					context.getResources().getDrawable(R.drawable.gerenziliao_touxiang));
			((TextView) convertView.findViewById(R.id.tv_stylist_name)).setText(stylist.optString("stylistName"));
			((TextView) convertView.findViewById(R.id.tv_stylist_job)).setText(context.getString(
					R.string.stylist_job, stylist.optString("job"), stylist.optString("sNumber")));
			((TextView) convertView.findViewById(R.id.tv_stylist_like)).setText(context.getString(
					R.string.stylist_like, stylist.optInt("likeNum")));
			return convertView;
		}
	}
}
