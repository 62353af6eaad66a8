/*
 * Lets the user write a text review for a bounty task, optionally with photos, and submit it. The
 * task and stylist ids come from the launching intent. The text watcher enables publishing only
 * while there is text and counts down from 140. Photos come from the camera or gallery through a
 * popup and are pushed onto the front of a list that ends with an empty placeholder entry, which
 * the grid adapter shows. On publish, any photos are uploaded first through QiNiuUploadImage and
 * the result is sent with the text; without photos the text is sent directly, and success
 * broadcasts a refresh and opens the mission detail page.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.DialogUtils;
import com.app.choumei.hairstyle.util.MyStringUtils;
import com.app.choumei.hairstyle.util.QiNiuUploadImage;
import com.app.choumei.hairstyle.util.SaveOrLoadImage;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.evaluate.adapter.PicGradviewAdapter;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻松一下评价(悬赏评价)
 * 
 */
public class RewardEvaluateActivity extends BaseActivity {

    /** 标题右侧按钮 */
    private RelativeLayout layout_title_right;

    /** 标题右侧触发 */
    private TextView tv_title_right;

    /** 统计字数 */
    private TextView tv_count;

    /** 美发评论内容 */
    private EditText et_consumption_content;

    /** 消费记录评论图片呈现对象 */
    private LinearLayout layout_evaluate_content;

    /** 消费记录评论图片gridview对象 */
    private GridView gv_evaluate;

    /** 拍照添加图片适配器 */
    private PicGradviewAdapter mPublishTopicAdapter;

    /** 拍照控位 */
    private PopupWindow menuWindow;

    /** 照相button */
    private Button cameraBtn;

    /** 从相册获取图片button */
    private Button localBtn;

    /** 关闭图片选择控件 */
    private Button closeBtn;

    /** 通过手机相册获取图片 */
    private final int RESULT_LOCAL = 1;

    /** 通过相机获取图片以及查看大图 */
    private final int RESULT_CAMERA = 2;

    /** 屏幕宽度 */
    private int width;

    /** 图片集 */
    private LinkedList<String> list = new LinkedList<String>();

    /** 多个文件命名 */
    private int index = 0;

    /** 单个图片存储路径 */
    private String imageFilePath = "";

    /** 拍照图片URI */
    private Uri mImageUri;

    /** 是否点击 */
    private boolean isClick = true;

    /** 悬赏任务id */
    private String btSn;

    /** 美发师id */
    private String hairstylistId;

    /** 页面来自 */
    private String isFrom;

    /**
     * Besides building the title bar, this reads the intent extras, so btSn and hairstylistId are
     * set before any comment request can be sent.
     */
    @Override
    protected View getTopView() {
        // 获取标题
        View titleView = getLayoutInflater().inflate(R.layout.view_title, null);
        initTitleView(titleView);

        // 获取参数
        getData();

        return titleView;
    }

    /**
     * 获取参数
     */
    private void getData() {
        Intent intent = getIntent();
        // Without an intent both ids stay null; JSONObject.put with a null value removes the key,
        // so they are then left out of the request JSON.
        if (intent != null) {
            // The same bountySn is handed on to the mission detail page after a successful submit.
            btSn = intent.getStringExtra("bountySn");
            hairstylistId = intent.getStringExtra("hairstylistId");
        }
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
        tv_title.setText(getString(R.string.reward_evaluate));

        // 右侧按钮
        layout_title_right = (RelativeLayout) titleView.findViewById(R.id.layout_title_right);
        layout_title_right.setVisibility(View.VISIBLE);
        tv_title_right = (TextView) titleView.findViewById(R.id.tv_title_right);
        tv_title_right.setText(getString(R.string.release));
        tv_title_right.setTextColor(getResources().getColor(R.color.light_gray));
        layout_title_right.setOnClickListener(this);
        // Publish starts disabled and grey; only the text watcher enables it, once the content is
        // non-empty.
        layout_title_right.setEnabled(false);// 设置不能点击
    }

    @Override
    protected View getCenterView() {
        View centerView = getLayoutInflater().inflate(R.layout.activity_reward_evaluate, null);
        initCenterView(centerView);
        return centerView;
    }

    /**
     * 初始化中间展示内容
     */
    private void initCenterView(View centerView) {
        tv_count = (TextView) centerView.findViewById(R.id.tv_count);
        et_consumption_content = (EditText) centerView.findViewById(R.id.et_consumption_content);
        // Attaching the watcher here makes every edit update both the counter and the publish
        // button state.
        et_consumption_content.addTextChangedListener(watcher);
        layout_evaluate_content = (LinearLayout) centerView.findViewById(R.id.layout_evaluate_content);
        gv_evaluate = (GridView) centerView.findViewById(R.id.gv_evaluate);

        // The popup must exist before the adapter is built, because the adapter receives
        // menuWindow.
        initCaremaPopView();// 初始化照相控位

        // 获取展示图片的宽度
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        // 拍照适配器
        list.add(0, "");
        mPublishTopicAdapter = new PicGradviewAdapter(this, list, width / 2, menuWindow, layout_evaluate_content);
        gv_evaluate.setAdapter(mPublishTopicAdapter);// 赋值对象

    }

    /**
     * 初始化拍照选择控位
     */
    private void initCaremaPopView() {
        View choosePhotoPopWindow = LayoutInflater.from(this).inflate(R.layout.topic_choose, null);
        // The final true makes the popup focusable; with the transparent background and the
        // outside-touchable flag, a tap outside closes it.
        menuWindow = new PopupWindow(choosePhotoPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuWindow.setAnimationStyle(R.style.popAnimation);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraBtn = (Button) choosePhotoPopWindow.findViewById(R.id.menu_camera);
        localBtn = (Button) choosePhotoPopWindow.findViewById(R.id.menu_localphoto);
        closeBtn = (Button) choosePhotoPopWindow.findViewById(R.id.menu_close);
        // All three popup buttons are routed to this activity's onClick.
        cameraBtn.setOnClickListener(this);
        localBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    /**
     * 统计字符个数
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Empty text resets the counter to 140 and disables publish again.
            if (TextUtils.isEmpty(str) || str.length() == 0) {
                tv_count.setText("140");
                tv_count.setTextColor(getResources().getColor(R.color.light_gray));
                layout_title_right.setEnabled(false);// 设置不能点击
                tv_title_right.setTextColor(getResources().getColor(R.color.light_gray));
            } else {
                layout_title_right.setEnabled(true);// 设置可以点击
                tv_title_right.setTextColor(getResources().getColor(R.color.pink));
                // Example: 136 characters gives 4, which is at most 5 and so shown in pink; text
                // over 140 gives a negative number, since nothing here clamps it.
                int count = 140 - str.length();
                tv_count.setText(String.valueOf(count));
                if (count <= 5) {
                    tv_count.setTextColor(getResources().getColor(R.color.pink));
                } else {
                    tv_count.setTextColor(getResources().getColor(R.color.light_gray));
                }
            }
        }
    };

    /**
     * 关闭图片选择窗口
     */
    private void disMissMenu() {
        if (menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 返回监听
            case R.id.layout_title_back:
                PageManage.goBack();
                break;

            // 发布监听
            case R.id.layout_title_right:
                // More than one entry means at least one photo besides the placeholder.
                if (mPublishTopicAdapter.list.size() > 1) {// 有图片时先上传图片
                    release();
                } else {// 无图片直接评价
                    // requestComment is called with isShowLoading false, so the loading dialog is
                    // shown here and closed in onSucceed or onErrorResult.
                    DialogUtils.getInstance().showLoading(this);
                    requestComment(false, "", et_consumption_content.getText().toString().trim());
                }
                break;

            // 打开相机监听
            case R.id.menu_camera:
                // The popup is dismissed before the camera starts so it is not still showing on
                // return; the gallery case does the same.
                disMissMenu();
                takePhoto();
                break;

            // 打开相册监听
            case R.id.menu_localphoto:
                disMissMenu();
                // 从相册获取图片
                Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(choosePictureIntent, RESULT_LOCAL);
                break;

            // 关闭窗口监听
            case R.id.menu_close:
                disMissMenu();
                break;

            default:
                break;
        }
    }

    /**
     * 从相机获得图片
     */
    public void takePhoto() {
        // index++ gives each capture its own file name, e.g. 0_topic_temp.jpg then
        // 1_topic_temp.jpg, so earlier photos still in the list are not overwritten.
        File dir = SaveOrLoadImage.getCacheDirectory(this, "choumeicache");
        StringBuilder sb = new StringBuilder(dir.getAbsolutePath());
        // 创建输出文件
        sb.append("/").append(index++).append("_topic_temp.jpg");
        // The path is kept in a field because the camera's result intent is never read;
        // onActivityResult adds this path for RESULT_CAMERA.
        imageFilePath = sb.toString();
        File imageFile = new File(imageFilePath);
        // 将文件转换为uri
        mImageUri = Uri.fromFile(imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定图片输出地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        // 指定竖屏拍摄
        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivityForResult(intent, RESULT_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled; a cancelled camera or gallery leaves the list unchanged.
        if (resultCode == RESULT_OK) {// 返回成功
            switch (requestCode) {
            // 相册图片
                case RESULT_LOCAL:
                    // The picked gallery item is resolved to a file path; a null or empty result
                    // shows a toast instead of changing the grid.
                    String AbsolutePath = MyStringUtils.getLocalImag(intent, this);
                    if (!"".equals(AbsolutePath) && AbsolutePath != null) {
                        updateGridView(AbsolutePath);
                    } else {
                        Toast.makeText(this, "\u65e0\u6548\u8def\u5f84\uff01", 500).show();
                    }
                    break;
                case RESULT_CAMERA:
                    updateGridView(imageFilePath);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新图片显示
     */
    public void updateGridView(String filePath) {
        // The newest photo goes in front of the older ones and the placeholder, and setData hands
        // the updated list to the adapter.
        list.addFirst(filePath);
        mPublishTopicAdapter.setData(list);
    }

    /**
     * 对图片进行处理，成功后发帖
     */
    public void release() {
        // isClick blocks a second upload while one is running; both upload callbacks set it back
        // to true.
        if (isClick) {
            isClick = false;
            // 获取token
            final QiNiuUploadImage qiNiuUploadImage = new QiNiuUploadImage(this, mPublishTopicAdapter.list);
            qiNiuUploadImage.setOnQiNiuUploadImageLinstener(new QiNiuUploadImage.OnQiNiuUploadImageLinstener() {

                @Override
                public void onUploadSucceed(JSONObject response) {
                    isClick = true;
                    // The uploaded image data from QiNiuUploadImage becomes imgSrc in the comment
                    // request.
                    requestComment(false, qiNiuUploadImage.getImageData(), et_consumption_content.getText().toString().trim());
                }

                @Override
                public void onUploadError(String errorCode, String errorInfo) {
                    // On failure only the flag is reset, so the user can tap publish again.
                    isClick = true;
                }
            });
            // The last argument is the photo count, one less than the list size because of the
            // placeholder entry.
            qiNiuUploadImage.requestGetToken(true, 2, mPublishTopicAdapter.list.size() - 1);
        } else {
            Toast.makeText(this, "正在提交，请稍等~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用户评价
     * 
     * @param isShowLoading
     * @param imgSrc
     * @param content
     */
    private void requestComment(boolean isShowLoading, String imgSrc, String content) {
        // The request is built on the order host under the names comment and Bounty; the session
        // tag commentBounty is what onSucceed and onErrorResult match to pick out this reply.
        RequestEntity requestEntity = new RequestEntity(EBusinessType.Index, this);
        requestEntity.setHost(UrlConst.ORDER);
        JSONObject jsonobj = new JSONObject();
        try {
            // 用户编号
            jsonobj.put("userId", LocalBusiness.getInstance().getUserId(this));
            // 任务编号
            jsonobj.put("bountySn", btSn);
            // 美发师编号
            jsonobj.put("hairstylistId", hairstylistId);
            // 评论
            jsonobj.put("content", content);
            // 图片
            jsonobj.put("imgSrc", imgSrc);
        } catch (JSONException e) {
            // A JSON error only prints the trace; the request is still sent with whichever fields
            // were already put.
            e.printStackTrace();
        }
        requestEntity.setRequest("comment", "Bounty", jsonobj);
        MyBean myBean = requestEntity.getRequestParam();
        myBean.put("_@isShowLoading", isShowLoading);
        PortBusiness.getInstance().startBusiness(requestEntity, "commentBounty");
    }

    @Override
    public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject jsonobj, Object session) {
        super.onSucceed(businessType, isCache, jsonobj, session);
        // This session string must match the one passed to startBusiness in requestComment.
        if (TextUtils.equals("commentBounty", (String) session)) {// 用户评价
            cn.com.anaf.util.DialogUtils.showToast(this, getString(R.string.evaluate_success));
            DialogUtils.getInstance().closeLoading();
            // 刷新列表
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.app.choumei.hairstyle.view.mychoumei.rewardtask"));
            Intent intent = new Intent();
            intent.putExtra("bountySn", btSn);
            // The mission detail page is opened with the same bountySn before popTobPage is
            // called.
            PageManage.toPageKeepOldPageState(PageDataKey.missionDetail, intent);
            PageManage.popTobPage();
        }
    }

    @Override
    public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
        super.onErrorResult(businessType, errorCode, errorInfo, session);
        if (TextUtils.equals("commentBounty", (String) session)) {// 用户评价
            // Loading is closed before LocalBusiness handles the error code.
            DialogUtils.getInstance().closeLoading();
            LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
        }
    }

}
