package com.app.choumei.hairstyle.view.home.gift.provider;

import android.content.Context;

import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.ActivityGiftBean;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.db.service.ActivityGiftService;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitiesProvider implements IBusinessHandle {

	private static ActivitiesProvider mInstance;
	private Context context;
	private ActivitiesCallBack mCallBack;
	private ArrayList<ActivityGiftBean> activityList;
	private ArrayList<String> unReadIndex;
	private ActivityGiftService service;

	/**
	 * Created once; the context passed on the first call is kept and later contexts are ignored.
	 */
	public static ActivitiesProvider getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ActivitiesProvider(context);
		}
		return mInstance;
	}

	private ActivitiesProvider(Context context) {
		this.context = context;
		service = new ActivityGiftService(this.context);
		activityList = new ArrayList<ActivityGiftBean>();

	}

	/**
	 * Zero before the first response arrives.
	 */
	public int getUnReadNum() {
		if (unReadIndex != null) {
			return unReadIndex.size();
		} else {
			return 0;
		}
	}
	
	//设置全部已读
	public void setAllActivitiesReaded() {
		// Writes read status to the database but keeps unReadIndex, so getUnReadNum returns the
		// old count until the next response.
		if (unReadIndex != null && unReadIndex.size() > 0) {
			for (String index : unReadIndex) {
				service.updateActivityReadStatus(index);
			}
		}

	}

	public List<ActivityGiftBean> getActivitiesList() {
		// Live list, cleared and refilled on every response.
		return activityList;
	}

	/**
	 * Only the latest callback is kept; the "indexActivity" tag routes the response back here.
	 */
	public void getActivities(ActivitiesCallBack mCallBack) {
		this.mCallBack = mCallBack;
		RequestEntity entity = new RequestEntity(EBusinessType.Index, this);
		MyBean requestParam = entity.getRequestParam();
		requestParam.put("_@isShowLoading", false);
		entity.setHost(UrlConst.SHOP);
		entity.setRequest("index", "Activity",
				null);
		PortBusiness.getInstance().startBusiness(
				entity,
				"indexActivity");

	}
	/**
	 * Newest first by editTime: "200" sorts before "100". A non-numeric index compares as 0.
	 */
	class SortComparator implements Comparator<ActivityGiftBean> {
		@Override
		public int compare(ActivityGiftBean lhs, ActivityGiftBean rhs) {
			int result = 0;
			try {
				result = Integer.valueOf(rhs.getIndex()).compareTo(
						Integer.valueOf(lhs.getIndex()));
			} catch (Exception e) {
			}
			return result;
		}

	}
	/**
	 * 保存数据到数据库，执行回调
	 * @param json
	 */
	private void setActivityGift(JSONObject json) {
		JSONArray dataArr = json.optJSONObject("data").optJSONArray(
				"main");
		activityList.clear();
		if (dataArr != null && dataArr.length() > 0) {
			// Holds editTime values in server order, because the list is sorted only after the
			// database calls.
			String[] indexArray = new String[dataArr.length()];
			for (int i = 0; i < dataArr.length(); i++) {
				ActivityGiftBean bean = new ActivityGiftBean();
				bean.setImg(dataArr.optJSONObject(i).optString("img"));
				bean.setShareUrl(dataArr.optJSONObject(i).optString(
						"shareUrl"));
				bean.setUrl(dataArr.optJSONObject(i)
						.optString("url"));
				bean.setName(dataArr.optJSONObject(i).optString("name"));
				bean.setContent(dataArr.optJSONObject(i).optString(
						"content"));
				bean.setThumb(dataArr.optJSONObject(i).optString(
						"thumb"));
				// editTime doubles as the activity's record key; a missing value becomes "0".
				bean.setIndex(String.valueOf(dataArr.optJSONObject(i).optInt(
						"editTime")));
				activityList.add(bean);
				indexArray[i] = String.valueOf(dataArr.optJSONObject(i).optInt(
						"editTime"));
			}
			// 更新本地数据到最新的（服务器数据），写值，插入新的活动通知
			service.updateActivityRecord(indexArray);
			// 查询是否有未显示的活动
			unReadIndex = service.hasUnReadActivity(indexArray);
			Collections.sort(activityList, new SortComparator());
		} else {
			// An empty or missing array gives an unread count of 0 and an empty list.
			unReadIndex = new ArrayList<String>();
		}

		if (mCallBack != null) {
			mCallBack.onSuccess(activityList, unReadIndex.size());
		}

	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject json, Object tag) {
		if (tag.equals("indexActivity")) {

			setActivityGift(json);

		}
	}

	@Override
	public void onCancel(EBusinessType businessType, Object tag) {
		if (mCallBack != null) {
			if (tag.equals("indexActivity")) {
				mCallBack.onError();
			}

		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object tag) {
		if (mCallBack != null) {
			if (tag.equals("indexActivity")) {
				mCallBack.onError();
			}

		}
	}

	public interface ActivitiesCallBack {

		public void onError();

		public void onSuccess(List<ActivityGiftBean> activityList,
				int unReadNum);

	}
}
