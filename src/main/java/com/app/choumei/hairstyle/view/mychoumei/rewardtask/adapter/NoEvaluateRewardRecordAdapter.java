/*
 * Lists reward records that still await an evaluation, with one row per object of a JSON array.
 * Each row shows the reward amount, stylist avatar, name, job, salon and paid amount. Each row's
 * evaluate button opens the evaluation page for that record. Row views are reused through a holder
 * kept in the view's tag, and the button's listener is replaced on every bind.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoEvaluateRewardRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * The array is kept as given; a null array makes the list empty.
     */
    private JSONArray data;
    public NoEvaluateRewardRecordAdapter(Context context, JSONArray data){
        this.context=context;
        this.data=data;
    }
    @Override
    public int getCount() {
        // Null data counts as zero rows.
        return data==null?0:data.length();
    }

    @Override
    public Object getItem(int position) {
        // opt returns null for a position outside the array instead of throwing.
        return data.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        if(convertView == null){
            // Inflates the layout shared with the evaluated list; the evaluate button's visibility
            // is not changed here, so it stays as the layout declares it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_not_evaluate_reward_record,null);
            hodler = new ViewHodler();
            hodler.tv_reward_money = (TextView) convertView.findViewById(R.id.tv_reward_money);
            hodler.iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
            hodler.tv_stylist_name = (TextView) convertView.findViewById(R.id.tv_stylist_name) ;
            hodler.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            hodler.tv_salon_name = (TextView) convertView.findViewById(R.id.tv_salon_name);
            hodler.tv_has_reward = (TextView) convertView.findViewById(R.id.tv_has_reward);
            hodler.tv_evaluate= (TextView) convertView.findViewById(R.id.tv_evaluate);
            hodler.iv_icon = (ImageView)  convertView.findViewById(R.id.iv_icon);
            // The holder is cached in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(hodler);
        }else {
            hodler = (ViewHodler) convertView.getTag();
        }
        JSONObject item = data.optJSONObject(position);
        // A non-object entry skips binding, so a recycled row keeps both the texts and the click
        // listener from its previous item.
        if(item != null){
            setRewardMoney(hodler.tv_reward_money,item.optString("money"));
            setHeadIcon(hodler.iv_head_icon,item.optString("stylistImg"));
            setStyListName(hodler.tv_stylist_name,item.optString("stylistName"));
            // Prefixed with " - " to follow the stylist name; a missing job shows just " - ".
            setJob(hodler.tv_job," - "+item.optString("job"));
            setSalonName(hodler.tv_salon_name,item.optString("salonName"));
            setHasRewardMoney(hodler.tv_has_reward,item.optString("getMoney"));
            // Read into final locals so the listener below captures this item's ids, not whatever
            // the recycled row shows later.
            final String bountySn = item.optString("bountySn");
            final String stylistId = item.optString("stylistId");
            // A new listener replaces the old one on each bind, so a reused row always opens the
            // evaluation for the record it currently shows.
            hodler.tv_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("bountySn", bountySn);
                    // The stylist id is sent under the key "hairstylistId", which is the key the
                    // evaluation page receives.
                    intent.putExtra("hairstylistId", stylistId);
                    // Opens the evaluation page while keeping the list page's state, so going back
                    // returns to this list.
                    PageManage.toPageKeepOldPageState(PageDataKey.rewardEvaluate,intent);
                }
            });
        }

        return convertView;
    }

    private void setHasRewardMoney(TextView tv_has_reward,String getBounty) {
        // The getMoney value is put into the has_reward format string.
        tv_has_reward.setText(context.getString(R.string.has_reward,getBounty));
    }

    private void setSalonName(TextView tv_salon_name, String salonName) {
        tv_salon_name.setText(salonName);
    }

    private void setJob(TextView tv_job, String job) {
        tv_job.setText(job);
    }

    private void setStyListName(TextView tv_stylist_name ,String stylistName) {
        tv_stylist_name.setText(stylistName);
    }

    private void setHeadIcon(ImageView iv_head_icon,String img) {
        ImageLoderUtils.displayOptImage(img,iv_head_icon,null);
    }

    private void setRewardMoney(TextView tv_reward_money,String bounty) {
        // The money value is put into the choumei_price format string.
        tv_reward_money.setText(context.getString(R.string.choumei_price,bounty));
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    class  ViewHodler{
        TextView tv_reward_money ,tv_stylist_name ,tv_job, tv_salon_name, tv_has_reward, tv_evaluate;
        ImageView iv_head_icon ,iv_icon ;
    }
}
