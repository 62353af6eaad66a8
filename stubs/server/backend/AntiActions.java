// 应用服务器的替身（stand-in for the app's servers）: 防刷报告 (cmweb /v1/anti/...), recorded and acknowledged.
package backend;

import org.json.JSONObject;

class AntiActions {
	static final String[] PATHS = {
			"/v1/anti/sms/auth-code/login.html",
			"/v1/anti/user/login.html",
			"/v1/anti/user/invite-code/consume.html",
			"/v1/anti/order/instant/submit.html",
			"/v1/anti/order/shopcart/submit.html",
			"/v1/anti/trade/instant/pay.html",
			"/v1/anti/trade/shopcart/pay.html",
			"/v1/anti/order/bounty/cancel.html",
			"/v1/anti/order/bounty/new-task.html"
	};

	static void register(Backend b) {
		for (String path : PATHS) {
			b.v1.put(path, req -> {
				b.report(path, req.body());
				return new JSONObject().put("result", "ok");
			});
		}
	}
}
