/*
 * A model whose pre-request hook always returns true and leaves the parameters unchanged.
 */
package com.app.choumei.hairstyle.model;

import cn.com.anaf.model.bean.MyBean;

/**
 * 默认业务模型：参数不做处理，直接发送。
 */
public class SimpleModel extends BaseModel {

	@Override
	protected boolean beforeRequestData(MyBean requestParam) {
		return true;
	}
}
