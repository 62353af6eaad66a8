package com.app.choumei.hairstyle.inject;

import cn.com.anaf.inject.IFBusinessHandle;

import com.app.choumei.hairstyle.business.EBusinessType;

/**
 * 业务回调：onSucceed / onErrorResult / onCancel 在主线程回调，session 原样带回。
 */
public interface IBusinessHandle extends IFBusinessHandle<EBusinessType> {
}
