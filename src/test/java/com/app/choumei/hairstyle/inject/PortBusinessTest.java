package com.app.choumei.hairstyle.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.business.EBusinessType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortBusinessTest {
	/** Records what reaches it. */
	static class Handle implements IBusinessHandle {
		final List<Object[]> succeeded = new ArrayList<Object[]>();
		final List<String[]> errors = new ArrayList<String[]>();

		@Override
		public void onSucceed(EBusinessType type, boolean isCache, JSONObject response, Object session) {
			succeeded.add(new Object[] { response, session });
		}

		@Override
		public void onErrorResult(EBusinessType type, String errorCode, String errorInfo, Object session) {
			errors.add(new String[] { errorCode, errorInfo, (String) session });
		}

		@Override
		public void onCancel(EBusinessType type, Object session) {
		}

		@Override
		public Context getContext() {
			return TestApp.app();
		}
	}

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void otherCodeReachesOnErrorResultWithCodeAndMessage() {
		TestApp.backend();
		Handle handle = new Handle();
		RequestEntity entity = new RequestEntity(EBusinessType.Index, handle);
		entity.getRequestParam().put("_@isShowLoading", false);
		entity.setHost(1001);
		entity.setRequest("nothing", "Activity", null);
		PortBusiness.getInstance().startBusiness(entity, "s");

		assertTrue(TestApp.waitUntil(() -> !handle.errors.isEmpty(), 30000));
		assertEquals("10404", handle.errors.get(0)[0]);
		assertFalse(handle.errors.get(0)[1].isEmpty());
		assertEquals("s", handle.errors.get(0)[2]);
		assertTrue(handle.succeeded.isEmpty());
	}
}
