package com.app.choumei.hairstyle.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.Backend;

import cn.com.anaf.inject.FRequestEntity;

import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.util.UserPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortBusinessTest {
	/** Records what reaches it, and hands token errors to LocalBusiness as the pages do. */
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
			LocalBusiness.getInstance().setErrorCodeFilter(getContext(), errorCode, errorInfo);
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

	private static RequestEntity activities(Handle handle, String to, FRequestEntity.ListRequestParams list) {
		RequestEntity entity = new RequestEntity(EBusinessType.Index, handle, list);
		entity.getRequestParam().put("_@isShowLoading", false);
		entity.setHost(1001);
		entity.setRequest(to, "Activity", null);
		return entity;
	}

	@Test
	public void codeZeroReachesOnSucceedWithTheSession() {
		TestApp.backend();
		Handle handle = new Handle();
		PortBusiness.getInstance().startBusiness(activities(handle, "index", null), "indexActivity");

		assertTrue(TestApp.waitUntil(() -> !handle.succeeded.isEmpty(), 30000));
		assertEquals("indexActivity", handle.succeeded.get(0)[1]);
		assertEquals(3, ((JSONObject) handle.succeeded.get(0)[0]).optJSONObject("data").optJSONArray("main").length());
	}

	@Test
	public void otherCodeReachesOnErrorResultWithCodeAndMessage() {
		TestApp.backend();
		Handle handle = new Handle();
		PortBusiness.getInstance().startBusiness(activities(handle, "nothing", null), "s");

		assertTrue(TestApp.waitUntil(() -> !handle.errors.isEmpty(), 30000));
		assertEquals("10404", handle.errors.get(0)[0]);
		assertFalse(handle.errors.get(0)[1].isEmpty());
		assertEquals("s", handle.errors.get(0)[2]);
		assertTrue(handle.succeeded.isEmpty());
	}

	@Test
	public void nextPageIsAppendedIntoTheFirstReply() {
		TestApp.backend();
		Handle handle = new Handle();
		PortBusiness.getInstance().startBusiness(activities(handle, "index", null), "p1");
		assertTrue(TestApp.waitUntil(() -> handle.succeeded.size() == 1, 30000));
		JSONObject first = (JSONObject) handle.succeeded.get(0)[0];

		PortBusiness.getInstance().startBusiness(
				activities(handle, "index", new FRequestEntity.ListRequestParams(first, "main")), "p2");

		assertTrue(TestApp.waitUntil(() -> handle.succeeded.size() == 2, 30000));
		assertSame(first, handle.succeeded.get(1)[0]);
		assertEquals(6, first.optJSONObject("data").optJSONArray("main").length());
	}

	@Test
	public void badAccessTokenIsRefreshedAndTheRequestSentAgain() {
		Backend backend = TestApp.backend();
		Backend.Tokens tokens = backend.issueTokens("10002");
		UserPreference.saveUser(TestApp.app(), "10002", "", "", "", "", "", 2, 0, "", "", "", "", "",
				"unknown-token", tokens.refreshToken);
		int reports = backend.reports().size();
		Handle handle = new Handle();
		RequestEntity report = new RequestEntity(EBusinessType.login, handle);
		report.setHost(1012);
		report.setUrlCut("v1/anti/user/");
		report.getRequestParam().put("_@isShowLoading", false);
		report.getRequestParam().put("mobilephone", "13800000002");
		PortBusiness.getInstance().startBusiness(report, null);

		assertTrue(TestApp.waitUntil(() -> !handle.succeeded.isEmpty(), 30000));
		assertEquals("10689", handle.errors.get(0)[0]);
		String newToken = UserPreference.getAccesstoken(TestApp.app());
		assertNotNull(newToken);
		assertFalse(newToken.equals("unknown-token") || newToken.equals(tokens.accessToken));
		assertEquals(reports + 1, backend.reports().size());
		assertEquals("10002", backend.reports().get(reports).optJSONObject("request").optString("userId"));
	}
}
