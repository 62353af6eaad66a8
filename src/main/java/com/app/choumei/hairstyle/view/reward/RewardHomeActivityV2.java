/*
 * Shows a reward home screen with four cards, each opening an animated full-screen pager of guide
 * images, plus a release button whose target page depends on server state. Each resume posts an
 * "index" request, and onSucceed passes the reply to disposeData, which sets rewardState and the
 * button image that onClick later reads. Tapping a card moves the pager to the matching page and
 * zooms it in from a pivot derived from that card's position. Tapping the overlay or a page, or
 * pressing back while open, plays the reverse animation, which reuses the pivot stored by the last
 * open.
 */
package com.app.choumei.hairstyle.view.reward;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.T;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content comes only from getCenterView; every bound view routes its clicks into the single
 * onClick switch below.
 */
public class RewardHomeActivityV2 extends BaseActivity {

    private RelativeLayout rl_back;
    private RelativeLayout rl_page_view;
    private ImageView iv_dingjiage;
    private ImageView iv_xieyaoqiu;
    private ImageView iv_tiaoshejishis;
    private ImageView iv_bufuqian;

    private ImageView iv_release_reward;
    private TextView tv_myreward;

    private ViewPager viewpager;
    private LinearLayout ll_indicator;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private ImageView iv_fuzzy;
    /**
     * Order must match the page indices 0 to 3 that the card clicks pass to showOpenAnimation and
     * that onPageChange maps to dots; getCount reads this length.
     */
    private int[] images = new int[]{
            R.drawable.xuanshang_jiage,
            R.drawable.xuanshang_yaoqiu,
            R.drawable.xuanshang_shejishi,
            R.drawable.xuanshang_bumanyi};
    /**
     * Pivot fractions written by showOpenAnimation and read again by showCloseAnimation, so the
     * zoom-out shrinks toward the same point the zoom-in grew from.
     */
    private float xScale;
    private float yScale;
    /**
     * Set when the pager overlay opens and cleared as soon as closing starts; dispatchKeyEvent
     * uses it to choose between closing and leaving.
     */
    private boolean isOpen = false;

    @Override
    protected View getTopView() {
        // No separate top view; the inflated layout carries its own back control.
        return null;
    }

    @Override
    protected View getCenterView() {
        View view = inflater.inflate(R.layout.activity_reward_home_v2, null);
        initView(view);
        return view;
    }

    /**
     * Binds views and registers this activity as click listener; the adapter is set last, after
     * the page listener is in place.
     */
    private void initView(View view) {
        ll_indicator = (LinearLayout) view.findViewById(R.id.ll_indicator);
        ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        rl_page_view = (RelativeLayout) view.findViewById(R.id.rl_page_view);
        // A tap on the overlay background closes the pager, the same as tapping a page.
        rl_page_view.setOnClickListener(this);
        iv1 = (ImageView) view.findViewById(R.id.iv1);
        iv2 = (ImageView) view.findViewById(R.id.iv2);
        iv3 = (ImageView) view.findViewById(R.id.iv3);
        iv4 = (ImageView) view.findViewById(R.id.iv4);

        iv_fuzzy = (ImageView) view.findViewById(R.id.iv_fuzzy);

        iv_dingjiage = (ImageView) view.findViewById(R.id.iv_dingjiage);
        iv_dingjiage.setOnClickListener(this);
        iv_xieyaoqiu = (ImageView) view.findViewById(R.id.iv_xieyaoqiu);
        iv_xieyaoqiu.setOnClickListener(this);
        iv_tiaoshejishis = (ImageView) view.findViewById(R.id.iv_tiaoshejishis);
        iv_tiaoshejishis.setOnClickListener(this);
        iv_bufuqian = (ImageView) view.findViewById(R.id.iv_bufuqian);
        iv_bufuqian.setOnClickListener(this);

        iv_release_reward = (ImageView) view.findViewById(R.id.iv_release_reward);
        iv_release_reward.setOnClickListener(this);

        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_myreward = (TextView) view.findViewById(R.id.tv_myreward);
        tv_myreward.setOnClickListener(this);

        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // Only page selection matters here, to move the highlighted indicator dot; scroll progress
        // and state are ignored.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpager.setAdapter(new BigGuideAdapter());
    }

    @Override
    protected void onResume() {
        /** 请求数据 */
        super.onResume();
        // Requested on every resume, not only on create, so coming back from the release or task
        // page refreshes the button state.
        request();
    }

    /**
     * The session string passed to startBusiness is what onSucceed compares, so both must stay
     * "index" for the reply to reach disposeData.
     */
    private void request() {
        RequestEntity request = new RequestEntity(EBusinessType.Index, this);
        request.setHost(UrlConst.ORDER);
        JSONObject body = new JSONObject();
        try {
            // A null user id makes JSONObject.put drop the key rather than throw; the request is
            // still sent.
            body.put("userId", LocalBusiness.getInstance().getUserId(this));
            body.put("_@isShowLoading", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setRequest("index", "BountyTask", body);
        PortBusiness.getInstance().startBusiness(request, "index");
    }

    private static final int REWARD_TASK = 1;
    private static final int UNDERWAY_TASK = 2;
    /**
     * Starts as REWARD_TASK, so until a reply arrives the release button leads to the release
     * page.
     */
    private int rewardState = REWARD_TASK;

    /**
     * Most paths fall through to the single super.onClick at the end; the release branch returns
     * early after its own super call so the base handler runs only once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                T.i("2");
                PageManage.goBack2PageDataKey(PageDataKey.myHome);
                break;
            case R.id.tv_myreward:
                T.i("3");
                UmengCountUtils.onEvent(RewardHomeActivityV2.this, "5-3_SJ-2");
                // An empty or null user id sends the user to login before the task list.
                if (TextUtils.isEmpty(LocalBusiness.getInstance().getUserId(this))) {
                    PageManage.toPageKeepOldPageState(PageDataKey.login);
                } else {
                    PageManage.toPageKeepOldPageState(PageDataKey.rewardTask);
                }
                break;
            case R.id.iv_dingjiage:
                UmengCountUtils.onEvent(RewardHomeActivityV2.this, "5-3_SJ-3");
                showOpenAnimation(0, iv_dingjiage);
                break;
            case R.id.iv_xieyaoqiu:
                UmengCountUtils.onEvent(RewardHomeActivityV2.this, "5-3_SJ-3");
                showOpenAnimation(1, iv_xieyaoqiu);
                break;
            case R.id.iv_tiaoshejishis:
                UmengCountUtils.onEvent(RewardHomeActivityV2.this, "5-3_SJ-3");
                showOpenAnimation(2, iv_tiaoshejishis);
                break;
            case R.id.iv_bufuqian:
                UmengCountUtils.onEvent(RewardHomeActivityV2.this, "5-3_SJ-3");
                showOpenAnimation(3, iv_bufuqian);
                break;
            case R.id.rl_page_view:
                T.i("4");
                showCloseAnimation();
                break;
            case R.id.iv_release_reward:
                T.i("1");
                UmengCountUtils.onEvent(RewardHomeActivityV2.this, "5-3_SJ-1");
                if (TextUtils.isEmpty(LocalBusiness.getInstance().getUserId(this))) {
                    PageManage.toPageKeepOldPageState(PageDataKey.login);
                } else {
                    // A state matching neither case breaks out and still reaches the final
                    // super.onClick.
                    switch (rewardState) {
                        case REWARD_TASK:
                            PageManage.toPageKeepOldPageState(PageDataKey.releaseReward);
                            super.onClick(v);
                            return;
                        case UNDERWAY_TASK:
                            PageManage.toPageKeepOldPageState(PageDataKey.underwayTaks);
                            super.onClick(v);
                            return;
                    }
                }
                break;
            default:
                T.i("5");
                break;

        }
        super.onClick(v);
    }

    /**
     * Clears any running animation on the three views first, so a close still in progress cannot
     * keep its faded or shrunk state over the new open.
     */
    private void showOpenAnimation(int position, View view) {
        isOpen = true;
        iv_fuzzy.clearAnimation();
        ll_indicator.clearAnimation();
        viewpager.clearAnimation();

        // Setting the page before showing the overlay means it opens on the tapped card's image; a
        // change of page also fires onPageSelected, which moves the dot.
        viewpager.setCurrentItem(position);
        rl_page_view.setVisibility(View.VISIBLE);
        iv_fuzzy.setVisibility(View.VISIBLE);
        AlphaAnimation fuzzyAnim = new AlphaAnimation(0f, 1);
        fuzzyAnim.setFillAfter(true);
        fuzzyAnim.setDuration(500);
        // One animation instance drives both the blur image and the indicator, so they fade
        // together.
        iv_fuzzy.setAnimation(fuzzyAnim);
        ll_indicator.setAnimation(fuzzyAnim);

        // Pivot of the zoom is the clicked view's center, relative to the window size
        float deltaCenterX = (view.getLeft() + view.getRight()) / 2;
        float deltaCenterY = view.getMeasuredHeight() / 2;
        // 146 dp converted to pixels; at density 3 this is 438 px.
        float titleHeight = 146 * Util.getDensity(this);
        // ScaleAnimation treats this as a fraction of the pager's own width, so it lands on the
        // card's center only when the pager is as wide as the window; for example 200 / 1080 ≈
        // 0.185.
        xScale = deltaCenterX / Util.getWindowWidth(this);
        // Cards 0 and 1 sit in the first row, 2 and 3 in the second, which adds ll2's y offset.
        // Example: height 300 at density 3 gives (150 + 438) / 1920 ≈ 0.306 for the first row. Any
        // other position keeps yScale from the previous open.
        switch (position) {
            case 0:
            case 1:
                yScale = (deltaCenterY + titleHeight) / Util.getWindowHeight(this);
                break;
            case 2:
            case 3:
                yScale = (ll2.getY() + deltaCenterY + titleHeight)
                        / Util.getWindowHeight(this);
                break;
        }
        // true shares one interpolator across the set, so the overshoot applies to both fade and
        // scale, letting the pager grow past full size before settling.
        AnimationSet set = new AnimationSet(true);
        // Fill-after keeps the end state (opaque, scale 1) once the 500 ms run ends.
        set.setFillAfter(true);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1);
        ScaleAnimation scale = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
                Animation.RELATIVE_TO_SELF, xScale, Animation.RELATIVE_TO_SELF, yScale);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        set.setDuration(500);
        set.setInterpolator(new OvershootInterpolator());
        viewpager.setAnimation(set);

        // setAnimation only attaches; startNow sets the start time so both animations begin on the
        // next frame.
        set.startNow();
        fuzzyAnim.startNow();
    }

    /**
     * isOpen is cleared at once, so a back press during the 500 ms fade leaves the page rather
     * than closing again.
     */
    private void showCloseAnimation() {
        isOpen = false;
        iv_fuzzy.clearAnimation();
        ll_indicator.clearAnimation();
        viewpager.clearAnimation();

        AlphaAnimation fuzzyAnim = new AlphaAnimation(1f, 0);
        fuzzyAnim.setFillAfter(true);
        // The overlay and blur are hidden only when the fade ends; hiding them earlier would cut
        // the animation off.
        fuzzyAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_page_view.setVisibility(View.GONE);
                iv_fuzzy.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fuzzyAnim.setDuration(500);
        iv_fuzzy.setAnimation(fuzzyAnim);
        ll_indicator.setAnimation(fuzzyAnim);

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0);
        // Reuses xScale and yScale from the last open, shrinking to 10% toward the tapped card;
        // unlike the open, this set keeps the default interpolator, so there is no overshoot.
        ScaleAnimation scale = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
                Animation.RELATIVE_TO_SELF, xScale, Animation.RELATIVE_TO_SELF, yScale);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        set.setDuration(500);

        viewpager.setAnimation(set);

        set.startNow();
        fuzzyAnim.startNow();
    }

    /**
     * Exactly one of the four dots is black for positions 0 to 3; any other position leaves the
     * dots unchanged.
     */
    private void onPageChange(int position) {
        switch (position) {
            case 0:
                iv1.setImageResource(R.drawable.bg_shape_reward_black_circle);
                iv2.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                iv3.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                iv4.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                break;
            case 1:
                iv1.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                iv2.setImageResource(R.drawable.bg_shape_reward_black_circle);
                iv3.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                iv4.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                break;
            case 2:
                iv1.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                iv2.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                iv3.setImageResource(R.drawable.bg_shape_reward_black_circle);
                iv4.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                break;
            case 3:
                iv1.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                iv2.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                iv3.setImageResource(R.drawable.bg_shape_reward_gray_circle);
                iv4.setImageResource(R.drawable.bg_shape_reward_black_circle);
                break;
        }
    }

    @Override
    public void onSucceed(EBusinessType type, boolean isCache, JSONObject response, Object session) {
        super.onSucceed(type, isCache, response, session);
        // Only "index" replies are handled; they come from request.
        if (session.equals("index")) {
            disposeData(response);
        } else if (session.equals("bountyMessage")) {

        }
    }

    /**
     * Reads data.main; a missing "data" or "main" object is treated the same way and changes
     * nothing.
     */
    private void disposeData(JSONObject response) {
        JSONObject resultObj = response.optJSONObject("data");
        JSONObject mainObj = resultObj == null ? null : resultObj.optJSONObject("main");
        // A reply without data.main leaves the button as it was.
        if (mainObj == null) {
            return;
        }
        // optInt returns 0 when the key is absent or not numeric, so such a reply counts as no
        // current task: havetask 2 gives UNDERWAY_TASK, a missing havetask gives REWARD_TASK.
        int havetask = mainObj.optInt("havetask");
        if (havetask > 0) {
            rewardState = UNDERWAY_TASK;

            iv_release_reward.setImageResource(R.drawable.bg_click_reward_doing_task);

            String bountySn = mainObj.optString("bountySn");
        } else {
            rewardState = REWARD_TASK;
            iv_release_reward.setImageResource(R.drawable.bg_click_reward_btn);
        }
        int nums = mainObj.optInt("nums");
    }


    /**
     * Builds one page per entry in images, each a fresh inflated view holding that image.
     */
    class BigGuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so identity is the
            // match test.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, keeping the container in step with
            // the pages the pager retains.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.adapter_reward_info_image, null);
            ImageView iv_reward_info = (ImageView) view.findViewById(R.id.iv_reward_info);
            iv_reward_info.setImageResource(images[position]);
            // A tap on the image closes the overlay, like a tap on the background.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCloseAnimation();
                }
            });
            container.addView(view);
            return view;
        }
    }

    /**
     * Back is acted on only at ACTION_DOWN: it closes an open overlay, otherwise goes to myHome.
     * That event never reaches super; every other key event, and back's ACTION_UP, does.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isDown = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isOpen) {
                showCloseAnimation();
            } else {
                PageManage.goBack2PageDataKey(PageDataKey.myHome);
            }
            isDown = false;
        } else {
            isDown = super.dispatchKeyEvent(event);
        }
        return isDown;
    }
}
