/*
 * Lists the request kinds the app sends, and builds the model object that wraps each request.
 * Every constant passes null, so each one keeps the SimpleModel default. createModel makes an
 * instance by reflection and initialises it with this type, the handler and optional list paging
 * parameters.
 */
package com.app.choumei.hairstyle.business;

import cn.com.anaf.inject.FRequestEntity;

import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.model.BaseModel;
import com.app.choumei.hairstyle.model.SimpleModel;

public enum EBusinessType  
{ 
	/**********************  接口 ***********************/
	Index(null),
	
	app(null),//获取版本号，获取 index 广告
	place(null),//支付订单
	login(null),//登录
	consume(null),//交易
	submit(null),//提交支付
	pay(null),//保证金
	task(null),//提交任务
	cancel(null),//取消结果
	getAccessTokenByRefreshToken(null),//通过刷新令牌获取访问令牌
	
	token(null);//换取预授权token
	
	private Class<? extends BaseModel> modelClazz = SimpleModel.class;
    
	/**
	 * A null argument leaves the SimpleModel default in place.
	 */
	EBusinessType(Class<? extends BaseModel> modelClazz){
		if (modelClazz != null) {
			this.modelClazz = modelClazz;
		}
	}
	
	public <M extends BaseModel> M createModel(IBusinessHandle businessHandle,
                                               FRequestEntity.ListRequestParams listRequestParams) {
		try {
			// The cast is unchecked, so a caller that expects a model type modelClazz doesn't
			// produce fails at its own call site with a ClassCastException.
			M model = (M) modelClazz.newInstance();
			model.init(this, businessHandle, listRequestParams);
			return model;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Reached only when reflection fails; callers then get null and must check for it.
		return null;
	}
	
	public <M extends BaseModel> M createModel(IBusinessHandle businessHandle) {
		return createModel(businessHandle, null);
	}
}
