/*
 * Shows one salon's cart items as list rows. The items are read from the cart JSON cached by
 * ShoppingcartPreference at data.main[salonPosition].items, and each item's selection comes from a
 * boolean array that ShoppingcartActivity holds for each salon. Tapping a row's checkbox flips its
 * boolean, stores the list back in the activity, re-reads the cache and asks the activity to
 * recompute the total. Plus and minus send an upNum request; onSucceed applies the change locally,
 * writes the whole JSON tree back to the cache and notifies the listener. The context must be a
 * ShoppingcartActivity, and getData must have found the cart before any count change succeeds.
 */
package com.app.choumei.hairstyle.view.shoppingCart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.DialogUtils;
import com.app.choumei.hairstyle.util.ShoppingcartPreference;
import com.app.choumei.hairstyle.view.shoppingCart.ShoppingcartActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车嵌套的ListView
 */
public class ShoppingCartItemAdapter extends BaseAdapter implements IBusinessHandle{

	private Context context;

	/** 封装的JSONArray数据 */
	private JSONArray itemData;

	/**
	 * Nodes of the cached cart tree, kept so onSucceed can write a changed item back up the chain
	 * (items, salon, main, data, root) and store the root again.
	 */
	private JSONObject shopcatListJO = null;
	private JSONObject data = null;
	private JSONArray main = null;
	private JSONObject salon_jo = null;
	private JSONArray items = null;

	/**
	 * Index used both into the activity's selection list and into data.main of the cached cart.
	 */
	private int salonPosition;
	/**
	 * One boolean array per salon; entry i marks whether item i of that salon is selected.
	 */
	private List<boolean[]> itemList;
	private boolean[] item;
	/** 当前点击条目的位置 */
	private int currentPosition;
	/** 当前点击条目的数量 */
	private int currentNum;
	/** 1代表加 2代表减 */
	private int isPuls = 0;


	/**
	 * getData fills itemData, so the adapter shows this salon's items from the cache.
	 */
	public ShoppingCartItemAdapter(Context context, int salonPosition) {
		this.context = context;
		this.salonPosition = salonPosition;
		adapter = this;
		getData();
	}

	/**
	 * Like the other constructor for the salon at position 0, but shows itemData.
	 * @param context
	 * @param itemData
	 */
	public ShoppingCartItemAdapter(Context context, JSONArray itemData) {
		super();
		this.context = context;
		getData();
		this.itemData = itemData;
		adapter = this;
	}
	
	/**
	 * Reloads the selection array and the item array from the activity and the cache. itemList
	 * must have an entry at salonPosition, or get throws. If the cache is empty or fails to parse,
	 * shopcatListJO keeps its previous value (null on the first call) and itemData is left as it
	 * was.
	 */
	public void getData(){

		itemList = ((ShoppingcartActivity)context).getItemList();

		item = itemList.get(salonPosition);

		String shopcatList = ShoppingcartPreference.getShopcatList(context);

		if (!TextUtils.isEmpty(shopcatList)) {

			try {
				shopcatListJO = new JSONObject(shopcatList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(shopcatListJO != null){
			data = shopcatListJO.optJSONObject("data");
			if(data != null){
				main = data.optJSONArray("main");
			}

			if (main != null) {
				// opt gives null for an index past the end; the cast assumes each element of main
				// is a JSONObject.
				salon_jo = (JSONObject) main.opt(salonPosition);
			}

			if(salon_jo != null){
				items = salon_jo.optJSONArray("items");
			}
			// The fields persist across calls, so if a level is missing on a later call, items
			// still holds the array found earlier.
			itemData = items;
		}
	}

	/***
	 * 条目加减监听接口
	 */
	private PulsAndSubListener pulsAndSubListener;

	public void setOnPulsAndSubListener(PulsAndSubListener pulsAndSubListener) {
		this.pulsAndSubListener = pulsAndSubListener;
	}

	/**
	 * Called from onSucceed after a count change went through: puls for an increase, subtract for
	 * a decrease.
	 */
	public interface PulsAndSubListener {

		void puls();

		void subtract();

	}
	
	/***
	 * 选择条目监听接口
	 */
	private SelectItemListener selectItemListener;

	public void SetOnSelectItemListener(SelectItemListener selectItemListener){
		this.selectItemListener = selectItemListener;
	}
	
	/**
	 * Called after a checkbox toggle, before the activity recomputes the total.
	 */
	public interface SelectItemListener{
		void selectItem();
	}
	
	/**
	 * 内部类适配器
	 */
	private ShoppingCartItemAdapter adapter;

	@Override
	public int getCount() {
		// Zero rows when getData found no items.
		return itemData != null?itemData.length():0;
	}

	@Override
	public Object getItem(int position) {
		return itemData.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		ViewHodler hodler;
		if (convertView == null) {

			// 加载Item集合布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_salon_shopping_cart, null);
			hodler = new ViewHodler();
			hodler.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
			hodler.iv_item_puls = (ImageView) convertView
					.findViewById(R.id.iv_item_puls);
			hodler.iv_item_subtract = (ImageView) convertView
					.findViewById(R.id.iv_item_subtract);
			hodler.tv_item_count = (TextView) convertView.findViewById(R.id.tv_item_count);
			hodler.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			hodler.tv_item_price = (TextView) convertView.findViewById(R.id.tv_item_price);
			hodler.tv_item_standard = (TextView) convertView.findViewById(R.id.tv_item_standard);
			hodler.layout_usetime_limit = (RelativeLayout) convertView.findViewById(R.id.layout_usetime_limit);
			hodler.layout_bay_limit = (LinearLayout) convertView.findViewById(R.id.layout_bay_limit);
			hodler.bay_limit_line = (ImageView) convertView.findViewById(R.id.bay_limit_line);
			hodler.tv_spend_time_limit = (TextView) convertView.findViewById(R.id.tv_spend_time_limit);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		// A null entry leaves the recycled row showing whatever it held before.
		JSONObject item_jo = (JSONObject) itemData.opt(position);
		if (item_jo != null) {
			setItemName(hodler.tv_item_name, item_jo.optString("itemName"));
			setItemPrice(hodler.tv_item_price, item_jo.optString("priceDis"));
			setItemStandard(hodler.tv_item_standard, item_jo.optString("normsStr"));
			int num = item_jo.optInt("nums");
			// The count is stored in the tag so the click handlers read the value this row was
			// drawn with.
			hodler.tv_item_count.setTag(num);
			setItemCount(hodler.tv_item_count, num,hodler.iv_item_puls,hodler.iv_item_subtract);
			setPulsSubState(num,hodler.iv_item_puls,hodler.iv_item_subtract);
			setPulsSubtract(hodler.iv_item_puls,hodler.iv_item_subtract,hodler.tv_item_count,position);
			setClick(hodler.iv_item,position);
			
			//设置条目选择状态
			if(position < item.length && item[position]){
				// A position beyond the selection array's length is drawn as unselected.
				hodler.iv_item.setImageResource(R.drawable.gouwuche_xuankuang_pressed);
			}else{
				hodler.iv_item.setImageResource(R.drawable.gouwuche_xuankuang_normal);
			}
			
			//设置耗时限制
			String useLimit = item_jo.optString("useLimit");
			setUseTimeLimitViasble(hodler.layout_usetime_limit,hodler.tv_spend_time_limit,useLimit);

			//设置预约限制
			setsaleRuleViasble(hodler.layout_bay_limit,hodler.bay_limit_line,item_jo.optJSONArray("saleRule"),useLimit);
		}
		return convertView;
	}

	/**
	 * 设置预约限制可见
	 * @param layout_bay_limit 容纳预约限制的线性布局，添加子布局
	 * @param bay_limit_line 预约限制的底部分割线
	 * @param saleRule 预约限制字符串数组
	 * @param useLimit 耗时限制
     */
	private void setsaleRuleViasble(LinearLayout layout_bay_limit, ImageView bay_limit_line, JSONArray saleRule,String useLimit) {
		// Example with 3 rules: ceil(3/2.0) = 2 rows. Row 0 shows rules 0 and 1. Row 1 shows rule
		// 2, and optString(3) returns an empty string, so its right half is hidden.
		if(saleRule != null && saleRule.length() != 0){
			int len = saleRule.length();
			// Recycled rows still hold the previous item's rule rows, so they are cleared first.
			layout_bay_limit.removeAllViews();
			// 每行显示两条规则
			for(int i = 0; i<(int) Math.ceil(len/2.0);i++){
				View view = LayoutInflater.from(context).inflate(R.layout.item_sale_rule,null);
				RelativeLayout layout_left = (RelativeLayout) view.findViewById(R.id.layout_left);
				RelativeLayout layout_right = (RelativeLayout) view.findViewById(R.id.layout_right);
				TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
				TextView tv_right = (TextView) view.findViewById(R.id.tv_right);

				String left = saleRule.optString(i*2);
				tv_left.setText(left);

				String right = saleRule.optString(i*2+1);
				if(TextUtils.isEmpty(right)){
					// INVISIBLE keeps the right half's space in the row, unlike GONE.
					layout_right.setVisibility(View.INVISIBLE);
				}else{
					tv_right.setText(right);
				}
				
				layout_bay_limit.addView(view);
			}
			
			// The bottom divider is shown only when no use-time limit row is shown.
			if(TextUtils.isEmpty(useLimit)){
				bay_limit_line.setVisibility(View.VISIBLE);
			}else{
				bay_limit_line.setVisibility(View.GONE);
			}
			
			layout_bay_limit.setVisibility(View.VISIBLE);
		}else{
			layout_bay_limit.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置耗时限制
	 */
	private void setUseTimeLimitViasble(RelativeLayout layout_usetime_limit,TextView tv_spend_time_limit,String useLimit) {
		// The row is shown only when a use-time limit is present; a reused row hides the previous item's.
		if(!TextUtils.isEmpty(useLimit)){
			layout_usetime_limit.setVisibility(View.VISIBLE);
			tv_spend_time_limit.setText(useLimit);
		}else{
			layout_usetime_limit.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置条目点击事件
	 * @param iv_item
	 * @param position
	 */
	private void setClick(ImageView iv_item, final int position) {
		iv_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The array is the same one held in itemList, so the flip is already visible
				// there; set and setItemList store it back for the activity.
				item[position] = !item[position];
				itemList.set(salonPosition,item);
				((ShoppingcartActivity)context).setItemList(itemList);
				// Re-reads itemData from the cache, which onSucceed keeps current, before the list
				// is redrawn.
				getData();
				adapter.notifyDataSetChanged();
				if(selectItemListener != null){
					selectItemListener.selectItem();
				}
				((ShoppingcartActivity)context).setTotalMoney();
			}
		});
	}
	
	private void setPulsSubtract(final ImageView iv_item_puls, final ImageView iv_item_subtract, final TextView tv_item_count,
			final int position) {
		iv_item_puls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until a redraw; getView's setPulsSubState enables it
				// again from the count once onSucceed or onErrorResult calls notifyDataSetChanged.
				iv_item_puls.setEnabled(false);
				// currentNum, currentPosition and isPuls are single shared fields that the
				// response handler reads to know which row changed and how.
				currentNum = (Integer) tv_item_count.getTag();
				currentPosition = position;
				isPuls = 1;
				JSONObject item = (JSONObject) itemData.opt(position);
				// tp 1 asks the server to add one.
				requestUpNum(true,item.optString("scId"), 1);
			}
		});
		
		iv_item_subtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_item_subtract.setEnabled(false);
				currentNum = (Integer) tv_item_count.getTag();
				currentPosition = position;
				isPuls = 2;
				JSONObject item = (JSONObject) itemData.opt(position);
				// tp 2 asks the server to remove one.
				requestUpNum(true,item.optString("scId"), 2);
				
			}
		});
	}

	static class ViewHodler {

		/** 条目选择按钮 */
		ImageView iv_item;
		/** 加号按钮 */
		ImageView iv_item_puls;
		/** 减号按钮 */
		ImageView iv_item_subtract;
		/** 商品数量 */
		TextView tv_item_count;
		/** 商品名称 */
		TextView tv_item_name;
		/** 商品价格 */
		TextView tv_item_price;
		/** 商品规格 */
		TextView tv_item_standard;
		/** 耗时限制 */
		RelativeLayout layout_usetime_limit;
		/** 耗时限制TextView */
		TextView tv_spend_time_limit;
		/** 预约限制 */
        LinearLayout layout_bay_limit;
        /** 预约限制的底部分割线 */
        ImageView bay_limit_line;

	}

	private void sendChangeShopcartNumBroadcast(){
	}
	
	/**
	 * 设置加减按钮的可用状态
	 * @param num
	 */
	private void setPulsSubState(int num,ImageView iv_item_puls,ImageView iv_item_subtract){
		// Counts are kept between 1 and 10. For example, num 1 disables minus, num 10 disables
		// plus, and num 5 enables both.
		if (num <= 1) {// 最少选择一个
			iv_item_subtract.setEnabled(false);
			iv_item_puls.setEnabled(true);
		}
		
		else if(num >= 10){// 上限输入10件
			iv_item_puls.setEnabled(false);
			iv_item_subtract.setEnabled(true);
		}
		
		else{
			iv_item_subtract.setEnabled(true);
			iv_item_puls.setEnabled(true);
		}
	}
	
	/**
	 * 设置条目数量
	 * @param num
	 */
	private void setItemCount(TextView tv_item_count,int num,ImageView iv_item_puls,ImageView iv_item_subtract){
		// Also sets the button states, so the count text and the buttons always match.
		tv_item_count.setText(num+"");
		setPulsSubState(num,iv_item_puls,iv_item_subtract);
	}
	
	/**
	 * 设置条目规格
	 * @param standard
	 */
	private void setItemStandard(TextView tv_item_standard,String standard){
		// An empty norms string falls back to the localized "no specifications" text.
		if (!TextUtils.isEmpty(standard)) {
			tv_item_standard.setText(standard);
		}else{
			tv_item_standard.setText(context.getString(R.string.no_specifications));
		}
	}
	
	/**
	 * 设置条目价格
	 * @param price
	 */
	private void setItemPrice(TextView tv_item_price,String price){
		// The price string is shown as given, prefixed with the yuan sign.
		tv_item_price.setText("￥"+price);
	}
	
	/**
	 * 设置条目名称
	 * @param itemName
	 */
	private void setItemName(TextView tv_item_name ,String itemName){
		tv_item_name.setText(itemName);
	}

	/**
	 * 访问更新条目数量接口
	 */
	private void requestUpNum(boolean isShowLoading, String scid, int tp) {
		// Builds an upNum call on the Shopcart service at the ORDER host, with this adapter
		// receiving the result callbacks.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		
		JSONObject param = new JSONObject();
		try {
			// A JSONException here is only logged, and the request is still sent with whatever
			// fields were put.
			param.put("userId", LocalBusiness.getInstance().getUserId(context));
			param.put("tp", tp);
			param.put("scId", scid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setRequest("upNum", "Shopcart", param);
		MyBean bean = request.getRequestParam();
		// Passes the loading-indicator flag to the request library through the request's
		// parameters.
		bean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(request, "upNumShopcart");
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,JSONObject response, Object session) {
		DialogUtils.getInstance().closeLoading();
		try {
			// Applies the change locally rather than reading it from the response. Example:
			// currentNum 3 with plus gives nums 4, and the global shopCartNum goes up by one.
			JSONObject item = (JSONObject) itemData.opt(currentPosition);
			if(isPuls == 1){
				item.put("nums", ++currentNum);
				LocalBusiness.shopCartNum++;
			}else{
				item.put("nums", --currentNum);
				LocalBusiness.shopCartNum--;
			}
			itemData.put(currentPosition, item);
			adapter.notifyDataSetChanged();
			// Writes the item array back through salon, main and data, then saves the root, so
			// later getData calls read the new count.
			salon_jo.put("items", itemData);
			main.put(salonPosition, salon_jo);
			data.put("main", main);
			shopcatListJO.put("data", data);
			ShoppingcartPreference.putShopcatList(context,shopcatListJO.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The listener is told only after the cache has been updated.
		if (pulsAndSubListener != null){
			if(isPuls == 1){
				pulsAndSubListener.puls();
			}else{
				pulsAndSubListener.subtract();
			}
		}
		((ShoppingcartActivity)context).setTotalMoney();
	}

	@Override
	public void onCancel(EBusinessType businessType, Object session) {
		// Only closes the loading dialog.
		DialogUtils.getInstance().closeLoading();
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,String errorInfo, Object session) {
		DialogUtils.getInstance().closeLoading();
		// Redrawing re-enables the pressed button through setPulsSubState; the count itself is
		// left unchanged.
		adapter.notifyDataSetChanged();
		cn.com.anaf.util.DialogUtils.showToast(context, errorInfo);
	}
}
