/*
 * Shows one salon's detail page and keeps its lists in step with scrolling. getCenterView runs
 * init, then initData, then getDetailSalon: the list height is set on views that init found, and
 * the request needs the shopId that initData resolves. onSucceed sends each network result by its
 * session tag, either to setData (fills the header, gallery, address, branch, comments, stylist
 * and item lists) or to setCollectionStatus (updates the favourite icon). The outer
 * AllowScrollView and the inner item list share listScroll, topHeight and firstOfListView to
 * decide which one handles a drag. The category list and the flattened item list stay in step
 * through itemTypeListPosition.
 */
package com.app.choumei.hairstyle.view.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.CallUpUtils;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MapUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.shop.adapter.ShopImgListAdapter;
import com.app.choumei.hairstyle.view.home.shop.adapter.ShopItemListAdapter;
import com.app.choumei.hairstyle.view.home.shop.adapter.ShopTypeListAdapter;
import com.app.choumei.hairstyle.widget.AllowScrollView;
import com.app.choumei.hairstyle.widget.ImageGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page that the framework builds from getTopView and getCenterView; it also receives both request
 * results and every click through the shared onClick.
 */
public class ShopActivity extends BaseActivity {

	/** 已收藏 **/
	private static final int SHOP_COLLECTED = 2;
	/** 未收藏 **/
	private static final int SHOP_NOT_COLLECTED = 1;

	private AllowScrollView sv_parent;
	private RelativeLayout rl_branch, rl_comment, rl_stylist;

	private ImageGallery ig_shop_img;
	private LinearLayout ll_point;
	private ImageView[] imgPointsPics;// 定义点的集合
	/**
	 * Ensures only one carousel loop is scheduled at a time; onDestroy clears it so a pending tick
	 * stops instead of posting itself again.
	 */
	private boolean isRunScrollImg = false;

	private LinearLayout layout_list;
	private ListView list_shop_item_type;
	private ListView list_shop_item;

	private ShopTypeListAdapter itemTypeAdapter;// 项目类别Adapter
	private ShopItemListAdapter itemListAdapter;// 项目Adapter

	/**
	 * Flattened rows for the item list, where each category's header object comes just before that
	 * category's items; built by setItem.
	 */
	private JSONArray itemDataList;
	/** 各类别标题在项目列表中的位置 **/
	private ArrayList<Integer> itemTypeListPosition;

	/**
	 * Sent as a string in requests, but the comment page needs it as a decimal integer.
	 */
	private String shopId = "";
	private String shopCall = "";

	private ArrayList<ImageBean> photoList;

	/** 商家地址 **/
	private String addrLati = "";
	/** 商家地址 **/
	private String addrLong = "";
	/** 商家地址 **/
	private String address = "";
	/** 商家的name **/
	private String salonName = "";

	/**
	 * Set once the outer scroll offset passes topHeight in pixels; from then on a vertical drag is
	 * checked against the item list's position.
	 */
	private boolean listScroll = false;
	/**
	 * Holds the server's isCollect value; only 2 shows the pressed icon, and any other value,
	 * including 0 for a missing field, shows the normal one.
	 */
	private int isCollected = SHOP_COLLECTED;
	private int topHeight;
	/**
	 * Last firstVisibleItem seen by the item list's onScroll; the outer scroll view's touch check
	 * also reads it.
	 */
	private int firstOfListView = 0;
	/**
	 * Index into itemTypeListPosition of the category currently highlighted in the type list.
	 */
	private int currentTypeSelection = 0;
	/**
	 * Row position in the item list of the header for the category before the current one.
	 */
	private int lastTypeInItemPos = 0;
	/**
	 * Row position in the item list of the header for the current category.
	 */
	private int currentTypeInItemPos = 0;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title_shop, null);
		initTop(topView);
		return topView;
	}

	@Override
	protected View getCenterView() {
		// init must run before initData, which resizes layout_list, and initData before
		// getDetailSalon, which sends shopId.
		View view = getLayoutInflater().inflate(R.layout.activity_shop, null);
		init(view);
		initData();
		getDetailSalon();
		return view;
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.iv_shop_call:// 拨打电话
			// With no phone number yet (detail not loaded, or tel empty) the tap does nothing.
			if (!TextUtils.isEmpty(shopCall)) {
				UmengCountUtils.onEvent(this, "5-3_DP-1-1-6");
				CallUpUtils.callUpBySystem(this, shopCall);
			}

			break;
		case R.id.tv_shop_address:
			UmengCountUtils.onEvent(this, "5-3_DP-1-1-6");
			toLookUpMap();
			break;
		case R.id.layout_shop_branch:// 查看分店

			// The data is pushed under the page key before navigating, so the branch page can read
			// shopId from it.
			MyBean data = DataManage
					.advanceCreatAndPushData(PageDataKey.shopBranch);
			data.put("shopId", shopId);

			PageManage.toPageAllowRepeat(PageDataKey.shopBranch);

			break;
		case R.id.layout_shop_comment:// 查看评价
			UmengCountUtils.onEvent(this, "5-3_DP-1-1-4");
			intent = new Intent();
			bundle = new Bundle();
			// shopId must be a decimal integer string here, since parseInt throws
			// NumberFormatException otherwise.
			bundle.putInt("id", Integer.parseInt(shopId));
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.allappraise, intent);

			break;
		case R.id.layout_shop_stylist:
			UmengCountUtils.onEvent(this, "5-3_DP-1-1-5");
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("shopId", shopId);
			intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.stylist, intent);

			break;
		case R.id.iv_title_back:
			PageManage.goBack();
			break;
		case R.id.iv_title_right:
			// Without a login the user is sent to the login page and no collect request is made.
			if (!LocalBusiness.getInstance().isLogin(this)) {
				PageManage.toPageKeepOldPageState(PageDataKey.login);
				break;
			}

			UmengCountUtils.onEvent(this, "5-3_DP-1-1-2");
			getCollectUtils();

			break;
		default:
			break;
		}
	}

	private void toLookUpMap() {
		// Coordinates are passed on as the strings received from the server; they stay empty until
		// the detail has loaded.
		MapUtils.go2MapWithLabel(addrLati, addrLong, salonName, address, this);
	}

	private void initTop(View topView) {
		iv_title_back = (ImageView) topView.findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(this);
		iv_title_right = (ImageView) topView.findViewById(R.id.iv_title_right);
		iv_title_right.setOnClickListener(this);

		tv_title = (TextView) topView.findViewById(R.id.tv_title);
	}

	private void init(View view) {
		sv_parent = (AllowScrollView) view.findViewById(R.id.scroll_shop);
		sv_parent.setOnScrollChangedListener(new AllowScrollView.ScrollChangedListener() {

			@Override
			public void scrollChange(int l, int t, int oldl, int oldt) {
				// 滚过顶部区域后，由项目列表处理滑动
				if (t > topHeight * Util.getDensity(ShopActivity.this)) {
					// Example: topHeight 503 at density 2 gives a 1006 px threshold, so t = 1100
					// sets the flag and t = 900 clears it.
					listScroll = true;
				} else {
					listScroll = false;
				}
			}
		});
		sv_parent.setOnScrollFocusChangedListener(new AllowScrollView.ScrollFocusChangedListener() {
			private float startY;

			@Override
			public boolean focusChanged(MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					// The down position is kept so later MOVE events can tell a downward drag
					// (larger y) from an upward one.
					startY = ev.getY();
					return true;
				} else if (ev.getAction() == MotionEvent.ACTION_MOVE && listScroll) {
					// Defaults of -1 mean a missing child gives location[1] <= 0, so the check
					// below refuses the outer scroll.
					int[] location = { -1, -1 };
					View itemView = list_shop_item.getChildAt(firstOfListView);
					if (itemView != null) {
						itemView.getLocationInWindow(location);
					}
					// 项目列表处于顶部且向下拖动时，允许外层滚动
					return ev.getY() > startY && firstOfListView == 0 && location[1] > 0;
				}
				// Down events, other actions, and moves made before listScroll is set all return
				// true.
				return true;
			}
		});

		ig_shop_img = (ImageGallery) view.findViewById(R.id.ig_shop_img);
		ig_shop_img.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The gallery selection drives which dot under the images is highlighted.
				setImgViewPointsPic(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ig_shop_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UmengCountUtils.onEvent(ShopActivity.this, "5-3_DP-1-1-3");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// photoList is built in setSalonPhoto from the same JSON array that feeds the
				// gallery, so the gallery position matches its index.
				bundle.putParcelableArrayList("userImg", photoList);
				bundle.putInt("imgIndex", position);
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.bigImage, intent);
			}
		});

		ll_point = (LinearLayout) view.findViewById(R.id.layout_shop_img_icon);

		iv_shop_call = (ImageView) view.findViewById(R.id.iv_shop_call);
		iv_shop_call.setOnClickListener(this);

		tv_shop_address = (TextView) view.findViewById(R.id.tv_shop_address);
		tv_shop_address.setOnClickListener(this);

		rl_branch = (RelativeLayout) view.findViewById(R.id.layout_shop_branch);
		rl_branch.setOnClickListener(this);
		tv_shop_branch = (TextView) view.findViewById(R.id.tv_shop_branch);

		rl_comment = (RelativeLayout) view.findViewById(R.id.layout_shop_comment);
		rl_comment.setOnClickListener(this);

		tv_shop_comment_num = (TextView) view.findViewById(R.id.tv_shop_comment_num);
		tv_shop_satisfaction = (TextView) view.findViewById(R.id.tv_shop_satisfaction);
		tv_shop_comment_perfect = (TextView) view.findViewById(R.id.tv_shop_comment_perfect);
		tv_shop_comment_good = (TextView) view.findViewById(R.id.tv_shop_comment_good);
		tv_shop_comment_bad = (TextView) view.findViewById(R.id.tv_shop_comment_bad);

		rl_stylist = (RelativeLayout) view.findViewById(R.id.layout_shop_stylist);
		rl_stylist.setOnClickListener(this);
		iv_shop_stylist = (ImageView) view.findViewById(R.id.iv_shop_stylist);

		layout_list = (LinearLayout) view.findViewById(R.id.layout_list);
		list_shop_item_type = (ListView) view.findViewById(R.id.list_shop_item_type);

		list_shop_item_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 第0项为列表头
				if (position > 0) {
					// Example: tapping row 3 selects category index 2 and jumps to the item row
					// stored at itemTypeListPosition.get(2).
					itemTypeAdapter.setSelectPos(position - 1);
					// The size check keeps position - 1 a valid index, so the jump is skipped if
					// the positions list is shorter than the tapped row.
					if (itemTypeListPosition != null && itemTypeListPosition.size() >= position) {
						list_shop_item.setSelectionFromTop(itemTypeListPosition.get(position - 1), 0);
					}
					// When the outer view has not yet scrolled past the top area, it is moved
					// there so the item list fills the visible space.
					if (!listScroll) {
						// topHeight is in dp; scaled by density here to get pixels, as in scrollChange.
						sv_parent.scrollTo(0, (int) (topHeight * Util.getDensity(ShopActivity.this)));
					}
				}
			}
		});

		list_shop_item = (ListView) view.findViewById(R.id.list_shop_item);
		list_shop_item.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 向上滚回上一类别时，同步类别选中项
				if (firstVisibleItem < firstOfListView
						&& firstVisibleItem > lastTypeInItemPos
						&& firstVisibleItem < currentTypeInItemPos
						&& currentTypeSelection > 0) {
					// Handles scrolling back up into the previous category. Example with headers
					// at [0, 4, 9]: after reaching row 4, current is 4 and last is 0. Scrolling to
					// row 3 then passes 3 < 4, 3 > 0 and 3 < 4, so category 0 is selected.
					itemTypeAdapter.setSelectPos(currentTypeSelection - 1);
				}
				// When the last category is highlighted (for example after a tap on it) and the
				// first visible row goes above the current header, the previous category is
				// selected.
				if (itemTypeListPosition != null
						&& itemTypeAdapter.getSelectPos() == itemTypeListPosition.size() - 1
						&& firstVisibleItem < currentTypeInItemPos
						&& currentTypeSelection > 0) {
					itemTypeAdapter.setSelectPos(currentTypeSelection - 1);
				}
				// Stored before the header lookup below, which tests the new first visible row.
				firstOfListView = firstVisibleItem;
				// Only a header row reaching the top changes currentTypeSelection; ordinary item
				// rows leave it as it is.
				if (itemTypeListPosition != null && itemTypeListPosition.contains(firstOfListView)) {
					// When the last category is already highlighted, the selection is kept on the
					// last index instead of the index of the header now at the top.
					if (itemTypeAdapter.getSelectPos() != itemTypeListPosition.size() - 1) {
						currentTypeSelection = itemTypeListPosition.indexOf(firstOfListView);
					} else {
						currentTypeSelection = itemTypeListPosition.size() - 1;
					}
					itemTypeAdapter.setSelectPos(currentTypeSelection);
					// Updates the bounds that the upward-scroll checks above compare against on
					// later calls.
					currentTypeInItemPos = itemTypeListPosition.get(currentTypeSelection);
					if (currentTypeSelection > 0) {
						lastTypeInItemPos = itemTypeListPosition.get(currentTypeSelection - 1);
					}
				}
			}
		});

		list_shop_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				UmengCountUtils.onEvent(ShopActivity.this, "5-3_DP-1-1-1");
				// The adapter row is the JSONObject stored in itemDataList, either a header made
				// by setItem or an item object from the response.
				JSONObject item = (JSONObject) itemListAdapter.getItem(position);
				// 类别标题行不可点击
				if (item.isNull("itemTypeId")) {
					// Rows that get here are items. The type name that setItem copied into each
					// item picks the special-offer page when it contains the xianshitejia string,
					// and the normal item page otherwise.
					String typeName = item.optString("itemTypeName");
					if (!TextUtils.isEmpty(typeName)
							&& typeName.contains(getString(R.string.xianshitejia))) {
						MyBean specialData = DataManage
								.advanceCreatAndPushData(PageDataKey.specialItemDetail);
						specialData.put("itemId", item.optString("itemId"));

						PageManage
								.toPageAllowRepeat(PageDataKey.specialItemDetail);

					} else {

						MyBean data = DataManage
								.advanceCreatAndPushData(PageDataKey.itemDetail);
						data.put("itemId", item.optString("itemId"));

						PageManage.toPageAllowRepeat(PageDataKey.itemDetail);
					}

				}

			}

		});

		Util.setScaleView(ig_shop_img, 270);
		Util.setScaleView(rl_stylist, 270);
		// The header is added here, before setItemData sets an adapter; it is row 0 of the type
		// list, which is why its click handler subtracts one.
		setTypeListHeader();
	}

	private void setTypeListHeader() {
		View head = getLayoutInflater().inflate(R.layout.head_shop_type, null);
		list_shop_item_type.addHeaderView(head);
	}

	private void initData() {

		/** 获取屏幕分辨率 **/
		DisplayMetrics dm = new DisplayMetrics();
		// Example: a 1920 px screen at density 3 reserves 225 px, so the list area becomes 1695 px
		// tall.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;

		int reservedHeight = (int) (75 * Util.getDensity(this));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight
				- reservedHeight);
		layout_list.setLayoutParams(params);

		Bundle bundle = getIntent().getExtras();
		// shopId is taken from the intent extra first, then from selfData, then from
		// LocalBusiness.shopIdInView.
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("shopId"))) {
			shopId = bundle.getString("shopId");
		} else {
			shopId = selfData.getString("shopId");
			if (TextUtils.isEmpty(shopId)) {
				shopId = LocalBusiness.shopIdInView;
			}
		}
		// In dp: scrollChange and the type-list click both multiply it by density to get pixels.
		topHeight = 503;
	}

	/**
	 * 请求店铺详情
	 */
	private void getDetailSalon() {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index, ShopActivity.this);
		requestEntity.setHost(UrlConst.SHOP);
		JSONObject addValue = new JSONObject();

		try {
			addValue.put("id", shopId);
			// userId is sent along with the shop id; the isCollect value read in setSalonData
			// comes from this detail response.
			addValue.put("userId", LocalBusiness.getInstance().getUserId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		requestEntity.setRequest("detail", "Salon", addValue);
		// The tag detailSalon is returned as the session in onSucceed and sends the response to
		// setData.
		PortBusiness.getInstance().startBusiness(requestEntity, "detailSalon");
	}

	private void setData(JSONObject response) {
		// If data or main is missing the views keep what they showed, but the page is still
		// scrolled back to the top.
		JSONObject data = response.optJSONObject("data");
		if (data != null) {
			JSONObject main = data.optJSONObject("main");
			if (main != null) {
				setMainValueData(main);
			}
		}
		sv_parent.smoothScrollTo(0, 0);
	}

	private void setMainValueData(JSONObject datas) {
		JSONObject salon = datas.optJSONObject("salon");
		if (salon != null) {
			setSalonData(salon);
		}
		JSONArray items = datas.optJSONArray("items");
		// With no items the type and item lists get no adapter, and itemTypeListPosition stays as
		// it was.
		if (items != null && items.length() > 0) {
			setItemData(items);
		}
	}

	private void setSalonData(JSONObject salonJson) {
		salonName = salonJson.optString("salonName");
		tv_title.setText(salonName);
		// optInt gives 0 when isCollect is absent, which shows the not-collected icon.
		isCollected = salonJson.optInt("isCollect");
		setShopCollectState();
		setImg(salonJson);
		setAddressData(salonJson);
		shopCall = salonJson.optString("tel");
		setBranchData(salonJson);
		setCommentData(salonJson);
		setStylistData(salonJson);
	}

	private void setShopCollectState() {
		if (isCollected == SHOP_COLLECTED) {
			iv_title_right
					.setImageResource(R.drawable.dianpuxiangqing_shoucang_pressed);
		} else {
			iv_title_right
					.setImageResource(R.drawable.dianpuxiangqing_shoucang_normal);
		}
	}

	/**
	 * 设置 图片的Adapter
	 */
	private void setImg(JSONArray storeImgJsonArr) {
		// placeholder overload not used
	}

	private void setImg(JSONObject salonJson) {
		JSONArray shopImg = salonJson.optJSONArray("img");
		if (shopImg != null && shopImg.length() > 0) {
			// Nothing changes when the salon has no images, so the gallery keeps any earlier
			// adapter and no carousel starts.
			ShopImgListAdapter adapter = new ShopImgListAdapter(this, shopImg);
			ig_shop_img.setAdapter(adapter);
			setSalonPhoto(shopImg);
			setBottomPointView(shopImg, ig_shop_img, ll_point);
		}
	}

	private void setSalonPhoto(JSONArray photoJsonArr) {
		// Replaced on each call; missing img or thumbimg fields become empty strings through
		// optString.
		photoList = new ArrayList<ImageBean>();
		if (photoJsonArr != null && photoJsonArr.length() > 0) {
			for (int i = 0; i < photoJsonArr.length(); i++) {
				JSONObject item = photoJsonArr.optJSONObject(i);
				ImageBean image = new ImageBean();
				image.setImg(item.optString("img"));
				image.setThumbimg(item.optString("thumbimg"));
				photoList.add(image);
			}
		}
	}

	private void setAddressData(JSONObject salonJson) {
		addrLati = salonJson.optString("addrLati");
		addrLong = salonJson.optString("addrLong");
		address = salonJson.optString("address");
		tv_shop_address.setText(address);
	}

	private void setBranchData(JSONObject salonJson) {
		// A missing or zero branch count hides the row, so a tap on branches can't happen for such
		// a salon.
		int branchNum = salonJson.optInt("branch");
		if (branchNum > 0) {
			rl_branch.setVisibility(View.VISIBLE);
			// The count is passed as the format argument of the shop_branch string.
			tv_shop_branch.setText(getString(R.string.shop_branch, branchNum));
		} else {
			rl_branch.setVisibility(View.GONE);
		}
	}

	private void setCommentData(JSONObject salonJson) {
		// The whole comment block is hidden when the count is 0 or missing; otherwise each counter
		// is formatted into its own string resource.
		int commentNum = salonJson.optInt("commentNum");
		if (commentNum > 0) {
			rl_comment.setVisibility(View.VISIBLE);
			tv_shop_comment_num.setText(commentNum + "");
			tv_shop_satisfaction.setText(salonJson.optString("satisfaction"));
			tv_shop_comment_perfect.setText(getString(R.string.shop_comment_perfect, salonJson.optInt("verySatisfied")));
			tv_shop_comment_good.setText(getString(R.string.shop_comment_good, salonJson.optInt("satisfied")));
			tv_shop_comment_bad.setText(getString(R.string.shop_comment_bad, salonJson.optInt("dissatisfied")));
		} else {
			rl_comment.setVisibility(View.GONE);
		}
	}

	private void setStylistData(JSONObject salonJson) {
		// The stylist row is shown only when teamImg exists and has a non-empty img; both other
		// cases hide it.
		JSONObject teamImg = salonJson.optJSONObject("teamImg");
		if (teamImg != null) {
			String stylistImg = teamImg.optString("img");
			if (!TextUtils.isEmpty(stylistImg)) {
				rl_stylist.setVisibility(View.VISIBLE);
				ImageLoderUtils.dispalyImage(stylistImg, iv_shop_stylist);
			} else {
				rl_stylist.setVisibility(View.GONE);
			}
		} else {
			rl_stylist.setVisibility(View.GONE);
		}
	}

	private void setItemData(JSONArray itemData) {
		// The type list gets the raw category array, and the first category is highlighted before
		// the item list is built.
		itemTypeAdapter = new ShopTypeListAdapter(this, itemData);
		list_shop_item_type.setAdapter(itemTypeAdapter);
		itemTypeAdapter.setSelectPos(0);
		setItem(itemData);
	}

	/**
	 * 将各类别的项目展开为一个列表，每个类别前插入一条标题数据
	 */
	private void setItem(JSONArray itemData) {
		// Example: categories A (2 items), B (0 items) and C (3 items) flatten to [A header, a1,
		// a2, C header, c1, c2, c3], with header positions [0, 3].
		itemDataList = new JSONArray();
		itemTypeListPosition = new ArrayList<Integer>();
		for (int i = 0; i < itemData.length(); i++) {
			JSONObject item = itemData.optJSONObject(i);
			JSONArray itemList = item.optJSONArray("list");
			if (itemList != null && itemList.length() > 0) {
				JSONObject typeData = new JSONObject();
				try {
					// itemTypeId holds the category's index in the response array as a string; its
					// presence marks the row as a header for the item click handler.
					typeData.put("itemTypeId", i + "");
					typeData.put("itemTypeName", item.optString("type"));
					typeData.put("itemNum", itemList.length());
					itemDataList.put(typeData);
					// Records the header's row index, which the type-list click and onScroll use
					// to map categories to rows.
					itemTypeListPosition.add(itemDataList.length() - 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				for (int j = 0; j < itemList.length(); j++) {
					JSONObject itemChild = itemList.optJSONObject(j);
					try {
						// Each item object from the response is changed in place to carry its
						// category's itemShowType and name for the adapter and click handler.
						itemChild.put("itemShowType", item.optInt("itemShowType"));
						itemChild.put("itemTypeName", item.optString("type"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					itemDataList.put(itemChild);
				}
				// An adapter over the whole itemDataList is set after each non-empty category, so
				// the one left in place covers every category.
				itemListAdapter = new ShopItemListAdapter(this, itemDataList);
				list_shop_item.setAdapter(itemListAdapter);
			}
		}
	}

	private void getCollectUtils() {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index, this);
		requestEntity.setHost(UrlConst.USER);
		JSONObject json = new JSONObject();
		try {
			json.put("salonId", shopId);
			json.put("userId", LocalBusiness.getInstance().getUserId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The tag collectSalonUser is returned as the session in onSucceed and sends the reply to
		// setCollectionStatus.
		requestEntity.setRequest("collectSalon", "User", json);
		PortBusiness.getInstance().startBusiness(requestEntity, "collectSalonUser");
	}

	private void setCollectionStatus(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		if (data != null) {
			JSONObject main = data.optJSONObject("main");
			if (main != null) {
				// The icon follows the state the server returns rather than flipping locally, and
				// the server's info text is shown as a toast.
				isCollected = main.optInt("isCollect");
				setShopCollectState();
				DialogUtils.showToast(ShopActivity.this, main.optString("info"));
			}
		}
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isFromCache,
			JSONObject object, Object session) {
		super.onSucceed(type, isFromCache, object, session);
		// The session is cast to CharSequence, so it must be the String tag given to
		// startBusiness.
		if (TextUtils.equals((CharSequence) session, "detailSalon")) {
			setData(object);
		} else if (TextUtils.equals((CharSequence) session, "collectSalonUser")) {
			setCollectionStatus(object);
		}
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode, String errorInfo,
			Object session) {
		super.onErrorResult(type, errorCode, errorInfo, session);
		// Every error code and message goes to LocalBusiness for handling after the base class has
		// seen it.
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
	}

	/**
	 * 图片底部点的设置
	 */
	private void setBottomPointView(JSONArray adData, ImageGallery ig, LinearLayout layout_Point) {
		// Old dots are removed first; new dots are created only when there is more than one image.
		layout_Point.removeAllViews();
		if (adData != null && adData.length() > 1) {
			imgPointsPics = new ImageView[adData.length()];// 数量设置
			for (int i = 0; i < adData.length(); i++) {
				ImageView imageView = new ImageView(this);
				// 设置点的大小
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (Util.getDensity(this) * 5),
						(int) (Util.getDensity(this) * 5));
				// Example: at density 2 each dot is 10 px square with 12 px margins on the left
				// and right.
				params.setMargins((int) (Util.getDensity(this) * 6), 0,
						(int) (Util.getDensity(this) * 6), 0);
				imageView.setLayoutParams(params);
				imageView.setImageResource(R.drawable.icon_shop_img_normal);

				imgPointsPics[i] = imageView;
				layout_Point.addView(imageView);

			}
		}
		// Highlights the dot for the current selection, then tries to start the carousel.
		setImgViewPointsPic(ig.getSelectedItemPosition());
		runImage(ig);
	}

	/**
	 * 图片自动轮播
	 */
	private void runImage(final ImageGallery ig) {
		// The loop starts only when the gallery has more than one image and no loop is already
		// scheduled.
		if (ig.getCount() > 1 && !isRunScrollImg) {
			ig.postDelayed(new Runnable() {

				@Override
				public void run() {

					// The flag is checked on every tick, so clearing it in onDestroy stops the
					// loop at its next run.
					if (isRunScrollImg) {
						int count = ig.getCount();
						try {
							// Wraps to the first image. Example: count 4 with image 3 selected
							// gives index 4, which becomes 0.
							int index = ig.getSelectedItemPosition() + 1;
							if (index >= count) {
								index = 0;
							}
							ig.setSelection(index);

							// Reschedules itself, giving one step every 5 seconds while the flag
							// stays set.
							ig.postDelayed(this, 5 * 1000);
						} catch (Exception e) {
							// On an exception the gallery returns to the first image, and because
							// no new post is made here the loop ends.
							ig.setSelection(0);
							e.printStackTrace();
						}
					}
				}
			}, 5 * 1000);

			// Set right after posting, so a second call before the first tick does not schedule
			// another loop.
			isRunScrollImg = true;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面销毁后停止图片轮播，待执行的一步不再重排
		isRunScrollImg = false;
	}

	/**
	 * 切换图片下点的显示
	 * 
	 * @param selectItems
	 */
	private void setImgViewPointsPic(int selectItems) {
		// The array is null until a salon with more than one image has been loaded, and then
		// nothing is highlighted.
		if (imgPointsPics != null && imgPointsPics.length > 0) {
			for (int i = 0; i < imgPointsPics.length; i++) {
				if (i == selectItems) {
					imgPointsPics[i]
							.setImageResource(R.drawable.icon_shop_img_selected);
				} else {
					imgPointsPics[i].setImageResource(R.drawable.icon_shop_img_normal);
				}
			}
		}
	}

	/**
	 * These views are assigned in initTop and init and read by the data setters after the detail
	 * response arrives.
	 */
	private ImageView iv_title_back, iv_title_right;
	private TextView tv_title;

	private TextView tv_shop_comment_num, tv_shop_satisfaction, tv_shop_comment_perfect, tv_shop_comment_good, tv_shop_comment_bad;

	private TextView tv_shop_address, tv_shop_branch;

	private ImageView iv_shop_call;

	private ImageView iv_shop_stylist;

}
