/*
 * Lists the reviews of one shop or item page by page, under a header row of four satisfaction
 * filter buttons. getCenterView reads the id, type and filter from the intent and sends the first
 * request; onSucceed stores the response and setData binds it, building the adapter on page 1 and
 * the filter buttons once. Pull-to-refresh sets the page back to 1 and load-more raises it. A
 * filter click resets the page, replaces the stored response and reloads. commentPhotoList is
 * shared with the adapter, which fills one image list per row for the big-image page.
 */
package com.app.choumei.hairstyle.view.home.appraise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.donson.refresh_list.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 全部评论界面
 */
public class AllAppraiseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout layout_title_back;
    private TextView tv_title;
    private RelativeLayout rl_contain;

    private LinearLayout ll_no_appraise; // 空白的时候布局

    private RefreshListView lv_appraise_list;

    /**
     * Holds the latest response; beyond page 1 it is handed back to the request together with
     * listKey.
     */
    private JSONObject ItemlistData;

    /**
     * Shop or item id sent as "id"; it stays 0 when the intent has no extras.
     */
    private int shopOritemId;
    private int appraisalType;
    /**
     * Filter index 0 to 3 (all, very satisfied, satisfied, dissatisfied); it also indexes the
     * header buttons and picks the analytics events.
     */
    private int satisfyType;
    /**
     * Page size given to the list view; pageSize below is what the server is asked for.
     */
    private int PageCount = 10;
    private int page = 1;
    private int pageSize = 10;
    private int totalNum;
    private Button selectedButton;


    /**
     * Holds ids 1001 to 1004 in filter order, so an id's index here equals its satisfyType.
     */
    private ArrayList<Integer> buttonIdArr = null; // 头部按钮的id数组

    private HashMap<Integer, Button> ButtonMap = null;

    /**
     * Base id; the filter buttons take ButtonId + i + 1.
     */
    private int ButtonId = 1000;

    /**
     * Stays 0 until the filter buttons are built, then becomes 1, so the header is added to the
     * list only once.
     */
    private int ButtonState = 0;
    private ArrayList<String> listKey;

    private AllAppraiseAdapter allAppraiseAdapter = null;

    /**
     * Holds one image list per row of the current response, rebuilt by initCommentPhotoList and
     * filled by the adapter; it needs an entry for every adapter position.
     */
    public List<ArrayList<ImageBean>> commentPhotoList; // 多张图片集合

    @Override
    protected View getTopView() {
        View TopView = getLayoutInflater().inflate(R.layout.view_title, null);
        IniteTopVie(TopView);
        return TopView;
    }

    private void IniteTopVie(View TopView) {
        layout_title_back = (RelativeLayout) TopView.findViewById(R.id.layout_title_back);// 标题返回
        tv_title = (TextView) TopView.findViewById(R.id.tv_title);// 标题字段
        tv_title.setText(getString(R.string.allappraise)); // 全部评论

        layout_title_back.setOnClickListener(this);
    }

    @Override
    protected View getCenterView() {
        View CenterView = getLayoutInflater().inflate(R.layout.activity_apparise_all, null);
        IniteCenterView(CenterView);
        // InitData must run before requestData so the id, type and filter go out with the first
        // request.
        InitData();
        requestData(true);
        return CenterView;
    }

    private void InitData() {
        Bundle bundle = this.getIntent().getExtras();
        // An int turned into text is never empty, so only the bundle check decides; missing keys
        // read as 0.
        if (bundle != null && !TextUtils.isEmpty(bundle.getInt("id") + "")) {
            shopOritemId = bundle.getInt("id");
            appraisalType = bundle.getInt("type");
            satisfyType = bundle.getInt("satisfyType");
        }
    }

    private void IniteCenterView(View CenterView) {
        ll_no_appraise = (LinearLayout) CenterView.findViewById(R.id.ll_no_appraise);
        lv_appraise_list = (RefreshListView) CenterView.findViewById(R.id.lv_appraise_list);
        setOnClick();
    }

    private void setOnClick() {

        lv_appraise_list.setPageCount(PageCount);

        lv_appraise_list.setonRefreshListener(refresh);

        lv_appraise_list.setonLoadListener(load);
        lv_appraise_list.setOnItemClickListener(this);

    }

    /**
     * Binds ItemlistData, taking rows from data.main.appraisalList; the refresh and load
     * indicators are stopped whatever the response holds.
     */
    private void setData() {
        if (ItemlistData != null) {
            JSONObject data = ItemlistData.optJSONObject("data");
            if (data != null) {
                JSONObject mainjo = data.optJSONObject("main");
                if (mainjo != null) {
                    JSONArray array = mainjo.optJSONArray("appraisalList");
                    if (array != null && array.length() > 0) {
                        ll_no_appraise.setVisibility(View.GONE);
                        // Resets the photo lists to one empty list per row of this response before
                        // binding, since the adapter looks them up by position.
                        initCommentPhotoList(array.length());
                        // Page 1 builds a new adapter over this array; later pages keep the
                        // existing adapter and only notify it.
                        if (page == 1) {
                            allAppraiseAdapter = new AllAppraiseAdapter(this, array);
                            lv_appraise_list.setAdapter(allAppraiseAdapter);
                        } else {
                            allAppraiseAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null or empty list still gets a fresh adapter, which reports 0 rows,
                        // so a filter with no reviews clears the old rows and shows the empty
                        // layout.
                        allAppraiseAdapter = new AllAppraiseAdapter(this, array);
                        lv_appraise_list.setAdapter(allAppraiseAdapter);
                        ll_no_appraise.setVisibility(View.VISIBLE);
                    }
                    // The buttons need satisfactionList from the response, so they are built after
                    // the first response that has a main object.
                    if (ButtonState == 0) {
                        getButton();
                        ButtonState++;
                    }
                }
            }
        }
        resetRefreshState();
    }

    private void initCommentPhotoList(int num) {
        if (commentPhotoList != null) {
            commentPhotoList.clear();
            commentPhotoList = null;
        }
        commentPhotoList = new ArrayList<ArrayList<ImageBean>>();
        for (int i = 0; i < num; i++) {
            ArrayList<ImageBean> photoList = new ArrayList<ImageBean>();
            commentPhotoList.add(photoList);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.layout_title_back == v.getId()) {
            PageManage.goBack();
        } else {
            // Any other click comes from a filter button, and its index in buttonIdArr becomes the
            // new satisfyType; for example id 1003 gives index 2.
            for (int i = 0; i < buttonIdArr.size(); i++) {
                if (buttonIdArr.get(i) == v.getId()) {
                    changeButton(ButtonMap.get(v.getId()));
                    // Replacing the stored response and setting page to 1 means the next request
                    // carries no earlier list.
                    ItemlistData = new JSONObject();
                    satisfyType = i;
                    page = 1;
                    requestData(false);
                }
            }
        }
    }
    /**
     * Logs two analytics events for the current filter, then sends the index/Appraisal call tagged
     * indexAppraisal; onSucceed and onErrorResult only act on that tag.
     */
    private void requestData(boolean isShowLoading) {
        switch (satisfyType) {
            case 0: //"all" 全部评论
                UmengCountUtils.onEvent(this, "click40");
                UmengCountUtils.onEvent(this, "click57");
                break;
            case 1: // "verySatisfied" 非常满意",
                UmengCountUtils.onEvent(this, "click41");
                UmengCountUtils.onEvent(this, "click58");
                break;
            case 2: //"satisfied" 一般满意
                UmengCountUtils.onEvent(this, "click42");
                UmengCountUtils.onEvent(this, "click59");
                break;
            case 3: // "dissatisfied" 不满意
                UmengCountUtils.onEvent(this, "click43");
                UmengCountUtils.onEvent(this, "click60");
                break;
            default:
                break;
        }

        listKey = new ArrayList<String>();
        listKey.add("main");
        listKey.add("appraisalList");

        // Page 1 sends no list parameters; later pages pass the stored response and the key path
        // main, appraisalList.
        RequestEntity request = new com.app.choumei.hairstyle.inject.RequestEntity(EBusinessType.Index, this, page == 1 ? null : new FRequestEntity.ListRequestParams(ItemlistData, listKey));
        request.setHost(UrlConst.SHOP);
        JSONObject param = new JSONObject();
        try {
            param.put("id", shopOritemId);
            param.put("type", appraisalType);
            param.put("pageSize", pageSize);
            param.put("page", page);
            param.put("totalNum", totalNum);
            param.put("satisfyType", satisfyType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setRequest("index", "Appraisal", param);
        MyBean _myBean = request.getRequestParam();
        // This flag in the request bean decides whether the loading view shows. It is true only
        // for the first load and false for refresh, load-more and filter changes.
        _myBean.put("_@isShowLoading", isShowLoading);
        PortBusiness.getInstance().startBusiness(request, "indexAppraisal");
    }

    @Override
    public void onSucceed(EBusinessType type, boolean isCache, JSONObject responseJson, Object businessTag) {
        super.onSucceed(type, isCache, responseJson, businessTag);
        // Responses with other business tags are left to the base class.
        if ("indexAppraisal".equals(businessTag)) {
            ItemlistData = responseJson;
            setData();
        }
    }

    @Override
    public void onErrorResult(EBusinessType type, String codeKey, String msg, Object businessTag) {
        super.onErrorResult(type, codeKey, msg, businessTag);
        // A failed load-more takes the page back, so the next load asks for the same page.
        if ("indexAppraisal".equals(businessTag) && page > 1) {
            page--;
        }
        resetRefreshState();
        if ("indexAppraisal".equals(businessTag)) {
            LocalBusiness.getInstance().setErrorCodeFilter(this, codeKey, msg);
        }
    }

    /**
     * Pull-to-refresh reloads the first page with the current filter.
     */
    private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            requestData(false);
        }
    };

    /**
     * 添加加载更多
     */
    private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {
        @Override
        public void onLoad() {
            // The page is raised before the request, so the request carries the new page number.
            page = page + 1;
            requestData(false);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Highlights the tapped button, restores the previous one's normal look unless it is the same
     * button, and records the tapped one as selected.
     */
    private void changeButton(Button button) {
        button.setBackgroundResource(R.drawable.btn_goodshop_bg);
        button.setTextColor(getResources().getColor(R.color.bnt_goodshoppush_press_text));
        if (selectedButton != null && !selectedButton.equals(button)) {
            selectedButton.setBackgroundResource(R.drawable.bnt_press_change_state);
            selectedButton.setTextColor(getResources().getColor(R.color.bnt_goodshoppush_press_bg));
        }
        selectedButton = button;
    }

    /**
     * Runs after both success and failure so the refresh and load-more indicators stop; both calls
     * receive the current page.
     */
    private void resetRefreshState() {

        lv_appraise_list.onRefreshComplete(page);

        lv_appraise_list.onLoadComplete(page);

    }

    /**
     * Inflates the filter header and adds one button per filter, with texts formatted from the
     * counts in main.satisfactionList. When that object is missing or empty, the header is still
     * added, just without buttons.
     */
    private void getButton() {
        View TopButtonView = View.inflate(this, R.layout.view_top_button_contain, null);
        rl_contain = (RelativeLayout) TopButtonView.findViewById(R.id.rl_contain);

        buttonIdArr = new ArrayList<Integer>();
        ButtonMap = new HashMap<Integer, Button>();
        String buttonText = null;
        JSONObject data = ItemlistData.optJSONObject("data");
        JSONObject mainjo = data.optJSONObject("main");
        if (data != null && mainjo != null) {
            JSONObject satisfactionList = mainjo.optJSONObject("satisfactionList");

            int[] buttonTextIds = {R.string.allappraise_btn, R.string.verySatisfied_btn, R.string.satisfied_btn, R.string.dissatisfied_btn};
            int id = ButtonId;

            if (satisfactionList != null && satisfactionList.length() > 0) {
                for (int i = 0; i < buttonTextIds.length; i++) {
                    // Each button is 28% of the window width wide and 5.6% of the window height
                    // tall.
                    android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (Util.getWindowWidth(this) * 0.28), (int) (Util.getWindowHeight(this) * 0.056));
                    Button button = (Button) getLayoutInflater().inflate(R.layout.itme_view_button, null);
                    String textFormat = getResources().getString(buttonTextIds[i]);
                    if (i == 0) {
                        // Each format string takes the count as text; a missing key gives an empty
                        // string.
                        buttonText = String.format(textFormat, satisfactionList.optString("all"));
                    } else if (i == 1) {
                        buttonText = String.format(textFormat, satisfactionList.optString("verySatisfied"));
                    } else if (i == 2) {
                        buttonText = String.format(textFormat, satisfactionList.optString("satisfied"));
                    } else if (i == 3) {
                        buttonText = String.format(textFormat, satisfactionList.optString("dissatisfied"));
                    }
                    if (buttonText != null && !"".equals(buttonText)) {
                        button.setText(buttonText);
                    }
                    buttonIdArr.add(id + i + 1);
                    ButtonMap.put(id + i + 1, button);
                    button.setId(id + i + 1);
                    button.setOnClickListener(this);
                    // The button that matches the filter from the intent starts highlighted and
                    // becomes selectedButton, so changeButton can reset it later.
                    if (i == satisfyType) {
                        // 默认选中
                        button.setBackgroundResource(R.drawable.btn_goodshop_bg);
                        button.setTextColor(getResources().getColor(R.color.bnt_goodshoppush_press_text));
                        selectedButton = button;
                    }
                    // With base 1000, buttons i = 1 and 2 sit right of ids 1001 and 1002 and so
                    // stay on the first row. The fourth (i = 3) gets no RIGHT_OF and goes below id
                    // 1001, starting a second row under the first button.
                    if (i % 3 == 0 && i != 0) {
                        layoutParams.addRule(RelativeLayout.BELOW, id + i - 2);
                    } else {
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, id + i);
                        layoutParams.addRule(RelativeLayout.BELOW, id + i - 2);
                    }
                    layoutParams.addRule(layoutParams.leftMargin);
                    // Margins are also window fractions: 4.1% of the width on the left and 2.5% of
                    // the height on top.
                    layoutParams.leftMargin = (int) (Util.getWindowWidth(this) * 0.041);
                    layoutParams.topMargin = (int) (Util.getWindowHeight(this) * 0.025);
                    rl_contain.addView(button, layoutParams);
                }
            }
            lv_appraise_list.addHeaderView(TopButtonView);
        }
    }

}
