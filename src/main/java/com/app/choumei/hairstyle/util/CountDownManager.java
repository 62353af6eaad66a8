/*
 * Runs a sale countdown for one screen. update cancels any running timer and asks the server for
 * the sale times, and the reply arrives through the IBusinessHandle callbacks and drives
 * startCountDown. startCountDown compares start and end with the server's current time to choose
 * before-sale, on-sale or ended, restyles the view and informs the optional callback, then counts
 * down to the next boundary in one-second ticks. When a timer finishes, it calls startCountDown
 * again with the current time moved to that boundary. The view is inflated lazily, and view
 * updates are skipped until then.
 */
package com.app.choumei.hairstyle.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class CountDownManager implements IBusinessHandle {
	public static final int SALE_BEFORE = 1; // 未开始
	public static final int SALE = 2; // 已开始
	public static final int SALE_AFTER = 3; // 已结束

	private Activity mContext;
	private View view;

	private RelativeLayout rl_countdown;
	private TextView sale_state;
	private TextView tv_sale_out;
	private LinearLayout ll_count_down;

	private TextView tv_hour;
	private TextView tv_minute;
	private TextView tv_second;
	private TextView tv_sale_tip;
	// Milliseconds left until the next boundary, reset by each startCountDown call.
	private long countdown = 0;
	private CountDownTimer timer;
	// Read by the timer's onFinish to choose the next step.
	private int currentState = SALE_AFTER;
	private MyCountDownCallBack mCallback;

	public CountDownManager(Activity mContext) {
		this.mContext = mContext;

	}

	// Cancelling before the request keeps an old timer from ticking on the view while new times
	// load, and the null makes startCountDown build a fresh timer.
	public void update(boolean isShowLoading) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		requestTime(isShowLoading);
	}

	private void requestTime(boolean isShowLoading) {
		// this is the handle, so the reply comes back to onSucceed, onCancel or onErrorResult in
		// this class.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index, this);
		requestEntity.setHost(UrlConst.SHOP);
		JSONObject obj = new JSONObject();
		try {
			obj.put("saleTimeStart", "16:00");
			obj.put("saleTimeEnd", "16:44");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean requestParam = requestEntity.getRequestParam();
		// Same loading flag key that BaseModel.setisShowLoading writes.
		requestParam.put("_@isShowLoading", isShowLoading);
		requestEntity.setRequest("getSaleTime", "item", null);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	public View getCoundDownView() {
		// Inflated once, and later calls return the same view. Until this runs, the show methods
		// and onTick leave the view alone.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_countdown_view, null);
			tv_sale_tip = (TextView) view.findViewById(R.id.tv_sale_tip);
			tv_sale_out = (TextView) view.findViewById(R.id.tv_sale_out);
			sale_state = (TextView) view.findViewById(R.id.sale_state);
			rl_countdown = (RelativeLayout) view.findViewById(R.id.rl_countdown);
			ll_count_down = (LinearLayout) view.findViewById(R.id.ll_count_down);

			tv_hour = (TextView) view.findViewById(R.id.tv_hour);
			tv_minute = (TextView) view.findViewById(R.id.tv_minute);
			tv_second = (TextView) view.findViewById(R.id.tv_second);
		}
		return view;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	// All three times 0 means end <= current, so the ended state shows at once and no timer
	// starts.
	public void setFinished() {
		startCountDown(0, 0, 0);
	}

	private void processData(JSONObject response) {
		if (response != null) {
			JSONObject main = response.optJSONObject("data").optJSONObject("main");
			// The server sends seconds as strings, and times 1000 gives milliseconds, e.g.
			// 1500000000 becomes 1500000000000. A non-numeric value throws NumberFormatException.
			final long start = Long.valueOf(main.optString("saleStartTime")) * 1000;
			final long end = Long.valueOf(main.optString("saleEndTime")) * 1000;
			final long current = Long.valueOf(main.optString("serviceNowTimestamp")) * 1000;

			final String tip = main.optString("saleTip");
			if (view != null) {
				tv_sale_tip.setText(tip);
			}
			if (this.mCallback != null) {
				mCallback.getTip(tip);
			}
			// 已有的计时器带着上一次的时长和起止时间：先停掉，按这次的重新计时
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			startCountDown(start, current, end);
		}

	}

	private void startCountDown(final long start, long current, final long end) {
		final SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		T.i("start = " + formatter.format(start));
		T.i("end = " + formatter.format(end));
		T.i("current = " + formatter.format(current));
		countdown = 0;
		// Case order matters. With start 100, current 50 and end 200, the first case wins:
		// before-sale with 50 ms left. end <= current is checked only after that, so a current
		// equal to start counts as on-sale.
		if (start > current) {
			currentState = SALE_BEFORE;
			showViewSaleBefore();
			if (this.mCallback != null) {
				mCallback.onStateChange(SALE_BEFORE);
			}
			countdown = start - current;
		} else if (end <= current) {
			currentState = SALE_AFTER;
			// 抢完了
			showViewSaleAfter();
			if (this.mCallback != null) {
				mCallback.onStateChange(SALE_AFTER);
			}
			// The ended state returns before any timer is built, so nothing changes until update
			// runs again.
			return;
		} else {
			currentState = SALE;
			showViewOnSale();
			if (this.mCallback != null) {
				mCallback.onStateChange(SALE);
			}
			countdown = end - current;
		}
		T.i("倒计时" + formatter.format(countdown));
		// An existing timer restarts with its first duration, not the new countdown; update,
		// onPause and each new response null it so a new one is built.
		if (timer == null) {
			timer = new CountDownTimer(countdown, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					T.i("current = " + formatter.format(new Date(millisUntilFinished)));
					// Example: 3725000 ms gives seconds 3725, minute 62, hour 1, shown as 1, 2, 5.
					// Whole days drop: 90000 s gives hour 25, shown as 1.
					long seconds = millisUntilFinished / 1000;
					long minute = seconds / 60;
					long hour = minute / 60;
					if (view != null) {
						tv_hour.setText(hour % 24 + "");
						tv_minute.setText(minute % 60 + "");
						tv_second.setText(seconds % 60 + "");
					}
					if (CountDownManager.this.mCallback != null) {
						mCallback.onTick(hour % 24 + "", minute % 60 + "", seconds % 60 + "");
					}
				}

				@Override
				public void onFinish() {
					// SALE_BEFORE restarts with current equal to start, which lands in the on-sale
					// case. SALE restarts with current equal to end, which lands in the ended
					// case. timer is nulled first so a new timer is built.
					switch (currentState) {
					case SALE_BEFORE:
						timer = null;
						startCountDown(start, start, end);
						break;
					case SALE:
						timer = null;
						startCountDown(start, end, end);
						break;
					}

				}
			};
			timer.start();
		} else {
			timer.start();
		}
	}

	// Stops and drops the timer without restarting it, so update must run to resume counting.
	public void onPause() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onSucceed(EBusinessType transactionType, boolean isCache, JSONObject response, Object session) {
		// The loading dialog is closed on success, cancel and error alike.
		DialogUtils.getInstance().closeLoading();
		// A null response stops here with the view unchanged.
		processData(response);
	}

	// Ended: the sold-out label shows and the digit row hides.
	private void showViewSaleAfter() {
		if (view != null) {
			rl_countdown.setBackgroundResource(R.drawable.xstj_yishouqing_bj);

			sale_state.setTextColor(mContext.getResources().getColor(R.color.white));
			sale_state.setText(mContext.getString(R.string.sale_list_run_out));
			tv_sale_out.setVisibility(View.VISIBLE);
			ll_count_down.setVisibility(View.GONE);
		}

	}

	// Before-sale and on-sale share the background, the yellow state colour and the visible
	// digits; only the state string differs.
	private void showViewSaleBefore() {
		if (view != null) {
			rl_countdown.setBackgroundResource(R.drawable.xstj_jijiangkais_bj);

			sale_state.setTextColor(mContext.getResources().getColor(R.color.sale_yellow));
			sale_state.setText(mContext.getString(R.string.sale_list_start_immidiately));

			tv_sale_out.setVisibility(View.GONE);
			ll_count_down.setVisibility(View.VISIBLE);
		}

	}

	private void showViewOnSale() {
		if (view != null) {
			rl_countdown.setBackgroundResource(R.drawable.xstj_jijiangkais_bj);

			// 火爆开售
			sale_state.setTextColor(mContext.getResources().getColor(R.color.sale_yellow));
			sale_state.setText(mContext.getString(R.string.sale_list_panic_buying));

			tv_sale_out.setVisibility(View.GONE);
			ll_count_down.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onCancel(EBusinessType transactionType, Object session) {
		DialogUtils.getInstance().closeLoading();
	}

	@Override
	public void onErrorResult(EBusinessType transactionType, String errorCode, String errorInfo, Object session) {
		DialogUtils.getInstance().closeLoading();
		// An error only logs, and the view keeps its last state.
		T.i("errorCode");
	}

	public void setCountDownCallback(MyCountDownCallBack callback) {
		this.mCallback = callback;
	}

	// getTip fires once per reply, before onStateChange, and onTick receives the same wrapped
	// hour, minute and second strings the view shows.
	public interface MyCountDownCallBack {

		public void onTick(String hour, String minute, String second);

		public void onStateChange(int state);

		public void getTip(String saleTip);
	}

}
