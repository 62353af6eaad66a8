// 应用服务器的替身（stand-in for the app's servers）: one request as an action sees it.
package backend;

import org.json.JSONObject;

public class Req {
	private final Backend backend;
	private final JSONObject body;
	private final String accessToken;

	Req(Backend backend, JSONObject body, String accessToken) {
		this.backend = backend;
		this.body = body;
		this.accessToken = accessToken;
	}

	/** Index: the envelope's body ({} when ""); v1: the request JSON. */
	public JSONObject body() {
		return body;
	}

	/** The accessToken header, "" when absent. */
	public String accessToken() {
		return accessToken;
	}

	/** The logged-in user's record; 10689 when the token is empty or unknown, 10609 when expired. */
	public JSONObject user() throws ApiError {
		return backend.db.users.get(backend.checkToken(accessToken));
	}
}
