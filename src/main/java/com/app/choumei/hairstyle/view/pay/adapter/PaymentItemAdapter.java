/*
 * Binds each JSON object in an array to a list row showing its ticket number, item name, salon
 * name, spec and use-limit text, reusing row views through a Holder kept in the view tag. With
 * more than one item, rows use a layout that also has a collapsible added-service section. Rows
 * start collapsed, and each row's expanded flag lives in a boolean array indexed by list position.
 * Tapping a section header flips that row's flag and calls notifyDataSetChanged, so getView runs
 * again and rebuilds or hides that row's service entries.
 */
package com.app.choumei.hairstyle.view.pay.adapter;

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

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.MyStringUtils;
import com.app.choumei.hairstyle.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentItemAdapter extends BaseAdapter {
	
	private Context context;
	private JSONArray data;
	/**
	 * 每个条目是否展开显示附加服务
	 */
	private boolean[] isShowAddedServiceView;
	
	
	public PaymentItemAdapter(JSONArray data, Context context) {
		this.context=context;
		this.data=data;
		// Sized once from the array length, with every flag starting false, so each row starts
		// collapsed; getView and the click listener both index it by list position.
		isShowAddedServiceView = new boolean[data.length()];
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// org.json's optJSONObject returns null rather than throwing when the entry is missing or
		// is not an object.
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder=new Holder();
			// With exactly one item, the plain layout is used and the holder's four added-service
			// fields stay null; the null check on layout_payment_addedservice below relies on this
			// to skip that section.
			if(getCount()>1){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_payment_result_mutiple, null);
				holder.layout_payment_addedservice = (RelativeLayout) convertView.findViewById(R.id.layout_payment_addedservice);
				holder.iv_payment_addedservice_arrow = (ImageView) convertView.findViewById(R.id.iv_payment_addedservice_arrow);
				holder.tv_payment_addedservice_title = (TextView) convertView.findViewById(R.id.tv_payment_addedservice_title);
				holder.layout_payment_addedservice_item = (LinearLayout) convertView.findViewById(R.id.layout_payment_addedservice_item);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_payment_result, null);
			}
			holder.tv_choumei_ticket_num=(TextView) convertView.findViewById(R.id.tv_choumei_ticket_num);
			holder.tv_goods_name=(TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_standard=(TextView)convertView.findViewById(R.id.tv_standard);
			holder.tv_shop_name=(TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tv_sale_tip=(TextView) convertView.findViewById(R.id.tv_sale_tip);
			holder.ll_available_name=(LinearLayout) convertView.findViewById(R.id.ll_available_name);
			holder.ll_choumei_ticket=(LinearLayout) convertView.findViewById(R.id.ll_choumei_ticket);
			holder.iv_special_hint_line=(ImageView) convertView.findViewById(R.id.iv_special_hint_line);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
			}
				JSONObject item =data.optJSONObject(position);
				//判断是否包含畅美券
				if(!TextUtils.isEmpty(item.optString("ticketNo"))){
					holder.tv_choumei_ticket_num.setVisibility(View.VISIBLE);
					holder.tv_choumei_ticket_num.setText(MyStringUtils.getChoumeiTicketPwdStyle((item.optString("ticketNo"))));
				}else{
					holder.tv_choumei_ticket_num.setVisibility(View.GONE);
				}
				holder.tv_goods_name.setText(item.optString("itemName"));
				holder.tv_shop_name.setText(item.optString("salonName"));
				//判断是否显示规格
				if(!TextUtils.isEmpty(item.optString("normsStr"))&&!TextUtils.equals(context.getResources().getString(R.string.payment_no_standard), item.optString("normsStr"))){
					holder.tv_standard.setVisibility(View.VISIBLE);
					holder.tv_standard.setText(context.getResources().getString(R.string.payment_item_good_guige_name)+item.optString("normsStr"));
				}else{
					holder.tv_standard.setVisibility(View.GONE);
				}
				
				// This sets the hint line's visibility, but in the multi-item layout the
				// added-service branch below sets it again, so there the added services decide it.
				if(TextUtils.isEmpty(item.optString("useLimit"))){
					holder.ll_available_name.setVisibility(View.GONE);
					holder.iv_special_hint_line.setVisibility(View.GONE);
					
				}else{
					holder.ll_available_name.setVisibility(View.VISIBLE);
					holder.iv_special_hint_line.setVisibility(View.VISIBLE);
					holder.tv_sale_tip.setText(item.optString("useLimit"));
				}

				JSONArray addedServiceData = item.optJSONArray("addedService");
	            if(holder.layout_payment_addedservice!=null){
	            	if(addedServiceData != null && addedServiceData.length()> 0){
	            		holder.iv_special_hint_line.setVisibility(View.VISIBLE);
	            		holder.layout_payment_addedservice.setVisibility(View.VISIBLE);
	            		// The shared click listener has no other way to know which row was tapped,
	            		// so the position is stored on the header view.
	            		holder.layout_payment_addedservice.setTag(R.id.position, position);
	            		holder.layout_payment_addedservice.setOnClickListener(addedServiceClick);
	            		holder.iv_payment_addedservice_arrow.setVisibility(View.VISIBLE);
	            		holder.tv_payment_addedservice_title.setVisibility(View.VISIBLE);
	            		
	            		// For example, after the header of row 2 is tapped once,
	            		// isShowAddedServiceView[2] is true and row 2 lists all its services on
	            		// the rebind.
	            		if(isShowAddedServiceView[position]){
	            			
	            			holder.layout_payment_addedservice_item.setVisibility(View.VISIBLE);
	            			// A recycled or rebound row still holds the children from its last
	            			// bind, so without this call the entries would pile up on each
	            			// notifyDataSetChanged.
	            			holder.layout_payment_addedservice_item.removeAllViews();
	            			for(int i=0;i<addedServiceData.length();i++){
	            				
	            				JSONObject service = addedServiceData.optJSONObject(i);
	            				// Each entry gets a freshly inflated view with its top divider
	            				// shown and its bottom divider hidden, and its logo loaded through
	            				// ImageLoader.
	            				View addedServiceView = LayoutInflater.from(context).inflate(R.layout.view_item_detail_increase_item, null);
	            				ImageView iv_item_detail_increase_top_line = (ImageView) addedServiceView.findViewById(R.id.iv_item_detail_increase_top_line);
	        					iv_item_detail_increase_top_line.setVisibility(View.VISIBLE);
	        					CircleImageView civ_item_detail_increase_img = (CircleImageView) addedServiceView.findViewById(R.id.civ_item_detail_increase_img);
	        					TextView tv_item_detail_increase_title = (TextView) addedServiceView.findViewById(R.id.tv_item_detail_increase_title);
	        					TextView tv_item_detail_increase_summary = (TextView) addedServiceView.findViewById(R.id.tv_item_detail_increase_summary);
	        					ImageView iv_item_detail_increase_bottom_line = (ImageView) addedServiceView.findViewById(R.id.iv_item_detail_increase_bottom_line);
	        					iv_item_detail_increase_bottom_line.setVisibility(View.GONE);
	            	            ImageLoader.getInstance().displayImage(service.optString("sLogo"), civ_item_detail_increase_img);
	            	            tv_item_detail_increase_title.setText(service.optString("sName"));
	            	    		tv_item_detail_increase_summary.setText(service.optString("sDetail"));
	        					holder.layout_payment_addedservice_item.addView(addedServiceView);
	            			}
	            			
	            		}else{
	            			// Collapsing only hides the container, leaving any earlier children
	            			// attached until the next expanded bind clears them.
	            			holder.layout_payment_addedservice_item.setVisibility(View.GONE);
	            		}
	            	}else{
	            		// Without services the whole section and the hint line are hidden,
	            		// whatever useLimit set earlier.
	            		holder.iv_special_hint_line.setVisibility(View.GONE);
	            		holder.layout_payment_addedservice.setVisibility(View.GONE);
	            		holder.iv_payment_addedservice_arrow.setVisibility(View.GONE);
	            		holder.tv_payment_addedservice_title.setVisibility(View.GONE);
	            		holder.layout_payment_addedservice_item.setVisibility(View.GONE);
	            	}
	            }
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById; in the single-item layout
	 * the added-service fields are never set.
	 */
	class Holder {
		TextView tv_goods_name;
		LinearLayout ll_available_name;
		LinearLayout ll_choumei_ticket;
		TextView tv_choumei_ticket_num;
		TextView tv_shop_name;
		TextView tv_standard;
		TextView tv_sale_tip;
		/**
		 * 加服务
		 */
		RelativeLayout layout_payment_addedservice;
		ImageView iv_payment_addedservice_arrow;
		TextView tv_payment_addedservice_title;
		LinearLayout layout_payment_addedservice_item;
		View view1;
		View view2;
		ImageView iv_special_hint_line; 
	};
	
	/**
	 * Shared by every row's added-service header.
	 */
	private View.OnClickListener addedServiceClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The position comes from the R.id.position tag that getView set on this header.
			int pos = (Integer) v.getTag(R.id.position);
			if(isShowAddedServiceView[pos]){
				isShowAddedServiceView[pos] = false;
			}else{
				isShowAddedServiceView[pos] = true;
			}
			// Rebinding the visible rows lets getView expand or collapse the tapped row.
			notifyDataSetChanged();
		}
	};
}
