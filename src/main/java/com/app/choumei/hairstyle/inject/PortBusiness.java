/*
 * Sends a request described by a RequestEntity as a form POST on a background pool and reports the
 * outcome on the main thread. startBusiness reads the URL, body field name and header from the
 * entity's parameters. The worker builds a code and message from the HTTP status or the JSON
 * reply, and deliver routes them to the entity's handle. For list requests that already have a
 * previous response, the new response is merged through append before onSucceed.
 */
package com.app.choumei.hairstyle.inject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.inject.IFBusinessHandle;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.LogUtil;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发送请求：把 "_@data_key" 指定的 JSON 以表单字段 POST 到 "_@url"，带上 "_@header_key" 请求头；
 * 在后台线程收发，回到主线程回调。code 为 "0" 时 onSucceed，否则 onErrorResult。
 */
public class PortBusiness {
	private static final String TAG = "PortBusiness";
	/**
	 * One shared instance; getInstance is synchronized so two threads cannot each create one.
	 */
	private static PortBusiness instance;
	/**
	 * At most three requests run at once; the rest wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so the callbacks can touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized PortBusiness getInstance() {
		if (instance == null) {
			instance = new PortBusiness();
		}
		return instance;
	}

	public void startBusiness(final RequestEntity entity, final Object session) {
		if (entity == null) {
			return;
		}
		// onStartBusiness runs first, then the parameters are read on the caller's thread before
		// the request is queued.
		entity.onStartBusiness();
		final MyBean bean = entity.getRequestParam();
		final String url = bean.getString("_@url");
		final String dataKey = bean.getString("_@data_key");
		// The body value is looked up by the name stored under _@data_key, and that same name
		// becomes the form field.
		final String data = bean.getString(dataKey);
		final String headerKey = bean.getString("_@header_key");
		final String headerData = bean.getString("_@header_data");
		final Context context = entity.getContext();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String code;
				String msg;
				JSONObject response = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setRequestProperty(headerKey, headerData);
					OutputStream out = conn.getOutputStream();
					// The body is a single field. For example, name data with value {"a":1} sends
					// data=%7B%22a%22%3A1%7D.
					out.write((dataKey + "=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
					out.close();
					int status = conn.getResponseCode();
					// A non-200 status becomes the code, so 404 reaches onErrorResult as "404"
					// with the no-network message.
					if (status != HttpURLConnection.HTTP_OK) {
						code = String.valueOf(status);
						msg = context.getString(R.string.no_net);
					} else {
						response = new JSONObject(read(conn.getInputStream()));
						// optString returns an empty string when code or msg is missing, and an
						// empty code then counts as an error.
						code = response.optString("code");
						msg = response.optString("msg");
					}
					conn.disconnect();
				} catch (Exception e) {
					LogUtil.e(TAG, url + " " + e);
					code = "500";
					msg = context.getString(R.string.no_net);
				}
				// Reached both after a normal finish and after a caught Exception, so each such
				// request gets one callback.
				deliver(entity, code, msg, response, session);
			}
		});
	}

	private void deliver(final RequestEntity entity, final String code, final String msg,
			final JSONObject response, final Object session) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				IFBusinessHandle<EBusinessType> handle = entity.getHandle();
				EBusinessType type = entity.getBusinessType();
				// Only the exact string "0" counts as success.
				if ("0".equals(code)) {
					FRequestEntity.ListRequestParams list = entity.getListRequestParams();
					// Merges only for a list request that already has a previous response;
					// otherwise the raw response is passed on.
					JSONObject result = list != null && list.lastRsponse != null ? list.append(response) : response;
					handle.onSucceed(type, false, result, session);
				} else {
					handle.onErrorResult(type, code, msg, session);
				}
			}
		});
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int n;
		// Reads to the end of the stream in 4 KB chunks and decodes everything as UTF-8 at once,
		// so a multi-byte character split across chunks stays intact.
		while ((n = in.read(bytes)) != -1) {
			buffer.write(bytes, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
