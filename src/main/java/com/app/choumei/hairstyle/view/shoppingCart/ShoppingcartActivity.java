/*
 * Shows the logged-in user's shopping cart, grouped by salon, and lets them tick items, see the
 * total and check out. Each resume requests the cart list, caches the raw JSON response in
 * ShoppingcartPreference, then rebuilds one selection flag per salon and one flag array per
 * salon's items, sized to that JSON. Select-all, the total and checkout each re-parse the cached
 * JSON and walk it by index alongside those flags. Checkout sends the selected scIds to an anti
 * host with an FMAgent token and as a submitOrder request, whose returned shopcartsn opens the
 * payment page. Results come back through onSucceed and onErrorResult, routed by business type and
 * by the session string passed to startBusiness.
 */
package com.app.choumei.hairstyle.view.shoppingCart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;
import cn.com.anaf.util.LogUtil;
import cn.fraudmetrix.android.FMAgent;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ShoppingcartPreference;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.shoppingCart.adapter.ShoppingCartAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingcartActivity extends BaseActivity {

    private LinearLayout layout_back;
    private TextView tv_title;
    private RelativeLayout layout_select_all;
    private ImageView iv_select_all;
    private TextView tv_total_money;
    private ShoppingCartAdapter adpter;
    private TextView tv_settlement;
    private RelativeLayout layout_settlement;

    private TextView tv_shopcart_empter_login;
    private TextView tv_shopcart_empter_watch;

    private boolean isEditor = false;
    /**
     * Mirrors the select-all checkbox icon; flipped by its click, reset on resume, and recomputed
     * from the salon flags by the adapter listener set in setData.
     */
    private boolean isSelectAll = false;
    private LinearLayout layout_ll;
    private RelativeLayout layout_empty;
    private ListView lv_shopping_cart;

    /**
     * Returns the live array rather than a copy, so a caller that changes it also changes what
     * select-all, the total and the checkout ids see.
     */
    public boolean[] getSalon() {
        return salon;
    }

    public void setSalon(boolean[] salon) {
        this.salon = salon;
    }

    public List<boolean[]> getItemList() {
        return itemList;
    }

    public void setItemList(List<boolean[]> itemList) {
        this.itemList = itemList;
    }

    // 每个沙龙对象选中情况数组
    private boolean[] salon;
    // 每一个沙龙每一个商品选中情况集合
    private List<boolean[]> itemList;



    @Override
    protected View getTopView() {
        View view = getLayoutInflater().inflate(R.layout.view_title, null);
        initTitleView(view);
        return view;
    }

    /**
     * The back button is only given this activity as its listener here; the actual navigation
     * happens in onClick under layout_title_back.
     */
    private void initTitleView(View view) {
        RelativeLayout layout_title_back = (RelativeLayout) view
                .findViewById(R.id.layout_title_back);
        layout_title_back.setOnClickListener(this);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.shopping_cart_title));
    }

    @Override
    protected View getCenterView() {
        View view = getLayoutInflater().inflate(R.layout.activity_shopping_cart,
                null);
        initCenterView(view);
        return view;
    }

    /**
     * Runs on every return to the page, so the cart is fetched again each time. It needs
     * initCenterView to have assigned the views already. Logged out, only the login prompt shows
     * and no request is sent. Logged in, select-all is cleared at once, before the response
     * arrives, matching the all-false flags that creatArray will build.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!LocalBusiness.getInstance().isLogin(this)) {
            lv_shopping_cart.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
            tv_shopcart_empter_login.setVisibility(View.VISIBLE);
            tv_shopcart_empter_watch.setVisibility(View.GONE);
        } else {
            requestShopcatList(true);
            isSelectAll = false ;
            iv_select_all.setImageResource(R.drawable.gouwuche_xuankuang_normal);
        }
    }


    private void initCenterView(View view) {
        layout_ll = (LinearLayout) view.findViewById(R.id.layout_ll);
        layout_empty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        lv_shopping_cart = (ListView) view.findViewById(R.id.lv_shopping_cart);

        layout_select_all = (RelativeLayout) view
                .findViewById(R.id.layout_select_all);
        layout_select_all.setOnClickListener(this);
        iv_select_all = (ImageView) view.findViewById(R.id.iv_select_all);

        tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
        tv_settlement = (TextView) view.findViewById(R.id.tv_settlement);
        tv_settlement.setOnClickListener(this);
        layout_settlement = (RelativeLayout) view
                .findViewById(R.id.layout_settlement);

        tv_shopcart_empter_login = (TextView) view.findViewById(R.id.tv_shopcart_empter_login);
        tv_shopcart_empter_login.setOnClickListener(this);
        tv_shopcart_empter_watch = (TextView) view.findViewById(R.id.tv_shopcart_empter_watch);
        tv_shopcart_empter_watch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Toggles the flag and icon, writes the new state into every salon and item flag, then
            // recomputes the total so the label matches.
            case R.id.layout_select_all:
                isSelectAll = !isSelectAll;
                if (isSelectAll) {
                    iv_select_all.setImageResource(R.drawable.gouwuche_xuankuang_pressed);
                    setSelectAll(true);
                } else {
                    iv_select_all.setImageResource(R.drawable.gouwuche_xuankuang_normal);
                    setSelectAll(false);
                }
                setTotalMoney();
                break;
            case R.id.tv_settlement:
                UmengCountUtils.onEvent(ShoppingcartActivity.this,
                        "5-3_GWC-1");
                // The id string is built once and handed to both requests. Only requestSubmitOrder
                // checks it for emptiness and shows a toast instead of sending.
                String id = getSelectScIds();
                requestAntiSubmitOrder(id) ;
                requestSubmitOrder(true, id);
                break;
            case R.id.tv_shopcart_empter_login:
                PageManage.toPageKeepOldPageState(PageDataKey.login);
                break;
            case R.id.tv_shopcart_empter_watch:
                PageManage.goBack2PageDataKey(PageDataKey.myHome);
                break;
            case R.id.layout_title_back:
                PageManage.goBack();
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing until creatArray has built both arrays. It writes into the existing arrays in
     * place rather than replacing them, then asks the adapter to reload and redraw.
     */
    private void setSelectAll(boolean isSelect) {
        if (salon != null && itemList != null) {
            for (int i = 0; i < salon.length; i++) {
                salon[i] = isSelect;
            }
            for (boolean[] items : itemList) {
                for (int i = 0; i < items.length; i++) {
                    items[i] = isSelect;
                }
            }
            if (adpter != null) {
                adpter.getData();
                adpter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Builds a comma-separated list of the scId of each ticked item by pairing the cached JSON
     * with the flags. For example, ticked items with scId 11 and 12 give "11,12," with a trailing
     * comma. The result is empty when nothing is ticked, the cache is missing or unparsable, or
     * the flags are not built yet.
     */
    private String getSelectScIds() {
        StringBuffer sb = new StringBuffer();
        String data = ShoppingcartPreference.getShopcatList(this);
        JSONObject jo_main = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                jo_main = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray mainAr = null ;
        if (jo_main != null && itemList != null) {
            JSONObject jo = jo_main.optJSONObject("data");
            if (jo != null) {
                mainAr = jo.optJSONArray("main");
            }
            for (int i = 0; mainAr != null && i < mainAr.length(); i++) {
                JSONObject obj = (JSONObject) mainAr.opt(i);
                JSONArray items = obj.optJSONArray("items");
                // Index i is valid only while itemList was built by creatArray from this same
                // cached JSON, so the salon count and per-salon item counts line up.
                boolean[] itemSelect = itemList.get(i);
                for (int j = 0; j < items.length(); j++) {
                    if (itemSelect[j]) {
                        JSONObject temp = (JSONObject) items.opt(j);
                        sb.append(temp.optString("scId") + ",");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Asks the order host for this user's cart. The session string "shopcartListShopcart" is what
     * onSucceed and onErrorResult match on to route the reply.
     */
    private void requestShopcatList(boolean isShowLoading) {
        RequestEntity entity = new RequestEntity(EBusinessType.Index, this);
        entity.setHost(UrlConst.ORDER);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", LocalBusiness.getInstance().getUserId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        entity.setRequest("shopcartList", "Shopcart", json);
        MyBean bean = entity.getRequestParam();
        bean.put("_@isShowLoading", isShowLoading);
        PortBusiness.getInstance().startBusiness(entity,
                "shopcartListShopcart");
    }

    /**
     * Sends nothing for an empty scids string. On success, onSucceed refetches the list and
     * refreshes the cart count.
     */
    public void requestDeleteCart(boolean isShowLoading, String scids) {
        if (!TextUtils.isEmpty(scids)) {
            RequestEntity entity = new RequestEntity(EBusinessType.Index, this);
            entity.setHost(UrlConst.ORDER);
            JSONObject json = new JSONObject();
            try {
                json.put("userId", LocalBusiness.getInstance().getUserId(this));
                json.put("scIds", scids);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entity.setRequest("deleteCart", "Shopcart", json);
            MyBean bean = entity.getRequestParam();
            bean.put("_@isShowLoading", isShowLoading);
            PortBusiness.getInstance().startBusiness(entity,
                    "deleteCartShopcart");
        }
    }
    
    /**
     * Uses the submit business type, so its replies reach the submit branches of onSucceed and
     * onErrorResult, which only log them. Passing a null session works only because those branches
     * never read session. It never shows a loading dialog.
     */
    private void requestAntiSubmitOrder(String scids){
    	  RequestEntity entity = new RequestEntity(EBusinessType.submit, this);
    	  entity.setHost(UrlConst.ANTI);
    	  entity.setUrlCut("v1/anti/order/shopcart/");
          MyBean bean = entity.getRequestParam();
          bean.put("mobilePhone", UserPreference.getMobilePhone(this));
          bean.put("scIds", scids);
          bean.put("userId", LocalBusiness.getInstance().getUserId(this));
          bean.put("token", FMAgent.onEvent());
          bean.put("_@isShowLoading", false);
          PortBusiness.getInstance().startBusiness(entity, null);
    }
    

    /**
     * When scids is non-empty, the reply is routed by "submitOrderShopcart" to setSubmitOrderData.
     */
    private void requestSubmitOrder(boolean isShowLoading, String scids) {
        if (TextUtils.isEmpty(scids)) {
            DialogUtils
                    .showToast(this, getString(R.string.no_choose_item));
        } else {
            RequestEntity entity = new RequestEntity(EBusinessType.Index, this);
            entity.setHost(UrlConst.ORDER);
            JSONObject json = new JSONObject();
            try {
                json.put("userId", LocalBusiness.getInstance().getUserId(this));
                json.put("scIds", scids);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entity.setRequest("submitOrder", "Shopcart", json);
            MyBean bean = entity.getRequestParam();
            bean.put("_@isShowLoading", isShowLoading);
            PortBusiness.getInstance().startBusiness(entity,
                    "submitOrderShopcart");
        }
    }

    @Override
    public void onSucceed(com.app.choumei.hairstyle.business.EBusinessType type, boolean isCache, JSONObject content, Object session){
        // The loading dialog is closed first for every reply, whichever branch handles it.
        com.app.choumei.hairstyle.util.DialogUtils.getInstance().closeLoading();
    	switch (type) {
    	case submit:
            LogUtil.e("tongdun", content.toString());
	        break;

	    default:
			// session.equals throws on a null session, so each request of a type other than submit
			// must pass one of these strings.
			if (session.equals("shopcartListShopcart")) {
	            if (content != null) {
	                // The cache must be written before setData, because setData reads the list
	                // back from the preference rather than from content. If content is null,
	                // setData re-renders the previous cache.
	                ShoppingcartPreference.putShopcatList(this,
	                        content.toString());
	            }
	            setData();
	        } else if (session.equals("deleteCartShopcart")) {
	            requestShopcatList(true);
	            LocalBusiness.getInstance().requestShoppingcartNums(this, null, false);
	        } else if (session.equals("submitOrderShopcart")) {
	            setSubmitOrderData(content);
	        }
	        break;
		}
    }

    /**
     * Opens the payment page only when data.main.shopcartsn is a non-empty string, passing it as
     * ordersn with isSingleItem false. Any other shape of reply does nothing, with no message
     * shown.
     */
    private void setSubmitOrderData(JSONObject content) {
        if (content != null) {
            JSONObject joData = content.optJSONObject("data");
            if (joData != null) {
                JSONObject joMain = joData.optJSONObject("main");
                if (joMain != null) {
                    String shopcartsn = joMain.optString("shopcartsn");
                    if (!TextUtils.isEmpty(shopcartsn)) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("ordersn", shopcartsn);
                        bundle.putBoolean("isSingleItem", false) ;
                        intent.putExtras(bundle);
                        PageManage.toPage(PageDataKey.orderPay, intent);
                    }
                }
            }
        }
    }

    /**
     * Renders the cached list. It first updates the shared LocalBusiness.shopCartNum from
     * data.other.totalNums. A non-empty main array rebuilds the flags and shows the list; an empty
     * or missing one shows the empty layout with the browse prompt. An unparsable cache changes
     * nothing on screen.
     */
    private void setData() {
        String data = ShoppingcartPreference.getShopcatList(this);
        JSONObject jo_main = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                jo_main = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jo_main != null) {
            JSONObject jo = jo_main.optJSONObject("data");
            if (jo != null) {
                JSONObject jo_other = jo.optJSONObject("other");
                if (jo_other != null) {
                    LocalBusiness.shopCartNum = jo_other
                            .optInt("totalNums");
                }
                JSONArray mainAr = jo.optJSONArray("main");
                if (mainAr != null && mainAr.length() > 0) {
                    creatArray(mainAr);
                    // Because creatArray has just produced all-false flags, this always shows ￥0
                    // on a fresh load.
                    setTotalMoney();
                    if (adpter == null) {
                        adpter = new ShoppingCartAdapter(this);
                        lv_shopping_cart.setAdapter(adpter);
                    } else {
                        adpter.getData();
                        adpter.notifyDataSetChanged();
                    }
                    // Registered again on every refresh, replacing the listener passed in the
                    // previous call. It looks only at the salon flags, not at individual item
                    // flags.
                    adpter.SetOnSelectSalonListener(new ShoppingCartAdapter.SelectSalonListener() {
                        @Override
                        public void selectItem() {
                            // Once any salon flag is false the result stays false, so [true,
                            // false, true] clears select-all and only all-true ticks it. The array
                            // is never empty here, because main had at least one entry.
                            boolean isAllSelect = true;
                            for (int i = 0; i < salon.length; i++) {
                                if (isAllSelect && salon[i]) {
                                    isAllSelect = true;
                                } else {
                                    isAllSelect = false;
                                }
                            }
                            if (!isAllSelect) {
                                isSelectAll = false;
                                iv_select_all.setImageResource(R.drawable.gouwuche_xuankuang_normal);
                            } else {
                                isSelectAll = true;
                                iv_select_all
                                        .setImageResource(R.drawable.gouwuche_xuankuang_pressed);
                            }
                        }
                    });
                    lv_shopping_cart.setVisibility(View.VISIBLE);
                    layout_empty.setVisibility(View.GONE);
                } else {
                    lv_shopping_cart.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    tv_shopcart_empter_login.setVisibility(View.GONE);
                    tv_shopcart_empter_watch.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Replaces both fields with new arrays instead of resizing them, so anything holding the
     * earlier arrays keeps stale ones. Each salon entry must carry an items array, or
     * items.length() throws. New boolean arrays start all false, so nothing is ticked after a
     * load.
     */
    private void creatArray(JSONArray mainAr) {
        salon = new boolean[mainAr.length()];
        // 数组序号代表的是每一个沙龙，集合内数组序号代表每一个沙龙的商品的选中情况
        itemList = new ArrayList<boolean[]>();
        for (int i = 0; i < mainAr.length(); i++) {
            JSONObject obj = (JSONObject) mainAr.opt(i);
            JSONArray items = obj.optJSONArray("items");
            // 每一个沙龙初始化
            boolean[] item = new boolean[items.length()];
            itemList.add(item);
        }
    }

    /**
     * Sums priceDis times nums over the ticked items in the cached JSON. For example, ticked items
     * at 50 times 2 and 30 times 1 give 130, shown as "￥130". Missing fields count as 0 through
     * optInt, and the arithmetic is whole-number int only.
     */
    public void setTotalMoney() {
        int totalMoney = 0;
        int selectCount = 0;
        String data = ShoppingcartPreference.getShopcatList(this);
        JSONObject jo_main = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                jo_main = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray mainAr = null ;
        if (jo_main != null && itemList != null) {
            JSONObject jo = jo_main.optJSONObject("data");
            if (jo != null) {
                mainAr = jo.optJSONArray("main");
            }
            // The index i into itemList and the index j into each flag array must line up with the
            // cached JSON. That holds because the cache is only rewritten just before setData
            // rebuilds the arrays through creatArray; until then itemList is null and nothing counts.
            for (int i = 0; mainAr != null && i < mainAr.length(); i++) {
                // Each salon entry must carry an items array, or items.length() below throws.
                JSONObject salon_jo = (JSONObject) mainAr.opt(i);
                JSONArray items = salon_jo.optJSONArray("items");
                boolean[] itemSelect = itemList.get(i);
                for (int j = 0; j < items.length(); j++) {
                    if (itemSelect[j]) {
                        // 选中
                        JSONObject item_j = (JSONObject) items.opt(j);
                        int nums = item_j.optInt("nums");
                        totalMoney += item_j.optInt("priceDis") * nums;
                        selectCount += nums;
                    }
                }
            }
        }
        tv_total_money.setText("￥" + totalMoney);
    }

	/**
	 * Closes the loading dialog, then handles failures by session as onSucceed does.
	 */
	@Override
	public void onErrorResult(com.app.choumei.hairstyle.business.EBusinessType type,
			String errorCode, String errorInfo, Object session) {
        com.app.choumei.hairstyle.util.DialogUtils.getInstance().closeLoading();
        switch (type) {
		case submit:
	        LogUtil.e("tongdun", "errorCode = "+errorCode + ",errorInfo = "+errorInfo);
			break;

		default:
			if (session.equals("shopcartListShopcart")) {
				// Clears the cache even though the flags remain, so until the next successful
				// load, checkout ids come out empty and the total comes out 0.
				ShoppingcartPreference.clearShopcart(this);
				// An error text containing the no_data string is treated as an empty cart, and the
				// shared count drops to 0. Any other error keeps the list visible with its old
				// rows and shows the text as a toast.
				if (errorInfo.contains(getString(R.string.no_data))) {
	                LocalBusiness.shopCartNum = 0 ;
				    lv_shopping_cart.setVisibility(View.GONE);
	                layout_empty.setVisibility(View.VISIBLE);
	                tv_shopcart_empter_login.setVisibility(View.GONE);
	                tv_shopcart_empter_watch.setVisibility(View.VISIBLE);
	            } else {
		            lv_shopping_cart.setVisibility(View.VISIBLE);
		            layout_empty.setVisibility(View.GONE);
	                DialogUtils.showToast(
	                        this, errorInfo);
	            }
	
	        } else if (session.equals("deleteCartShopcart")) {
	            // A failed delete or order submission only shows the server's message; the list
	            // and flags are left as they were.
	            DialogUtils.showToast(
	                    this, errorInfo);
	        } else if (session.equals("submitOrderShopcart")) {
	            DialogUtils.showToast(
	                    this, errorInfo);
	        }
			break;
		}
	}

}
