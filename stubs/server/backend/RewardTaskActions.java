// 应用服务器的替身（stand-in for the app's servers）: 我的赏金任务 — 各状态的数量与列表、任务详情、打赏、评价、打赏记录。
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 任务的状态见 RewardActions。这里：待服务 (2) 的任务可取消 (RewardActions 的 cancelTask)；发型师服务完 (RewardActions.stylistServed)
 * 进入待打赏 (3)；用户打赏 (reward) 把任务的赏金付给发型师 (getMoney)，任务进入已打赏 (4)；已打赏的任务可评价一次 (comment，isComment 2)。
 */
public class RewardTaskActions {
	static void register(Backend b) {
		Db db = b.db;
		// 各状态的任务数：待服务、待打赏、已打赏未评价
		b.index.put("myBountyTask/BountyTask", req -> {
			String userId = req.user().optString("userId");
			return new JSONObject().put("main", new JSONObject()
					.put("notServiceNum", tasks(db, userId, t -> t.optInt("status") == 2).size())
					.put("notPayNum", tasks(db, userId, t -> t.optInt("status") == 3).size())
					.put("notCommentNum", tasks(db, userId, RewardTaskActions::notCommented).size()));
		});
		// 待服务 (type 2) 或待打赏 (type 3) 的任务
		b.index.put("forService/BountyTask", req -> {
			int type = req.body().optInt("type");
			return list(db, tasks(db, req.user().optString("userId"), t -> t.optInt("status") == type), req.body());
		});
		// 已取消的任务
		b.index.put("cancelTaskList/BountyTask", req ->
				list(db, tasks(db, req.user().optString("userId"), t -> t.optInt("status") == 9), req.body()));
		// 打赏记录：commentStatus 1 未评价，2 已评价
		b.index.put("rewardList/Bounty", req -> {
			boolean commented = req.body().optInt("commentStatus") == 2;
			return list(db, tasks(db, req.user().optString("userId"),
					t -> t.optInt("status") == 4 && (t.optInt("isComment") == 2) == commented), req.body());
		});
		// 任务详情
		b.index.put("taskDetail/Bounty", req -> {
			JSONObject task = RewardActions.task(db, req.user(), req.body().optString("bountySn"));
			RewardActions.settle(db, task);
			String stylistId = task.optString("stylistId");
			JSONObject bountyInfo = new JSONObject().put("bountySn", task.optString("bountySn"))
					.put("money", task.optString("money")).put("getMoney", task.optString("getMoney"))
					.put("isComment", task.optInt("isComment")).put("serviceZone", RewardActions.area(db, task))
					.put("needsStr", task.optString("needsStr"))
					.put("remark", task.optString("remark").isEmpty() ? "无" : task.optString("remark"))
					.put("selectHairstylist", RewardActions.selectText(task.optString("selectType")))
					.put("startTime", task.optString("addTime")).put("selectTime", task.optString("selectTime"))
					.put("serviceTime", task.optString("serviceTime")).put("endTime", task.optString("endTime"))
					.put("salonId", stylistId.isEmpty() ? "" : db.stylist(stylistId).optString("salonId"));
			JSONObject main = new JSONObject().put("bountyInfo", bountyInfo).put("girlFriend", new JSONArray());
			if (!stylistId.isEmpty()) {
				main.put("hairstylistInfo", stylist(db, stylistId));
			}
			JSONObject comment = task.optJSONObject("comment");
			if (comment != null) {
				JSONObject user = db.users.get(task.optString("userId"));
				main.put("appraisal", new JSONObject().put("headPortrait", user.optString("img"))
						.put("mobilephone", user.optString("mobilephone")).put("timer", comment.optString("addTime"))
						.put("content", comment.optString("content")).put("level", 5)
						.put("appraisalImgList", comment.optJSONArray("imgSrc")));
			}
			return new JSONObject().put("main", main).put("other", new JSONObject().put("status", task.optInt("status"))
					.put("hairstylistStatus", stylistId.isEmpty() ? 1 : 2).put("taskType", 1));
		});
		// 打赏：把任务的赏金付给服务的发型师；不满意时带原因 ("1,3") 与照片
		b.index.put("reward/Bounty", req -> {
			JSONObject body = req.body();
			JSONObject task = RewardActions.task(db, req.user(), body.optString("bountySn"));
			if (task.optInt("status") != 3) {
				throw new ApiError("1", "任务不在待打赏");
			}
			int satisfyType = body.optInt("satisfyType");
			String remark = body.optString("satisfyRemark");
			if (satisfyType != 1 && satisfyType != 2) {
				throw new ApiError("1", "请选择是否满意");
			}
			if (satisfyType == 2) {
				if (remark.isEmpty()) {
					throw new ApiError("1", "请选择不满意的原因");
				}
				for (String r : remark.split(",")) {
					if (!r.matches("[1-5]")) {
						throw new ApiError("1", "不满意的原因有误");
					}
				}
			}
			task.put("status", 4).put("getMoney", task.optString("money")).put("satisfyType", satisfyType)
					.put("satisfyRemark", satisfyType == 2 ? remark : "").put("rewardImg", Uploads.images(body.optString("imgSrc")))
					.put("endTime", Db.now());
			return new JSONObject();
		});
		// 评价已打赏的任务：文字与照片
		b.index.put("comment/Bounty", req -> {
			JSONObject body = req.body();
			JSONObject task = RewardActions.task(db, req.user(), body.optString("bountySn"));
			if (task.optInt("status") != 4) {
				throw new ApiError("1", "打赏后才能评价");
			}
			if (task.optInt("isComment") == 2) {
				throw new ApiError("1", "已评价过这个任务");
			}
			String content = body.optString("content");
			if (content.isEmpty()) {
				throw new ApiError("1", "请输入评价内容");
			}
			if (content.length() > 140) {
				throw new ApiError("1", "评价内容最多140字");
			}
			task.put("isComment", 2).put("comment", new JSONObject().put("content", content)
					.put("imgSrc", Uploads.images(body.optString("imgSrc"))).put("addTime", Db.now()));
			return new JSONObject();
		});
	}

	static boolean notCommented(JSONObject t) {
		return t.optInt("status") == 4 && t.optInt("isComment") != 2;
	}

	/** 用户的任务中合条件的，最新的在前（已支付的指派任务先定下发型师） */
	private static List<JSONObject> tasks(Db db, String userId, Predicate<JSONObject> which) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : db.ofUser(db.tasks, userId)) {
			RewardActions.settle(db, t);
			if (which.test(t)) {
				out.add(t);
			}
		}
		return out;
	}

	/** 一页任务行：任务与其发型师 */
	private static JSONObject list(Db db, List<JSONObject> tasks, JSONObject body) throws JSONException {
		JSONArray all = new JSONArray();
		for (JSONObject t : tasks) {
			JSONObject row = t.optString("stylistId").isEmpty() ? new JSONObject() : stylist(db, t.optString("stylistId"));
			all.put(row.put("bountySn", t.optString("bountySn")).put("money", t.optString("money"))
					.put("getMoney", t.optString("getMoney")).put("needsStr", t.optString("needsStr"))
					.put("area", RewardActions.area(db, t)).put("addTime", t.optString("addTime"))
					.put("endTime", t.optString("endTime")));
		}
		return Backend.paged(all, body);
	}

	private static JSONObject stylist(Db db, String stylistId) throws JSONException {
		JSONObject s = db.stylist(stylistId);
		return new JSONObject().put("stylistId", stylistId).put("stylistImg", s.optString("stylistImg"))
				.put("stylistName", s.optString("stylistName")).put("job", s.optString("job"))
				.put("salonId", s.optString("salonId")).put("salonName", db.salon(s.optString("salonId")).optString("salonName"));
	}
}
