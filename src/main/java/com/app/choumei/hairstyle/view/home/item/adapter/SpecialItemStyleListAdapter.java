/*
 * Shows each format group of an item as a row with the group name and a wrapped flow of tappable
 * format buttons, one for each "detail" entry. Each button's selected and disabled state comes
 * from the activity's per-group selections and hideButton arrays. getView builds the buttons,
 * packs them into horizontal rows sized against the screen width, and stores them in
 * activity.views at the group's position. A tap flips that button's flag in the shared selections
 * array and reports it through setStylePrice and hideButton; changeSelect then clears the group's
 * other flags, restyles the buttons and asks the list to rebuild, so getView must have filled
 * views before any tap.
 */
package com.app.choumei.hairstyle.view.home.item.adapter;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.home.item.SpecialItemDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialItemStyleListAdapter extends BaseAdapter {
    private SpecialItemDetailActivity activity;
    private JSONArray data;
    /**
     * Usable row width in pixels: the display width less 30, set only in the constructor.
     */
    private int screenWidth = 0;
    /**
     * Space left in the row being filled; reset to screenWidth before each group's buttons are
     * laid out.
     */
    private int width = 0;
    /**
     * Position, in this getView call's row list, of the row receiving buttons; being a field, it
     * is reset to 0 for every group.
     */
    private int index = 0;
    
    public SpecialItemStyleListAdapter(SpecialItemDetailActivity activity, JSONArray data){
    	this.activity = activity;
    	this.data = data;
    	DisplayMetrics outMetrics = new DisplayMetrics();
		// Reads the default display's metrics; a display 1080 pixels wide gives screenWidth 1050.
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenWidth = screenWidth-30;
	}
	
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject gives null for a missing or non-object entry, a case getView also
		// tolerates.
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row carries its Holder in the view tag, so the three child lookups run once
		// for each inflated row.
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_style_list, null);
			holder.tv_item_style = (TextView) convertView.findViewById(R.id.tv_item_style);
			holder.layout_item_style = (LinearLayout) convertView.findViewById(R.id.layout_item_style);
			holder.iv_item_style = (ImageView)convertView.findViewById(R.id.iv_item_style);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// This array is the activity's own state, so the click handler's writes change the
		// activity's selection flags directly.
		final boolean[] selection = activity.selections.get(position);
		// A recycled row still holds the previous group's buttons, which would otherwise pile up
		// with the new ones.
		holder.layout_item_style.removeAllViews();
		JSONObject item = data.optJSONObject(position);
		if(item!=null){
			holder.tv_item_style.setText(item.optString("formatsName"));
			JSONArray detail = item.optJSONArray("detail");
			if(detail!=null && detail.length()>0){
				final List<LinearLayout> parentLayoutList = new ArrayList<LinearLayout>();
				index = 0;
				final List<TextView> tvList = new ArrayList<TextView>();
				width = screenWidth;
				for(int i=0; i<detail.length(); i++){
					View item_style = LayoutInflater.from(activity).inflate(R.layout.item_style, null);
					TextView tv_item_style = (TextView) item_style.findViewById(R.id.tv_item_style);
					final JSONObject styleItem = detail.optJSONObject(i);
					tv_item_style.setText(styleItem.optString("formatName"));
					tv_item_style.setTag(styleItem.optString("salonItemFormatId"));
					// A button flagged in hideButton is drawn light gray on the normal background
					// whatever its selection flag; otherwise the flag picks the pressed background
					// with pink text or the normal one.
					if(!activity.hideButton.get(position)[i]){
						tv_item_style.setTextColor(activity.getResources().getColor(R.color.deep_color));
						if(selection[i]){
							tv_item_style.setBackgroundResource(R.drawable.xiangmuxiangqing_xuanzheguige_button_pressed);
							tv_item_style.setTextColor(activity.getResources().getColor(R.color.pink));
						}else{
							tv_item_style.setBackgroundResource(R.drawable.xiangmuxiangqing_xuanzheguige_button_normal);
							tv_item_style.setTextColor(activity.getResources().getColor(R.color.deep_color));
						}
					}else{
						tv_item_style.setBackgroundResource(R.drawable.xiangmuxiangqing_xuanzheguige_button_normal);
						tv_item_style.setTextColor(activity.getResources().getColor(R.color.light_gray));
					}
					final int pos = i;
					tv_item_style.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Checked again at tap time because hideButton flags can change after
							// this button was drawn.
							if(!activity.hideButton.get(position)[pos]){
								// Deselecting reports false to setStylePrice and then calls
								// hideButton with false for each id in selectIdList; selecting
								// reports true and passes this button's own format id.
								if(selection[pos]){
									selection[pos] = false;
									activity.setStylePrice((String) v.getTag(), ((TextView)v).getText().toString(), position, false);
									if(activity.selectIdList!=null && activity.selectIdList.length>0){
										for(int i=0; i< activity.selectIdList.length; i++){
											activity.hideButton(activity.selectIdList[i], position, false);
										}
									}
								}else{
									selection[pos] = true;
									activity.setStylePrice((String) v.getTag(), ((TextView)v).getText().toString(), position, true);
									activity.hideButton((String) v.getTag(), position, true);
								}
								// Runs after the activity calls, so the restyle and refresh see
								// the state they left.
								changeSelect(position, pos);
							}
						}
					});
					tvList.add(tv_item_style);
					// Wrap the style buttons onto a new row once the current row is full
					item_style.measure(0, 0);
					// measure(0, 0) passes UNSPECIFIED specs, giving the button's natural width,
					// and 30 pixels are added as spacing. Example: screenWidth 1050 and 200-pixel
					// buttons give minWidth 230; width drops to 820, 590, 360, 130, then the fifth
					// fails 130 > 230 and opens a second row with width 1050 - 230 = 820, so four
					// fit on a row.
					int minWidth = item_style.getMeasuredWidth()+30;
					if(width>minWidth){
						width = width - minWidth;
						// Only the group's first fitting button creates a row here; later fitting
						// buttons join the row at index.
						if(parentLayoutList.size()==0){
							LinearLayout layout = new LinearLayout(activity);
							layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							layout.setOrientation(LinearLayout.HORIZONTAL);
							if(parentLayoutList.size()>0){
								index++;
							}
							parentLayoutList.add(layout);
							holder.layout_item_style.addView(layout);
						}
						parentLayoutList.get(index).addView(item_style);
					}else{
						// The new row's remaining space already counts the button placed on it. A
						// button wider than screenWidth also lands here and leaves width negative,
						// so the next button starts another row.
						width = screenWidth;
						width = width - minWidth;
						LinearLayout layout = new LinearLayout(activity);
						layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						layout.setOrientation(LinearLayout.HORIZONTAL);
						if(parentLayoutList.size()>0){
							index++;
						}
						parentLayoutList.add(layout);
						holder.layout_item_style.addView(layout);
						parentLayoutList.get(index).addView(item_style);
					}
				}
				// views holds the buttons shown for each group at its position, for changeSelect.
				while(activity.views.size()<=position){
					// Pads with null so the set below does not throw when position is past the end
					// of the list.
					activity.views.add(null);
				}
				activity.views.set(position, tvList);
			}
		}
		// Only the last group hides its image view.
		if(position == (data.length()-1)){
			holder.iv_item_style.setVisibility(View.GONE);
		}else{
			holder.iv_item_style.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Keeps one selection within group position: the tapped button childPos keeps its flag and is
	 * styled from it, while every other flag is cleared and drawn normal. Expects views at
	 * position to hold one TextView for each selection flag, in the same order.
	 * notifyDataSetChanged then makes getView rebuild the rows from the updated flags.
	 */
	@SuppressWarnings("deprecation")
	private void changeSelect(int position, int childPos) {
		List<TextView> view = activity.views.get(position);
		final boolean[] selection = activity.selections.get(position);
		for (int k = 0; k < selection.length; k++) {
			if (k == childPos) {
				if (selection[k]) {
					view.get(k).setBackgroundResource(R.drawable.xiangmuxiangqing_xuanzheguige_button_pressed);
					view.get(k).setTextColor(activity.getResources().getColor(R.color.pink));
				} else {
					view.get(k).setBackgroundResource(R.drawable.xiangmuxiangqing_xuanzheguige_button_normal);
					view.get(k).setTextColor(activity.getResources().getColor(R.color.deep_color));
				}
			} else {
				selection[k] = false;
				view.get(k).setBackgroundResource(R.drawable.xiangmuxiangqing_xuanzheguige_button_normal);
				view.get(k).setTextColor(activity.getResources().getColor(R.color.deep_color));
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches the group name text, the container that receives the button rows, and the image view
	 * hidden on the last group.
	 */
	class Holder{
		TextView tv_item_style;
		LinearLayout layout_item_style;
		ImageView iv_item_style;
	}
	
}
