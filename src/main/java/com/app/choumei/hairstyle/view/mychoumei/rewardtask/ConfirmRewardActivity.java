/*
 * Lets the user settle a bounty reward as satisfied or not satisfied and sends that choice to the
 * order service. The bounty ids and amount come from the launching Intent, and satisfied is
 * selected at start. Choosing not satisfied animates in a panel with five toggleable reasons and a
 * photo grid; the photos come from the gallery or camera through a popup menu. On submit, any
 * photos are uploaded first and the returned image data goes into the reward request. The
 * animation listeners and click handler share the clickable and visibility state of the two choice
 * buttons, and a successful response leaves the page.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmRewardActivity extends BaseActivity {

	private TextView tv_confirm_reward1 ,tv_confirm_reward2;
	private RelativeLayout layout_confirm_reward2;
	
	private Animation loadAnimation; // 内容显示动画
	private Animation removeAnimation; // 内容移除动画
	
	/**
	 * Read from the Intent extras in getData; money is shown in the header and the three ids go
	 * into every reward request.
	 */
	private String bountySn,hairstylistId,salonId,money;
	/**
	 * 1 means satisfied and 2 means not satisfied; it is sent as satisfyType.
	 */
	private int satisfyType;
	/**
	 * Selected reason numbers "1" to "5", kept in the order they were tapped.
	 */
	private List<String> refundCase;
	private boolean isFromDetail;//判断是否从悬赏详情页面跳转而来
	
	private ImageView iv_reward_satisfaction, iv_reward_not_satisfaction,iv_case1 ,iv_case2,iv_case3,iv_case4,iv_case5; // 是否满意
    private LinearLayout layout_evaluate_content; // 不满意后评价内容

    private GridView gv_evaluate;
    private PicGradviewAdapter mPublishTopicAdapter;
    
    Button localBtn, cameraBtn, closeBtn;
    private int width;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
     */
    private final int RESULT_LOCAL = 1, RESULT_CAMERA = 2;
    
    private PopupWindow menuWindow;
    
    /**
     * Backs the photo grid; its last entry is always the "" placeholder, so size() - 1 is the
     * number of real photos.
     */
    private LinkedList<String> list = new LinkedList<String>();
    
    private Uri mImageUri;

    /**
     * Raised after each camera shot, so each capture gets its own file name.
     */
    private int index = 0;//相机拍照图片命名标识
    private String imageFilePath = "";//相机拍照图片
	
	
	@Override
	protected View getTopView() {
		// Reads the extras before any view is built; initCenterView later formats money into the
		// amount text.
		getData();
		View titleView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitleView(titleView);
		return titleView;
	}

	private void getData() {
		Intent intent = getIntent();
		if(intent!=null){
		   bountySn = intent.getStringExtra("bountySn");
		   hairstylistId = intent.getStringExtra("hairstylistId");
		   salonId = intent.getStringExtra("salonId");
		   money = intent.getStringExtra("money");
		   isFromDetail = intent.getBooleanExtra("isFromDetail", false);
		}
	}
	
	private void initTitleView(View titleView) {
		RelativeLayout layout_title_back = (RelativeLayout) titleView.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.reward));
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_confirm_reward2, null);
		initCenterView(centerView);
		initAnimation();
		// Created after initCenterView, which is safe only because the reason handlers that use it
		// run on later clicks.
		refundCase = new ArrayList<String>();
		return centerView;
	}

	private void initCenterView(View centerView) {
		TextView tv_current_reward_money = (TextView) centerView.findViewById(R.id.tv_current_reward_money);
		tv_current_reward_money.setText(getString(R.string.reward_task_info_amount_num,money));
		
		iv_reward_satisfaction = (ImageView) centerView.findViewById(R.id.iv_reward_satisfaction);
		iv_reward_satisfaction.setOnClickListener(this);
		// Satisfied is preselected, matching satisfyType 1 below, so the evaluation panel starts
		// hidden.
		iv_reward_satisfaction.setSelected(true);
		satisfyType = 1;
		iv_reward_not_satisfaction = (ImageView) centerView.findViewById(R.id.iv_reward_not_satisfaction);
		iv_reward_not_satisfaction.setOnClickListener(this);
		layout_confirm_reward2 = (RelativeLayout) centerView.findViewById(R.id.layout_confirm_reward2);
		tv_confirm_reward2 = (TextView) centerView.findViewById(R.id.tv_confirm_reward2);
		tv_confirm_reward2.setOnClickListener(this);
		tv_confirm_reward1 = (TextView) centerView.findViewById(R.id.tv_confirm_reward1);
		tv_confirm_reward1.setOnClickListener(this);
		layout_evaluate_content = (LinearLayout) centerView.findViewById(R.id.layout_evaluate_content);
		
		RelativeLayout layout_case1 = (RelativeLayout) centerView.findViewById(R.id.layout_case1);
		iv_case1 = (ImageView) centerView.findViewById(R.id.iv_case1);
		layout_case1.setOnClickListener(this);
		RelativeLayout layout_case2 = (RelativeLayout) centerView.findViewById(R.id.layout_case2);
		iv_case2 = (ImageView) centerView.findViewById(R.id.iv_case2);
		layout_case2.setOnClickListener(this);
		RelativeLayout layout_case3 = (RelativeLayout) centerView.findViewById(R.id.layout_case3);
		iv_case3 = (ImageView) centerView.findViewById(R.id.iv_case3);
		layout_case3.setOnClickListener(this);
		RelativeLayout layout_case4 = (RelativeLayout) centerView.findViewById(R.id.layout_case4);
		iv_case4 = (ImageView) centerView.findViewById(R.id.iv_case4);
		layout_case4.setOnClickListener(this);
		RelativeLayout layout_case5 = (RelativeLayout) centerView.findViewById(R.id.layout_case5);
		iv_case5 = (ImageView) centerView.findViewById(R.id.iv_case5);
		layout_case5.setOnClickListener(this);
		gv_evaluate = (GridView) centerView.findViewById(R.id.gv_evaluate);
		
		initCaremaPopView();
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        
        // Seeds the "" placeholder entry; updateGridView adds photos in front of it.
        list.add(0, "");
        //TODO 注意调整上传的图片宽度
        mPublishTopicAdapter = new PicGradviewAdapter(this, list, width / 2, menuWindow, layout_evaluate_content);
        gv_evaluate.setAdapter(mPublishTopicAdapter);
	}

	private void initAnimation() {
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.reward_up_down);
		loadAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			// Re-enables both choice buttons once the panel has finished sliding in, and shows the
			// panel.
			@Override
			public void onAnimationEnd(Animation animation) {
				iv_reward_satisfaction.setClickable(true);
				iv_reward_not_satisfaction.setClickable(true);
				layout_evaluate_content.setVisibility(View.VISIBLE);
			}
		});
		removeAnimation = AnimationUtils.loadAnimation(this, R.anim.reward_down_up);
		removeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			// Uses INVISIBLE, not GONE, which the visibility checks in onClick treat the same way,
			// and brings back the satisfied-confirm layout.
			@Override
			public void onAnimationEnd(Animation animation) {
				iv_reward_satisfaction.setClickable(true);
				iv_reward_not_satisfaction.setClickable(true);
				layout_evaluate_content.setVisibility(View.INVISIBLE);
				layout_confirm_reward2.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		// The tapped button stays unclickable until an animation end re-enables it, so tapping the
		// current choice again does nothing.
		case R.id.iv_reward_satisfaction:
			iv_reward_satisfaction.setClickable(false);
			iv_reward_satisfaction.setSelected(true);
			iv_reward_not_satisfaction.setSelected(false);
			satisfyType = 1;
			// Going back to satisfied discards the chosen reasons and photos, so they cannot leak
			// into a later submission.
			clearChooseCase();
			clearUpdateGridView();
			// The other button is locked only while the panel slides out; removeAnimation's end
			// unlocks both.
			if(layout_evaluate_content.getVisibility() == View.VISIBLE){
				iv_reward_not_satisfaction.setClickable(false);
				layout_evaluate_content.startAnimation(removeAnimation);
			}
			break;
		case R.id.iv_reward_not_satisfaction:
			iv_reward_not_satisfaction.setClickable(false);
			iv_reward_satisfaction.setSelected(false);
			iv_reward_not_satisfaction.setSelected(true);
			satisfyType = 2;
			// The confirm layout is hidden at once; loadAnimation's end shows the panel and
			// unlocks both buttons.
			if(layout_evaluate_content.getVisibility() != View.VISIBLE){
				iv_reward_satisfaction.setClickable(false);
				layout_confirm_reward2.setVisibility(View.GONE);
				layout_evaluate_content.startAnimation(loadAnimation);
			}
			break;
		case R.id.layout_case1:
			setCurrentCaseState("1",iv_case1);
			break;
		case R.id.layout_case2:
			setCurrentCaseState("2",iv_case2);
			break;
		case R.id.layout_case3:
			setCurrentCaseState("3",iv_case3);
			break;
		case R.id.layout_case4:
			setCurrentCaseState("4",iv_case4);
			break;
		case R.id.layout_case5:
			setCurrentCaseState("5",iv_case5);
			break;
		// The list holds real photos only when its size is over 1. With photos, release uploads
		// first and sends the request from its callback. Without photos, the request goes straight
		// out with an empty image string and a loading dialog shown here.
		case R.id.tv_confirm_reward1:
			if (mPublishTopicAdapter.list.size() > 1) {
				release();
			} else {
				//执行悬赏没成功接口
				DialogUtils.getInstance().showLoading(ConfirmRewardActivity.this);
				requestReward(false, getreFundCaseStr(refundCase), "");
			}
			break;
		case R.id.tv_confirm_reward2:
			// The satisfied path sends no reasons and no images and lets the request show its own
			// loading.
			requestReward(true, "", "");
			break;
		// Buttons in the photo popup; the menu is dismissed before leaving for the picker or the
		// camera.
		case R.id.menu_localphoto:
            disMissMenu();
            Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(choosePictureIntent, RESULT_LOCAL);
            break;
        case R.id.menu_camera:
            disMissMenu();
            takePhoto();
            break;
        case R.id.menu_close:
            disMissMenu();
            break;
		default:
			break;
		}
	}

	/**
	 * Empties refundCase and resets all five check images to the unchecked drawable.
	 */
	private void clearChooseCase() {
		refundCase.clear();
		iv_case1.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
		iv_case2.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
		iv_case3.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
		iv_case4.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
		iv_case5.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
	}

	/**
	 * Toggles one reason. For example, tapping 3, then 1, then 3 again leaves ["1"].
	 */
	private void setCurrentCaseState(String num,ImageView iv) {
		if(refundCase.contains(num)){
			refundCase.remove(num);
			iv.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
		}else{
			refundCase.add(num);
			iv.setBackgroundResource(R.drawable.xzzffs_xuankuang_pressed);
		}
	}

	 /*
     * 销毁菜单
     */
    private void disMissMenu() {
        if (menuWindow.isShowing())
            menuWindow.dismiss();
    }

    /**
     * 选择照片
     */
    private void initCaremaPopView() {
        // Builds the gallery, camera and close popup once; this activity handles its button clicks
        // in onClick.
        View choosePhotoPopWindow = LayoutInflater.from(this).inflate(R.layout.topic_choose, null);

        menuWindow = new PopupWindow(choosePhotoPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        menuWindow.setAnimationStyle(R.style.popAnimation);
        // 设置允许在外点击消失
        menuWindow.setOutsideTouchable(true);

        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响背景（背景不是全黑）
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraBtn = (Button) choosePhotoPopWindow.findViewById(R.id.menu_camera);
        localBtn = (Button) choosePhotoPopWindow.findViewById(R.id.menu_localphoto);
        closeBtn = (Button) choosePhotoPopWindow.findViewById(R.id.menu_close);

        cameraBtn.setOnClickListener(this);
        localBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    /**
     * Names the output file in the "choumeicache" cache directory, for example "0_topic_temp.jpg"
     * and then "1_topic_temp.jpg". The path is kept in imageFilePath because onActivityResult
     * reads the photo from there.
     */
    public void takePhoto() {
        File dir = SaveOrLoadImage.getCacheDirectory(this,
                "choumeicache");
        StringBuilder sb = new StringBuilder(dir.getAbsolutePath());
        sb.append("/").append(index++).append("_topic_temp.jpg");
        imageFilePath = sb.toString();
        File imageFile = new File(imageFilePath);
        mImageUri = Uri.fromFile(imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivityForResult(intent, RESULT_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and shots add nothing; only RESULT_OK reaches the grid.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_LOCAL) {
                // Resolves the picked gallery item to a file path; a null or empty path shows a
                // toast instead of adding a grid entry.
                String AbsolutePath = MyStringUtils.getLocalImag(intent, this);
                if (AbsolutePath == null || "".equals(AbsolutePath)) {
                    Toast.makeText(ConfirmRewardActivity.this, "无效路径！", 500).show();
                } else {
                    //执行上传照片的请求操作
                    updateGridView(AbsolutePath);
                }
            } else if (requestCode == RESULT_CAMERA) {
                //执行上传照片的请求操作
                updateGridView(imageFilePath);
            }
        }
    }

    /**
     * addFirst keeps the placeholder last. After two photos the list is [p2, p1, ""].
     */
    public void updateGridView(String filePath) {
        list.addFirst(filePath);
        mPublishTopicAdapter.setData(list);
    }
	
    /**
     * Resets the grid to the placeholder alone.
     */
    private void clearUpdateGridView() {
        list.clear();
        list.add(0, "");
        mPublishTopicAdapter.setData(list);
    }
    
    /**
     * Submission guard for release; it is set back to true on both upload success and upload error
     * so the user can retry.
     */
    private boolean isClick = true;
    public void release() {
        if (isClick) {
            isClick = false;
            final QiNiuUploadImage qiNiuUploadImage = new QiNiuUploadImage(this,
                    mPublishTopicAdapter.list);
            qiNiuUploadImage
                    .setOnQiNiuUploadImageLinstener(new QiNiuUploadImage.OnQiNiuUploadImageLinstener() {

                        @Override
                        public void onUploadSucceed(JSONObject response) {
                            //执行悬赏没成功接口
                        	isClick = true;
                        	requestReward(false, getreFundCaseStr(refundCase), qiNiuUploadImage.getImageData());
                        }

                        @Override
                        public void onUploadError(String errorCode, String errorInfo) {
                            isClick = true;
                        }
                    });
            // The last argument counts real photos only, for example list size 3 gives 2.
            qiNiuUploadImage.requestGetToken(true, 2, mPublishTopicAdapter.list.size() - 1);
        } else {
            Toast.makeText(ConfirmRewardActivity.this, "正在提交，请稍等~", Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Joins the reasons with commas and then drops the trailing comma, so ["2","5"] gives "2,5,"
	 * and then "2,5". A null or empty list gives "".
	 */
	private String getreFundCaseStr(List<String> rc) {
		String str = "";
		if(rc==null||rc.size()==0){
			return str;
		}
		for(String s : rc){
			 str += s+",";
		}
		str = str.substring(0, str.length()-1).trim();
		return str;
	}
	
	/**
	 * Builds the reward call for the order host. A JSONException is only printed, and the request
	 * is still sent with the fields put so far. The "rewardBounty" session tag is what onSucceed
	 * and onErrorResult match on.
	 */
	private void requestReward(boolean isShowLoading,String reReason,String imgSrc) {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("bountySn", bountySn);
			param.put("hairstylistId", hairstylistId);
			param.put("salonId", salonId);
			param.put("imgSrc", imgSrc);
			param.put("satisfyType", satisfyType);
			param.put("satisfyRemark", reReason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("reward", "Bounty", param);
		MyBean requestParam = request.getRequestParam();
		requestParam.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(request, "rewardBounty");
	}
	
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// Ignores responses for other sessions. On success it closes the loading dialog shown for
		// the unsatisfied path, removes the rewardTask page and goes back.
		if(TextUtils.equals("rewardBounty", (String)session)){
			cn.com.anaf.util.DialogUtils.showToast(ConfirmRewardActivity.this, getString(R.string.reward_success));
			DialogUtils.getInstance().closeLoading();
			PageManage.popTobPageList(PageDataKey.rewardTask);
			PageManage.goBack();
		}
	}
	
	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// Closes the loading dialog and hands the error code and message to LocalBusiness for
		// display.
		if(TextUtils.equals("rewardBounty", (String)session)){
			DialogUtils.getInstance().closeLoading();
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
		}
	}
}
