// 应用服务器的替身（stand-in for the app's servers）: 首页 — 我的小红点 (user getMsgRed/User).
package backend;

import java.util.List;

import org.json.JSONObject;

class HomeActions {
	static void register(Backend b) {
		Db db = b.db;
		// 小红点：系统消息由客户端记着已读、已删的 id（"501,502,"）；用户自己的消息看 isRead
		b.index.put("getMsgRed/User", req -> {
			JSONObject body = req.body();
			List<String> read = MyListActions.ids(body.optString("sysReadIdStr"));
			List<String> deleted = MyListActions.ids(body.optString("sysDelIdStr"));
			int isSys = 0;
			for (JSONObject msg : db.sysMessages) {
				if (!read.contains(msg.optString("msgId")) && !deleted.contains(msg.optString("msgId"))) {
					isSys = 1;
				}
			}
			int isMine = 0;
			if (!body.optString("userId").isEmpty()) {
				for (JSONObject msg : db.listOf(db.messages, body.optString("userId"))) {
					if (msg.optInt("isRead") == 1) {
						isMine = 1;
					}
				}
			}
			return new JSONObject().put("main", new JSONObject().put("isSys", isSys).put("isMine", isMine));
		});
	}
}
