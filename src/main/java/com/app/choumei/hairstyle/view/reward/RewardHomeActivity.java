/*
 * Builds the bounty home screen with a title bar, action tiles, a queue count drawn as rolling
 * digit animations and a rotating tip of recent bounty posts. Each onResume sends two requests:
 * the "index" reply goes to disposeData and the "bountyMessage" reply goes to disposeMessage.
 * disposeMessage fills mQueue and starts a Handler loop that calls showSwitchAnimation every 3
 * seconds. That method slides tv_one and tv_two in turn between upY, meddiumY and downY, with
 * mPostion and isFirst tracking which tip shows and which view holds it. onPause stops the loop
 * and resets the two views.
 */
package com.app.choumei.hairstyle.view.reward;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.T;
import com.app.choumei.hairstyle.util.TextStyleUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赏金金榜
 */
@SuppressLint({"InflateParams", "NewApi"})
public class RewardHomeActivity extends BaseActivity {
    private RelativeLayout rl_remark_ranklist, rl_remark_rule, rl_publish_task;
    private RelativeLayout rl_task_waiting, rl_task_going;
    private AnimationDrawable anim_publish;//动画
    // Styled tip lines from the latest bountyMessage reply; rebuilt on every reply and read by
    // index mPostion during switches.
    private List<SpannableStringBuilder> mQueue = new ArrayList<SpannableStringBuilder>();
    DisplayMetrics displayMetrics;
    private TextView tv_one, tv_two;
    // Set in disposeMessage from tv_tip's Y and the tip bar height, so they stay zero until the
    // first non-empty message reply.
    private float meddiumY, upY, downY;//动画过程中起始点的y轴坐标
    private LinearLayout ll_reward_tip;//滚动消息通知
    private ForegroundColorSpan[] colorSpans;//字体颜色变化
    private ImageView iv_anim_publish;
    // True while tv_one holds the visible tip, so the next switch brings tv_two in; flipped after
    // every switch.
    private boolean isFirst;//是否是第一条
    private TextView tv_tip;
    // Index of the visible tip in mQueue; kept across refreshes and wrapped back to 0 when it
    // passes the end.
    private int mPostion;
    // Indexed by digit value, so numImg[d] is the image for digit d; getAnimation relies on this
    // order.
    private int[] numImg = {R.drawable.zero, R.drawable.one, R.drawable.two,
            R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six,
            R.drawable.seven, R.drawable.eight, R.drawable.nine};
    private LinearLayout ll_nums_container;

    @Override
    protected View getTopView() {
        // Both title controls route to onClick in this activity.
        View view = inflater.inflate(R.layout.view_title_reward_home, null);
        view.findViewById(R.id.layout_title_back).setOnClickListener(this);
        view.findViewById(R.id.tv_my_reward).setOnClickListener(this);
        return view;
    }

    @Override
    protected View getCenterView() {
        View view = inflater.inflate(R.layout.activity_reward_home, null);
        initCenterView(view);
        return view;
    }

    private void initCenterView(View view) {
        //设置字体颜色
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Five spans in white, yellow, white, yellow, white order, passed with the five text
        // pieces built in disposeMessage.
        colorSpans = new ForegroundColorSpan[]{new ForegroundColorSpan(getResources().getColor(R.color.white)),//白色
                new ForegroundColorSpan(getResources().getColor(R.color.reword_yellow_title)), //黄色
                new ForegroundColorSpan(getResources().getColor(R.color.white)),            //白色
                new ForegroundColorSpan(getResources().getColor(R.color.reword_yellow_title)),//黄色
                new ForegroundColorSpan(getResources().getColor(R.color.white))};   //白色
        ll_reward_tip = (LinearLayout) view.findViewById(R.id.ll_reward_tip);//提示
        tv_one = (TextView) view.findViewById(R.id.tv_one);
        tv_two = (TextView) view.findViewById(R.id.tv_two);
        iv_anim_publish = (ImageView) view.findViewById(R.id.iv_anim_publish);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        // Assumes the layout gives iv_anim_publish an AnimationDrawable background; a different
        // drawable type would make this cast throw.
        anim_publish = (AnimationDrawable) iv_anim_publish.getBackground();
        rl_task_waiting = (RelativeLayout) view.findViewById(R.id.rl_task_waiting);//前面数字
        rl_task_going = (RelativeLayout) view.findViewById(R.id.rl_task_going);//进行中
        rl_task_going.setOnClickListener(this);
        rl_remark_ranklist = (RelativeLayout) view.findViewById(R.id.rl_remark_ranklist);//赏金排行
        rl_remark_rule = (RelativeLayout) view.findViewById(R.id.rl_remark_rule);//赏金规则
        rl_publish_task = (RelativeLayout) view.findViewById(R.id.rl_publish_task);//发布赏金
        rl_remark_ranklist.setOnClickListener(this);
        rl_remark_rule.setOnClickListener(this);
        rl_publish_task.setOnClickListener(this);
        ll_nums_container = (LinearLayout) view.findViewById(R.id.ll_nums_container);
        anim_publish.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the task state, count and tips refresh after
        // returning from pages opened in onClick.
        request();
        requsetRewardPublishInfo();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_publish_task:
                // Publishing and "my reward" both need a stored user id; with none, the login page
                // opens instead.
                if (TextUtils.isEmpty(LocalBusiness.getInstance().getUserId(this))) {
                    PageManage.toPageKeepOldPageState(PageDataKey.login);
                } else {
                    PageManage.toPageKeepOldPageState(PageDataKey.releaseReward);
                }

                break;
            case R.id.rl_task_going:
                PageManage.toPageKeepOldPageState(PageDataKey.underwayTaks);
                break;
            case R.id.rl_remark_ranklist:
                PageManage.toPageKeepOldPageState(PageDataKey.exceptional);
                break;
            case R.id.rl_remark_rule:
                PageManage.toPageKeepOldPageState(PageDataKey.exceptionalrule);
                break;
            case R.id.layout_title_back:
                PageManage.goBack2PageDataKey(PageDataKey.myHome);
                break;
            case R.id.tv_my_reward: //我的赏金
                if (TextUtils.isEmpty(LocalBusiness.getInstance().getUserId(this))) {
                    PageManage.toPageKeepOldPageState(PageDataKey.login);
                } else {
                    PageManage.toPageKeepOldPageState(PageDataKey.rewardTask);
                }
                break;
        }
        // The base class still sees every click after the page switch above.
        super.onClick(v);
    }

    private void request() {
        RequestEntity request = new RequestEntity(EBusinessType.Index, this);
        request.setHost(UrlConst.ORDER);
        JSONObject jsonParam = new JSONObject();
        try {
            // A JSONException here only prints a stack trace; the request is still sent without
            // userId.
            jsonParam.put("userId", LocalBusiness.getInstance().getUserId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The session tag "index" is what onSucceed matches to send the reply to disposeData.
        request.setRequest("index", "BountyTask", jsonParam);
        PortBusiness.getInstance().startBusiness(request, "index");
    }

    private void requsetRewardPublishInfo() {

        RequestEntity request = new RequestEntity(EBusinessType.Index, this);
        request.setHost(UrlConst.ORDER);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", LocalBusiness.getInstance().getUserId(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyBean bean = request.getRequestParam();
        // Sets this request's _@isShowLoading parameter to false; the index request leaves it
        // unset.
        bean.put("_@isShowLoading", false);
        request.setRequest("bountyMessage", "Bounty", null);
        PortBusiness.getInstance().startBusiness(request, "bountyMessage");
    }

    private void disposeData(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        data = data == null ? null : data.optJSONObject("main");
        // A reply without data.main leaves the page as it was.
        if (data == null) {
            return;
        }
        int havetask = data.optInt("havetask");
        // Any havetask above zero swaps the publish tile for the in-progress tile; zero or a
        // missing key shows the publish tile.
        if (havetask > 0) {
            rl_task_going.setVisibility(View.VISIBLE);
            rl_publish_task.setVisibility(View.GONE);
            String bountySn = data.optString("bountySn");
        } else {
            rl_publish_task.setVisibility(View.VISIBLE);
            rl_task_going.setVisibility(View.GONE);
        }
        // The waiting block is shown for any reply that has data.main, even when nums is 0.
        rl_task_waiting.setVisibility(View.VISIBLE);
        int nums = data.optInt("nums");
        showNums(nums);
    }

    /**
     * 通过动画展示排队数量
     */
    private void showNums(int nums) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        List<AnimationDrawable> listAnimation = new ArrayList<AnimationDrawable>();
        ll_nums_container.removeAllViews();
        // A single 36x52 dp LayoutParams, converted to pixels with the screen density, is shared
        // by every digit image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (36 * metric.density), (int) (52 * metric.density));
        // Digits are peeled from the lowest one up, and inner zeros are kept because nums / 10 is
        // still positive. For example, 305 gives digits 5, 0, 3. A count of 0 adds no digit at
        // all.
        while (nums / 10 > 0 || nums % 10 > 0) {
            ImageView img = new ImageView(this);
            params.setMargins((int) (5 * metric.density), 0, 0, 0);
            img.setLayoutParams(params);
            AnimationDrawable anim = getAnimation(nums % 10);

            img.setBackgroundDrawable(anim);
            listAnimation.add(anim);
            // Inserting at index 0 reverses the order in which digits were peeled, so 305 is laid
            // out left to right as 3, 0, 5.
            ll_nums_container.addView(img, 0);
            nums = nums / 10;
        }

        // All digits are started together only after they are added, so every rolling animation
        // runs side by side.
        for (AnimationDrawable an : listAnimation) {
            an.start();
        }

    }

    /**
     * 获取动画
     */
    private AnimationDrawable getAnimation(int num) {
        // Frames are 0, then num through 9, then 0 through num-1, then num, 50 ms each. That is
        // always 12 frames, or 600 ms. For example, num = 3 gives 0,3,4,5,6,7,8,9,0,1,2,3.
        AnimationDrawable frameAnim = new AnimationDrawable();
        frameAnim.addFrame(getResources().getDrawable(
                numImg[0]), 50);
        for (int k = num; k < numImg.length; k++) {
            frameAnim.addFrame(getResources().getDrawable(
                    numImg[k]), 50);
        }
        for (int k = 0; k < num; k++) {
            frameAnim.addFrame(getResources().getDrawable(
                    numImg[k]), 50);
        }
        frameAnim.addFrame(getResources().getDrawable(
                numImg[num]), 50);
        // One-shot makes the animation stop on its last frame, which is the target digit.
        frameAnim.setOneShot(true);
        return frameAnim;
    }

    private void disposeMessage(JSONObject response) {
        try {
            // A missing data object or main array throws here, and the catch below hides the tip
            // bar.
            JSONArray data = response.optJSONObject("data").optJSONArray("main");
            mQueue.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject rewardObject = data.getJSONObject(i);
                String name = rewardObject.optString("name");
                // An empty name is replaced with the fallback "用户" so the line never shows a blank
                // gap between time and text.
                if (TextUtils.isEmpty(name)) {
                    name = "用户";
                }
                // Pieces are time, name, head text, whole-number amount with a ￥ sign, and foot
                // text. Each gets one of the five colorSpans, so the name and amount fall on
                // yellow spans.
                String[] str = new String[]{rewardObject.optString("time"), " " + name + " ", getString(R.string.reward_home_publish_tip_head), " ￥" + rewardObject.optInt("money") + " "
                        , getString(R.string.reward_home_publish_tip_foot)};
                SpannableStringBuilder ssBuilder = TextStyleUtils
                        .setTextWithMultipleColor(str, colorSpans);
                mQueue.add(ssBuilder);
            }
        } catch (Exception e) {
            // The queue may already be cleared, so the pending switch is dropped too.
            mHandle.removeMessages(1);
            ll_reward_tip.setVisibility(View.INVISIBLE);
            return;
        }
        // An empty list stops the rotation loop and hides the bar, so showSwitchAnimation never
        // indexes an empty queue.
        if (mQueue.size() > 0) {
            ll_reward_tip.setVisibility(View.VISIBLE);
        } else {
            mHandle.removeMessages(1);
            ll_reward_tip.setVisibility(View.INVISIBLE);
            return;
        }
        // 新列表可能比上次短
        if (mPostion >= mQueue.size()) {
            mPostion = 0;
        }
        // The tips slide in from one bar height above the centre and out to one bar height below.
        // For example, with Y = 20 and height 40, upY is -20 and downY is 60.
        meddiumY = tv_tip.getY();
        upY = meddiumY - ll_reward_tip.getHeight();
        downY = meddiumY + ll_reward_tip.getHeight();
        tv_one.setText(mQueue.get(mPostion));
        // tv_one now holds the visible tip, so the next switch must animate tv_two in.
        isFirst = true;
        // Repeated replies, such as one on each resume, must not start a second 3-second loop
        // alongside a pending one.
        if (!mHandle.hasMessages(1)) {
            T.i("没有消息,发送消息");
            mHandle.sendEmptyMessageDelayed(1, 3000);
        }
    }

    /**
     * 展示切换动画
     */
    private void showSwitchAnimation() {
        // Advances to the next tip with wraparound; for example, with 3 tips, index 2 goes back to
        // 0.
        mPostion++;
        if (mPostion >= mQueue.size()) {
            mPostion = 0;
        }
        // The incoming view is placed above the centre and made transparent, then slid down to the
        // centre while the outgoing view slides below and fades out. Both take 500 ms.
        if (isFirst) {
            tv_two.setText(mQueue.get(mPostion));
            tv_two.setY(upY);
            tv_two.setAlpha(0.0f);
            tv_two.animate().y(meddiumY).alpha(1.0f).setDuration(500);
            tv_one.animate().y(downY).alpha(0.0f).setDuration(500);
        } else {
            tv_one.setText(mQueue.get(mPostion));
            tv_one.setY(upY);
            tv_one.setAlpha(0.0f);
            tv_one.animate().y(meddiumY).alpha(1.0f).setDuration(500);
            tv_two.animate().y(downY).alpha(0.0f).setDuration(500);
        }
        isFirst = !isFirst;
    }

    @Override
    public void onSucceed(EBusinessType businessType, boolean isCache,
                          JSONObject response, Object session) {
        super.onSucceed(businessType, isCache, response, session);
        // Both replies come through this callback and are told apart only by the string session
        // tag given to startBusiness.
        if (session.equals("index")) {
            disposeData(response);
        }
        if (session.equals("bountyMessage")) {
            disposeMessage(response);
        }
    }

    @Override
    public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
        super.onErrorResult(businessType, errorCode, errorInfo, session);
        // A failed tip fetch just hides the tip bar; errors from other requests go to the shared
        // error filter.
        if (session.equals("bountyMessage")) {
            ll_reward_tip.setVisibility(View.INVISIBLE);
        } else
            LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
    }

    // Message 1 is the only message handled; each one switches the tip and schedules the next, so
    // the loop runs until removeMessages(1) is called.
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showSwitchAnimation();
                    // The delay is counted from the start of this switch, so each 500 ms slide is
                    // followed by about 2.5 s of rest.
                    mHandle.sendEmptyMessageDelayed(1, 3000);
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        // disposeMessage shows the current tip in tv_one again after resume, so tv_one is moved
        // back to the centre line and shown, and tv_two is hidden.
        tv_one.setY(meddiumY);
        tv_one.setAlpha(1.0f);
        tv_two.setAlpha(0.0f);
        // Stops the rotation loop; it restarts only when disposeMessage gets a non-empty reply
        // after the next resume.
        mHandle.removeMessages(1);
        super.onPause();
    }
}
