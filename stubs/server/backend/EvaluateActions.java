// 应用服务器的替身（stand-in for the app's servers）: 评价 — the used tickets to evaluate, evaluations with photos and
// the salon's reply (order commentList / commentInit / doComment / commentDetail), and the reward ranking (ranklist).
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EvaluateActions {
	/** 不满意的原因：satisfyRemark 1..3 */
	static final String[] REMARKS = { "", "服务差", "发型差", "价格高" };
	static final int RANK_SIZE = 10;// 榜单只列前 10 名

	static void register(Backend b) {
		Db db = b.db;
		// 可评价的臭美券（已使用）：未评价的和已评价的，按使用时间新的在前，分页
		b.index.put("commentList/Order", req -> {
			List<JSONObject> used = new ArrayList<JSONObject>();
			for (JSONObject t : db.ofUser(db.tickets, req.user().optString("userId"))) {
				if (t.optString("status").equals("used")) {
					used.add(t);
				}
			}
			used.sort((x, y) -> y.optString("useTime").compareTo(x.optString("useTime")));
			JSONArray rows = new JSONArray();
			for (JSONObject t : used) {
				JSONObject e = db.evaluations.get(t.optString("ticketNo"));
				rows.put(new JSONObject().put("orderTicketId", t.optString("orderTicketId"))
						.put("ticketNo", t.optString("ticketNo"))
						.put("salonId", t.optString("salonId"))
						.put("salonName", db.salon(t.optString("salonId")).optString("salonName"))
						.put("itemId", t.optString("itemId"))
						.put("itemName", db.item(t.optString("itemId")).optString("itemName"))
						.put("listExtra", t.optString("normsStr"))
						.put("useTime", t.optString("useTime"))
						.put("priceAll", t.optString("price"))
						.put("isComment", e == null ? 1 : 2)
						.put("satifyType", e == null ? 0 : e.optInt("satisfyType")));
			}
			return Backend.paged(rows, req.body());
		});
		// 评价页：项目的三种满意度各有多少人
		b.index.put("commentInit/Order", req -> {
			req.user();
			JSONObject item = db.item(req.body().optString("itemId"));
			if (item == null) {
				throw new ApiError("10901", "项目不存在");
			}
			int[] count = ShopActions.counts(db.appraisalsOfItem(item.optString("itemId")));
			for (JSONObject e : db.evaluations.values()) {
				if (e.optString("itemId").equals(item.optString("itemId"))) {
					count[e.optInt("satisfyType")]++;
				}
			}
			return new JSONObject().put("main", new JSONObject().put("itemId", item.optString("itemId"))
					.put("salonId", item.optString("salonId"))
					.put("satisfyOne", count[1]).put("satisfyTwo", count[2]).put("satisfyThree", count[3]));
		});
		// 发表评价；type 2 为修改不满意的评价（只能改为非常满意或满意），整条重发
		b.index.put("doComment/Order", req -> {
			JSONObject body = req.body();
			JSONObject ticket = usedTicket(db, req);
			JSONObject old = db.evaluations.get(ticket.optString("ticketNo"));
			boolean change = body.optInt("type") == 2;
			int satisfyType = body.optInt("satisfyType");
			int satisfyRemark = body.optInt("satisfyRemark");
			if (change && (old == null || old.optInt("satisfyType") != 3)) {
				throw new ApiError("10903", "只能修改不满意的评价");
			}
			if (!change && old != null) {
				throw new ApiError("10904", "该服务已评价过了");
			}
			if (satisfyType < 1 || satisfyType > (change ? 2 : 3)) {
				throw new ApiError("10905", "请选择满意度");
			}
			if (satisfyType == 3 && (satisfyRemark < 1 || satisfyRemark > 3)) {
				throw new ApiError("10906", "请选择不满意的原因");
			}
			if (body.optString("content").length() > 140) {
				throw new ApiError("10907", "评价内容最多140字");
			}
			JSONObject e = new JSONObject().put("ticketNo", ticket.optString("ticketNo"))
					.put("orderTicketId", ticket.optString("orderTicketId"))
					.put("userId", ticket.optString("userId"))
					.put("salonId", ticket.optString("salonId"))
					.put("itemId", ticket.optString("itemId"))
					.put("satisfyType", satisfyType)
					.put("satisfyRemark", satisfyType == 3 ? satisfyRemark : 0)
					.put("content", body.optString("content"))
					.put("hairstylistId", body.has("hairstylistid") ? body.optString("hairstylistid")
							: old == null ? "" : old.optString("hairstylistId"))
					.put("img", Uploads.images(body.optString("imgSrc")))
					.put("reply", old == null ? "" : old.optString("reply"))
					.put("addTime", Db.now());
			db.evaluations.put(ticket.optString("ticketNo"), e);
			return new JSONObject().put("main", new JSONObject().put("orderTicketId", ticket.optString("orderTicketId")));
		});
		// 评价详情，含店家回复
		b.index.put("commentDetail/Order", req -> {
			JSONObject ticket = usedTicket(db, req);
			JSONObject e = db.evaluations.get(ticket.optString("ticketNo"));
			if (e == null) {
				throw new ApiError("10908", "该服务还没有评价");
			}
			return new JSONObject().put("main", new JSONObject()
					.put("salonId", e.optString("salonId"))
					.put("itemId", e.optString("itemId"))
					.put("salonName", db.salon(e.optString("salonId")).optString("salonName"))
					.put("itemName", db.item(e.optString("itemId")).optString("itemName"))
					.put("addTime", e.optString("addTime"))
					.put("satisfyType", e.optInt("satisfyType"))
					.put("satisfyRemark", REMARKS[e.optInt("satisfyRemark")])
					.put("content", e.optString("content"))
					.put("img", e.optJSONArray("img"))
					.put("reply", e.optString("reply")));
		});
		// 打赏榜单：已打赏的悬赏，type 1 单次（每次打赏一行），2 总榜（每人合计）；district 0 为全部城区
		b.index.put("ranklist/BountyTask", req -> ranking(db, req.body().optInt("type"), req.body().optInt("district")));
		b.index.put("ranklist/Bounty", req -> ranking(db, req.body().optInt("type"), 0));
	}

	/** The logged-in user's used ticket named by the body's orderTicketId. */
	private static JSONObject usedTicket(Db db, Req req) throws ApiError {
		JSONObject ticket = db.ticketById(req.body().optString("orderTicketId"));
		if (ticket == null || !ticket.optString("userId").equals(req.user().optString("userId"))
				|| !ticket.optString("status").equals("used")) {
			throw new ApiError("10909", "臭美券不存在或未使用");
		}
		return ticket;
	}

	private static JSONObject ranking(Db db, int type, int district) throws JSONException {
		Map<String, BigDecimal> money = new LinkedHashMap<String, BigDecimal>();
		List<String[]> rows = new ArrayList<String[]>();// {userId, money}
		for (JSONObject t : db.tasks.values()) {
			if (t.optInt("status") == 4 && (district == 0 || t.optInt("district") == district)) {
				if (type == 2) {
					money.merge(t.optString("userId"), PayActions.money(t.optString("getMoney")), BigDecimal::add);
				} else {
					rows.add(new String[] { t.optString("userId"), t.optString("getMoney") });
				}
			}
		}
		for (Map.Entry<String, BigDecimal> m : money.entrySet()) {
			rows.add(new String[] { m.getKey(), PayActions.text(m.getValue()) });
		}
		rows.sort((x, y) -> Double.compare(Double.parseDouble(y[1]), Double.parseDouble(x[1])));
		String[] champions = { "冠军", "亚军", "季军" };
		JSONArray main = new JSONArray();
		for (int i = 0; i < rows.size() && i < RANK_SIZE; i++) {
			JSONObject user = db.users.get(rows.get(i)[0]);
			main.put(new JSONObject().put("noStr", i < champions.length ? champions[i] : String.valueOf(i + 1))
					.put("money", "￥" + rows.get(i)[1])
					.put("nameStr", user == null ? "" : user.optString("nickname")));
		}
		String title = (type == 2 ? "总榜" : "单次榜") + " 统计截至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return new JSONObject().put("main", main).put("other", new JSONObject().put("title", title).put("type", type));
	}
}
