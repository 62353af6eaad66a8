/*
 * Shows the detail page of one reward task, identified by a bounty serial, fetched from the order
 * host and laid out according to its status. getCenterView binds every view, reads the serial from
 * the launching intent, then sends the detail request. onSucceed routes the reply by its session
 * tag to setData, which fills the sections and toggles their visibility through the showOrHide
 * helpers. The serial, stylist id, salon id and amounts taken from the reply feed the pay,
 * evaluate, stylist-home and big-image navigations. Cancelling fires two requests, and only the
 * cancel-task reply closes the page.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.LogUtil;
import cn.fraudmetrix.android.FMAgent;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.BaseDialog;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MyDialog;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.widget.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖赏任务Detail类
 */
public class MissionDetailActivity extends BaseActivity {

    // 布局
    /** 头部的返回按钮 */
    private RelativeLayout layout_title_back;
    /** 头部的title */
    private TextView tv_title;
    /** 奖赏金额 */
    private TextView tv_mission_detail_mission_price;
    /** 任务中/已服务的发型师部分 */
    private RelativeLayout layout_mission_detail_stylist;
    /** 发型师头像 */
    private CircleImageView civ_mission_detail_styliest_profile;
    /** 发型师名字 */
    private TextView tv_mission_detail_stylist_name;
    /** 发型师级别 */
    private TextView tv_mission_detail_stylist_level;
    /** 发型师地址 */
    private TextView tv_mission_detail_address;
    /** 奖赏动态部分 */
    private RelativeLayout layout_mission_detail_status;
    /** 奖赏动态 */
    private TextView tv_mission_detail_status;
    /** 奖赏动态标签 */
    private TextView tv_mission_detail_status_tag;
    /** 评价中/去评价 按钮 */
    private Button btn_mission_detail_comment;
    /** 任务详情部分 */
    private RelativeLayout layout_mission_detail_info_title;
    /** 任务详情布局 */
    private LinearLayout layout_mission_detail_info;
    /** 奖赏区域 */
    private TextView tv_mission_detail_region;
    /** 奖赏希望类型 */
    private TextView tv_mission_detail_type;
    /** 我的诉求 */
    private TextView tv_mission_detail_my_request;
    /**
     * Filled from the selectHairstylist field of bountyInfo in setMissionInfo.
     */
    private TextView tv_mission_detail_stylist_choose;
    /** 约好做发的闺蜜 */
    private ListView list_mission_detail_friend;
    /** 已完成的部分 */
    private LinearLayout layout_mission_detail_finish;
    /** 开始发变时间 */
    private TextView tv_mission_detail_start_time;
    /** 服务结束时间 */
    private LinearLayout layout_mission_detail_service_finish_time;
    /**
     * Filled from serviceTime; its row is shown or hidden through showOrHideServiceTime according
     * to status.
     */
    private TextView tv_mission_detail_service_finish_time;
    /** 反馈结束时间 */
    private LinearLayout layout_mission_detail_finish_time;
    /**
     * Filled from endTime; its row is made visible only for status HAVE_TO_PAY, through
     * showOrHideFinishTime in setData.
     */
    private TextView tv_mission_detail_finish_time;
    /** 已取消的部分 */
    private LinearLayout layout_mission_detail_cancel;
    /** 开始发变时间 */
    private TextView tv_mission_detail_start_time_cancel;
    /** 任务取消时间 */
    private TextView tv_mission_detail_cancel_time;
    /** 订单编号 */
    private TextView tv_mission_detail_ordernumber;
    /** 订单编号(已取消) */
    private TextView tv_mission_detail_ordernumber_cancel;
    /** 是否选定发型师 */
    private TextView tv_mission_detail_choose_stylist_type;
    /** 用户评价部分 */
    private LinearLayout layout_mission_detail_comment;

    /**
     * Avatar loaded from appraisal.headPortrait in setComment.
     */
    CircleImageView civ_mission_detail_comment_profile;
    /**
     * Shows the appraisal's mobilephone value.
     */
    private TextView tv_mission_detail_comment_name;
    /**
     * The five level icons are handed together to MyUtils.setVipViable along with the appraisal
     * level.
     */
    private ImageView iv_vip_1;
    private ImageView iv_vip_2;
    private ImageView iv_vip_3;
    private ImageView iv_vip_4;
    private ImageView iv_vip_5;
    /**
     * Shows appraisal.timer, the comment time string.
     */
    private TextView tv_mission_detail_comment_data;
    private TextView tv_mission_detail_comment;

    /**
     * Container for the comment images; made GONE when appraisalImgList is absent or empty.
     */
    private LinearLayout layout_mission_detail_comment_img;

    /**
     * Slots for the first five entries of appraisalImgList, in order; each carries its index in
     * the R.id.position tag that imgClick reads.
     */
    private ImageView iv_mission_detail_comment_img1;
    private ImageView iv_mission_detail_comment_img2;
    private ImageView iv_mission_detail_comment_img3;
    private ImageView iv_mission_detail_comment_img4;
    private ImageView iv_mission_detail_comment_img5;

    /** 联系客服 */
    private LinearLayout layout_mission_detail_unfinish_call;
    /**
     * Visible only while status is WAIT_TO_WERVICE, through showOrHideNormal(true); a tap opens
     * the cancel confirmation.
     */
    private Button btn_mission_detail_cancel_mission;

    /** 选定发型师时间 */
    private LinearLayout layout_mission_detail_choose_stylist_time;
    /**
     * Shown with selectTime when bountyInfo carries a non-empty one.
     */
    private TextView tv_mission_detail_choose_stylist_time;
    /**
     * Counterpart in the cancelled block, toggled in setCancelMission by the same selectTime test.
     */
    private LinearLayout layout_mission_detail_choose_stylist_time_cancel;
    private TextView tv_mission_detail_choose_stylist_time_cancel;

    /** 唯一标示 */
    private String btSn = "";
    /**
     * Taken from hairstylistInfo.stylistId; it stays empty when the reply has no stylist, and
     * toStylistHome and the pay and evaluate pages receive it either way.
     */
    private String stylistId = "";
    private String salonId = "";
    /**
     * money and payMoney keep the raw strings from bountyInfo and are passed on unparsed; payMoney
     * fills the has_reward status text.
     */
    private String money = ""; // 悬赏总额
    private String payMoney = ""; // 已付数额
    /**
     * Task status from other.status in the detail reply; optInt yields 0 for a missing key, which
     * lands in the default branch of setData's switch.
     */
    private int status = 0;
    // 返回的状态
    /** 待服务 */
    private static final int WAIT_TO_WERVICE = 2;
    /** 服务完成 待支付 */
    private final static int SERVICED = 3;
    /** 支付完成 待评价 */
    private final static int HAVE_TO_PAY = 4;
    /** 作废 已取消 */
    private final static int CANCEL = 9;

    /**
     * Rebuilt by setPhoto each time comment images are filled and handed whole to the big-image
     * page; null until then.
     */
    private ArrayList<ImageBean> commentPhotoList;

    /**
     * Inflates the shared title bar and wires its back button.
     */
    @Override
    protected View getTopView() {
        View v = getLayoutInflater().inflate(R.layout.view_title, null);
        initTop(v);
        return v;
    }

    /**
     * Order matters: views are bound before the reply can be written to them, and initData must
     * set btSn before request sends it.
     */
    @Override
    protected View getCenterView() {
        View v = getLayoutInflater().inflate(R.layout.activity_mission_detail, null);
        initView(v);
        initData();
        request();
        return v;
    }

    /**
     * super.onClick runs first so base-class handling still happens; the comment button and image
     * slots use their own listeners rather than this switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_back:// 返回
                PageManage.goBack();
                break;
            case R.id.layout_mission_detail_stylist:// 发型师首页
                toStylistHome();
                break;
            case R.id.layout_mission_detail_unfinish_call:// 联系客服
                showContactServerDialog();
                break;
            case R.id.btn_mission_detail_cancel_mission:// 取消悬赏
                cancelMission();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化头部
     */
    private void initTop(View v) {
        layout_title_back = (RelativeLayout) v.findViewById(R.id.layout_title_back);
        layout_title_back.setOnClickListener(this);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(R.string.mission_detail);
    }

    /**
     * 初始化控件
     */
    private void initView(View v) {
        tv_mission_detail_mission_price = (TextView) v.findViewById(R.id.tv_mission_detail_mission_price);
        layout_mission_detail_stylist = (RelativeLayout) v.findViewById(R.id.layout_mission_detail_stylist);
        // Only the stylist block, the customer-service row and the cancel button are routed to
        // onClick; the other clickables get dedicated listeners later.
        layout_mission_detail_stylist.setOnClickListener(this);
        civ_mission_detail_styliest_profile = (CircleImageView) v.findViewById(R.id.civ_mission_detail_styliest_profile);
        tv_mission_detail_stylist_name = (TextView) v.findViewById(R.id.tv_mission_detail_stylist_name);
        tv_mission_detail_stylist_level = (TextView) v.findViewById(R.id.tv_mission_detail_stylist_level);
        tv_mission_detail_address = (TextView) v.findViewById(R.id.tv_mission_detail_address);
        layout_mission_detail_status = (RelativeLayout) v.findViewById(R.id.layout_mission_detail_status);
        tv_mission_detail_status = (TextView) v.findViewById(R.id.tv_mission_detail_status);
        tv_mission_detail_status_tag = (TextView) v.findViewById(R.id.tv_mission_detail_status_tag);
        btn_mission_detail_comment = (Button) v.findViewById(R.id.btn_mission_detail_comment);
        layout_mission_detail_info_title = (RelativeLayout) v.findViewById(R.id.layout_mission_detail_info_title);
        layout_mission_detail_info = (LinearLayout) v.findViewById(R.id.layout_mission_detail_info);
        tv_mission_detail_region = (TextView) v.findViewById(R.id.tv_mission_detail_region);
        tv_mission_detail_type = (TextView) v.findViewById(R.id.tv_mission_detail_type);
        tv_mission_detail_my_request = (TextView) v.findViewById(R.id.tv_mission_detail_my_request);
        tv_mission_detail_stylist_choose = (TextView) v.findViewById(R.id.tv_mission_detail_stylist_choose);
        list_mission_detail_friend = (ListView) v.findViewById(R.id.list_mission_detail_friend);
        layout_mission_detail_finish = (LinearLayout) v.findViewById(R.id.layout_mission_detail_finish);
        tv_mission_detail_start_time = (TextView) v.findViewById(R.id.tv_mission_detail_start_time);
        layout_mission_detail_service_finish_time = (LinearLayout) v.findViewById(R.id.layout_mission_detail_service_finish_time);
        tv_mission_detail_service_finish_time = (TextView) v.findViewById(R.id.tv_mission_detail_service_finish_time);
        layout_mission_detail_finish_time = (LinearLayout) v.findViewById(R.id.layout_mission_detail_finish_time);
        tv_mission_detail_finish_time = (TextView) v.findViewById(R.id.tv_mission_detail_finish_time);
        tv_mission_detail_ordernumber = (TextView) v.findViewById(R.id.tv_mission_detail_ordernumber);
        layout_mission_detail_cancel = (LinearLayout) v.findViewById(R.id.layout_mission_detail_cancel);
        tv_mission_detail_start_time_cancel = (TextView) v.findViewById(R.id.tv_mission_detail_start_time_cancel);
        tv_mission_detail_cancel_time = (TextView) v.findViewById(R.id.tv_mission_detail_cancel_time);
        tv_mission_detail_ordernumber_cancel = (TextView) v.findViewById(R.id.tv_mission_detail_ordernumber_cancel);
        tv_mission_detail_choose_stylist_type = (TextView) v.findViewById(R.id.tv_mission_detail_choose_stylist_type);
        layout_mission_detail_comment = (LinearLayout) v.findViewById(R.id.layout_mission_detail_comment);
        civ_mission_detail_comment_profile = (CircleImageView) v.findViewById(R.id.civ_mission_detail_comment_profile);
        tv_mission_detail_comment_name = (TextView) v.findViewById(R.id.tv_mission_detail_comment_name);
        iv_vip_1 = (ImageView) v.findViewById(R.id.iv_vip_1);
        iv_vip_2 = (ImageView) v.findViewById(R.id.iv_vip_2);
        iv_vip_3 = (ImageView) v.findViewById(R.id.iv_vip_3);
        iv_vip_4 = (ImageView) v.findViewById(R.id.iv_vip_4);
        iv_vip_5 = (ImageView) v.findViewById(R.id.iv_vip_5);
        tv_mission_detail_comment_data = (TextView) v.findViewById(R.id.tv_mission_detail_comment_data);
        tv_mission_detail_comment = (TextView) v.findViewById(R.id.tv_mission_detail_comment);
        layout_mission_detail_comment_img = (LinearLayout) v.findViewById(R.id.layout_mission_detail_comment_img);
        iv_mission_detail_comment_img1 = (ImageView) v.findViewById(R.id.iv_mission_detail_comment_img1);
        iv_mission_detail_comment_img2 = (ImageView) v.findViewById(R.id.iv_mission_detail_comment_img2);
        iv_mission_detail_comment_img3 = (ImageView) v.findViewById(R.id.iv_mission_detail_comment_img3);
        iv_mission_detail_comment_img4 = (ImageView) v.findViewById(R.id.iv_mission_detail_comment_img4);
        iv_mission_detail_comment_img5 = (ImageView) v.findViewById(R.id.iv_mission_detail_comment_img5);
        layout_mission_detail_unfinish_call = (LinearLayout) v.findViewById(R.id.layout_mission_detail_unfinish_call);
        layout_mission_detail_unfinish_call.setOnClickListener(this);
        btn_mission_detail_cancel_mission = (Button) v.findViewById(R.id.btn_mission_detail_cancel_mission);
        btn_mission_detail_cancel_mission.setOnClickListener(this);

        layout_mission_detail_choose_stylist_time = (LinearLayout) v.findViewById(R.id.layout_mission_detail_choose_stylist_time);
        tv_mission_detail_choose_stylist_time = (TextView) v.findViewById(R.id.tv_mission_detail_choose_stylist_time);
        layout_mission_detail_choose_stylist_time_cancel = (LinearLayout) v.findViewById(R.id.layout_mission_detail_choose_stylist_time_cancel);
        tv_mission_detail_choose_stylist_time_cancel = (TextView) v.findViewById(R.id.tv_mission_detail_choose_stylist_time_cancel);
    }

    /** 点击图片后跳转的图片点击事件 */
    private View.OnClickListener imgClick = new View.OnClickListener() {

        // Requires the R.id.position tag that setCommentImg puts on each image slot; the index
        // addresses commentPhotoList in toBigImg.
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.position);
            toBigImg(position);
        }
    };

    /**
     * Reads the bountySn extra; when it is null or empty, the serial kept in LocalBusiness is used
     * instead, which payClick writes. With no extras at all, btSn keeps its empty default.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null for a missing key, and TextUtils.isEmpty treats null
            // like an empty string.
            btSn = extras.getString("bountySn");
            if (TextUtils.isEmpty(btSn)) btSn = LocalBusiness.getInstance().bountySn;
        }
    }

    /**
     * 跳转到发型师首页
     */
    private void toStylistHome() {
        // Passes the stylist id from the last detail reply, with isChoiceStylist 0 and an empty
        // bountySn; the old page state is kept so back returns here.
        Intent mIntent = new Intent();
        mIntent.putExtra("stylistId", stylistId);
        mIntent.putExtra("isChoiceStylist", 0);
        mIntent.putExtra("bountySn", "");
        PageManage.toPageKeepOldPageState(PageDataKey.exstylisthome, mIntent);
    }

    /**
     * 联系客服
     */
    private void showContactServerDialog() {
        // The dialog's first button calls the service number from resources; ACTION_CALL dials at
        // once and needs the CALL_PHONE permission.
        MyDialog myDialog = new MyDialog(this, R.layout.dialog_more);
        myDialog.setFirstButton(getResources().getString(R.string.more_server_num_call), new MyDialog.MyButtonListener() {

            @Override
            public void myButtonListener() {
                String servicePhoneNum = getResources().getString(R.string.service_num);
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhoneNum));
                startActivity(intent);
            }
        });
        myDialog.showMyDialog();
    }

    /**
     * Posts the taskDetail action of the Bounty module with the serial and user id; the session
     * tag taskDetailBounty is what lets onSucceed route the reply to setData.
     */
    private void request() {
        RequestEntity entity = new RequestEntity(EBusinessType.Index, this);
        entity.setHost(UrlConst.ORDER);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bountySn", btSn);
            jsonObject.put("userId", LocalBusiness.getInstance().getUserId(this));
            entity.setRequest("taskDetail", "Bounty", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PortBusiness.getInstance().startBusiness(entity, "taskDetailBounty");
    }

    /**
     * Sends the serial, phone, user id and an FMAgent.onEvent token to the anti host under the
     * bounty path. It uses the cancel business type, so onSucceed and onErrorResult only log its
     * outcome.
     */
    private void requestAntiCancel() {
        RequestEntity entity = new RequestEntity(EBusinessType.cancel, this);
        entity.setHost(UrlConst.ANTI);
        entity.setUrlCut("v1/anti/order/bounty/");
        MyBean entityBean = entity.getRequestParam();
        entityBean.put("bountySN", btSn);
        entityBean.put("mobilePhone", UserPreference.getMobilePhone(this));
        entityBean.put("userId", LocalBusiness.getInstance().getUserId(this));
        entityBean.put("token", FMAgent.onEvent());
        entityBean.put("_@isShowLoading", false);
        // A null session keeps this reply out of the session-based routing used for the order
        // requests.
        PortBusiness.getInstance().startBusiness(entity, null);
    }

    /**
     * Asks the order host to run cancelTask for this serial; the cancelTaskBounty session makes a
     * successful reply close the page with goBack.
     */
    private void requestCancelTask() {
        RequestEntity entity = new RequestEntity(EBusinessType.Index, this);
        entity.setHost(UrlConst.ORDER);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", LocalBusiness.getInstance().getUserId(this));
            jsonObject.put("bountySn", btSn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        entity.setRequest("cancelTask", "Bounty", jsonObject);
        PortBusiness.getInstance().startBusiness(entity, "cancelTaskBounty");
    }

    /**
     * 取消悬赏任务
     */
    private void cancelMission() {
        // Nothing is sent until the user confirms; confirming fires both cancel requests back to
        // back without waiting for either reply.
        BaseDialog dialog = new BaseDialog(this);
        dialog.setText(getString(R.string.reward_task_info_task_cancel_title), getString(R.string.reward_task_info_task_cancel_cancel), getString(R.string.reward_task_info_task_cancel_ok));
        dialog.setConfirmListener(new BaseDialog.ConfirmListener() {

            @Override
            public void confirmListener() {
                requestAntiCancel();
                requestCancelTask();
            }
        });
        dialog.show();
    }

    /**
     * Reads data.other for status, hairstylistStatus and taskType, then data.main for content.
     * taskType 1 shows the detail block and hides the friend list; any other value, including a
     * missing key read as 0, does the reverse. Without data nothing changes; without main, only
     * the toggles driven by other apply.
     */
    private void setData(JSONObject jsonObject) {
        JSONObject jsonObjectOther = null;
        JSONObject jsonObjectMain = null;
        int hairstylistStatus = 0;
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            jsonObjectOther = data.optJSONObject("other");
            jsonObjectMain = data.optJSONObject("main");
            if (jsonObjectOther != null) {
                // Stored in the field because setFinishMission reads it directly instead of taking
                // it as a parameter.
                status = jsonObjectOther.optInt("status");
                hairstylistStatus = jsonObjectOther.optInt("hairstylistStatus");
                if (jsonObjectOther.optInt("taskType") == 1) {// 自由任务
                    showOrHideDetail(true);
                    showOrHideFriendsInfo(false);
                } else {
                    showOrHideDetail(false);
                    showOrHideFriendsInfo(true);
                }
            }
            // The fill calls run before the status switch, so the switch overrides the visibility
            // they set; for example, setFinishMission shows the service-time row for status 3, and
            // the switch keeps it shown.
            if (jsonObjectMain != null) {
                setInfo(jsonObjectMain, status, hairstylistStatus);
                setFriendsInfo(jsonObjectMain);
                setStylistInfo(jsonObjectMain);
                setComment(jsonObjectMain);// 评价部分
                // Made visible here so that only the CANCEL branch hides the finished block.
                showOrHideFinish(true);// 完成部分
                // Status 2 shows the cancel button and hides the status block; 3 shows the
                // customer-service row and the service time; 4 adds the finish time; 9 hides the
                // status block, the service row and the finished block; any other value also hides
                // the detail title.
                switch (status) {// 判断任务状态
                    case WAIT_TO_WERVICE:// 待服务
                        showOrHideNormal(true);
                        showOrHideUnfinishCall(false);
                        showOrHideFinishTime(false);
                        showOrHideUserTitle(true);
                        break;
                    case SERVICED:// 服务完成 待支付
                        showOrHideNormal(false);
                        showOrHideUnfinishCall(true);
                        showOrHideServiceTime(true);
                        showOrHideFinishTime(false);
                        showOrHideUserTitle(true);
                        break;
                    case HAVE_TO_PAY:// 支付完成 待评价
                        showOrHideNormal(false);
                        showOrHideUnfinishCall(false);
                        showOrHideServiceTime(true);
                        showOrHideFinishTime(true);
                        showOrHideUserTitle(true);
                        break;
                    // The cancelled block itself was already made visible in setInfo.
                    case CANCEL:
                        showOrHideNormal(false);
                        showOrHideStatus(false);
                        showOrHideUnfinishCall(false);
                        showOrHideFinish(false);
                        showOrHideUserTitle(true);
                        break;
                    default:
                        showOrHideNormal(false);
                        showOrHideUnfinishCall(false);
                        showOrHideServiceTime(false);
                        showOrHideFinishTime(false);
                        showOrHideUserTitle(false);
                        break;
                }

            }
        }
    }

    /**
     * 基本信息
     * 
     * @param jsonObjectMain
     * @param status 任务状态
     */
    private void setInfo(JSONObject jsonObjectMain, int status, int hairstylistStatus) {
        // Everything here depends on bountyInfo; when it is missing, salonId, money and payMoney
        // keep their previous values and no section toggles run.
        JSONObject bountyInfo = jsonObjectMain.optJSONObject("bountyInfo");
        if (bountyInfo != null) {
            salonId = bountyInfo.optString("salonId");
            money = bountyInfo.optString("money");
            payMoney = bountyInfo.optString("getMoney");
            // The price text joins the title string, the currency string and the raw money value
            // with no separator.
            tv_mission_detail_mission_price.setText(getString(R.string.reward_money_title) + getString(R.string.money) + money);// 悬赏任务金额
            // Runs after payMoney is assigned above, because the has_reward text formats it.
            setMissionStatus(bountyInfo, status);
            setMissionInfo(bountyInfo);
            setFinishMission(bountyInfo);
            String selectTime = bountyInfo.optString("selectTime");
            if (!TextUtils.isEmpty(selectTime)) {
                showOrHideChooseStylistTime(true);
                tv_mission_detail_choose_stylist_time.setText(selectTime);
            } else {
                showOrHideChooseStylistTime(false);
            }
            // For CANCEL, showOrHideNormal(false) first shows the status block and
            // showOrHideStatus(false) then hides it; swapping the two calls would leave it
            // visible.
            if (status == CANCEL) {
                setCancelMission(bountyInfo, hairstylistStatus);
                showOrHideCancel(true);
                showOrHideNormal(false);
                showOrHideStatus(false);
                showOrHideChooseStylist(true);
            } else {
                showOrHideChooseStylist(false);
                showOrHideCancel(false);
            }
        }
    }

    /**
     * 闺蜜
     * 
     * @param jsonObjectMain
     */
    private void setFriendsInfo(JSONObject jsonObjectMain) {
        // Sizes the list to hold every row at once: 126 dp per friend, converted with the screen
        // density. For example, 3 friends at density 2.0 give 126 × 3 × 2.0 = 756 px plus a 15 ×
        // 2.0 = 30 px bottom margin; the int cast truncates fractional results. An absent or empty
        // array leaves the adapter and size untouched.
        JSONArray array = jsonObjectMain.optJSONArray("girlFriend");
        if (array != null && array.length() > 0) {
            MissionDetailFriendListAdapter m_adapter = new MissionDetailFriendListAdapter(this, array);
            list_mission_detail_friend.setAdapter(m_adapter);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (126 * array.length() * Util.getDensity(this)));
            params.setMargins(0, 0, 0, (int) (15 * Util.getDensity(this)));
            list_mission_detail_friend.setLayoutParams(params);
        }
    }

    /**
     * 结识发型师的部分
     * 
     * @param jsonObjectMain
     */
    private void setStylistInfo(JSONObject jsonObjectMain) {
        // A missing hairstylistInfo hides the block but leaves stylistId at its previous value.
        JSONObject hairstylistInfo = jsonObjectMain.optJSONObject("hairstylistInfo");
        if (hairstylistInfo != null) {
            layout_mission_detail_stylist.setVisibility(View.VISIBLE);
            stylistId = hairstylistInfo.optString("stylistId");
            ImageLoderUtils.dispalyImage(hairstylistInfo.optString("stylistImg"), civ_mission_detail_styliest_profile);// 发型师头像
            tv_mission_detail_stylist_name.setText(hairstylistInfo.optString("stylistName"));// 姓名
            // The job title is prefixed with " - " and shown beside the name.
            tv_mission_detail_stylist_level.setText(" - " + hairstylistInfo.optString("job"));// 职位
            tv_mission_detail_address.setText(hairstylistInfo.optString("salonName"));// 店名
        } else {
            layout_mission_detail_stylist.setVisibility(View.GONE);
        }
    }

    /**
     * 奖赏动态部分
     */
    private void setMissionStatus(JSONObject bountyInfo, int status) {
        // SERVICED sets the service string, HAVE_TO_PAY formats payMoney into has_reward, and
        // every other status clears the text. For HAVE_TO_PAY, isComment 2 shows the tag and the
        // comment block and hides the button, while other values turn the button into the evaluate
        // entry. Every other status makes the same button the pay entry with payClick.
        String missionStatus = "";
        switch (status) {
            case SERVICED:// 服务完成
                missionStatus = getString(R.string.service);
                break;
            case HAVE_TO_PAY:// 奖赏完成
                missionStatus = getString(R.string.has_reward, payMoney);
                break;

            default:
                break;
        }
        tv_mission_detail_status.setText(missionStatus);
        if (status == HAVE_TO_PAY) {// 奖赏完成
            int isComment = bountyInfo.optInt("isComment");
            // 是否反馈 2.已反馈
            if (isComment == 2) {// 已反馈
                tv_mission_detail_status_tag.setVisibility(View.VISIBLE);
                // INVISIBLE hides the button but keeps its space in the layout.
                btn_mission_detail_comment.setVisibility(View.INVISIBLE);
                // setComment runs after this and can only hide the block again, when appraisal is
                // missing.
                layout_mission_detail_comment.setVisibility(View.VISIBLE);
            } else {// 未反馈
                tv_mission_detail_status_tag.setVisibility(View.INVISIBLE);
                btn_mission_detail_comment.setVisibility(View.VISIBLE);
                btn_mission_detail_comment.setText(R.string.goto_evaluate);
                btn_mission_detail_comment.setOnClickListener(commentClick);
                layout_mission_detail_comment.setVisibility(View.GONE);
            }
        } else {// 服务完成 立即支付
            tv_mission_detail_status_tag.setVisibility(View.INVISIBLE);
            btn_mission_detail_comment.setVisibility(View.VISIBLE);
            btn_mission_detail_comment.setText(R.string.goto_reward);
            btn_mission_detail_comment.setOnClickListener(payClick);
            layout_mission_detail_comment.setVisibility(View.GONE);
        }
    }

    /**
     * 奖赏
     */
    private void setMissionInfo(JSONObject bountyInfo) {
        // All four texts are raw strings from bountyInfo; optString gives an empty string for a
        // missing key.
        tv_mission_detail_region.setText(bountyInfo.optString("serviceZone"));// 奖赏区域
        tv_mission_detail_type.setText(bountyInfo.optString("needsStr"));// 奖赏希望类型
        tv_mission_detail_my_request.setText(bountyInfo.optString("remark"));// 我的诉求
        tv_mission_detail_stylist_choose.setText(bountyInfo.optString("selectHairstylist"));
    }

    /**
     * 已完成的
     */
    private void setFinishMission(JSONObject bountyInfo) {
        // Reads the status field rather than a parameter, so setData must store status before
        // calling setInfo.
        tv_mission_detail_start_time.setText(bountyInfo.optString("startTime"));// 开始奖赏时间
        if (status == WAIT_TO_WERVICE) {// 待服务 没有服务结束时间
            showOrHideServiceTime(false);
        } else {
            showOrHideServiceTime(true);
        }
        tv_mission_detail_service_finish_time.setText(bountyInfo.optString("serviceTime"));// 服务结束时间
        tv_mission_detail_finish_time.setText(bountyInfo.optString("endTime"));// 反馈结束时间
        // The order number shown is the bountySn from the reply, not btSn.
        tv_mission_detail_ordernumber.setText(bountyInfo.optString("bountySn"));// 订单编号
    }

    /**
     * 取消部分
     */
    private void setCancelMission(JSONObject bountyInfo, int hairstylistStatus) {
        // Fills the cancelled block; hairstylistStatus 2 shows had_choose_stylist, and every other
        // value shows no_choose_style.
        tv_mission_detail_start_time_cancel.setText(bountyInfo.optString("startTime"));// 开始奖赏时间
        tv_mission_detail_cancel_time.setText(bountyInfo.optString("endTime"));// 结束奖赏时间
        tv_mission_detail_ordernumber_cancel.setText(bountyInfo.optString("bountySn"));// 订单编号
        String selectTime = bountyInfo.optString("selectTime");
        if (TextUtils.isEmpty(selectTime)) {
            layout_mission_detail_choose_stylist_time_cancel.setVisibility(View.GONE);
        } else {
            layout_mission_detail_choose_stylist_time_cancel.setVisibility(View.VISIBLE);
            tv_mission_detail_choose_stylist_time_cancel.setText(selectTime);
        }
        if (hairstylistStatus == 2) {
            tv_mission_detail_choose_stylist_type.setText(R.string.had_choose_stylist);
        } else {
            tv_mission_detail_choose_stylist_type.setText(R.string.no_choose_style);
        }
    }

    /**
     * Visible only for CANCEL, as set from setInfo.
     */
    private void showOrHideChooseStylist(boolean isShow) {
        if (isShow) {
            tv_mission_detail_choose_stylist_type.setVisibility(View.VISIBLE);
        } else {
            tv_mission_detail_choose_stylist_type.setVisibility(View.GONE);
        }
    }

    /**
     * 是否评论
     * 
     * @param jsonObjectMain
     */
    private void setComment(JSONObject jsonObjectMain) {
        // When appraisal is present, the comment block's visibility is left to setMissionStatus;
        // only its absence hides the block here.
        JSONObject appraisal = jsonObjectMain.optJSONObject("appraisal");
        if (appraisal != null) {
            ImageLoderUtils.dispalyImage(appraisal.optString("headPortrait"), civ_mission_detail_comment_profile);// 头像
            tv_mission_detail_comment_name.setText(appraisal.optString("mobilephone"));// 姓名
            tv_mission_detail_comment_data.setText(appraisal.optString("timer"));// 评论时间
            tv_mission_detail_comment.setText(appraisal.optString("content"));// 评论
            JSONArray array = appraisal.optJSONArray("appraisalImgList");
            if (array != null && array.length() > 0) {
                layout_mission_detail_comment_img.setVisibility(View.VISIBLE);
                setCommentImg(array);
            } else {
                layout_mission_detail_comment_img.setVisibility(View.GONE);
            }
            // The three drawables, the level and the five icon views go to MyUtils, which sets the
            // icons.
            MyUtils.setVipViable(R.drawable.tongyong_xingji_xin, R.drawable.tongyong_xingji_zuan, R.drawable.tongyong_xingji_guang, appraisal.optInt("level"), iv_vip_1,
                    iv_vip_2, iv_vip_3, iv_vip_4, iv_vip_5);
        } else {
            layout_mission_detail_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Builds commentPhotoList first so a tap can open the full list, then fills slot i with entry
     * i for the first five entries; later entries reach only the big-image page. Each slot loads
     * img with a placeholder drawable.
     */
    private void setCommentImg(JSONArray jsonArray) {
        setPhoto(jsonArray);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject data = jsonArray.optJSONObject(i);
            switch (i) {
                case 0:
                    iv_mission_detail_comment_img1.setVisibility(View.VISIBLE);
                    ImageLoderUtils.displayOptImage(data.optString("img"), iv_mission_detail_comment_img1, getResources().getDrawable(R.drawable.wodeshoucang_image));
                    break;
                case 1:
                    iv_mission_detail_comment_img2.setVisibility(View.VISIBLE);
                    ImageLoderUtils.displayOptImage(data.optString("img"), iv_mission_detail_comment_img2, getResources().getDrawable(R.drawable.wodeshoucang_image));
                    break;
                case 2:
                    iv_mission_detail_comment_img3.setVisibility(View.VISIBLE);
                    ImageLoderUtils.displayOptImage(data.optString("img"), iv_mission_detail_comment_img3, getResources().getDrawable(R.drawable.wodeshoucang_image));
                    break;
                case 3:
                    iv_mission_detail_comment_img4.setVisibility(View.VISIBLE);
                    ImageLoderUtils.displayOptImage(data.optString("img"), iv_mission_detail_comment_img4, getResources().getDrawable(R.drawable.wodeshoucang_image));
                    break;
                case 4:
                    iv_mission_detail_comment_img5.setVisibility(View.VISIBLE);
                    ImageLoderUtils.displayOptImage(data.optString("img"), iv_mission_detail_comment_img5, getResources().getDrawable(R.drawable.wodeshoucang_image));
                    break;

                default:
                    break;
            }
            // Tags and listeners are set on all five slots on every pass, so a tap on any slot
            // carries a fixed index from 0 to 4 into toBigImg.
            iv_mission_detail_comment_img1.setTag(R.id.position, 0);
            iv_mission_detail_comment_img1.setOnClickListener(imgClick);
            iv_mission_detail_comment_img2.setTag(R.id.position, 1);
            iv_mission_detail_comment_img2.setOnClickListener(imgClick);
            iv_mission_detail_comment_img3.setTag(R.id.position, 2);
            iv_mission_detail_comment_img3.setOnClickListener(imgClick);
            iv_mission_detail_comment_img4.setTag(R.id.position, 3);
            iv_mission_detail_comment_img4.setOnClickListener(imgClick);
            iv_mission_detail_comment_img5.setTag(R.id.position, 4);
            iv_mission_detail_comment_img5.setOnClickListener(imgClick);
        }
    }

    /**
     * Keeps img and thumbimg of every entry in array order, so the index from a slot points to the
     * same photo.
     */
    private void setPhoto(JSONArray jsonArray) {
        commentPhotoList = new ArrayList<ImageBean>();
        if (commentPhotoList != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.optJSONObject(i);
                ImageBean imageBean = new ImageBean();
                imageBean.setImg(data.optString("img"));
                imageBean.setThumbimg(data.optString("thumbimg"));
                commentPhotoList.add(imageBean);
            }
        }

    }

    /**
     * 评论
     */
    private View.OnClickListener commentClick = new View.OnClickListener() {

        // Opens the evaluation page with the serial and stylist id; the old page state is kept so
        // back returns to this detail.
        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent();
            mIntent.putExtra("bountySn", btSn);
            mIntent.putExtra("hairstylistId", stylistId);
            PageManage.toPageKeepOldPageState(PageDataKey.rewardEvaluate, mIntent);
        }
    };

    /**
     * 支付
     */
    private View.OnClickListener payClick = new View.OnClickListener() {

        // Also stores the serial in LocalBusiness, which initData falls back to when this page
        // opens without a bountySn extra. Salon id and money from the last reply go along, and
        // toPage is used instead of toPageKeepOldPageState.
        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent();
            mIntent.putExtra("bountySn", btSn);
            LocalBusiness.getInstance().bountySn = btSn;
            mIntent.putExtra("hairstylistId", stylistId);
            mIntent.putExtra("salonId", salonId);
            mIntent.putExtra("money", money);
            mIntent.putExtra("isFromDetail", true);
            PageManage.toPage(PageDataKey.confirmReward, mIntent);
        }
    };

    /**
     * The cancel button and the status block are mutually exclusive: showing one hides the other.
     */
    private void showOrHideNormal(boolean isShow) {
        if (isShow) {
            btn_mission_detail_cancel_mission.setVisibility(View.VISIBLE);
            showOrHideStatus(false);
        } else {
            btn_mission_detail_cancel_mission.setVisibility(View.GONE);
            showOrHideStatus(true);
        }
    }

    private void showOrHideDetail(boolean isShow) {
        if (isShow) {
            layout_mission_detail_info.setVisibility(View.VISIBLE);
        } else {
            layout_mission_detail_info.setVisibility(View.GONE);
        }
    }

    private void showOrHideUserTitle(boolean isShow) {
        if (isShow) {
            layout_mission_detail_info_title.setVisibility(View.VISIBLE);
        } else {
            layout_mission_detail_info_title.setVisibility(View.GONE);
        }
    }

    /**
     * Visible for every taskType other than 1.
     */
    private void showOrHideFriendsInfo(boolean isShow) {
        if (isShow) {
            list_mission_detail_friend.setVisibility(View.VISIBLE);
        } else {
            list_mission_detail_friend.setVisibility(View.GONE);
        }
    }

    private void showOrHideStatus(boolean isShow) {
        if (isShow) {
            layout_mission_detail_status.setVisibility(View.VISIBLE);
        } else {
            layout_mission_detail_status.setVisibility(View.GONE);
        }
    }

    private void showOrHideFinish(boolean isShow) {
        if (isShow) {
            layout_mission_detail_finish.setVisibility(View.VISIBLE);
        } else {
            layout_mission_detail_finish.setVisibility(View.GONE);
        }
    }

    /**
     * Called from both setFinishMission and the setData switch; the later call wins.
     */
    private void showOrHideServiceTime(boolean isShow) {
        if (isShow) {
            layout_mission_detail_service_finish_time.setVisibility(View.VISIBLE);
        } else {
            layout_mission_detail_service_finish_time.setVisibility(View.GONE);
        }
    }

    private void showOrHideChooseStylistTime(boolean isShow) {
        if (isShow) {
            layout_mission_detail_choose_stylist_time.setVisibility(View.VISIBLE);
        } else {
            layout_mission_detail_choose_stylist_time.setVisibility(View.GONE);
        }
    }

    private void showOrHideFinishTime(boolean isShow) {
        if (isShow) {
            layout_mission_detail_finish_time.setVisibility(View.VISIBLE);
        } else {
            layout_mission_detail_finish_time.setVisibility(View.GONE);
        }
    }

    /**
     * Visible only for status CANCEL.
     */
    private void showOrHideCancel(boolean isShow) {
        if (isShow) {
            layout_mission_detail_cancel.setVisibility(View.VISIBLE);
        } else {
            layout_mission_detail_cancel.setVisibility(View.GONE);
        }
    }

    /**
     * Customer-service row, visible only for status SERVICED.
     */
    private void showOrHideUnfinishCall(boolean isShow) {
        if (isShow) {
            layout_mission_detail_unfinish_call.setVisibility(View.VISIBLE);
        } else {
            layout_mission_detail_unfinish_call.setVisibility(View.GONE);
        }
    }

    /**
     * Replies of type cancel are only logged. Other types are told apart by session string:
     * taskDetailBounty fills the page and cancelTaskBounty goes back. The cast expects session to
     * be a String or null.
     */
    @Override
    public void onSucceed(EBusinessType type, boolean isCache, JSONObject jsonObject, Object session) {
        super.onSucceed(type, isCache, jsonObject, session);
        switch (type) {
            case cancel:
                LogUtil.e("tongdun", jsonObject.toString());
                break;

            default:
                if (TextUtils.equals((String) session, "taskDetailBounty")) {
                    setData(jsonObject);
                } else if (TextUtils.equals((String) session, "cancelTaskBounty")) {
                    PageManage.goBack();
                }
                break;
        }
    }

    /**
     * Errors from either order request go to LocalBusiness.setErrorCodeFilter, while cancel-type
     * errors are only logged, so whether the page closes depends only on cancelTaskBounty.
     */
    @Override
    public void onErrorResult(EBusinessType type, String errorCode, String errorInfo, Object session) {
        super.onErrorResult(type, errorCode, errorInfo, session);
        switch (type) {
            case cancel:
                LogUtil.e("tongdun", "errorCode = " + errorCode + ",errorInfo = " + errorInfo);
                break;
            default:
                if (TextUtils.equals((String) session, "taskDetailBounty")) {
                    LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
                } else if (TextUtils.equals((String) session, "cancelTaskBounty")) {
                    LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
                }
                break;
        }
    }

    /** 跳到大图页面 **/
    public void toBigImg(int imgIndex) {
        // Sends the whole photo list and the tapped index; the list is the one built by the latest
        // setPhoto call.
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("userImg", commentPhotoList);
        bundle.putInt("imgIndex", imgIndex);
        mIntent.putExtras(bundle);
        PageManage.toPageKeepOldPageState(PageDataKey.bigImage, mIntent);
    }

}
