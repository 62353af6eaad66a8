/*
 * Runs the screen where a user rates an order as one of three satisfaction levels, adds text and
 * optional photos, and may pick a stylist before publishing. getTopView reads the intent extras
 * and builds the title bar, then getCenterView wires the views and fires the commentInit and
 * stylist-list requests, whose replies come back through onSucceed keyed by their session strings.
 * The publish button stays disabled until a level is tapped. Publishing sends doComment straight
 * away when there are no photos, or uploads the photos first and sends doComment from the upload
 * success callback. The click handlers, the requests and the photo callbacks share satisfyType,
 * satisfyRemark, the photo path list and hairstylistid.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.app.choumei.hairstyle.util.QiNiuUploadImage.OnQiNiuUploadImageLinstener;
import com.app.choumei.hairstyle.util.SaveOrLoadImage;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.evaluate.adapter.HairStyleAdapter;
import com.app.choumei.hairstyle.view.mychoumei.evaluate.adapter.PicGradviewAdapter;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 评论.
 */

public class EvaluateActivity extends BaseActivity {
	private TextView tv_title, tv_title_right;
	private RelativeLayout layout_title_right;
	private RelativeLayout layout_very_satisfied, layout_satisfied,
			layout_dissatisfaction;
	private Button cameraBtn, localBtn, closeBtn;
	private PopupWindow menuWindow;
	private ImageView iv_very_satisfied, iv_satisfied, iv_dissatisfaction;
	private RelativeLayout layout_choose_hairstyle;
	private LinearLayout layout_hairstyle;
	private TextView choose_hairstyle;
	private ImageView iv_hairstyle;
	private ListView lv_hairstyle;
	private HairStyleAdapter adapter;
	private ImageView iv;
	private RelativeLayout layout_has_choose;

	private TextView tv_name, tv_no, tv_work;

	private TextView tv_very_satisfied_count, tv_satisfied_count,
			tv_dissatisfaction_count, tv_count;

	private int satisfyType = 0; // 满意度 0：未选 1：非常满意 2：满意 3：不满意
	private int satisfyRemark = 0; // 不满意标签 0：没选中 ；1：服务差 2：发型差 3：价格高.
	private EditText et_consumption_content;
	private String itemName;
	private String itemId;
	private String salonId;
	private String orderTicketId;
	/**
	 * Photo paths for the grid. onResume seeds it with a single "" entry and updateGridView pushes
	 * each new path to the front, so the "" stays last and size() - 1 is the number of real
	 * photos.
	 */
	private LinkedList<String> list = new LinkedList<String>();
	private PicGradviewAdapter mPublishTopicAdapter;

	private LinearLayout layout_evaluate_content;
	private Animation loadAnimation, showHairStyleAnimation,
			closeHairStyleAnimation;
	private GridView gv_evaluate;

	private PopupWindow dissatisfactionPop;
	private TextView tv_dissatisfaction_hair_style, tv_dissatisfaction_service,
			tv_dissatisfaction_price;

	/**
	 * Screen width in pixels; half of it is handed to the grid adapter.
	 */
	private int width;

	/**
	 * Extras are read before the title is built because initTitleView shows itemName; a missing
	 * extra leaves its field null.
	 */
	@Override
	protected View getTopView() {

		Intent intent = getIntent();
		if (null != intent) {
			itemName = intent.getStringExtra("itemName");
			itemId = intent.getStringExtra("itemId");
			salonId = intent.getStringExtra("salonId");
			orderTicketId = intent.getStringExtra("orderTicketId");
		}

		View titleView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitleView(titleView);
		return titleView;
	}

	private void initTitleView(View view) {
		RelativeLayout layout_title_back = (RelativeLayout) view
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(itemName);

		layout_title_right = (RelativeLayout) view
				.findViewById(R.id.layout_title_right);
		layout_title_right.setVisibility(View.VISIBLE);
		tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
		tv_title_right.setText(getString(R.string.release));
		tv_title_right.setTextColor(getResources().getColor(
				R.color.light_gray));
		// Publish starts disabled and grey; setClickVisable enables it and turns it pink once any
		// satisfaction level is tapped.
		layout_title_right.setOnClickListener(this);
		layout_title_right.setEnabled(false);

	}

	/**
	 * commentInit is sent without a loading indicator and the stylist list with one; both replies
	 * arrive later through onSucceed.
	 */
	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(
				R.layout.activity_evaluate, null);
		initCenterView(centerView);
		requestCommentInit(false);
		requestIndexStylist(true);
		return centerView;
	}

	private void initCenterView(View centerView) {
		layout_very_satisfied = (RelativeLayout) centerView
				.findViewById(R.id.layout_very_satisfied);
		layout_very_satisfied.setOnClickListener(this);
		iv_very_satisfied = (ImageView) centerView
				.findViewById(R.id.iv_very_satisfied);
		layout_satisfied = (RelativeLayout) centerView
				.findViewById(R.id.layout_satisfied);
		layout_satisfied.setOnClickListener(this);
		iv_satisfied = (ImageView) centerView.findViewById(R.id.iv_satisfied);
		layout_dissatisfaction = (RelativeLayout) centerView
				.findViewById(R.id.layout_dissatisfaction);
		layout_dissatisfaction.setOnClickListener(this);
		iv_dissatisfaction = (ImageView) centerView
				.findViewById(R.id.iv_dissatisfaction);

		tv_very_satisfied_count = (TextView) centerView
				.findViewById(R.id.tv_very_satisfied_count);
		tv_satisfied_count = (TextView) centerView
				.findViewById(R.id.tv_satisfied_count);
		tv_dissatisfaction_count = (TextView) centerView
				.findViewById(R.id.tv_dissatisfaction_count);

		tv_count = (TextView) centerView.findViewById(R.id.tv_count);
		et_consumption_content = (EditText) centerView
				.findViewById(R.id.et_consumption_content);
		et_consumption_content.addTextChangedListener(watcher);

		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.up_down);
		loadAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_evaluate_content.setVisibility(View.VISIBLE);
			}
		});
		// Assigned after loadAnimation's listener is created; the listener only reads it when an
		// animation ends, by which time it is set.
		layout_evaluate_content = (LinearLayout) centerView
				.findViewById(R.id.layout_evaluate_content);

		gv_evaluate = (GridView) centerView.findViewById(R.id.gv_evaluate);
		// Must run before the grid adapter is built, since the adapter receives menuWindow and
		// would otherwise get null.
		initCaremaPopView();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;

		mPublishTopicAdapter = new PicGradviewAdapter(this, list, width / 2,
				menuWindow, layout_evaluate_content);
		gv_evaluate.setAdapter(mPublishTopicAdapter);

		// Must run during setup: setClickVisable and selectedDissatisfaction use the popup and its
		// three text views.
		creatDissatisfactionPop();
		layout_choose_hairstyle = (RelativeLayout) centerView
				.findViewById(R.id.layout_choose_hairstyle);
		layout_choose_hairstyle.setOnClickListener(this);

		layout_hairstyle = (LinearLayout) centerView
				.findViewById(R.id.layout_hairstyle);
		layout_hairstyle.setOnClickListener(this);

		iv_hairstyle = (ImageView) centerView.findViewById(R.id.iv_hairstyle);
		iv_hairstyle.setOnClickListener(this);

		lv_hairstyle = (ListView) centerView.findViewById(R.id.lv_hairstyle);

		iv = (ImageView) centerView.findViewById(R.id.iv);
		choose_hairstyle = (TextView) centerView
				.findViewById(R.id.choose_hairstyle);

		layout_has_choose = (RelativeLayout) centerView
				.findViewById(R.id.layout_has_choose);
		tv_name = (TextView) centerView.findViewById(R.id.tv_name);
		tv_no = (TextView) centerView.findViewById(R.id.tv_no);
		tv_work = (TextView) centerView.findViewById(R.id.tv_work);

		// The stylist panel only becomes VISIBLE when this animation ends, so visibility checks
		// during the slide still see it as hidden.
		showHairStyleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.hair_style_right_left);
		showHairStyleAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_hairstyle.setVisibility(View.VISIBLE);
			}
		});

		closeHairStyleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.hair_style_left_right);
		// At the end this hides the panel and restores the clicks that closeHairstyle turned off,
		// so a second tap cannot restart the close slide halfway.
		closeHairStyleAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_hairstyle.setVisibility(View.INVISIBLE);
				iv_hairstyle.setClickable(true);
				layout_hairstyle.setClickable(true);
			}
		});

		lv_hairstyle.setOnItemClickListener(itemClickListener);
	}

	/**
	 * onActivityResult runs before onResume, so once a level or reason is chosen, a photo just
	 * added from the camera or gallery survives here. Only while both are still 0 is the list
	 * reset to the lone "" placeholder.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (satisfyType == 0 && satisfyRemark == 0) {

			list.clear();
			list.add(0, "");
			if (mPublishTopicAdapter != null) {

				mPublishTopicAdapter.setData(list);
			}
		}
	}

	private void initCaremaPopView() {

		// 拍照弹出的窗口
		View choosePhotoPopWindow = LayoutInflater.from(this).inflate(
				R.layout.topic_choose, null);

		// A focusable popup with a transparent background, so a touch outside it dismisses it.
		menuWindow = new PopupWindow(choosePhotoPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		menuWindow.setAnimationStyle(R.style.popAnimation);
		menuWindow.setOutsideTouchable(true);
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		cameraBtn = (Button) choosePhotoPopWindow
				.findViewById(R.id.menu_camera);
		localBtn = (Button) choosePhotoPopWindow
				.findViewById(R.id.menu_localphoto);
		closeBtn = (Button) choosePhotoPopWindow.findViewById(R.id.menu_close);

		cameraBtn.setOnClickListener(this);
		localBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

	}

	// 隐藏拍照的弹窗
	private void disMissMenu() {
		if (menuWindow.isShowing()) {

			menuWindow.dismiss();
		}
	}

	/**
	 * Every registered view routes here. Levels 1 and 2 clear satisfyRemark. Level 3 keeps any
	 * earlier remark, and the reason picked from its popup then overwrites it.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.layout_very_satisfied:
			satisfyType = 1;
			satisfyRemark = 0;
			et_consumption_content.setHint(R.string.evaluate_hint_satified);
			setClickVisable();

			break;
		case R.id.layout_satisfied:
			satisfyType = 2;
			satisfyRemark = 0;
			et_consumption_content.setHint(R.string.evaluate_hint_satified);
			setClickVisable();

			break;
		case R.id.layout_dissatisfaction:
			satisfyType = 3;
			et_consumption_content
					.setHint(R.string.evaluate_hint_disssatified);
			setClickVisable();

			break;
		case R.id.layout_choose_hairstyle:
			showHairstyle();
			break;
		case R.id.layout_hairstyle:
		case R.id.iv_hairstyle:
			closeHairstyle();
			break;
		// Title back closes the stylist panel first if it is showing, and only otherwise leaves
		// the page.
		case R.id.layout_title_back:

			if (layout_hairstyle.getVisibility() == View.VISIBLE) {

				layout_hairstyle.startAnimation(closeHairStyleAnimation);
			} else {

				PageManage.goBack();
			}

			break;
		// More than one entry means at least one real photo besides the "" placeholder, so the
		// photos go through the upload path. Otherwise the emoji-stripped text is sent at once
		// with an empty image string.
		case R.id.layout_title_right:
			UmengCountUtils.onEvent(this, "click85");
			if (mPublishTopicAdapter.list.size() > 1) {

				release();
			} else {
				DialogUtils.getInstance().showLoading(this);
				String content = MyStringUtils
						.delEmojiCharacter(et_consumption_content.getText()
								.toString().trim());
				requestDoComment(false, content, "");
			}

			break;
		// Each reason stores its remark code (2 hairstyle, 1 service, 3 price), reveals the text
		// area if level 3 had kept it hidden, recolours the reasons and closes the popup.
		case R.id.tv_dissatisfaction_hair_style:
			satisfyRemark = 2;
			if (layout_evaluate_content.getVisibility() != View.VISIBLE) {
				layout_evaluate_content.startAnimation(loadAnimation);
			}
			selectedDissatisfaction();
			disDissatisfactionPop();
			break;
		case R.id.tv_dissatisfaction_service:
			satisfyRemark = 1;
			if (layout_evaluate_content.getVisibility() != View.VISIBLE) {
				layout_evaluate_content.startAnimation(loadAnimation);
			}
			selectedDissatisfaction();
			disDissatisfactionPop();
			break;
		case R.id.tv_dissatisfaction_price:
			satisfyRemark = 3;
			if (layout_evaluate_content.getVisibility() != View.VISIBLE) {
				layout_evaluate_content.startAnimation(loadAnimation);
			}
			selectedDissatisfaction();
			disDissatisfactionPop();
			break;
		case R.id.menu_camera:

			// The menu is dismissed before the camera starts; the result returns with
			// REQUEST_CAMERA.
			disMissMenu();
			takePhoto();
			break;

		case R.id.menu_localphoto:

			disMissMenu();
			// Opens the gallery picker; the chosen image comes back to onActivityResult with
			// REQUEST_LOCAL.
			Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
	 * Only starts the slide-in when the panel is not yet visible; the animation listener then
	 * shows it.
	 */
	private void showHairstyle() {

		if (layout_hairstyle.getVisibility() != View.VISIBLE) {

			layout_hairstyle.startAnimation(showHairStyleAnimation);
		}
	}

	/**
	 * Turns off the panel's clicks while it slides out; closeHairStyleAnimation's end turns them
	 * back on.
	 */
	private void closeHairstyle() {
		if (layout_hairstyle.getVisibility() == View.VISIBLE) {

			layout_hairstyle.startAnimation(closeHairStyleAnimation);

			iv_hairstyle.setClickable(false);
			layout_hairstyle.setClickable(false);
		}
	}

	/**
	 * Colours the chosen reason pink and the other two with the line colour; a remark of 0 leaves
	 * the colours as they are.
	 */
	private void selectedDissatisfaction() {

		switch (satisfyRemark) {
		case 1:
			tv_dissatisfaction_hair_style.setTextColor(getResources().getColor(
					R.color.cancle_line_color));
			tv_dissatisfaction_service.setTextColor(getResources().getColor(
					R.color.pink));
			tv_dissatisfaction_price.setTextColor(getResources().getColor(
					R.color.cancle_line_color));
			break;
		case 2:
			tv_dissatisfaction_hair_style.setTextColor(getResources().getColor(
					R.color.pink));
			tv_dissatisfaction_service.setTextColor(getResources().getColor(
					R.color.cancle_line_color));
			tv_dissatisfaction_price.setTextColor(getResources().getColor(
					R.color.cancle_line_color));
			break;
		case 3:
			tv_dissatisfaction_hair_style.setTextColor(getResources().getColor(
					R.color.cancle_line_color));
			tv_dissatisfaction_service.setTextColor(getResources().getColor(
					R.color.cancle_line_color));
			tv_dissatisfaction_price.setTextColor(getResources().getColor(
					R.color.pink));
			break;
		default:
			break;
		}
	}

	/**
	 * Blocks a second upload while one is running; both upload callbacks reset it.
	 */
	private boolean isClick = true;

	/**
	 * Uploads every grid entry through the adapter's list and gives the real-photo count as size()
	 * - 1. For example, two photos plus the placeholder give size 3 and a count of 2. Tapping
	 * again before a callback shows a wait toast instead.
	 */
	public void release() {

		if (isClick) {

			isClick = false;
			final QiNiuUploadImage qiNiuUploadImage = new QiNiuUploadImage(this,
					mPublishTopicAdapter.list);
			qiNiuUploadImage
					.setOnQiNiuUploadImageLinstener(new OnQiNiuUploadImageLinstener() {

						@Override
						public void onUploadSucceed(JSONObject response) {

							// Reset before doComment is sent, so a failed comment request can be
							// published again.
							isClick = true;
							requestDoComment(
									false,
									et_consumption_content.getText().toString()
											.trim(),
									qiNiuUploadImage.getImageData());

						}

						@Override
						public void onUploadError(String errorCode, String errorInfo) {
							isClick = true;
						}
					});
			qiNiuUploadImage.requestGetToken(true, 2,
					mPublishTopicAdapter.list.size() - 1);

		} else {

			Toast.makeText(EvaluateActivity.this, "正在提交，请稍等~", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Wrap-content, focusable popup with a transparent background; its three reason texts route
	 * clicks to onClick.
	 */
	private void creatDissatisfactionPop() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_dissatisfaction, null);
		dissatisfactionPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		dissatisfactionPop.setOutsideTouchable(true);
		dissatisfactionPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tv_dissatisfaction_hair_style = (TextView) view
				.findViewById(R.id.tv_dissatisfaction_hair_style);
		tv_dissatisfaction_service = (TextView) view
				.findViewById(R.id.tv_dissatisfaction_service);
		tv_dissatisfaction_price = (TextView) view
				.findViewById(R.id.tv_dissatisfaction_price);

		tv_dissatisfaction_hair_style.setOnClickListener(this);
		tv_dissatisfaction_service.setOnClickListener(this);
		tv_dissatisfaction_price.setOnClickListener(this);

	}

	private void disDissatisfactionPop() {

		if (dissatisfactionPop.isShowing()) {

			dissatisfactionPop.dismiss();
		}
	}

	/**
	 * The first tap reveals the three counts. Every tap enables publish and highlights the tapped
	 * circle. Level 3 opens the reason popup under the dissatisfied option, offset by 9 and 6
	 * density units (at density 2.0 that is 18 and 12 pixels), and reveals the text area only once
	 * a reason is picked. The other levels reveal it here.
	 */
	private void setClickVisable() {

		if (tv_very_satisfied_count.getVisibility() == View.INVISIBLE) {

			tv_very_satisfied_count.setVisibility(View.VISIBLE);
			tv_satisfied_count.setVisibility(View.VISIBLE);
			tv_dissatisfaction_count.setVisibility(View.VISIBLE);
		}

		tv_title_right.setTextColor(getResources().getColor(
				R.color.pink));
		layout_title_right.setEnabled(true);
		switch (satisfyType) {
		case 1:
			iv_very_satisfied
					.setBackgroundResource(R.drawable.bg_shape_evaluate_press_oval);
			iv_satisfied
					.setBackgroundResource(R.drawable.bg_shape_evaluate_noaml_oval);
			iv_dissatisfaction
					.setBackgroundResource(R.drawable.bg_shape_evaluate_noaml_oval);
			break;
		case 2:
			iv_very_satisfied
					.setBackgroundResource(R.drawable.bg_shape_evaluate_noaml_oval);
			iv_satisfied
					.setBackgroundResource(R.drawable.bg_shape_evaluate_press_oval);
			iv_dissatisfaction
					.setBackgroundResource(R.drawable.bg_shape_evaluate_noaml_oval);
			break;
		case 3:
			iv_very_satisfied
					.setBackgroundResource(R.drawable.bg_shape_evaluate_noaml_oval);
			iv_satisfied
					.setBackgroundResource(R.drawable.bg_shape_evaluate_noaml_oval);
			iv_dissatisfaction
					.setBackgroundResource(R.drawable.bg_shape_evaluate_press_oval);
			break;
		default:
			break;
		}

		if (satisfyType == 3) {
			dissatisfactionPop.showAsDropDown(layout_dissatisfaction,
					(int) (9 * Util.getDensity(EvaluateActivity.this)),
					(int) (6 * Util.getDensity(EvaluateActivity.this)));
		} else {
			if (layout_evaluate_content.getVisibility() != View.VISIBLE) {
				layout_evaluate_content.startAnimation(loadAnimation);
			}
		}
	}

	/**
	 * Counter that names each camera file, giving 0_topic_temp.jpg, then 1_topic_temp.jpg, so
	 * every capture in this screen gets its own file.
	 */
	private int index = 0;
	/**
	 * Path of the latest camera file; onActivityResult reads it because the camera writes to
	 * mImageUri and returns no path.
	 */
	String imageFilePath = "";
	private final int REQUEST_LOCAL = 1;
	private final int REQUEST_CAMERA = 2;
	Uri mImageUri;

	// 调用系统相机去拍照
	public void takePhoto() {

		// Builds the output file inside the cache directory given by SaveOrLoadImage and passes
		// its Uri as EXTRA_OUTPUT so the camera saves the full image there.
		File cameraDir = SaveOrLoadImage.getCacheDirectory(this, "choumeicache");
		StringBuilder imageName = new StringBuilder(
				cameraDir.getAbsolutePath());
		imageName.append("/").append(index++).append("_topic_temp.jpg");
		imageFilePath = imageName.toString();
		File imageFile = new File(imageFilePath);
		mImageUri = Uri.fromFile(imageFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION,
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		startActivityForResult(intent, REQUEST_CAMERA);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// REQUEST_LOCAL and REQUEST_CAMERA are the request codes passed to
			// startActivityForResult, not result codes. Only a RESULT_OK return adds an image.
			if (requestCode == REQUEST_LOCAL) {
				// Resolves the picker result to a file path; an empty or null path only shows a
				// toast and adds nothing.
				String AbsolutePath = MyStringUtils.getLocalImag(data, this);
				if ("".equals(AbsolutePath) || AbsolutePath == null) {
					Toast.makeText(EvaluateActivity.this, "无效路径！", 500).show();
				} else {
					updateGridView(AbsolutePath);

				}
			} else if (requestCode == REQUEST_CAMERA) {
				updateGridView(imageFilePath);
			}
		}
	}

	/**
	 * addFirst keeps the newest photo at the front and the "" placeholder at the end before the
	 * adapter is refreshed.
	 */
	public void updateGridView(String path) {
		list.addFirst(path);
		mPublishTopicAdapter.setData(list);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Shows 140 minus the text length. For example, 137 characters shows 3 in pink, since
		// anything at or below 5 turns pink. Text longer than 140 shows a negative count; nothing
		// here cuts it short.
		@Override
		public void afterTextChanged(Editable s) {

			String content = s.toString();
			if (TextUtils.isEmpty(content) || content.length() == 0) {

				tv_count.setText("140");
				tv_count.setTextColor(getResources().getColor(
						R.color.light_gray));
			} else {

				int surplus = 140 - content.length();
				tv_count.setText(surplus + "");

				if (surplus <= 5) {
					tv_count.setTextColor(getResources().getColor(R.color.pink));

				} else {
					tv_count.setTextColor(getResources().getColor(
							R.color.light_gray));
				}
			}
		}
	};

	/**
	 * Stays null until a stylist is picked from the list, and is sent as is in doComment.
	 */
	protected String hairstylistid;

	/**
	 * 获取美发师
	 * 
	 * @param isShowLoading
	 */
	private void requestIndexStylist(boolean isShowLoading) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				this);

		requestEntity.setHost(UrlConst.SHOP);
		JSONObject json = new JSONObject();
		try {

			json.put("salonId", salonId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean params = requestEntity.getRequestParam();
		params.put("_@isShowLoading", isShowLoading);
		requestEntity.setRequest("index", "Stylist", json);
		PortBusiness.getInstance().startBusiness(requestEntity,
				"indexStylist");

	}

	/**
	 * Builds the doComment payload from the stored ids, the text and the image data. satisfyType
	 * and satisfyRemark are only added when nonzero, so unset choices are left out.
	 */
	private void requestDoComment(boolean isShowLoading, String content,
			String imgUrl) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				this);

		requestEntity.setHost(UrlConst.ORDER);
		JSONObject json = new JSONObject();
		try {

			json.put("userId", LocalBusiness.getInstance().getUserId(this));
			json.put("orderTicketId", orderTicketId);
			json.put("salonId", salonId);
			json.put("itemId", itemId);
			json.put("content", content);

			json.put("imgSrc", imgUrl);
			json.put("hairstylistid", hairstylistid);

			if (satisfyType != 0) {

				json.put("satisfyType", satisfyType);
			}

			if (satisfyRemark != 0) {

				json.put("satisfyRemark", satisfyRemark);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.setRequest("doComment", "Order", json);
		MyBean params = requestEntity.getRequestParam();
		params.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity,
				"doCommentOrder");

	}

	/**
	 * Fetches the per-level counts for this item and salon; the reply goes to setCommentInitData.
	 */
	private void requestCommentInit(boolean isShowLoading) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				this);

		requestEntity.setHost(UrlConst.ORDER);
		JSONObject json = new JSONObject();
		try {

			json.put("userId", LocalBusiness.getInstance().getUserId(this));
			json.put("itemId", itemId);
			json.put("salonId", salonId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.setRequest("commentInit", "Order", json);
		MyBean params = requestEntity.getRequestParam();
		params.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity,
				"commentInitOrder");
	}

	/**
	 * Routes each reply by the session string given as the last argument of startBusiness.
	 */
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCacheData,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCacheData, response, session);

		if (session.equals("commentInitOrder")) {
			setCommentInitData(response);
		} else if (session.equals("doCommentOrder")) {

			setDoCommentData(response);
		} else if (session.equals("indexStylist")) {

			setIndexData(response);
		}
	}

	/**
	 * The first reply with stylists builds the list adapter. An empty or missing list hides the
	 * stylist chooser and its iv view.
	 */
	private void setIndexData(JSONObject response) {
		if (response != null) {

			JSONObject data = response.optJSONObject("data");
			if (data != null) {

				JSONArray main = data.optJSONArray("main");
				if (main != null && main.length() > 0) {
					if (adapter == null) {

						adapter = new HairStyleAdapter(this, main);
						lv_hairstyle.setAdapter(adapter);
					} else {

						adapter.notifyDataSetChanged();
					}
				} else {
					layout_choose_hairstyle.setVisibility(View.GONE);
					iv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * After a successful comment this closes the loading dialog shown by publish and sets
	 * EvaluateListActivity.isFefresh. It then opens the details page with orderTicketId before
	 * calling popTobPage.
	 */
	private void setDoCommentData(final JSONObject response) {
		cn.com.anaf.util.DialogUtils.showToast(this, getString(R.string.evaluate_success));
		DialogUtils.getInstance().closeLoading();
		EvaluateListActivity.isFefresh = true;

		Intent intent = new Intent();
		intent.putExtra("orderTicketId", orderTicketId);
		PageManage.toPage(PageDataKey.evaluateDetails, intent);
		PageManage.popTobPage();
	}

	/**
	 * Replaces itemId and salonId with the server's values (optString gives "" when a key is
	 * absent) and fills the counts, which stay hidden until the first level is tapped.
	 */
	private void setCommentInitData(JSONObject response) {
		if (response != null) {

			JSONObject data = response.optJSONObject("data");
			if (data != null) {

				JSONObject main = data.optJSONObject("main");
				if (main != null) {

					itemId = main.optString("itemId");
					salonId = main.optString("salonId");
					setVerySatisfiedCount(main.optInt("satisfyOne"));
					setSatisfiedCount(main.optInt("satisfyTwo"));
					setDissCount(main.optInt("satisfyThree"));
				}
			}
		}
	}

	private void setDissCount(int satisfyThree) {
		tv_dissatisfaction_count.setText(satisfyThree + "");
	}

	private void setSatisfiedCount(int satisfyTwo) {
		tv_satisfied_count.setText(satisfyTwo + "");
	}

	private void setVerySatisfiedCount(int satisfyOne) {
		tv_very_satisfied_count.setText(satisfyOne + "");
	}

	/**
	 * Only doComment failures are handled: the loading dialog from publish is closed and the code
	 * is passed to the shared error filter. commentInit and stylist errors need nothing extra
	 * here.
	 */
	@Override
	public void onErrorResult(EBusinessType businessType, String resultCode,
			String error, Object session) {
		super.onErrorResult(businessType, resultCode, error, session);

		if (!TextUtils.equals("commentInitOrder", (String) session)) {
			if (session.equals("doCommentOrder")) {
				DialogUtils.getInstance().closeLoading();
				LocalBusiness.getInstance().setErrorCodeFilter(this,
						resultCode, error);

			} else if (TextUtils.equals("indexStylist",
					(String) session)) {

			}
		}
	}

	/**
	 * Marks the tapped stylist and closes the panel. It then swaps the prompt for a summary of
	 * name, number and job, and keeps stylistId for doComment.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			adapter.chooseHairStyle(position);
			closeHairstyle();
			choose_hairstyle.setVisibility(View.GONE);
			layout_has_choose.setVisibility(View.VISIBLE);
			JSONObject obj = (JSONObject) adapter.getItem(position);
			if (obj != null) {

				tv_name.setText(obj.optString("stylistName"));
				tv_no.setText(obj.optString("sNumber"));
				tv_work.setText(obj.optString("job"));

				hairstylistid = obj.optString("stylistId");
			}
		}
	};

	/**
	 * A first back press while the stylist panel is visible only closes the panel and is consumed
	 * by returning true; any other key event gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean keyCodeB = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0 && layout_hairstyle.getVisibility() == View.VISIBLE) {

			closeHairstyle();
		} else {

			keyCodeB = super.onKeyDown(keyCode, event);
		}
		return keyCodeB;
	}
}
