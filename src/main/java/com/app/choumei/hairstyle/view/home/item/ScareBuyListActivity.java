/*
 * Shows a paged list of limited-time-deal items, filterable by district, under a countdown header.
 * getCenterView first asks for the district list; its reply builds one button per district in a
 * sliding selector panel and starts the first list request, and if that request fails the list is
 * requested anyway. Pull-to-refresh, load-more and choosing a district all go through
 * requestListData, which reads the shared page and district fields, so those fields must be set
 * before it is called. The replies come back through onSucceed and onErrorResult and are told
 * apart by their session key.
 */
package com.app.choumei.hairstyle.view.home.item;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.CountDownManager;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.item.adapter.ScareBuyLisetAdapter;
import com.donson.refresh_list.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪购列表
 */
@SuppressLint("InflateParams")
public class ScareBuyListActivity extends BaseActivity  implements CountDownManager.MyCountDownCallBack{
    private RelativeLayout rl_no_anything_show; // 你所在地区暂无商家数据
    private RefreshListView lv_quickcut;// 容纳列表数据
    /**
     * Last list response; for pages after the first it is passed back into the next request as the
     * list parameters, with the key main.
     */
    private JSONObject ItemlistData;
    /**
     * Current page, starting at 1; refresh resets it, load-more raises it, and a failed load-more
     * lowers it again.
     */
    private   int page = 1;
    /**
     * Page size given to the list view, while pageSize below is the one sent to the server; both
     * are 20.
     */
    private   int pageCount = 20;
    private String addrLong, addrLati;
    /**
     * Base for district button ids: button i gets 9999 + i + 1, so the first is 10000.
     */
    private int  ButtonId =9999;
    private RelativeLayout rl_contain_zone,layout_title_center,layout_title_back;
    private TextView tv_title_right,tv_title;
    private String  type;
    private  int  pageSize=20;
    private  int  itemType=2;
    /**
     * District id sent with each list request; it stays 0 until a district button or a region
     * match sets it.
     */
    private  int  district;
    private  String  districtName="";
    private  ImageView  iv_zone_xuanzhe;
    private  RelativeLayout  rl_selector_zone;
    private  LinearLayout  ll_selector_zone;
    private  ImageView  iv_title_image;
    private JSONObject CityZone;
    /**
     * District array from the getArea reply; its indexes line up with ButtonIdArr, which onClick
     * relies on to read tid and tname.
     */
    private JSONArray cityZone = null,array;
    /**
     * Selector panel state read by changeZoneImage: 1 means closed (the next toggle opens it), 0
     * means open (the next toggle closes it).
     */
    private int changeSate = 1,totalNum,ttid;
    private HashMap<Integer, Button> ButtonMap;
    private  ArrayList<Integer> ButtonIdArr;
    private    ScareBuyLisetAdapter scareBuyLisetAdapter;
    private  RelativeLayout layout_title_right;
    /**
     * Button currently treated as the selected district, used to restore the previous button's
     * style on change.
     */
    private  Button bnt_goodshop_temp;
    private  CountDownManager  countDown;//倒计时
    @Override
    protected View getTopView() {
        View TopView = getLayoutInflater().inflate(
                R.layout.activity_view_title, null);
        InitTopView(TopView);
        return TopView;
    }

    @Override
    protected View getCenterView() {
        View CenterView = getLayoutInflater().inflate(
                R.layout.activity_qiuckcut, null);
        InitCenterView(CenterView);
        countDown = new CountDownManager(this);
        countDown.setCountDownCallback(this);
        // The countdown view is the list's first row, above the item rows.
        lv_quickcut.addHeaderView(countDown.getCoundDownView());
        scareBuyLisetAdapter = new ScareBuyLisetAdapter(ScareBuyListActivity.this, null);
        lv_quickcut.setAdapter(scareBuyLisetAdapter);
        // Only the district list is requested here; the item list is requested once that reply or
        // its error arrives.
        requestCityZone(false);
        return CenterView;
    }

    private void InitCenterView(View centerView) {
        rl_no_anything_show = (RelativeLayout) centerView
                .findViewById(R.id.rl_no_anything_show);
        lv_quickcut = (RefreshListView) centerView
                .findViewById(R.id.lv_quickcut);
        rl_selector_zone = (RelativeLayout) centerView
                .findViewById(R.id.rl_selector_zone);
        ll_selector_zone =(LinearLayout) centerView
                .findViewById(R.id.ll_selector_zone);
        rl_contain_zone = (RelativeLayout) centerView
                .findViewById(R.id.rl_contain_zone);
        rl_selector_zone.setOnClickListener(this);
        lv_quickcut.setPageCount(pageCount);
        lv_quickcut.setonRefreshListener(refresh);
        lv_quickcut.setonLoadListener(load);
    }

    private void InitTopView(View topView) {
        // Coordinates are read once, when the title bar is built, and reused for every list
        // request.
        addrLong = new StringBuilder(String.valueOf(
                LocalBusiness.getInstance().longitude)).toString();
        addrLati = new StringBuilder(String.valueOf(
                LocalBusiness.getInstance().latitude)).toString();
        // The itemId extra is sent to the server as the type field.
        type =  getIntent().getStringExtra("itemId");
        iv_title_image = (ImageView) topView.findViewById(R.id.iv_title_image);
        tv_title = (TextView) topView.findViewById(R.id.tv_title);
        tv_title_right = (TextView) topView.findViewById(R.id.tv_title_right);
        layout_title_center = (RelativeLayout) topView.findViewById(R.id.layout_title_center);
        iv_zone_xuanzhe = (ImageView) topView.findViewById(R.id.iv_zone_xuanzhe);
        layout_title_right= (RelativeLayout) topView.findViewById(R.id.layout_title_right);
        layout_title_back = (RelativeLayout) topView.findViewById(R.id.layout_title_back);
        iv_title_image.setVisibility(View.VISIBLE);
        iv_title_image.setBackgroundResource(R.drawable.xianmuliebiao_xianshitejia_icon);
        tv_title.setText(getString(R.string.xianshitejia));
        layout_title_back.setOnClickListener(this);
        layout_title_right.setVisibility(View.VISIBLE);
        layout_title_right.setOnClickListener(this);
        // The right-hand title shows the stored region, or a default label when there is none.
        if(LocalBusiness.region != null&&!LocalBusiness.region.equals("")){
            tv_title_right.setText(LocalBusiness.region);
        }else{
            tv_title_right.setText(getResources().getString(R.string.normaladdr));
        }
        iv_zone_xuanzhe.setBackgroundResource(R.drawable.xianmuliebiao_diquxuanzhejiantou_normal);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the countdown on every return to the screen; onPause below stops it.
        countDown.update(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        countDown.onPause();
    }

    private void requestListData(boolean isOnShow) {
        // Page 1 sends no list parameters; later pages carry the previous response and its main
        // key.
        RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
                this,  page == 1 ? null
                : new FRequestEntity.ListRequestParams(ItemlistData,
                "main"));
        requestEntity.setHost(UrlConst.SHOP);
        JSONObject object = new JSONObject();
        try {
            // Coordinates are only sent when a location text is known.
            if (!TextUtils.isEmpty(LocalBusiness.getInstance().MyLocation)) {
                object.put("addrLong", addrLong);
                object.put("addrLati", addrLati);
            }
            object.put("type", type);
            object.put("district", district);
            object.put("priceTag", 0);
            object.put("page", page);
            object.put("pageSize", pageSize);
            object.put("totalNum", totalNum);
            object.put("itemType", itemType);
            object.put("userId", UserPreference.getUserId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every caller passes false, so these requests run without the loading indicator.
        requestEntity.getRequestParam().put("_@isShowLoading", isOnShow);
        requestEntity.setRequest("index", "Item", object);
        PortBusiness.getInstance().startBusiness(requestEntity, "indexItem");
    }

    private void requestCityZone(boolean isOnShow) {
        RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
                this);
        requestEntity.setHost(UrlConst.SHOP);
        JSONObject object = new JSONObject();
        try {
            object.put("ttid", ttid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestEntity.getRequestParam().put("_@isShowLoading", isOnShow);
        requestEntity.setRequest("getArea", "item", object);
        PortBusiness.getInstance().startBusiness(requestEntity, "getAreaitem");
    }

    @Override
    public void onSucceed(EBusinessType businessType,
                          boolean isDirectlyReturn, JSONObject content, Object session) {
        super.onSucceed(businessType, isDirectlyReturn, content, session);
        // The district reply is used even when its content is null; getCityZone checks for that.
        if ("getAreaitem" == session) {
            CityZone = content;
            getCityZone();
        }
        // A null list reply is ignored, leaving the refresh or load indicator running.
        if ("indexItem".equals(session) && content != null) {
            ItemlistData = content;
            setCenterData();
            // Both completion calls get the same page, so whichever gesture started the request is
            // ended.
            lv_quickcut.onRefreshComplete(page);
            lv_quickcut.onLoadComplete(page);
        }
    }

    @Override
    public void onErrorResult(EBusinessType businessType, String errorCode,
                              String msg, Object session) {
        super.onErrorResult(businessType, errorCode, msg, session);
        if ("indexItem".equals(session)) {
            // A failed load-more takes the page back, so the next load asks for it again.
            if (page > 1) {
                page--;
            }
            lv_quickcut.onRefreshComplete(page);
            lv_quickcut.onLoadComplete(page);
            LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, msg);
        }
        // Without districts the list is still loaded, using the district held at that moment (0 at
        // first).
        if ("getAreaitem" == session) {
            requestListData(false);
        }
    }

    // 供refreshlistview使用
    private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Refresh always goes back to page 1 and restarts the countdown.
            page = 1;
            countDown.update(false);
            requestListData(false);
        }
    };
    private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {

        @Override
        public void onLoad() {
            // page is raised before the request so requestListData asks for the next page;
            // onErrorResult lowers it on failure.
            page++;
            requestListData(false);
        }
    };

    /**
     * 填充中心部分的数据
     */
    private void setCenterData() {
        // Assumes the reply holds a data object; main may be missing, giving a null array.
        array = ItemlistData.optJSONObject("data")
                .optJSONArray("main");
        // Page 1 replaces the adapter data and shows the empty-area view when the array is null or
        // empty.
        if (page == 1) {
            if (array != null && array.length() > 0) {
                scareBuyLisetAdapter.setData(array);
                rl_no_anything_show.setVisibility(View.GONE);
            } else {
                scareBuyLisetAdapter.setData(array);
                rl_no_anything_show.setVisibility(View.VISIBLE);
            }
        } else {
            // Pages after the first do not call setData here; the adapter is only asked to redraw.
            scareBuyLisetAdapter.notifyDataSetChanged();
        }
    }


    private void getCityZone() {
        if (CityZone != null) {
            // The array is taken from data.main and handed to getButton, which builds the selector
            // buttons.
            cityZone = CityZone.optJSONObject("data")
                    .optJSONArray("main");
            getButton(cityZone, rl_contain_zone);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_title_back) {
            PageManage.goBack();
        }
        if (v.getId() == R.id.layout_title_right) {
            // Title click toggles the panel; closing it this way reloads the list with the current
            // district and page.
            changeZoneImage(true);
        }
        if (v.getId() == R.id.rl_selector_zone) {
            // Tapping the panel background forces the close branch without a new request.
            changeSate = 0;
            changeZoneImage(false);
        }
        // Checks whether the click came from one of the generated district buttons.
        for (int i = 0; ButtonIdArr != null && i < ButtonIdArr.size(); i++) {
            if (ButtonIdArr.get(i) == v.getId()) {
                // Forcing state 0 makes changeZoneImage close the panel, and because isRequest is
                // true the list reloads once the slide ends.
                changeSate = 0;
                changeZoneImage(true);
                // ButtonIdArr index i is also the cityZone index, so tid and tname come from the
                // same entry the button was built from.
                district = cityZone.optJSONObject(i).optInt("tid");
                districtName = cityZone.optJSONObject(i)
                        .optString("tname");
                changeButton(ButtonMap.get(v.getId()));
                CityZone = new JSONObject();
                // page is reset before the close animation ends, so the delayed request asks for
                // page 1 of the new district.
                page = 1;
                break;
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    private void getButton(JSONArray cityZone, RelativeLayout rl_temp) {
        ButtonIdArr = new ArrayList<Integer>();
        ButtonMap = new HashMap<Integer, Button>();
        this.cityZone = cityZone;
        // For example, with id 9999, i = 0 gives 10000 and i = 5 gives 10004.
        int id = ButtonId;
        for (int i = 0; i < cityZone.length(); i++) {
            RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
                    (int) (Util.getWindowWidth(this) * 0.21),
                    (int) (Util.getWindowHeight(this) * 0.057));
            Button button = (Button) getLayoutInflater().inflate(
                    R.layout.itme_view_button,
                    null);
            button.setText(cityZone.optJSONObject(i).optString("tname"));
            button.setBackgroundResource(R.drawable.btn_goodshop_bg_zone);
            ButtonIdArr.add(id +i+ 1);
            ButtonMap.put(id +i+ 1, button);

            button.setId(id +i+ 1);
            button.setOnClickListener(this);
            // With a region set, only the button whose text equals it becomes current, takes its
            // tid as district and triggers the first list request. With no region, the first button
            // is current and the list loads with the district unchanged; the end of this method
            // does the same when no name matches.
            if (LocalBusiness.region != null&&!LocalBusiness.region .equals("")) {
                if (TextUtils.equals(button.getText(), LocalBusiness.region)) {
                    button.setBackgroundResource(R.drawable.btn_goodshop_bg);
                    button.setTextColor(getResources().getColor(
                            R.color.bnt_goodshoppush_press_text));
                    bnt_goodshop_temp = button;
                    district = cityZone.optJSONObject(i).optInt("tid");
                    requestListData(false);
                }
            } else {
                if (i == 0) {
                    requestListData(false);
                    bnt_goodshop_temp = button;
                }
            }
            // Four buttons per row. i = 4 starts a new row below button 0 (id 10000). i = 5 sits
            // right of button 4 (id 10004) and below button 1 (id 10001). In the first row the
            // anchor below i - 4 points at an id no button has.
            if (i % 4 == 0 && i != 0) {
                ps.addRule(RelativeLayout.BELOW, id+i-3);
            } else {
                ps.addRule(RelativeLayout.RIGHT_OF, id + i);
                ps.addRule(RelativeLayout.BELOW, id + i-3);
            }
            ps.addRule(ps.leftMargin);
            // Size and margins scale with the window: each button is 21% of its width and 5.7% of
            // its height.
            ps.leftMargin = (int) (Util.getWindowWidth(this) * 0.03);
            ps.topMargin = (int) (Util.getWindowHeight(this) * 0.019);
            rl_temp.addView(button, ps);
        }
        // When no region matched, or no button was made, the first button's id is looked up and
        // the list is still requested.
        if (bnt_goodshop_temp == null) {
            bnt_goodshop_temp = ButtonMap.get(id + 1);
            requestListData(false);
        }
    }

    /**
     * 切换地区选择栏的显示状态
     */
    private void changeZoneImage(boolean isRequest) {
        rl_selector_zone.measure(0, 0);
        // The state is flipped after each branch, so two toggles in a row open and then close the
        // panel.
        switch (changeSate) {
            case 0:
                // Closing slides the panel up by its own height, from 0 to -1 on the Y axis.
                ColseTranslateCityZone(isRequest, ll_selector_zone, 0, 0, 0, -1);
                iv_zone_xuanzhe
                        .setBackgroundResource(R.drawable.xianmuliebiao_diquxuanzhejiantou_normal);
                changeSate = 1;
                break;
            case 1:
                // Opening slides the panel down from one height above, from -1 to 0 on the Y axis.
                TranslateCityZone(ll_selector_zone, 0, 0, -1, 0);
                iv_zone_xuanzhe
                        .setBackgroundResource(R.drawable.xianmuliebiao_diquxuanzhejiantou_pressed_black);
                changeSate = 0;
                break;
            default:
                break;
        }
    }

    /**
     * 关闭地区分类栏目
     */
    private void ColseTranslateCityZone(final boolean isRequest,
                                        View translateView, float fromXDelta, float toXDelta,
                                        float fromYDelta, float toYDelta) {
        Animation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, fromXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, toXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, fromYDelta,
                TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
        translateAnimation.setDuration(500);
        // fillAfter is false, so the panel returns to its laid-out place after sliding; hiding
        // rl_selector_zone at the end is what takes it off screen.
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The background fades out alongside the 500 ms slide; its 600 ms fade runs longer
                // than the slide.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(600);
                alphaAnimation.setFillAfter(false);
                rl_selector_zone.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The request waits for the slide to end, so the list reloads only after the panel
                // is hidden.
                rl_selector_zone.setVisibility(View.INVISIBLE);
                if (isRequest) {
                    requestListData(false);
                }
            }
        });
        translateView.startAnimation(translateAnimation);
    }

    /**
     * 显示地区分类栏目
     */
    private void TranslateCityZone(View translateView, float fromXDelta,
                                   float toXDelta, float fromYDelta, float toYDelta) {
        Animation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, fromXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, toXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, fromYDelta,
                TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
        translateAnimation.setDuration(600);
        translateAnimation.setFillAfter(false);
        translateView.startAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(false);
        rl_selector_zone.startAnimation(alphaAnimation);
        // Made visible straight away so the fade-in and slide show while they run.
        rl_selector_zone.setVisibility(View.VISIBLE);
    }

    private void changeButton(Button button) {
        // The clicked button is styled as pressed before any check, even when the early return
        // below is taken.
        button.setBackgroundResource(R.drawable.btn_goodshop_bg);
        button.setTextColor(getResources().getColor(
                R.color.bnt_goodshoppush_press_text));
        // Without a previous current button, or for a button not in ButtonMap, the title text and
        // the previous button's style are left as they are.
        if (bnt_goodshop_temp == null || ButtonMap == null
                || !ButtonMap.containsValue(button))
            return;
        tv_title_right.setText(button.getText().toString());
        // Clicking the already current button leaves its style and the stored reference unchanged.
        if (button != bnt_goodshop_temp) {
            bnt_goodshop_temp.setBackgroundResource(R.drawable.btn_goodshop_bg_zone);
            bnt_goodshop_temp.setTextColor(getResources().getColor(
                    R.color.bnt_goodshoppush_press_bg));
            bnt_goodshop_temp = button;
        }
    }

    @Override
    public void onTick(String hours, String minute, String second) {

    }

    @Override
    public void onStateChange(int state) {
        // Each countdown state change is passed to the adapter so the rows can show the current
        // sale state.
        scareBuyLisetAdapter.setSaleState(state);

    }

    @Override
    public void getTip(String tip) {

    }
}
