/*
 * Fills the rows of a ranking list from a JSONArray of objects, each read for noStr, money and
 * nameStr. Rows whose noStr equals one of three fixed labels get that label's icon and a highlight
 * colour. Any other row shows noStr as plain text in black. The adapter keeps the array it is
 * given without copying it, so notifyDataSetChanged redraws from whatever that array holds at the
 * time.
 */
package com.app.choumei.hairstyle.view.mychoumei.exceptionallist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExceptionallistAdapter extends BaseAdapter {
	private Context context;
	private JSONArray array;

	public ExceptionallistAdapter(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		// A null array yields zero rows instead of failing.
		return array == null ? 0 : array.length();
	}

	@Override
	public Object getItem(int position) {
		// org.json's optJSONObject gives null for an index out of range or a non-object element.
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a reused convertView brings its Holder through the tag, so every
		// branch sets the colours and visibilities it shows.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_exceptionallist,
					null);
			holder.iv_exceptional = (ImageView) convertView
					.findViewById(R.id.iv_exceptional);
			holder.excepiton_nostr = (TextView) convertView
					.findViewById(R.id.excepiton_nostr);
			holder.exceptionallist_money = (TextView) convertView
					.findViewById(R.id.exceptionallist_money);
			holder.exceptionallist_user = (TextView) convertView
					.findViewById(R.id.exceptionallist_user);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each branch below sets both text colours and both visibilities, so a recycled row never
		// keeps an icon or a colour from its earlier use.
		JSONObject data = array.optJSONObject(position);
		if (data.optString("noStr").equals("冠军")) {
			holder.exceptionallist_money.setTextColor(context.getResources().getColor(R.color.excepitonal));
			holder.exceptionallist_user.setTextColor(context.getResources().getColor(R.color.excepitonal));
			holder.iv_exceptional.setBackgroundResource(R.drawable.sjph_guanjun_icon);
			// INVISIBLE keeps the rank text's space in the row while the icon shows; the plain
			// branch uses GONE for the icon instead.
			holder.excepiton_nostr.setVisibility(View.INVISIBLE);
			holder.iv_exceptional.setVisibility(View.VISIBLE);
		} else if(data.optString("noStr").equals("亚军")){
			holder.exceptionallist_money.setTextColor(context.getResources().getColor(R.color.excepitonal));
			holder.exceptionallist_user.setTextColor(context.getResources().getColor(R.color.excepitonal));
			holder.iv_exceptional.setBackgroundResource(R.drawable.sjph_yajun_icon);
			holder.excepiton_nostr.setVisibility(View.INVISIBLE);
			holder.iv_exceptional.setVisibility(View.VISIBLE);
		}else if(data.optString("noStr").equals("季军")){
			holder.exceptionallist_money.setTextColor(context.getResources().getColor(R.color.excepitonal));
			holder.exceptionallist_user.setTextColor(context.getResources().getColor(R.color.excepitonal));
			holder.iv_exceptional.setBackgroundResource(R.drawable.sjph_jijun_icon);
			holder.excepiton_nostr.setVisibility(View.INVISIBLE);
			holder.iv_exceptional.setVisibility(View.VISIBLE);
		}else{
			holder.exceptionallist_money.setTextColor(context.getResources().getColor(R.color.black));
			holder.exceptionallist_user.setTextColor(context.getResources().getColor(R.color.black));
			holder.excepiton_nostr.setVisibility(View.VISIBLE);
			// A plain rank shows its label as text, e.g. noStr "4" appears as "4" next to black
			// money and name.
			holder.excepiton_nostr.setText(data.optString("noStr"));
			holder.iv_exceptional.setVisibility(View.GONE);
		}
		// Money and name are set after the branch, so every row gets them whatever its rank.
		holder.exceptionallist_money.setText(data.optString("money"));
		holder.exceptionallist_user.setText(data.optString("nameStr"));
		return convertView;
	}

	/**
	 * Caches the four child views in the row's tag so a reused row skips findViewById.
	 */
	class Holder {
		ImageView iv_exceptional;
		TextView exceptionallist_money;
		TextView excepiton_nostr;
		TextView exceptionallist_user;
	}
}
