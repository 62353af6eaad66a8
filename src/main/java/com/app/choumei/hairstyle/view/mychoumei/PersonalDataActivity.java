/*
 * Shows and edits the signed-in user's profile. getCenterView binds the form and at once requests
 * the profile under the tag "indexUser", and onSucceed fills the form from data.main. Tapping the
 * head row opens the gallery picker; the picked image is read whole, Base64-encoded and uploaded
 * under "uploadHeadUser", and the returned URL is stored in UserPreference. The save request,
 * "updateInfoUser", sends that stored URL with the form, so a new head is included only once its
 * upload has succeeded. All three requests carry the user id from LocalBusiness, and onSucceed
 * tells the replies apart by tag.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.widget.CircleImageView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：显示我的资料，修改昵称、性别、生日、地区、发型，从相册换头像
 */
public class PersonalDataActivity extends BaseActivity {

	/** 从相册选头像 */
	private static final int REQUEST_HEAD = 1;

	private RelativeLayout layout_title_back;

	private RelativeLayout layout_head;

	private CircleImageView civ_head;

	private TextView tv_mobilephone;

	private EditText et_nickname;

	// 性别：1 女，2 男
	private RadioGroup rg_sex;

	private EditText et_birthday;

	private EditText et_area;

	// 发型：1 长发，2 中发，3 短发
	private RadioGroup rg_hair_type;

	private Button btn_personal_save;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_title_back = (RelativeLayout) view
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.personal_data_title));
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_personal_data, null);
		layout_head = (RelativeLayout) view.findViewById(R.id.layout_head);
		layout_head.setOnClickListener(this);
		civ_head = (CircleImageView) view.findViewById(R.id.civ_head);
		tv_mobilephone = (TextView) view.findViewById(R.id.tv_mobilephone);
		et_nickname = (EditText) view.findViewById(R.id.et_nickname);
		rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
		et_birthday = (EditText) view.findViewById(R.id.et_birthday);
		et_area = (EditText) view.findViewById(R.id.et_area);
		rg_hair_type = (RadioGroup) view.findViewById(R.id.rg_hair_type);
		btn_personal_save = (Button) view.findViewById(R.id.btn_personal_save);
		btn_personal_save.setOnClickListener(this);
		// This runs after every view above is bound, because the reply writes into them.
		requestUser();
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_head:
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The result comes back in onActivityResult under this request code.
			startActivityForResult(intent, REQUEST_HEAD);
			break;
		case R.id.btn_personal_save:
			requestUpdateInfo();
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick does not return RESULT_OK, so nothing is uploaded.
		if (requestCode == REQUEST_HEAD && resultCode == RESULT_OK) {
			try {
				InputStream in = getContentResolver().openInputStream(
						data.getData());
				// The whole image is held in memory and then encoded. NO_WRAP keeps the Base64
				// text on one line with no line breaks, so it goes in as a single JSON string
				// value.
				byte[] file = in.readAllBytes();
				in.close();
				requestUploadHead(Base64.encodeToString(file, Base64.NO_WRAP));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 我的资料 */
	private void requestUser() {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				this);
		requestEntity.setHost(UrlConst.USER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.setRequest("index", "User", body);
		PortBusiness.getInstance().startBusiness(requestEntity, "indexUser");
	}

	/** 修改资料 */
	private void requestUpdateInfo() {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				this);
		requestEntity.setHost(UrlConst.USER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
			body.put("nickname", et_nickname.getText().toString());
			// Maps the checked button to the server code: men 2, women 1, and 0 when neither is
			// checked, for example after a profile with no sex value left the group empty.
			body.put("sex", rg_sex.getCheckedRadioButtonId() == R.id.rb_men ? 2
					: rg_sex.getCheckedRadioButtonId() == R.id.rb_women ? 1 : 0);
			// Sends the image URL held in UserPreference, which the uploadHeadUser reply updates;
			// a picked image whose upload has not yet succeeded is not included.
			body.put("img", UserPreference.getImg(this));
			body.put("birthday", et_birthday.getText().toString());
			body.put("area", et_area.getText().toString());
			int hairTypeButtonId = rg_hair_type.getCheckedRadioButtonId();
			// Long maps to 1, middle to 2, short to 3, and 0 is sent when no hair type is checked.
			body.put("hairtype", hairTypeButtonId == R.id.rb_hair_long ? 1
					: hairTypeButtonId == R.id.rb_hair_middle ? 2
							: hairTypeButtonId == R.id.rb_hair_short ? 3 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.setRequest("updateInfo", "User", body);
		PortBusiness.getInstance().startBusiness(requestEntity,
				"updateInfoUser");
	}

	/** 上传头像：head 为图片文件的 Base64 */
	private void requestUploadHead(String head) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				this);
		requestEntity.setHost(UrlConst.USER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
			body.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.setRequest("uploadHead", "User", body);
		PortBusiness.getInstance().startBusiness(requestEntity,
				"uploadHeadUser");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// All three replies use the data.main object, so it is read once before the tag checks.
		JSONObject main = response.optJSONObject("data").optJSONObject("main");
		if ("indexUser".equals(session)) {
			ImageLoderUtils.displayOptImage(main.optString("img"), civ_head,
					null);
			tv_mobilephone.setText(main.optString("mobilephone"));
			et_nickname.setText(main.optString("nickname"));
			// Values other than 1 or 2 leave both sex buttons as they are.
			if (main.optInt("sex") == 1) {
				rg_sex.check(R.id.rb_women);
			} else if (main.optInt("sex") == 2) {
				rg_sex.check(R.id.rb_men);
			}
			et_birthday.setText(main.optString("birthday"));
			et_area.setText(main.optString("area"));
			// Codes 1 to 3 match the mapping used when saving; any other value leaves the group as
			// it is.
			switch (main.optInt("hairType")) {
			case 1:
				rg_hair_type.check(R.id.rb_hair_long);
				break;
			case 2:
				rg_hair_type.check(R.id.rb_hair_middle);
				break;
			case 3:
				rg_hair_type.check(R.id.rb_hair_short);
				break;
			default:
				break;
			}
		} else if ("uploadHeadUser".equals(session)) {
			// The URL is stored before it is shown, so a later save sends the new URL.
			UserPreference.setImg(this, main.optString("img"));
			ImageLoderUtils.displayOptImage(main.optString("img"), civ_head,
					null);
		} else if ("updateInfoUser".equals(session)) {
			// Only the nickname is cached locally after a save, and then the page closes.
			UserPreference.setNickname(this, main.optString("nickname"));
			DialogUtils.showToast(this, getString(R.string.personal_saved));
			PageManage.goBack();
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
				errorInfo);
	}
}
