// 应用服务器的替身（stand-in for the app's servers）: 刷新访问令牌 (cmweb getAccessTokenByRefreshToken).
package backend;

import org.json.JSONObject;

class TokenActions {
	static final String REFRESH = "/getAccessTokenByRefreshToken.html";

	static void register(Backend b) {
		// 旧的访问令牌作废，返回新的
		b.v1.put(REFRESH, req -> new JSONObject().put("accessToken", b.newAccessToken(
				b.checkRefreshToken(req.body().optString("refreshToken"), req.body().optString("userId")))));
	}
}
