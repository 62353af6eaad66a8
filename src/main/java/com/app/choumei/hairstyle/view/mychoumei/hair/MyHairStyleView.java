/*
 * Shows and edits a personal hairstyle card: one large photo, four small photos, a style name and
 * a date, backed by a MyHairStyleDao record held as a map keyed by view ids. The constructor
 * inflates the layout and wires clicks; ViewSetData must then run before anything else, because it
 * loads the map, the path list and the viewer list that later calls use. Tapping a photo opens a
 * full-screen viewer, while the change overlays start the camera or gallery through the host
 * HairStyleActivity. That activity hands the result back to setBitmapView. setFlag switches
 * between view and edit mode, and leaving edit mode writes the map back to the dao.
 */
package com.app.choumei.hairstyle.view.mychoumei.hair;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.db.dao.MyHairStyleDao;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MyDialog;
import com.app.choumei.hairstyle.util.T;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UploadUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Also the click listener for every tappable view, so all routing happens in one onClick switch
 * keyed by view id.
 */
public class MyHairStyleView implements View.OnClickListener{

	 
	/**
	 * Static, so a name set by one instance stays visible to any later instance in the same
	 * process until another name replaces it.
	 */
	private static  String hairStyleName;
	private Context context;
	private MyHairStyleDao dao;
	private TextView tv_hair_name;
	private int flag = 0;
	/**
	 * Map key for the date string. It shares MyHairInfo with the image entries, which are keyed by
	 * R.id values.
	 */
	private int TimeKey = 0;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView imagebig;
	private TextView tv_change_date;
	/**
	 * Records which picker was started last (0 camera, 1 gallery) so that setBitmapView knows how
	 * to read the result.
	 */
	private int choose = 0;
	private Intent lookBigImage;
	private LinearLayout iv_change_bigimage;
	private LinearLayout iv_change_xiaoimage1;
	private LinearLayout iv_change_xiaoimage2;
	private LinearLayout iv_change_xiaoimage3;
	private LinearLayout iv_change_xiaoimage4;
	private LinearLayout ll_hair_name_change;
	private LinearLayout ll_change_date;
	 
	private ImageView iv_change_hair_name;
	private ImageView iv_change_date;
	/**
	 * Slot id to image URI string (plus the date under TimeKey). It is replaced wholesale by
	 * dao.find() in setImageView and is what the dao stores.
	 */
	private HashMap<Integer, String> MyHairInfo = null;
	private View fillView;
	/**
	 * Camera output file from the latest SDcardIsNull call. Each call replaces it with a new
	 * timestamped name.
	 */
	private File tempFile = null;
	Drawable drawable = null;
	private ArrayList<ImageBean> photoList;
	String uri = null;
	
	//是否使用原拍照图片名称，默认是不使用
	private boolean isUseOldName;
	//使用已存在的照片时传递进来
	private String photoFilePath;
	

	/**
	 * Request codes for startActivityForResult. Each one also tells setBitmapView which of the
	 * five slots to fill.
	 */
	private static final int TAKE_PHOTO = 100;
	private static final int TAKE_PHOTO_SMALL_1 = 101;
	private static final int TAKE_PHOTO_SMALL_2 = 102;
	private static final int TAKE_PHOTO_SMALL_3 = 103;
	private static final int TAKE_PHOTO_SMALL_4 = 104;
	private  int IsFristLoad ;

	/**
	 * Paths in display order: big image first, then image1 to image4. Rebuilt on every
	 * setImageView.
	 */
	private ArrayList<String> imagePath;

	/**
	 * Builds the view at once. Data is not loaded until ViewSetData is called.
	 */
	public MyHairStyleView(Context context) {
		this.context = context;
		fillView = getView();
	}

	public View getFillView() {
		return fillView;
	}

	private View getView() {
		View view = View.inflate(context, R.layout.view_my_hair, null);
		InitView(view);
		return view;
	}

	/**
	 * Only caches view references and attaches listeners; nothing here reads the dao.
	 */
	private void InitView(View view) {
		dao = new MyHairStyleDao(context);
		imagebig = (ImageView) view.findViewById(R.id.iv_bigimage);
		image1 = (ImageView) view.findViewById(R.id.image1);
		image2 = (ImageView) view.findViewById(R.id.image2);
		image3 = (ImageView) view.findViewById(R.id.image3);
		image4 = (ImageView) view.findViewById(R.id.image4);
		// 发型昵称定义部分
		ll_hair_name_change = (LinearLayout) view
				.findViewById(R.id.ll_hair_name_change);
		iv_change_hair_name = (ImageView) view
				.findViewById(R.id.iv_change_hair_name);
		tv_hair_name = (TextView) view.findViewById(R.id.tv_hair_name);

		// 日期定义部分
		ll_change_date = (LinearLayout) view.findViewById(R.id.ll_change_date);
		iv_change_date = (ImageView) view.findViewById(R.id.iv_change_date);
		tv_change_date = (TextView) view.findViewById(R.id.tv_change_date);

		// imageView变换区域
		iv_change_bigimage = (LinearLayout) view.findViewById(R.id.iv_change_bigimage);
		iv_change_xiaoimage1 = (LinearLayout) view.findViewById(R.id.iv_change_image1);
		iv_change_xiaoimage2 = (LinearLayout) view.findViewById(R.id.iv_change_image2);
		iv_change_xiaoimage3 = (LinearLayout) view.findViewById(R.id.iv_change_image3);
		iv_change_xiaoimage4 = (LinearLayout) view.findViewById(R.id.iv_change_image4);

		 
		setOnClick();
	}

	/**
	 * A non-null EditString wins and is kept in the static hairStyleName. A null EditString leaves
	 * the name shown from the last call, if any. SDcardIsNull runs first so that tempFile is not
	 * null before any photo result arrives.
	 */
	public void ViewSetData(String EditString) {
		//根据SD卡状态确定拍照临时文件
		SDcardIsNull();
		
		 
			if (hairStyleName != null) {
				tv_hair_name.setText(hairStyleName);
			}
			if (EditString != null) {
				tv_hair_name.setText(EditString);
				hairStyleName = EditString;
			}
			setImageView();
		 
	}

	/**
	 * Each of the five slots follows the same pattern: use the stored URI when present and
	 * non-empty, otherwise show a bundled drawable. The default is then written back into the map
	 * so that a later save stores a full set. Each chosen path is appended to imagePath in slot
	 * order.
	 */
	private void setImageView() {
		// 首次加载部分
		imagePath = new ArrayList<String>();
		// 获取本地数据库内设置的图片地址
		MyHairInfo = new HashMap<Integer, String>();
		MyHairInfo = dao.find();
		if (MyHairInfo == null || MyHairInfo.get(R.id.iv_bigimage) == null
				|| MyHairInfo.get(R.id.iv_bigimage).equals("") || !ImageIsExists(MyHairInfo.get(R.id.iv_bigimage))) {
			ImageLoderUtils.dispalyImage(
					"drawable://2130838057",
					imagebig);
			imagePath.add("drawable://2130838057");
			MyHairInfo.put(R.id.iv_bigimage, "drawable://2130838057");
		} else {

			ImageLoderUtils.dispalyImage(MyHairInfo.get(R.id.iv_bigimage),
					imagebig);
			imagePath.add(MyHairInfo.get(R.id.iv_bigimage));
		}

		if (MyHairInfo == null || MyHairInfo.get(R.id.image1) == null
				|| MyHairInfo.get(R.id.image1).equals("") || !ImageIsExists(MyHairInfo.get(R.id.image1))) {
			ImageLoderUtils.dispalyImage(
					"drawable://2130838081",
					image1);
			imagePath.add("drawable://2130838080");
			MyHairInfo.put(R.id.image1, "drawable://2130838080");
		} else {
			ImageLoderUtils.dispalyImage(MyHairInfo.get(R.id.image1), image1);
			imagePath.add(MyHairInfo.get(R.id.image1));

		}
		if (MyHairInfo == null || MyHairInfo.get(R.id.image2) == null
				|| MyHairInfo.get(R.id.image2).equals("") || !ImageIsExists(MyHairInfo.get(R.id.image2))) {
			ImageLoderUtils.dispalyImage(
					"drawable://2130838083",
					image2);
			imagePath.add("drawable://2130838082");
			MyHairInfo.put(R.id.image2, "drawable://2130838082");
		} else {
			ImageLoderUtils.dispalyImage(MyHairInfo.get(R.id.image2), image2);
			imagePath.add(MyHairInfo.get(R.id.image2));

		}
		if (MyHairInfo == null || MyHairInfo.get(R.id.image3) == null
				|| MyHairInfo.get(R.id.image3).equals("") || !ImageIsExists(MyHairInfo.get(R.id.image3))) {
			ImageLoderUtils.dispalyImage(
					"drawable://2130838079",
					image3);
			imagePath.add("drawable://2130838078");
			MyHairInfo.put(R.id.image3, "drawable://2130838078");
		} else {
			ImageLoderUtils.dispalyImage(MyHairInfo.get(R.id.image3), image3);
			imagePath.add(MyHairInfo.get(R.id.image3));

		}
		if (MyHairInfo == null || MyHairInfo.get(R.id.image4) == null
				|| MyHairInfo.get(R.id.image4).equals("") || !ImageIsExists(MyHairInfo.get(R.id.image4))) {
			ImageLoderUtils.dispalyImage(
					"drawable://2130838074",
					image4);
			imagePath.add("drawable://2130838073");
			MyHairInfo.put(R.id.image4, "drawable://2130838073");
		} else {
			ImageLoderUtils.dispalyImage(MyHairInfo.get(R.id.image4), image4);
			imagePath.add(MyHairInfo.get(R.id.image4));

		}

		// With no stored date, today's date is shown and stored; otherwise the saved string is
		// shown as is.
		if (MyHairInfo == null || MyHairInfo.get(TimeKey) == null
				|| MyHairInfo.get(TimeKey).equals("")) {
			InitTimeData();
		} else {
			tv_change_date.setText(MyHairInfo.get(TimeKey));
		}
		// Builds the viewer list from the same ordered paths, so viewer index 0 is the big image
		// and 1 to 4 are the small ones.
		setPhoto(imagePath);

	}
	
	/**
	 * The quoted 'IMG' is literal text, giving names of the form IMG_ + date + _ + time + .jpg.
	 * The resolution is one second, so two calls within the same second produce the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Wiring the change overlays here does not make them usable in view mode; setFlag(0) hides
	 * them and setFlag(1) shows them.
	 */
	private void setOnClick() {
		imagebig.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		image4.setOnClickListener(this);
		ll_hair_name_change.setOnClickListener(this);
		ll_change_date.setOnClickListener(this);
		iv_change_bigimage.setOnClickListener(this);
		iv_change_xiaoimage1.setOnClickListener(this);
		iv_change_xiaoimage2.setOnClickListener(this);
		iv_change_xiaoimage3.setOnClickListener(this);
		iv_change_xiaoimage4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends the current name to the rename page under the key "EditTextStr".
		case R.id.ll_hair_name_change:
			UmengCountUtils.onEvent(context, "click98");
			Intent intent = new Intent();
			intent.putExtra("EditTextStr", tv_hair_name.getText()
					.toString());
			PageManage.toPage(PageDataKey.changname, intent);
			break;
		case R.id.ll_change_date:
			UmengCountUtils.onEvent(context, "click100");
			showCalendar(tv_change_date);
			break;
		// Positions passed to toBigImage match the order that setImageView uses to build imagePath
		// and photoList.
		case R.id.iv_bigimage:
			toBigImage(0);
			break;
		// The request code chosen here travels through the dialog and the activity result to
		// choose the slot in setBitmapView.
		case R.id.iv_change_bigimage:
			showGetPhotoDialog(TAKE_PHOTO);
			break;

		case R.id.image1:
			UmengCountUtils.onEvent(context, "click101");
			toBigImage(1);
			break;
		case R.id.iv_change_image1:
			UmengCountUtils.onEvent(context, "click105");
			showGetPhotoDialog(TAKE_PHOTO_SMALL_1);
			break;

		case R.id.image2:
			UmengCountUtils.onEvent(context, "click102");
			toBigImage(2);
			break;
		case R.id.iv_change_image2:
			UmengCountUtils.onEvent(context, "click106");
			showGetPhotoDialog(TAKE_PHOTO_SMALL_2);
			break;

		case R.id.image3:
			UmengCountUtils.onEvent(context, "click103");
			toBigImage(3);
			break;
		case R.id.iv_change_image3:
			UmengCountUtils.onEvent(context, "click107");
			showGetPhotoDialog(TAKE_PHOTO_SMALL_3);
			break;

		case R.id.image4:
			UmengCountUtils.onEvent(context, "click104");
			toBigImage(4);
			break;
		case R.id.iv_change_image4:
			UmengCountUtils.onEvent(context, "click108");
			showGetPhotoDialog(TAKE_PHOTO_SMALL_4);
			break;
		default:
			break;
		}
	}

	/**
	 * 0 leaves edit mode and 1 enters it; any other value does nothing.
	 */
	public void setFlag(int changeStat) {
		switch (changeStat) {
		// Besides hiding the overlays and disabling the name and date rows, this case deletes the
		// stored record and then adds the current map, so the saved data becomes whatever is in
		// MyHairInfo at this point.
		case 0:
			iv_change_bigimage.setVisibility(View.GONE);
			iv_change_xiaoimage1.setVisibility(View.GONE);
			iv_change_xiaoimage2.setVisibility(View.GONE);
			iv_change_xiaoimage3.setVisibility(View.GONE);
			iv_change_xiaoimage4.setVisibility(View.GONE);
			ll_hair_name_change.setBackgroundResource(R.color.myhair_change_hair_name_bg);
			ll_hair_name_change.setClickable(false);
			ll_change_date.setBackgroundResource(R.color.myhair_change_hair_name_bg);
			ll_change_date.setClickable(false);
			ImageLoderUtils.dispalyImage(
					"drawable://2130838067", iv_change_hair_name);
			ImageLoderUtils.dispalyImage(
					"drawable://2130838071", iv_change_date);
			//表示编辑之后，将编辑后的存入数据库
			dao.delete();
			dao.add(MyHairInfo);
			break;
		case 1:
			//表示进入编辑状态
			iv_change_bigimage.setVisibility(View.VISIBLE);
			iv_change_xiaoimage1.setVisibility(View.VISIBLE);
			iv_change_xiaoimage2.setVisibility(View.VISIBLE);
			iv_change_xiaoimage3.setVisibility(View.VISIBLE);
			iv_change_xiaoimage4.setVisibility(View.VISIBLE);
			ll_hair_name_change.setBackgroundResource(R.color.white);
			ll_hair_name_change.setClickable(true);
			ll_change_date.setBackgroundResource(R.color.white);
			ll_change_date.setClickable(true);
			ImageLoderUtils.dispalyImage(
					"drawable://2130838066", iv_change_hair_name);
			ImageLoderUtils.dispalyImage(
					"drawable://2130838070", iv_change_date);
			break;
		default:
			break;
		}
	}

	/**
	 * The request code is captured in both button callbacks, so either source reports back under
	 * the same slot code.
	 */
	private void showGetPhotoDialog(final int state) {
		MyDialog myDialog = new MyDialog(context);
		myDialog.setFirstButton(context.getString(R.string.takephoto),new MyDialog.MyButtonListener() {
							@Override
							public void myButtonListener() {
								takePhoto(state);
							}
						});
		myDialog.setSecondButton(context.getString(R.string.getphoto),new MyDialog.MyButtonListener() {
							@Override
							public void myButtonListener() {
								getPhoto(state);
							}
						});
		myDialog.showMyDialog();
	}

	/**
	 * The context must be a HairStyleActivity, or the cast throws. SDcardIsNull creates a new
	 * tempFile, and the camera writes to that file; setBitmapView later reads the same field.
	 */
	public void takePhoto(int requestCode) {
		//加SD卡不为空判断
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 将拍摄的照片保存到sd卡
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(SDcardIsNull()));
		//로컬사진  choose = 0  ----  1사진선택
		choose = 0;
		((HairStyleActivity) context).startActivityForResult(intent,
				requestCode);
	}

	/**
	 * The gallery result arrives as a content Uri in the result Intent's data and is not written
	 * to tempFile.
	 */
	public void getPhoto(int requestCode) {
		//사진선택
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		choose = 1;
		((HairStyleActivity) context).startActivityForResult(intent,
				requestCode);
	}

	/**
	 * data 是用户选取后传过来的图片信息
	 * 
	 * @param image_id
	 * @param data
	 */
	
	@SuppressLint("NewApi")
	public void setBitmapView(int image_id, Intent data) {
		// Expects the request code and Intent from the host's activity result. For a camera
		// result, a path set through setPhotoPath(path, true) is used once and the flag is then
		// cleared; otherwise tempFile is used. For a gallery result, data must not be null.
		T.i("调用setBitmapView");
		if (choose == 0) {
			//表示从本地拍照
			if(isUseOldName){
				uri = "file://" + photoFilePath;
				isUseOldName = false;
			}else{
				uri = "file://" + tempFile.getAbsolutePath();
			}
			System.out.println("file.get:" + tempFile.getAbsolutePath());
		} else {
			// 表示从相册中选取
			Uri mUri = data.getData();
			File file = UploadUtil.uri2File(mUri, context);
			uri = "file://" + file.getAbsolutePath();
		}

		// A code outside 100 to 104 updates no slot, but the map is still passed to dao.add below.
		switch (image_id) {
		case TAKE_PHOTO:
			ImageLoderUtils.dispalyImage(uri, imagebig);
			MyHairInfo.put(R.id.iv_bigimage, uri);
			break;
		case TAKE_PHOTO_SMALL_1:
			ImageLoderUtils.dispalyImage(uri, image1);
			MyHairInfo.put(R.id.image1, uri);
			break;
		case TAKE_PHOTO_SMALL_2:
			ImageLoderUtils.dispalyImage(uri, image2);
			MyHairInfo.put(R.id.image2, uri);
			break;
		case TAKE_PHOTO_SMALL_3:
			ImageLoderUtils.dispalyImage(uri, image3);
			MyHairInfo.put(R.id.image3, uri);
			break;
		case TAKE_PHOTO_SMALL_4:
			ImageLoderUtils.dispalyImage(uri, image4);
			MyHairInfo.put(R.id.image4, uri);
			break;
		}
		//表示更换之后，将数据添加到数据库
		dao.add(MyHairInfo);
		System.gc();
	}

	/**
	 * The picker always opens on today's date, not on the date stored in the map.
	 */
	private void showCalendar(final TextView tv_time_set) {
		// 获取当前的年、月、日
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		// 当前时间Date类型
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		// 获取当前时间的年、月、日
		int year = mycalendar.get(Calendar.YEAR);
		int month = mycalendar.get(Calendar.MONTH);
		int day = mycalendar.get(Calendar.DAY_OF_MONTH);
		// The chosen date updates both the label and the map. It is only written to the dao later,
		// when setFlag(0) saves.
		DatePickerDialog mDatePickerDialog = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
								// 设置日期变化
								String month;
								String day;
								// DatePicker months start at 0, so 1 is added before padding. For
								// example, monthOfYear 2 and dayOfMonth 5 give "-03" and "-05",
								// appended to the year.
								if (monthOfYear + 1 < 10) {
									month = "-0" + (monthOfYear + 1);
								} else {
									month = "-" + (monthOfYear + 1);
								}
								if (dayOfMonth < 10) {
									day = "-0" + dayOfMonth;
								} else {
									day = "-" + dayOfMonth;
								}
								tv_time_set.setText(year + month + day);
								MyHairInfo.put(TimeKey, year + month + day);
							}
						}, year, month, day);
		mDatePickerDialog.show();
	}
	/**
	 * Produces the same yyyy-MM-dd style string as the picker callback, using Calendar months plus
	 * one.
	 */
	private void InitTimeData(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String monthstr;
		String daystr; 
		if (month < 10) {
			monthstr = "-0" + month;
		} else {
			monthstr = "-" + month;
		}
		if (day < 10) {
			daystr = "-0" + day;
		} else {
			daystr = "-" + day;
		}	
		String frist_time = year + monthstr + daystr;
		tv_change_date.setText(frist_time);
		MyHairInfo.put(TimeKey, frist_time);
	}

	/**
	 * With external storage mounted, the file goes in DCIM/Camera on that storage; otherwise a
	 * fixed internal path is used. Only that second branch creates missing parent directories.
	 * Each call stores a new File in tempFile as well as returning it.
	 */
	private File SDcardIsNull() {
		// 获取SD卡状态
		String sdState = Environment.getExternalStorageState();
		// 判断SD卡是否存在
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			// 获取图片存储路径
			tempFile = new File(
					Environment.getExternalStorageDirectory() + "/DCIM/Camera",
					getPhotoFileName());
		} else {
			// 获取图片存储路径
			tempFile = new File("/data/data/DCIM/Camera/temp",
					getPhotoFileName());
			if (!tempFile.getParentFile().exists()) {
				// 如果你的相应路径不存在，创建新的路径
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	/**
	 * Passes the whole photoList and the tapped index, and keeps the current page state so the
	 * user can return to it.
	 */
	private void toBigImage(int position) {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("hairImg", photoList);
		bundle.putInt("imgIndex", position);
		mIntent.putExtras(bundle);
		// 把意图传给管理界面，再统一通过管理界面跳转到指定界面
		PageManage.toPageKeepOldPageState(PageDataKey.bigImage, mIntent);
	}

	// 传给大图view类
	private void setPhoto(ArrayList<String> paths) {
		// Each ImageBean gets the path as its image and its list index, as text, as its thumb
		// value ("0" to "4").
		photoList = new ArrayList<ImageBean>();
		if (photoList == null || paths.size() <= 0)
			return;
		for (int i = 0; i < paths.size(); i++) {
			ImageBean image = new ImageBean();
			image.setImg(paths.get(i));
			image.setThumbimg(i + "");
			photoList.add(image);
		}
	}
	/**
	 * Lets the host read the pending camera file path; it is null only before the first
	 * SDcardIsNull call.
	 */
	public String getPhotoPath(){
		return (tempFile!=null)?tempFile.getAbsolutePath():null;
	}
	
	/**
	 * With temp true, the next camera result uses this path instead of tempFile.
	 */
	public void setPhotoPath(String path,boolean temp){
		isUseOldName = temp;
		photoFilePath = path;
	}
	public boolean ImageIsExists(String path){
		return true;
	}
	/**
	 * Drops both lists. ViewSetData recreates them if the view is used again.
	 */
	public void Ondestroy() {
		photoList.clear();
		photoList = null;
		imagePath.clear();
		imagePath = null;
	}
}
