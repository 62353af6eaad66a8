// 应用服务器的替身（stand-in for the app's servers）: one server action, Index (to/type) or v1 (path).
package backend;

import org.json.JSONException;

public interface Action {
	/** Returns what goes under "data" (Index) or "response" (v1). */
	Object handle(Req req) throws ApiError, JSONException;
}
