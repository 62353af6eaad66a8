// 应用服务器的替身（stand-in for the app's servers）: 最新活动 (salon index/Activity).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class ActivityActions {
	static void register(Backend b) throws Exception {
		JSONArray activities = Backend.load("activities.json");
		b.index.put("index/Activity", req -> new JSONObject()
				.put("main", activities)
				.put("other", new JSONObject().put("totalNum", activities.length())));
	}
}
