/*
 * Lists reward tasks that are still waiting for their reward, with one row per object of a JSON
 * array. Each row shows the amount, stylist avatar, name, job and salon. Each row has a reward
 * button that opens the confirmation page with that task's details. Row views are reused through a
 * holder kept in the view's tag.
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

public class NotRewardAdapter extends  BaseAdapter{
    private Context context;
    /**
     * The array is kept as given; a null array makes the list empty.
     */
    private JSONArray data;
    public NotRewardAdapter(Context context,JSONArray data){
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
            // A row is inflated only when no recycled view is offered; the holder caches its child
            // views in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_not_reward,null);
            hodler = new ViewHodler();
            hodler.tv_reward_money = (TextView) convertView.findViewById(R.id.tv_reward_money);
            hodler.iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
            hodler.tv_stylist_name = (TextView) convertView.findViewById(R.id.tv_stylist_name) ;
            hodler.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            hodler.tv_salon_name = (TextView) convertView.findViewById(R.id.tv_salon_name);
            hodler.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
            hodler.iv_icon = (ImageView)  convertView.findViewById(R.id.iv_icon);
            convertView.setTag(hodler);
        }else {
            hodler = (ViewHodler) convertView.getTag();
        }
        JSONObject item = data.optJSONObject(position);
        // A non-object entry skips binding, so a recycled row keeps the texts and the reward
        // listener from its previous item.
        if(item != null){
            // Final locals let the listener carry this row's values; money is read once and used
            // both for display and as an extra for the next page.
            final String money = item.optString("money");
            final String stylistId = item.optString("stylistId");
            final String salonId = item.optString("salonId");
            final String bountySn = item.optString("bountySn");
            setRewardMoney(hodler.tv_reward_money,money);
            setHeadIcon(hodler.iv_head_icon,item.optString("stylistImg"));
            setStyListName(hodler.tv_stylist_name,item.optString("stylistName"));
            // Prefixed with " - " to follow the stylist name; a missing job shows just " - ",
            // since optString yields "".
            setJob(hodler.tv_job," - "+item.optString("job"));
            setSalonName(hodler.tv_salon_name,item.optString("salonName"));
            // Replaced on each bind so a reused row confirms the task it currently shows.
            hodler.tv_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("bountySn", bountySn);
                    // The stylist id is passed under "hairstylistId", and money is passed as the
                    // raw string from the item, not the formatted price text.
                    intent.putExtra("hairstylistId", stylistId);
                    intent.putExtra("salonId", salonId);
                    intent.putExtra("money", money);
                    // Opens the reward confirmation page while keeping this list's state, so going
                    // back returns here.
                    PageManage.toPageKeepOldPageState(PageDataKey.confirmReward,intent);
                }
            });
        }

        return convertView;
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

    private void setRewardMoney(TextView tv_reward_money,String money) {
        // The money value is put into the choumei_price format string.
        tv_reward_money.setText(context.getString(R.string.choumei_price, money));
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    class  ViewHodler{
        TextView tv_job ,tv_stylist_name ,tv_reward_money, tv_reward, tv_salon_name ;
        ImageView iv_head_icon ,iv_icon ;
    }
}
