/*
 * Shows bounty records in two swipeable pages, not yet evaluated at index 0 and evaluated at index
 * 1, with tab labels and an underline that slides between them. The pager adapter builds page
 * views only when first needed and caches them in a two-slot array. A local broadcast, sent by
 * RewardEvaluateActivity after a successful comment, switches to the second page and marks both
 * pages to reload on the next onResume. The receiver is unregistered in onDestroy.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.rewardtask.receiver.RefundReceiver;

/**
 * 悬赏记录(轻松一下)
 * 
 */
public class RewardRecordActivity extends BaseActivity {

    /** 悬赏记录已评价 */
    private TextView tv_has_evaluate;

    /** 悬赏记录未评价 */
    private TextView tv_no_evaluate;

    /** 悬赏记录显示内容 */
    private ViewPager vp_reward_record;

    /** 下划线 */
    private ImageView iv_under_line;

    /** 屏幕宽度和高度 */
    private int winWithd;
    private int winHeight;

    /** 未评价 */
    private NoEvaluateRewardRecordPage noEvaluate;

    /** 已评价 */
    private HasEvaluateRewardRecordPage hasEvaluate;

    /** 上一次所在页面 */
    private int lastPosition = 0;

    /** 页面数量 */
    private View[] view = null;

    /** 是否刷新页面 */
    private boolean isrefund = false;

    /** 广播管理者 */
    private LocalBroadcastManager broadcastManager;

    /** 广播接受者 */
    private RefundReceiver receiver;

    @Override
    protected View getTopView() {
        View titleView = getLayoutInflater().inflate(R.layout.view_title, null);
        initTitleView(titleView);
        return titleView;
    }

    /**
     * 初始化标题
     */
    private void initTitleView(View titleView) {
        // 返回监听
        RelativeLayout layout_title_back = (RelativeLayout) titleView.findViewById(R.id.layout_title_back);
        layout_title_back.setOnClickListener(this);

        // 标题
        TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.reward_record));

    }

    @Override
    protected View getCenterView() {
        View centerView = getLayoutInflater().inflate(R.layout.activity_reward_record, null);
        // 获取系统屏幕
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The screen width sets both the underline's width and how far it moves.
        winWithd = outMetrics.widthPixels;
        winHeight = outMetrics.heightPixels;
        // The array must exist before initCenterView sets the adapter, because getCount reads its
        // length; its two slots give the two pages.
        view = new View[2];

        initCenterView(centerView);
        // 注册广播
        initReciver();
        return centerView;
    }

    /**
     * 初始化广播
     */
    private void initReciver() {
        // 添加需要接收的广播
        IntentFilter intentFilter = new IntentFilter();
        // 自定义字符串
        intentFilter.addAction("com.app.choumei.hairstyle.view.mychoumei.rewardtask");
        // 获取本地广播管理者
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // 获取接受者对象
        receiver = new RefundReceiver();
        // 注册广播接受者对象
        broadcastManager.registerReceiver(receiver, intentFilter);
        // The callback sets the refresh flag read by onResume and jumps straight to the evaluated
        // page.
        receiver.setOnFundRceiver(new RefundReceiver.OnFundRceiver() {

            @Override
            public void onFundReciver() {
                isrefund = true;
                if (vp_reward_record != null) {
                    vp_reward_record.setCurrentItem(1);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // receiver is set only by initReciver, which also sets broadcastManager, so the unregister
        // call has both.
        if (receiver != null) {
            // 解除注册本地广播接受者对象
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化中间内容
     */
    private void initCenterView(View centerView) {
        // 未评价
        tv_no_evaluate = (TextView) centerView.findViewById(R.id.tv_no_evaluate);
        tv_no_evaluate.setOnClickListener(this);

        // 已评价
        tv_has_evaluate = (TextView) centerView.findViewById(R.id.tv_has_evaluate);
        tv_has_evaluate.setOnClickListener(this);

        vp_reward_record = (ViewPager) centerView.findViewById(R.id.vp_reward_record);

        // 初始化滑动页面
        vp_reward_record.setAdapter(new RewardRecordAdapter());

        // 监听viewpager的滑动变化
        vp_reward_record.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swipes update the tab colours and the underline as tab taps do; lastPosition is
                // updated last so the next animation starts from this page.
                changeTab(position);
                underLineAnimation(lastPosition, position);
                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        iv_under_line = (ImageView) centerView.findViewById(R.id.iv_under_line);
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) iv_under_line.getLayoutParams();
        // Each tab takes half the screen, so the underline is half the screen width.
        params.width = winWithd / 2;
        iv_under_line.setLayoutParams(params);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so each broadcast triggers one refresh; pages not yet created
        // are skipped.
        if (isrefund) {
            isrefund = false;
            if (noEvaluate != null) {
                noEvaluate.refreshData();
            }
            if (hasEvaluate != null) {
                hasEvaluate.refreshData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // 未评价按钮事件
            case R.id.tv_no_evaluate:
                changeTab(0);
                // setCurrentItem fires onPageSelected when the page changes, which also moves the
                // underline; tapping the current tab only sets the colours.
                vp_reward_record.setCurrentItem(0);
                break;
            // 已评价
            case R.id.tv_has_evaluate:
                changeTab(1);
                vp_reward_record.setCurrentItem(1);
                break;
            case R.id.layout_title_back:
                PageManage.goBack();
                break;

            default:
                break;
        }
    }

    /**
     * 对tab进行更换
     */
    private void changeTab(int currentPage) {
        // Values other than 0 and 1 leave the colours unchanged.
        switch (currentPage) {
            case 0:
                tv_no_evaluate.setTextColor(getResources().getColor(R.color.pink));
                tv_has_evaluate.setTextColor(getResources().getColor(R.color.light_gray));
                break;
            case 1:
                tv_no_evaluate.setTextColor(getResources().getColor(R.color.light_gray));
                tv_has_evaluate.setTextColor(getResources().getColor(R.color.pink));
                break;


            default:
                break;
        }
    }

    /**
     * 下划线动画显示
     * 
     * @param lastPosition 上一次所在页面
     * @param newPosition 当前所在页面
     */
    private void underLineAnimation(int lastPosition, int newPosition) {
        // 设置动画
        TranslateAnimation animation = new TranslateAnimation(
                winWithd * lastPosition / 2, // fromXDelta:移动前 X 的大小
                winWithd * newPosition / 2, // toXDelta：移动后 X 的大小
                0, // fromYDelta:移动前 Y 的大小
                0); // toYDelta：移动后 Y 的大小
        // The underline moves by half a screen width per page; with a 1080 px screen, going from 0
        // to 1 moves it from 0 to 540 px. setFillAfter keeps it there after the 200 ms run.
        animation.setDuration(200);
        animation.setFillAfter(true);

        // 执行动画
        iv_under_line.startAnimation(animation);
    }

    /**
     * ViewPager自定义适配器
     */
    private class RewardRecordAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports zero pages until the view array exists.
            return view == null ? 0 : view.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The removed view stays cached in the array, so the same page object is reused when its
         * page comes back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // viewpager必须实现destroyItem,不然切换时,会出现很多view添加不到容器中.
            container.removeView(view[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page and its page object are created only the first time that position is
            // requested.
            if (view[position] == null) {
                creatView(position);// 创建页面
            }
            container.addView(view[position]);
            return view[position];
        }
    }

    /**
     * 创建页面视图
     * @param position 当前页面
     */
    private void creatView(int position) {
        switch (position) {
            // 未评价
            case 0:
                // The second constructor argument is 1 for the not-yet-evaluated page and 2 for
                // the evaluated one; these objects are what onResume refreshes.
                noEvaluate = new NoEvaluateRewardRecordPage(this, 1);
                view[0] = noEvaluate.getView();
                break;
            case 1:
                hasEvaluate = new HasEvaluateRewardRecordPage(this, 2);
                view[1] = hasEvaluate.getView();

                break;


            default:
                break;
        }
    }

}
