/*
 * Screen for reviewing an order: the user picks "very satisfied" or "satisfied", types review text
 * against a 140-character counter, attaches photos from the camera or gallery, and publishes.
 * getTopView reads the intent extras into fields, and getCenterView then shows them and sends a
 * commentInit request, so getTopView has to run first. Chosen photo paths go into a list shared
 * with the grid adapter. On publish, photos are uploaded through QiNiuUploadImage before the
 * doComment request is sent; with no photos it is sent at once. Both responses return through
 * onSucceed and onErrorResult, routed by the session id string given to startBusiness.
 */
package com.app.choumei.hairstyle.view.mychoumei.evaluate;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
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
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.evaluate.adapter.PicGradviewAdapter;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles the title bar, the rating choices and the photo popup, because each of
 * those views registers this activity as its listener.
 */
public class ChangeEvaluateActivity extends BaseActivity {

	private GridView gv_evaluate;// 发送图片gridview布局
	private EditText et_consumption_content;// 点评内容
	private PopupWindow menuWindow;
	private Button cameraBtn;// 照相按钮
	private Button localBtn;// 本地上传按钮
	private Button closeBtn;// 关闭按钮
	private int width;
	/**
	 * Paths of the attached images, handed to PicGradviewAdapter; initCenterView seeds it with one
	 * extra entry, so its size is always one more than the number of photos.
	 */
	private LinkedList<String> list = new LinkedList<String>();
	private PicGradviewAdapter mPublishTopicAdapter;
	/**
	 * Bumped on each capture so every photo gets its own cache file: 0_topic_temp.jpg,
	 * 1_topic_temp.jpg, and so on.
	 */
	private int index = 0;
	/**
	 * Holds the camera target path between takePhoto and onActivityResult, because the camera
	 * result is read from this path and not from the returned intent.
	 */
	private String imageFilePath = "";
	private final int REQUEST_LOCAL = 1;
	private final int REQUEST_CAMERA = 2;
	private Uri mImageUri;// 拍照图片uri
	private String itemId;
	private String salonId;
	private String orderTicketId;
	private TextView tv_count;
	private String addTime;
	private String salonName;
	private String itemName;
	/**
	 * 1 means very satisfied and 2 means satisfied; the two onClick cases set it, and
	 * initCenterView defaults it to 2.
	 */
	private int satisfyType;
	private ImageView iv_very_satisfied;
	private ImageView iv_satisfied;
	private TextView tv_very_satisfied_count;
	private TextView tv_satisfied_count;

	@Override
	protected View getTopView() {
		View titleView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitleView(titleView);
		getData();
		return titleView;
	}

	/**
	 * Any missing extra leaves its field null; itemId and salonId may later be replaced by the
	 * commentInit response.
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			itemId = intent.getStringExtra("itemId");
			salonId = intent.getStringExtra("salonId");
			orderTicketId = intent.getStringExtra("orderTicketId");
			addTime = intent.getStringExtra("addTime");
			salonName = intent.getStringExtra("salonName");
			itemName = intent.getStringExtra("itemName");

		}
	}

	private void initTitleView(View titleView) {
		RelativeLayout layout_title_back = (RelativeLayout) titleView.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.evaluate_detials_title));
		RelativeLayout layout_title_right = (RelativeLayout) titleView.findViewById(R.id.layout_title_right);
		layout_title_right.setVisibility(View.VISIBLE);
		TextView tv_title_right = (TextView) titleView.findViewById(R.id.tv_title_right);
		tv_title_right.setText(getString(R.string.release));
		tv_title_right.setTextColor(getResources().getColor(R.color.pink));
		layout_title_right.setOnClickListener(this);
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_change_evaluate, null);
		initCenterView(centerView);
		requestCommentInit(true);
		return centerView;
	}

	private void initCenterView(View centerView) {
		TextView tv_add_time = (TextView) centerView.findViewById(R.id.tv_add_time);
		TextView tv_salon_name = (TextView) centerView.findViewById(R.id.tv_salon_name);
		TextView tv_item_name = (TextView) centerView.findViewById(R.id.tv_item_name);
		tv_salon_name.setText(salonName);
		tv_add_time.setText(addTime);
		tv_item_name.setText(itemName);
		tv_very_satisfied_count = (TextView) centerView.findViewById(R.id.tv_very_satisfied_count);
		tv_satisfied_count = (TextView) centerView.findViewById(R.id.tv_satisfied_count);
		RelativeLayout layout_very_satisfied = (RelativeLayout) centerView.findViewById(R.id.layout_very_satisfied);
		layout_very_satisfied.setOnClickListener(this);
		RelativeLayout layout_satisfied = (RelativeLayout) centerView.findViewById(R.id.layout_satisfied);
		layout_satisfied.setOnClickListener(this);
		iv_very_satisfied = (ImageView) centerView.findViewById(R.id.iv_very_satisfied);
		iv_satisfied = (ImageView) centerView.findViewById(R.id.iv_satisfied);
		LinearLayout layout_evaluate_content = (LinearLayout) centerView.findViewById(R.id.layout_evaluate_content);
		tv_count = (TextView) centerView.findViewById(R.id.tv_count);
		et_consumption_content = (EditText) centerView.findViewById(R.id.et_consumption_content);
		et_consumption_content.addTextChangedListener(watcher);
		gv_evaluate = (GridView) centerView.findViewById(R.id.gv_evaluate);
		initCaremaPopView();
		DisplayMetrics metric = getResources().getDisplayMetrics();
		width = metric.widthPixels; // 屏幕宽度
		// Photos added later are inserted at index 0, so this first entry ends up last. The
		// publish check in onClick compares the size against 1 because of it.
		list.add(0, "");
		mPublishTopicAdapter = new PicGradviewAdapter(this, list, width, menuWindow, layout_evaluate_content);
		gv_evaluate.setAdapter(mPublishTopicAdapter);
		// Starts with "satisfied" selected, so a review sent without a tap still carries
		// satisfyType 2.
		satisfyType = 2;
		iv_very_satisfied.setBackgroundResource(R.drawable.bg_shape_evaluate_noaml_oval);
		iv_satisfied.setBackgroundResource(R.drawable.bg_shape_evaluate_press_oval);
	}

	private void initCaremaPopView() {
		View choosePhotoPopWindow = LayoutInflater.from(this).inflate(R.layout.topic_choose, null);

		// The popup is focusable, and the transparent background set below lets outside touches
		// and the back key dismiss it.
		menuWindow = new PopupWindow(choosePhotoPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuWindow.setAnimationStyle(R.style.popAnimation);
		// 需要设置一下此参数，点击外边可消失
		menuWindow.setOutsideTouchable(true);
		// 设置点击menu以外其他地方以及返回键退出
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置popupwindow界面

		cameraBtn = (Button) choosePhotoPopWindow.findViewById(R.id.menu_camera);
		localBtn = (Button) choosePhotoPopWindow.findViewById(R.id.menu_localphoto);
		closeBtn = (Button) choosePhotoPopWindow.findViewById(R.id.menu_close);
		cameraBtn.setOnClickListener(this);
		localBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}

	private void disMissMenu() {
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_very_satisfied:
				satisfyType = 1;
				iv_very_satisfied.setBackgroundResource(R.drawable.bg_shape_evaluate_press_oval);
				iv_satisfied.setBackgroundResource(R.drawable.bg_shape_evaluate_noaml_oval);
				break;
			case R.id.layout_satisfied:
				satisfyType = 2;
				iv_very_satisfied.setBackgroundResource(R.drawable.bg_shape_evaluate_noaml_oval);
				iv_satisfied.setBackgroundResource(R.drawable.bg_shape_evaluate_press_oval);
				break;
			case R.id.layout_title_back:// 返回
				PageManage.goBack();
				break;
			case R.id.layout_title_right:// 发布点评
				UmengCountUtils.onEvent(this, "click87");
				// With two photos the list holds 3 entries, so release() uploads them first. A
				// size of 1 means only the seeded entry is present, and the review is sent with an
				// empty imgSrc.
				if (mPublishTopicAdapter.list.size() > 1) {
					release();
				} else {
					// Loading is shown here by hand while the request is sent with isShowLoading
					// false; setDoCommentData or onErrorResult closes it.
					DialogUtils.getInstance().showLoading(this);
					requestDoComment(false, et_consumption_content.getText().toString().trim(), "");
				}
				break;
			case R.id.menu_camera:// 拍照
				disMissMenu();
				takePhoto();
				break;
			case R.id.menu_localphoto:// 从相册中选择
				disMissMenu();
				Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// REQUEST_LOCAL and REQUEST_CAMERA are the request codes that onActivityResult
				// checks to tell the two sources apart.
				startActivityForResult(choosePictureIntent, REQUEST_LOCAL);
				break;
			case R.id.menu_close:
				disMissMenu();
				break;
			default:
				break;
		}
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		// With index 3, the target is <cacheDir>/3_topic_temp.jpg and index becomes 4.
		File cacheDir = SaveOrLoadImage.getCacheDirectory(this, "choumeicache");
		StringBuilder sb = new StringBuilder(cacheDir.getAbsolutePath());
		sb.append("/").append(index++).append("_topic_temp.jpg");
		imageFilePath = sb.toString();
		File file = new File(imageFilePath);
		mImageUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
		// 根据文件地址创建文件
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks add nothing. A cancelled capture still used up one index
		// value.
		if (resultCode == RESULT_OK) {
			String AbsolutePath = null;
			if (requestCode == REQUEST_LOCAL) { // 相册
				AbsolutePath = MyStringUtils.getLocalImag(data, this);
				// "".equals(null) is false, so a null path reaches the null check and gets the
				// same toast.
				if ("".equals(AbsolutePath) || AbsolutePath == null) {
					Toast.makeText(this, "无效路径！", 500).show();
				} else {
					updateGridView(AbsolutePath);
				}
			} else if (requestCode == REQUEST_CAMERA) {
				updateGridView(imageFilePath);
			}
		}

	}

	// 更新点评照片gridview
	public void updateGridView(String filePath) {
		// Inserting at the front keeps the newest photo first in the grid.
		list.add(0, filePath);
		mPublishTopicAdapter.setData(list);
	}

	/**
	 * 发表点评
	 */
	private boolean isClick = true;

	public void release() {
		if (isClick) {
			isClick = false;
			// The adapter's list is passed whole, including the seeded entry.
			final QiNiuUploadImage qiNiuUploadImage = new QiNiuUploadImage(this, mPublishTopicAdapter.list);
			qiNiuUploadImage.setOnQiNiuUploadImageLinstener(new QiNiuUploadImage.OnQiNiuUploadImageLinstener() {

				@Override
				public void onUploadSucceed(JSONObject jsonObject) {
					isClick = true;
					// The text is read when the upload finishes, so edits made during the upload
					// are sent.
					requestDoComment(false, et_consumption_content.getText().toString().trim(),
						qiNiuUploadImage.getImageData());
				}

				@Override
				public void onUploadError(String errorCode, String errorInfo) {
					isClick = true;
				}
			});
			// The last argument is the number of real photos: list size minus the seeded entry.
			qiNiuUploadImage.requestGetToken(true, 2, mPublishTopicAdapter.list.size() - 1);
		} else {
			Toast.makeText(this, "正在提交，请稍等~", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * type is always 2. satisfyType is only added when non-zero; after initCenterView it is always
	 * 1 or 2.
	 */
	private void requestDoComment(boolean isShowLoading, String content, String imgSrc) {
		RequestEntity entity = new RequestEntity(EBusinessType.Index, this);
		entity.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		// A JSONException is only printed, so the request still goes out with whatever keys were
		// put before it.
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("orderTicketId", orderTicketId);
			param.put("salonId", salonId);
			param.put("itemId", itemId);
			param.put("content", content);
			param.put("imgSrc", imgSrc);
			param.put("type", 2);
			if (satisfyType != 0) {
				param.put("satisfyType", satisfyType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		entity.setRequest("doComment", "Order", param);
		MyBean params = entity.getRequestParam();
		// The loading flag travels inside the request parameters, next to the JSON body.
		params.put("_@isShowLoading", isShowLoading);
		// "doCommentOrder" is the key that onSucceed and onErrorResult compare to recognise this
		// reply.
		PortBusiness.getInstance().startBusiness(entity, "doCommentOrder");
	}

	private void requestCommentInit(boolean isShowLoading) {
		RequestEntity entity = new RequestEntity(EBusinessType.Index, this);
		entity.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("itemId", itemId);
			param.put("salonId", salonId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		entity.setRequest("commentInit", "Order", param);
		MyBean params = entity.getRequestParam();
		params.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(entity, "commentInitOrder");
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isCache, JSONObject response, Object sessionID) {
		super.onSucceed(type, isCache, response, sessionID);
		// TextUtils.equals accepts null, so a missing session id matches neither branch.
		if (TextUtils.equals("doCommentOrder", (String)sessionID)) {
			setDoCommentData(response);
		} else if (TextUtils.equals("commentInitOrder", (String)sessionID)) {
			setCommentInitData(response);
		}
	}

	private void setCommentInitData(JSONObject response) {
		if (null != response) {
			// Every level is read with opt methods, so a missing data or main object skips the
			// update instead of throwing.
			JSONObject data = response.optJSONObject("data");
			if (null != data) {
				JSONObject main = data.optJSONObject("main");
				if (null != main) {
					// These response values replace the intent extras and are what
					// requestDoComment later sends.
					itemId = main.optString("itemId");
					salonId = main.optString("salonId");
					// optInt yields 0 when a key is absent, so a missing count is shown as 0.
					int very_satisfied = main.optInt("satisfyOne");
					int satisfied = main.optInt("satisfyTwo");
					setVerySatisfiedCount(very_satisfied);
					setSatisfiedCount(satisfied);
				}
			}
		}
	}

	private void setVerySatisfiedCount(int very_satisfied) {
		// Concatenating with "" makes a String. setText(int) would treat the number as a string
		// resource id.
		tv_very_satisfied_count.setText(very_satisfied + "");
	}

	private void setSatisfiedCount(int satisfied) {
		tv_satisfied_count.setText(satisfied + "");
	}

	private void setDoCommentData(JSONObject response) {
		cn.com.anaf.util.DialogUtils.showToast(this, getString(R.string.evaluate_success));
		DialogUtils.getInstance().closeLoading();
		// Tells EvaluateListActivity through a static flag that a review was posted.
		EvaluateListActivity.isFefresh = true;
		Intent intent = new Intent();
		intent.putExtra("orderTicketId", orderTicketId);
		// Pops this page, opens the evaluate details page with the orderTicketId, then pops again.
		PageManage.popTobPage();
		PageManage.toPage(PageDataKey.evaluateDetails, intent);
		PageManage.popTobPage();
	}

	@Override
	public void onErrorResult(EBusinessType type, String code, String message, Object sessionID) {
		super.onErrorResult(type, code, message, sessionID);
		// Only doComment failures close the loading dialog here; commentInit failures reach only
		// the base class.
		if (TextUtils.equals("doCommentOrder", (String)sessionID)) {
			DialogUtils.getInstance().closeLoading();
			LocalBusiness.getInstance().setErrorCodeFilter(this, code, message);
		}
	}

	/**
	 * @see 点评 输入字数监听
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
			String editable = s.toString();
			// An empty field shows the full 140 in gray.
			if (TextUtils.isEmpty(editable) || editable.length() == 0) {
				tv_count.setText("140");
				tv_count.setTextColor(getResources().getColor(R.color.light_gray));
			} else {
				// With 137 characters, len is 3, which is 5 or less, so it turns pink. This
				// watcher only reports the count: past 140 characters len goes negative and stays
				// pink.
				int len = 140 - editable.length();
				tv_count.setText(len + "");
				if (len <= 5) {
					tv_count.setTextColor(getResources().getColor(R.color.pink));
				} else {
					tv_count.setTextColor(getResources().getColor(R.color.light_gray));
				}
			}
		}
	};

}
