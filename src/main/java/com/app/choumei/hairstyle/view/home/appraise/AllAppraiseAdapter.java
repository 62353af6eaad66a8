/*
 * Binds each review object of a JSON array to a recycled row: avatar, phone text, time,
 * satisfaction, content, level icons, up to five images and the shop reply. While binding, each
 * row's image URLs are copied into the activity's commentPhotoList at the same position, so that
 * list needs an entry for every row. Tapping an image reads the row and image index stored as view
 * tags and opens the big-image page with that row's whole image list.
 */
package com.app.choumei.hairstyle.view.home.appraise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MyUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description:全部评论界面Listview的适配器
 * 
 */
public class AllAppraiseAdapter extends BaseAdapter implements View.OnClickListener {
	private AllAppraiseActivity activity;
	private JSONArray array;
	String START = "start";
	String HEART = "heart";
	String CROWN = "crown";

	public AllAppraiseAdapter(AllAppraiseActivity activity, JSONArray array) {
		super();
		this.activity = activity;
		this.array = array;
	}

	@Override
	public int getCount() {
		// A null array, as passed when a filter has no reviews, gives an empty list.
		return array == null ? 0 : array.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null for a position outside the array.
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up once per inflated row and kept in a Holder tag for reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(activity, R.layout.item_all_appraise,
					null);
			holder.iv_user_head = (ImageView) convertView
					.findViewById(R.id.iv_user_head);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tv_appraise = (TextView) convertView
					.findViewById(R.id.tv_appraise);
			holder.tv_appraise_info = (TextView) convertView
					.findViewById(R.id.tv_appraise_info);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.iv_image1);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.iv_image2);
			holder.image3 = (ImageView) convertView
					.findViewById(R.id.iv_image3);
			holder.image4 = (ImageView) convertView
					.findViewById(R.id.iv_image4);
			holder.image5 = (ImageView) convertView
					.findViewById(R.id.iv_image5);
			holder.tv_huifu = (TextView) convertView
					.findViewById(R.id.tv_huifu);
			holder.rl_huifu = (RelativeLayout) convertView
					.findViewById(R.id.rl_huifu);
			holder.iv_hengxian = (ImageView) convertView
					.findViewById(R.id.iv_hengxian);
			holder.iv_level_1 = (ImageView) convertView
					.findViewById(R.id.iv_level_1);
			holder.iv_level_2 = (ImageView) convertView
					.findViewById(R.id.iv_level_2);
			holder.iv_level_3 = (ImageView) convertView
					.findViewById(R.id.iv_level_3);
			holder.iv_level_4 = (ImageView) convertView
					.findViewById(R.id.iv_level_4);
			holder.iv_level_5 = (ImageView) convertView
					.findViewById(R.id.iv_level_5);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject data = array.optJSONObject(position);
		ImageLoderUtils.displayOptImage(data.optString("headPortrait"),
				holder.iv_user_head, activity.getResources().getDrawable(
						R.drawable.gerenziliao_touxiang));// 用户头像

		holder.tv_user_name.setText(data.optString("mobilephone"));// 用户姓名
		holder.tv_data.setText(data.optString("timer"));
		holder.tv_appraise.setText(data.optString("satisfy"));
		holder.tv_appraise_info.setText(data.optString("content"));
		
		JSONArray imagelist = data.optJSONArray("appraisalImgList");
		MyUtils.setVipViable(R.drawable.tongyong_xingji_xin,R.drawable.tongyong_xingji_zuan,R.drawable.tongyong_xingji_guang,
				data.optInt("level"),holder.iv_level_1,
				holder.iv_level_2,holder.iv_level_3,holder.iv_level_4,holder.iv_level_5);
		
		// A recycled row may still show images from another review, so all five slots are cleared
		// and hidden before this one's images are set.
		holder.image1.setImageBitmap(null);
		holder.image1.setVisibility(View.GONE);
		holder.image2.setImageBitmap(null);
		holder.image2.setVisibility(View.GONE);
		holder.image3.setImageBitmap(null);
		holder.image3.setVisibility(View.GONE);
		holder.image4.setImageBitmap(null);
		holder.image4.setVisibility(View.GONE);
		holder.image5.setImageBitmap(null);
		holder.image5.setVisibility(View.GONE);
		if (imagelist != null && imagelist.length() > 0) {
			// Clearing first keeps the list from growing each time the same row is bound again
			// while scrolling.
			if (activity.commentPhotoList.get(position) != null
					&& activity.commentPhotoList.get(position).size() > 0) {
				activity.commentPhotoList.get(position).clear();
			}
			for (int i = 0; i < imagelist.length(); i++) {
				JSONObject json = imagelist.optJSONObject(i);
				ImageBean image = new ImageBean();
				image.setImg(json.optString("img"));
				image.setThumbimg(json.optString("thumbimg"));
				// Every image is added to the list, even past the fifth, so the big-image page
				// gets all of them while only five slots are shown.
				activity.commentPhotoList.get(position).add(image);
				// The index i picks the slot; each shown slot stores its image index and row
				// position as tags for onClick.
				switch (i) {
				case 0:// 只执行一次，第一张图片
					holder.image1.setVisibility(View.VISIBLE);
					ImageLoderUtils.displayOptImage(
							json.optString("img"),holder.image1, activity.
							getResources().getDrawable(R.drawable.wodeshoucang_image));
					holder.image1.setTag(R.id.position, 0);
					holder.image1.setTag(R.id.parent_pos, position);
					holder.image1.setOnClickListener(this);
					break;
				case 1:
					holder.image2.setVisibility(View.VISIBLE);
					ImageLoderUtils.displayOptImage(json.optString("img"),
							holder.image2,activity.
							getResources().getDrawable(R.drawable.wodeshoucang_image));

					holder.image2.setTag(R.id.position, 1);
					holder.image2.setTag(R.id.parent_pos, position);
					holder.image2.setOnClickListener(this);
					break;
				case 2:
					holder.image3.setVisibility(View.VISIBLE);
					ImageLoderUtils.displayOptImage(json.optString("img"),
							holder.image3,activity.
							getResources().getDrawable(R.drawable.wodeshoucang_image));

					holder.image3.setTag(R.id.position, 2);
					holder.image3.setTag(R.id.parent_pos, position);
					holder.image3.setOnClickListener(this);
					break;
				case 3:
					holder.image4.setVisibility(View.VISIBLE);
					ImageLoderUtils.displayOptImage(json.optString("img"),
							holder.image4,activity.
							getResources().getDrawable(R.drawable.wodeshoucang_image));
					holder.image4.setTag(R.id.position, 3);
					holder.image4.setTag(R.id.parent_pos, position);
					holder.image4.setOnClickListener(this);
					break;
				case 4:
					holder.image5.setVisibility(View.VISIBLE);
					ImageLoderUtils.displayOptImage(
							json.optString("img"),holder.image5, activity.
							getResources().getDrawable(R.drawable.wodeshoucang_image));
					holder.image5.setTag(R.id.position, 4);
					holder.image5.setTag(R.id.parent_pos, position);
					holder.image5.setOnClickListener(this);
					break;
				}
			}
		}
		String reply = data.optString("reply");
		// optString gives an empty string for a missing reply, so that case also hides the reply
		// block and shows the divider instead.
		if ("".equals(reply)) {// 没有回复
			holder.rl_huifu.setVisibility(View.GONE);
			holder.iv_hengxian.setVisibility(View.VISIBLE);
		} else {
			holder.tv_huifu.setText(reply);
			holder.iv_hengxian.setVisibility(View.GONE);
			holder.rl_huifu.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class Holder {

		ImageView iv_user_head;
		TextView tv_user_name;
		TextView tv_data;
		TextView tv_appraise_info;
		ImageView iv_level_1;
		ImageView iv_level_2;
		ImageView iv_level_3;
		ImageView iv_level_4;
		ImageView iv_level_5;
		ImageView image1, image2, image3, image4, image5;
		TextView tv_appraise;
		TextView tv_huifu;
		RelativeLayout rl_huifu;
		ImageView iv_hengxian;
	}

	@Override
	public void onClick(View v) {

		// Both tags are set on an image in the same step as this listener, so any image that calls
		// onClick carries them.
		toBigImage((Integer) v.getTag(R.id.parent_pos),
				(Integer) v.getTag(R.id.position));

	}

	// 把点击条目的图片数据传到大图页面
	private void toBigImage(int parentPos, int position) {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		// The row's whole list is passed, so imgIndex is a position within it, 0 to 4 for the
		// shown slots.
		bundle.putParcelableArrayList("userImg",
				activity.commentPhotoList.get(parentPos));
		bundle.putInt("imgIndex", position);
		mIntent.putExtras(bundle);
		PageManage.toPageKeepOldPageState(PageDataKey.bigImage, mIntent);
	}

}
