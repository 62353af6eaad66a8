/*
 * Shows a paged list of salons filtered by town and area and ordered either nearest first (type 1)
 * or recommended (type 2). Building the title bar requests the town list and starts device
 * location. The location callback stores the address, coordinates and district, matches the
 * district to a town in ZoneArray and requests the shop list. A two-level picker of towns and
 * their areas slides open and closed; confirming an area sets district and zone and reloads.
 * Responses are routed by the session strings "getZoneSalon" and "salonListSalon". The page
 * counter is shared by pull-to-refresh, load-more and the buttons, and is reset to 1 before each
 * new filter.
 */
package com.app.choumei.hairstyle.view.home.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.map.MyLocationListenner;
import com.app.choumei.hairstyle.util.AnimationUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.shop.adapter.ShopZoneAdapter;
import com.app.choumei.hairstyle.view.home.shop.citygoodshops.GoodShopPushAdapter;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选列表
 */
public class ScreeningShopActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private View topView;

    /**
     * 本地定位相关
     */
    // 定位相关
    private LocationClient mLocClient;
    /**
     * Registered on mLocClient in IniteLocalAddr; unregistered and cleared in onDestroy.
     */
    public MyLocationListenner myListener;
    /**
     * 添加地址监听
     */
    private MyLocationListenner.addAddressResultListener addAddressListener = new MyLocationListenner.addAddressResultListener() {
        @Override
        public void getAddress(BDLocation location) {
            // A non-empty address string counts as a successful fix. Otherwise region is cleared
            // and the label falls back to all addresses, but LocalAddr keeps any earlier value.
            // Both branches reload with the current page, not a reset one.
            if (!TextUtils.isEmpty(location.getAddrStr())) {
                LocalAddr = location.getAddrStr();
                region = location.getDistrict();
                tv_title_right.setText(region);
                // Coordinates become strings by concatenation, e.g. 39.9 gives "39.9". requestShop
                // sends them only while LocalAddr is non-empty.
                addrLati = location.getLatitude() + "";
                addrLong = location.getLongitude() + "";
                // Matching only works once the getZone response has filled ZoneArray. Before that,
                // district keeps its current value ("0" at first).
                getShopDistrict();
                requestShop(false);
            } else {
                region = "";
                tv_title_right.setText(getResources().getString(R.string.alladdr));
                getShopDistrict();
                requestShop(false);
            }
        }
    };

    @Override
    protected View getTopView() {
        // The title view must exist before IniteTopView, which looks up its children.
        topView = getLayoutInflater().inflate(R.layout.screening_view_title, null);
        IniteLocalAddr();
        IniteTopView(topView);
        return topView;
    }

    /**
     * 启动定位
     */
    private void IniteLocalAddr() {
        // The town list is requested before location starts. getShopDistrict can only turn the
        // located district into a tId once that response has arrived.
        requestZone();
        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        myListener = new MyLocationListenner(addAddressListener);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 打开GPS
        option.setOpenGps(true);
        // 设置坐标类型 百度经纬度坐标体系
        option.setCoorType("bd09ll");
        // 设置是否需要地址信息
        option.setIsNeedAddress(true);
        // 设置定位参数
        mLocClient.setLocOption(option);
        // Results come back through myListener, which hands them to addAddressListener.getAddress.
        mLocClient.start();
    }

    /**
     * Values for LEAVE_GOODPUSH_SHOP. ChangeTopButton maps them to request type 1 and 2.
     */
    private static final int LEAVE_LATELY = 1;
    private static final int GOODSHOP_PUSH = 2;
    private int LEAVE_GOODPUSH_SHOP = 1;
    private RelativeLayout title_bg;
    private ImageView iv_zone_xuanzhe;
    private TextView tv_title_right;
    private Button btn_leave_me_lately;
    private Button btn_goodshoppush;
    private RelativeLayout layout_title_right;
    private RelativeLayout layout_title_back;
    private String ttid;

    // 总布局
    private LinearLayout ll_show_zone_list;
    // 数据为空时提示
    private RelativeLayout rl_no_anything_show;
    // 商区
    private ListView lv_shop_zone;
    private ShopZoneAdapter shopZoneAdapter;
    // 商圈
    private ListView lv_shop_buszone;
    private ShopZoneAdapter shopBusZoneAdapter;
    private RefreshListView refreshListView;
    private GoodShopPushAdapter goodShopPushAdapter;

    /**
     * Towns from data.main.townInfo. Each row has tName, tId and an areaInfo array whose rows
     * carry areaName and areaId.
     */
    private JSONArray ZoneArray;
    private JSONArray BusZoneArray;
    // 商圈选中下标
    private int busZoneChoice = 0;
    // 临时变量-- 点击上层商区选中，下层跟着改变，点击确定后，再将改变赋予此变量，反确定到话保持原值
    private int tempBusZoneChoice = 0;
    // 商区数组选中下标
    private int ZoneChoice = 0;
    // 判断第二层ListView 是否显示
    private boolean isTwoShow;

    private String region = null;
    private String addrLong;
    private String addrLati;
    private String LocalAddr = null;
    /**
     * true means the picker is closed. ChoiceShopZone opens it when true, closes it when false,
     * then flips the flag.
     */
    private boolean isChoice = true;
    private String keyword;
    /**
     * Town id sent as "district". "0" until a town is matched or chosen.
     */
    private String district = "0";
    private String districtName;
    private int type = 1;
    /**
     * pageCount is given to RefreshListView; pageSize and totalNum are sent with every request.
     */
    private int pageCount = 20;// 每页显示数
    private int page = 1;
    private int pageSize = 20;// 每页记录数
    private int totalNum = 20;
    /**
     * Area id sent as "zone". 0 until an area is confirmed.
     */
    private int zone;
    /**
     * shoplistData is the data.main array of the latest list response; shopListData is that whole
     * response.
     */
    private JSONArray shoplistData;
    private JSONObject shopListData;

    private RelativeLayout rl_search;

    @Override
    protected View getCenterView() {
        View CenterView = getLayoutInflater().inflate(R.layout.activity_screening, null);
        InitCenterView(CenterView);
        return CenterView;
    }

    private void IniteTopView(View topView) {
        title_bg = (RelativeLayout) topView.findViewById(R.id.title_bg);
        iv_zone_xuanzhe = (ImageView) topView.findViewById(R.id.iv_zone_xuanzhe);
        tv_title_right = (TextView) topView.findViewById(R.id.tv_title_right);
        btn_leave_me_lately = (Button) topView.findViewById(R.id.btn_leave_me_lately);
        btn_goodshoppush = (Button) topView.findViewById(R.id.btn_goodshoppush);
        layout_title_right = (RelativeLayout) topView.findViewById(R.id.layout_title_right);
        layout_title_back = (RelativeLayout) topView.findViewById(R.id.layout_title_back);
        setTopViewData();
    }

    private void setTopViewData() {
        // Empty placeholders so the picker code has adapters before data arrives. setZoneListData
        // and ShopZoneItemClick replace them.
        shopBusZoneAdapter = new ShopZoneAdapter(this, null, "");
        shopZoneAdapter = new ShopZoneAdapter(this, null, "");

        btn_leave_me_lately.setOnClickListener(this);
        btn_goodshoppush.setOnClickListener(this);
        layout_title_back.setOnClickListener(this);
        layout_title_right.setOnClickListener(this);

        // LocalAddr is set only by the location callback, so unless a fix has already arrived the
        // label reads all addresses.
        if (!TextUtils.isEmpty(LocalAddr)) {
            tv_title_right.setText(region);
        } else {
            tv_title_right.setText(getResources().getString(R.string.alladdr));
        }

    }

    private void InitCenterView(View centerView) {
        ll_show_zone_list = (LinearLayout) centerView.findViewById(R.id.ll_show_zone_list);
        rl_no_anything_show = (RelativeLayout) centerView.findViewById(R.id.rl_no_anything_show);
        lv_shop_zone = (ListView) centerView.findViewById(R.id.lv_shop_zone);
        lv_shop_buszone = (ListView) centerView.findViewById(R.id.lv_shop_buszone);
        // The picker starts hidden; ChoiceShopZone slides it in.
        ll_show_zone_list.setVisibility(View.GONE);
        refreshListView = (RefreshListView) centerView.findViewById(R.id.lv_shop_screening);
        setCenterViewData();
    }

    private void setCenterViewData() {
        refreshListView.setPageCount(pageCount);
        refreshListView.setonRefreshListener(refresh);
        refreshListView.setonLoadListener(load);
        refreshListView.setOnItemClickListener(this);
        lv_shop_zone.setOnItemClickListener(new ShopZone());
        lv_shop_buszone.setOnItemClickListener(new ShopBusZone());
        ll_show_zone_list.setOnClickListener(this);
        setRefreshHead();
    }

    private View HeadView;
    private Button btn_title_right;

    private void setRefreshHead() {
        HeadView = getLayoutInflater().inflate(R.layout.head_search_title, null);
        btn_title_right = (Button) HeadView.findViewById(R.id.btn_title_right);
        rl_search = (RelativeLayout) HeadView.findViewById(R.id.rl_head_search);
        rl_search.setOnClickListener(this);
        // This header shifts every row position by one, which onItemClick allows for.
        refreshListView.addHeaderView(HeadView);
    }

    private void setShopData() {
        // Reads data.main from the response stored by onSucceed just before this call.
        shoplistData = shopListData.optJSONObject("data").optJSONArray("main");
        if (shoplistData != null && shoplistData.length() > 0) {
            rl_no_anything_show.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            // Page 1 gets a fresh adapter. Later pages keep the existing adapter and only notify
            // it.
            if (page == 1) {
                goodShopPushAdapter = new GoodShopPushAdapter(this, shoplistData);
                refreshListView.setAdapter(goodShopPushAdapter);
            } else {
                goodShopPushAdapter.notifyDataSetChanged();
            }
        } else {
            // Runs on any page number, including load-more, and shows the empty-state view while
            // the list keeps its visibility.
            goodShopPushAdapter = new GoodShopPushAdapter(this, shoplistData);
            refreshListView.setAdapter(goodShopPushAdapter);
            rl_no_anything_show.setVisibility(View.VISIBLE);
        }
    }

    private void setZoneListData(JSONObject response) {
        // The town array sits at data.main.townInfo of the getZone response.
        ZoneArray = response.optJSONObject("data").optJSONObject("main").optJSONArray(
                "townInfo");
        shopZoneAdapter = new ShopZoneAdapter(this, ZoneArray, "tName");
        lv_shop_zone.setAdapter(shopZoneAdapter);

    }

    private void getShopDistrict() {
        if (ZoneArray != null) {
            // Linear scan by name where the first match wins. If "X" is row 3, district becomes
            // row 3's tId and ZoneChoice 3. No match leaves both unchanged.
            for (int i = 0; i < ZoneArray.length(); i++) {
                JSONObject Zone = ZoneArray.optJSONObject(i);
                String tName = Zone.optString("tName");
                if (TextUtils.equals(region, tName)) {
                    district = Zone.optString("tId");
                    ZoneChoice = i;
                    break;
                }
            }
        }
    }

    private void requestZone() {
        RequestEntity mRequestEntity = new RequestEntity(EBusinessType.Index, this);
        mRequestEntity.setHost(UrlConst.SHOP);
        JSONObject requestparamBean = new JSONObject();
        try {
            requestparamBean.put("ttid", ttid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequestEntity.setRequest("getZone", "Salon", requestparamBean);
        // The session string lets onSucceed and onErrorResult tell this reply from list replies.
        PortBusiness.getInstance().startBusiness(mRequestEntity, "getZoneSalon");
    }

    private void requestShop(boolean isShowLoading) {
        RequestEntity mRequestEntity = new RequestEntity(EBusinessType.Index, this,
                page == 1 ? null : new FRequestEntity.ListRequestParams(shopListData, "main"));
        mRequestEntity.setHost(UrlConst.SHOP);
        JSONObject requestparamBean = new JSONObject();
        try {
            // Coordinates go out only when an address string was obtained.
            if (!TextUtils.isEmpty(LocalAddr)) {
                requestparamBean.put("addrLati", addrLati);
                requestparamBean.put("addrLong", addrLong);
            }
            // 商区id
            requestparamBean.put("district", district);
            requestparamBean.put("keyword", keyword);
            // 1=离我最近 2=好店推荐
            requestparamBean.put("type", type);
            requestparamBean.put("page", page);
            requestparamBean.put("zone", zone);
            requestparamBean.put("pageSize", pageSize);
            requestparamBean.put("totalNum", totalNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyBean par = mRequestEntity.getRequestParam();
        // Stored in the request params under this key. Every call in this class passes false.
        par.put("_@isShowLoading", isShowLoading);
        mRequestEntity.setRequest("salonList", "Salon", requestparamBean);
        PortBusiness.getInstance().startBusiness(mRequestEntity, "salonListSalon");
    }

    @Override
    public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
        super.onSucceed(businessType, isCache, response, session);
        // The cast needs session to be a CharSequence; both sessions started here are Strings.
        if (TextUtils.equals((CharSequence) session, "getZoneSalon")) {
            setZoneListData(response);
        }
        if (TextUtils.equals((CharSequence) session, "salonListSalon")) {
            // Saved before setShopData reads it; the next requestShop for a later page passes it
            // back.
            shopListData = response;
            setShopData();
            // Ends both the refresh and the load indicators, given the current page.
            CloseRefreshAndLoad();
        }
    }

    @Override
    public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
        super.onErrorResult(businessType, errorCode, errorInfo, session);
        if (TextUtils.equals((CharSequence) session, "salonListSalon")) {
            LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
            // A failed load-more takes the page back, so the next load asks for the same page.
            if (page > 1) {
                page--;
            }
            CloseRefreshAndLoad();
        }
        if (TextUtils.equals((CharSequence) session, "getZoneSalon")) {
            // Town-list errors only go to the shared error filter. Paging state is untouched.
            LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
        }
    }

    /**
     * Handed to AnimationOver along with a callback that calls requestShop. Only
     * ShopBusZoneItemclick sets it true; the title toggle and ChangeTopButton set it false, and a
     * backdrop tap keeps the previous value.
     */
    private boolean AnimationOverIsRequest;

    private void ChoiceShopZone() {
        // Closing branch. The town selection is reset to the confirmed ZoneChoice, so a tap in the
        // upper list without choosing an area is dropped.
        if (!isChoice) {
            iv_zone_xuanzhe.setBackgroundResource(R.drawable.xianmuliebiao_diquxuanzhejiantou_normal);
            if (isTwoShow) {
                AnimationUtils.ColseTranslateCityZone(lv_shop_buszone, ll_show_zone_list, 0, 0, 0, -1F);
                isTwoShow = false;
            }
            AnimationUtils.ColseTranslateCityZone(lv_shop_zone, ll_show_zone_list, 0, 0, 0, -1F);
            lv_shop_buszone.setVisibility(View.INVISIBLE);
            shopZoneAdapter.setSelectedPosition(ZoneChoice);
            shopZoneAdapter.notifyDataSetChanged();
        } else {
            if (district != null) {
                // Opening rebuilds the area list for the confirmed town, so the picker reopens on
                // the current choice.
                ShopZoneItemClick(ZoneChoice);
            }
            iv_zone_xuanzhe.setBackgroundResource(R.drawable.xianmuliebiao_diquxuanzhejiantou_pressed_black);
            AnimationUtils.TranslateCityZone(lv_shop_zone, ll_show_zone_list, true, 0, 0, -1F, 0);
            AnimationUtils.TranslateCityZone(lv_shop_buszone, ll_show_zone_list, true, 0, 0, -1F, 0);
        }
        // The flip must come after both branches so the next call does the opposite.
        isChoice = !isChoice;
        AnimationUtils.AnimationOver(new AnimationUtils.AnimationStop() {

            @Override
            public void AnimationIsOver() {
                requestShop(false);
            }
        }, AnimationOverIsRequest);
    }

    private void ChangeTopButton() {
        // 若请求周边好店而ListView是显示状态，则隐藏ListView，并请求接口
        if (!isChoice) {
            AnimationOverIsRequest = false;
            ChoiceShopZone();
        }
        switch (LEAVE_GOODPUSH_SHOP) {
        case LEAVE_LATELY:
            type = 1;
            btn_leave_me_lately.setBackgroundResource(R.drawable.wodefaxing_pressed);
            btn_leave_me_lately.setTextColor(getResources().getColor(R.color.white));
            btn_goodshoppush.setBackgroundResource(R.drawable.faxingtuijian_normal);
            btn_goodshoppush.setTextColor(getResources().getColor(R.color.pink));
            requestShop(false);
            break;
        case GOODSHOP_PUSH:
            type = 2;
            btn_leave_me_lately.setBackgroundResource(R.drawable.wodefaxing_normal);
            btn_leave_me_lately.setTextColor(getResources().getColor(R.color.pink));
            btn_goodshoppush.setBackgroundResource(R.drawable.faxingtuijian_pressed);
            btn_goodshoppush.setTextColor(getResources().getColor(R.color.white));
            requestShop(false);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ll_show_zone_list:
            // A backdrop tap forces the closing branch by setting isChoice false first.
            isChoice = false;
            ChoiceShopZone();
            break;
        case R.id.layout_title_back:
            PageManage.goBack();
            break;
        case R.id.layout_title_right:
            // 发星：商区（发星 > 发星列表）
            UmengCountUtils.onEvent(this, "5-3_DP-3");
            AnimationOverIsRequest = false;
            ChoiceShopZone();
            break;
        case R.id.rl_head_search:
            // 发星 搜索 ( 美发>发星>搜索 )	
            UmengCountUtils.onEvent(this, "5-3_DP-2");
            PageManage.toPageKeepOldPageState(PageDataKey.search);
            break;
        case R.id.btn_leave_me_lately:
            // 发星：离我最近（发星 > 发星列表）	
            UmengCountUtils.onEvent(this, "5-3_DP");
            // Changing the ordering restarts paging so requestShop starts a new list.
            page = 1;
            LEAVE_GOODPUSH_SHOP = LEAVE_LATELY;
            ChangeTopButton();
            break;
        case R.id.btn_goodshoppush:
            // 发星：好店推荐（发星 > 发星列表）
            UmengCountUtils.onEvent(this, "5-3_DP-1");
            page = 1;
            LEAVE_GOODPUSH_SHOP = GOODSHOP_PUSH;
            ChangeTopButton();
            break;
        }
    }

    private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads from the first page.
            page = 1;
            requestShop(false);
        }
    };
    private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {
        @Override
        public void onLoad() {
            // The page is raised before the request. onErrorResult lowers it again if the load
            // fails.
            page += 1;
            requestShop(false);
        }
    };

    public void CloseRefreshAndLoad() {
        // Both indicators are told the current page, on success and on failure.
        refreshListView.onRefreshComplete(page);
        refreshListView.onLoadComplete(page);
    }

    /**
     * 选择商区
     */
    class ShopZone implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShopZoneItemClick(position);
        }
    }

    private void ShopZoneItemClick(int position) {
        // With no town data, BusZoneArray keeps its earlier value, which may still be null.
        if (ZoneArray != null && ZoneArray.length() > 0) {
            BusZoneArray = ZoneArray.optJSONObject(position).optJSONArray("areaInfo");
        }
        shopBusZoneAdapter = new ShopZoneAdapter(this, BusZoneArray, "areaName");
        lv_shop_buszone.setAdapter(shopBusZoneAdapter);
        shopZoneAdapter.setSelectedPosition(position);

        // 若点击的商区是已经选中的，则显示之前点击的商圈，否则默认显示第一个为选中项
        if (ZoneChoice == position) {
            shopBusZoneAdapter.setSelectedPosition(busZoneChoice);
        } else {
            shopBusZoneAdapter.setSelectedPosition(0);
        }
        shopZoneAdapter.notifyDataSetChanged();
        // Remembers the tapped town until an area is confirmed.
        tempBusZoneChoice = position;
        // Tells ChoiceShopZone that the area list is open and must be slid away on close.
        isTwoShow = true;
    }

    /**
     * 选择商圈
     */
    class ShopBusZone implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShopBusZoneItemclick(position);
        }
    }

    /**
     * Confirms an area. Example: tap town 2, then area 1. zone becomes areaId of town 2's
     * areaInfo[1], district and the label take town 2's tId and tName, and ZoneChoice becomes 2.
     * page is reset to 1 and isChoice set false so ChoiceShopZone closes the picker.
     * AnimationOverIsRequest is true for the reload after the animation.
     */
    private void ShopBusZoneItemclick(int position) {
        busZoneChoice = position;
        shopBusZoneAdapter.setSelectedPosition(busZoneChoice);
        shopBusZoneAdapter.notifyDataSetChanged();
        // Reads from BusZoneArray, which ShopZoneItemClick filled from the town at
        // tempBusZoneChoice.
        zone = BusZoneArray.optJSONObject(position).optInt("areaId");
        district = ZoneArray.optJSONObject(tempBusZoneChoice).optString("tId");
        districtName = ZoneArray.optJSONObject(tempBusZoneChoice).optString("tName");
        tv_title_right.setText(districtName);
        page = 1;
        isChoice = false;
        ZoneChoice = tempBusZoneChoice;
        AnimationOverIsRequest = true;
        ChoiceShopZone();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 发星 ：店铺 
        UmengCountUtils.onEvent(this, "5-3_DP-1-1");
        // Row positions include the list's header rows, one of them the search header added in
        // setRefreshHead. Subtracting 2 turns the tapped row into its index in shoplistData; a
        // header or footer row, or a list with no data, has no shop and opens nothing.
        JSONObject shop = shoplistData == null ? null : shoplistData.optJSONObject(position - 2);
        if (shop == null) {
            return;
        }
        String salonid = shop.optString("salonId");
        toShopHome(salonid);
    }

    private void toShopHome(String shopId) {
        // The id is kept in a static field and also put into the shop page's data before
        // navigating there.
        LocalBusiness.shopIdInView = shopId;
        // 预加载数据
        DataManage.LookupPageData(PageDataKey.shop).putString("shopId", shopId);
        // The current page state is kept, so going back returns to this list.
        PageManage.toPageKeepOldPageState(PageDataKey.shop);
    }

    private void closeGPS() {

        // Null check so stopping is skipped if location was never initialised.
        if (mLocClient != null) {

            mLocClient.stop();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        closeGPS();
        // The listener is unregistered after the client is stopped, and the field is cleared so
        // the activity drops its reference.
        mLocClient.unRegisterLocationListener(myListener);
        myListener = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
