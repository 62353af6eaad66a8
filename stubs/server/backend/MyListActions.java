// 应用服务器的替身（stand-in for the app's servers）: 我的列表 — favourites, messages, tickets and refunds.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyListActions {
	/** 券状态 → 客户端的整数：1 未使用，2 已使用，3 退款中，4 已退款 */
	static final List<String> TICKET_STATUS = Arrays.asList("unused", "used", "refunding", "refunded");

	static void register(Backend b) {
		Db db = b.db;
		// 收藏的店铺
		b.index.put("favoritesSalon/User", req -> {
			String userId = req.user().optString("userId");
			JSONArray all = new JSONArray();
			for (String salonId : db.listOf(db.favSalons, userId)) {
				all.put(ShopActions.row(db, db.salon(salonId), req.body()));
			}
			return new JSONObject().put("main", Backend.page(all, req.body())).put("other", counts(db, userId));
		});
		// 收藏的项目；other 带两种收藏的数目
		b.index.put("favoritesItem/User", req -> {
			String userId = req.user().optString("userId");
			JSONArray all = new JSONArray();
			for (String itemId : db.listOf(db.favItems, userId)) {
				all.put(itemRow(db, db.item(itemId)));
			}
			return new JSONObject().put("main", Backend.page(all, req.body())).put("other", counts(db, userId));
		});
		// 系统消息：已读、已删的编号由客户端保存并发来
		b.index.put("sysMsg/User", req -> {
			List<String> read = ids(req.body().optString("readIdStr"));
			List<String> deleted = ids(req.body().optString("delIdStr"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : db.sysMessages) {
				if (!deleted.contains(m.optString("msgId"))) {
					list.add(new JSONObject(m.toString()).put("isRead", read.contains(m.optString("msgId")) ? 2 : 1));
				}
			}
			return messages(list, req.body());
		});
		// 我的消息
		b.index.put("myMsg/User", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : db.listOf(db.messages, req.user().optString("userId"))) {
				list.add(new JSONObject(m.toString()));
			}
			return messages(list, req.body());
		});
		// 更新我的消息：upType 1 已读，2 删除；系统消息的编号不在其中，不变
		b.index.put("upMsg/User", req -> {
			List<String> msgIds = ids(req.body().optString("msgIdStr"));
			List<JSONObject> mine = db.listOf(db.messages, req.user().optString("userId"));
			int upType = req.body().optInt("upType");
			int changed = 0;
			for (JSONObject m : new ArrayList<JSONObject>(mine)) {
				if (msgIds.contains(m.optString("msgId"))) {
					if (upType == 2) {
						mine.remove(m);
					} else {
						m.put("isRead", 2);
					}
					changed++;
				}
			}
			return new JSONObject().put("main", new JSONObject().put("num", changed));
		});
		// 我的臭美券，按状态：refund 退款中和已退款，unused、used，空为全部
		b.index.put("ticketFlow/Fundflow", req -> {
			String status = req.body().optString("status");
			JSONArray all = new JSONArray();
			for (JSONObject t : db.ofUser(db.tickets, req.user().optString("userId"))) {
				String s = t.optString("status");
				if (status.isEmpty() || s.equals(status)
						|| status.equals("refund") && (s.equals("refunding") || s.equals("refunded"))) {
					JSONObject item = db.item(t.optString("itemId"));
					all.put(new JSONObject().put("ticketNo", t.optString("ticketNo"))
							.put("status", status(t))
							.put("itemid", t.optString("itemId"))
							.put("itemName", item.optString("itemName"))
							.put("itemType", item.optInt("itemType"))
							.put("normsStr", t.optString("normsStr"))
							.put("isInvalid", expired(t) ? 1 : 0)
							.put("limitTime", t.optString("limitTime"))
							.put("salonName", db.salon(t.optString("salonId")).optString("salonName")));
				}
			}
			return Backend.paged(all, req.body());
		});
		// 券详情
		b.index.put("ticketInfo/Fundflow", req -> {
			JSONObject t = ticket(db, req);
			JSONObject item = db.item(t.optString("itemId"));
			JSONObject salon = db.salon(t.optString("salonId"));
			JSONObject order = db.orders.get(t.optString("orderSn"));
			return new JSONObject().put("main", new JSONObject()
					.put("canRefund", t.optString("status").equals("unused") && !expired(t) ? 1 : 0)
					.put("note", item.optString("useLimit"))
					.put("itemInfo", new JSONObject().put("itemId", item.optString("itemId"))
							.put("itemName", item.optString("itemName"))
							.put("logo", item.optString("logo"))
							.put("price", t.optString("price"))
							.put("priceOri", item.optString("price"))
							.put("itemType", item.optInt("itemType")))
					.put("orderInfo", new JSONObject().put("orderSn", order.optString("orderSn"))
							.put("payMoney", order.optString("payMoney"))
							.put("useMoneyByVoucher", order.optString("useMoneyByVoucher"))
							.put("payTime", order.optString("payTime")))
					.put("salonInfo", new JSONObject().put("salonId", salon.optString("salonId"))
							.put("salonName", salon.optString("salonName"))
							.put("addr", salon.optString("address"))
							.put("logo", salon.optString("logo")))
					.put("ticketInfo", new JSONObject().put("ticketNo", t.optString("ticketNo"))
							.put("limitTime", t.optString("limitTime"))
							.put("status", status(t))
							.put("priceAll", t.optString("price"))
							.put("listExtra", t.optString("normsStr"))));
		});
		// 申请退款：未使用且未过期的券变为退款中
		b.index.put("ticketRefundDo/Fundflow", req -> {
			JSONObject t = ticket(db, req);
			if (!t.optString("status").equals("unused") || expired(t)) {
				throw new ApiError("10801", "这张臭美券不能退款");
			}
			if (req.body().optString("reReason").isEmpty()) {
				throw new ApiError("10802", "请选择退款原因");
			}
			t.put("status", "refunding").put("reType", req.body().optInt("reType"))
					.put("reReason", req.body().optString("reReason")).put("refundTime", Db.now());
			return new JSONObject().put("main", new JSONObject().put("ticketNo", t.optString("ticketNo"))
					.put("status", status(t)));
		});
		// 退款详情
		b.index.put("refundDetail/Order", req -> {
			JSONObject t = ticket(db, req);
			if (!t.has("refundTime")) {
				throw new ApiError("10803", "这张臭美券没有退款");
			}
			JSONObject salon = db.salon(t.optString("salonId"));
			return new JSONObject().put("main", new JSONObject()
					.put("status", status(t))
					.put("itemName", db.item(t.optString("itemId")).optString("itemName"))
					.put("salonId", salon.optString("salonId"))
					.put("salonName", salon.optString("salonName"))
					.put("priceAll", t.optString("price"))
					.put("reType", t.optInt("reType"))
					.put("route", t.optInt("reType") == 2 ? "退回臭美余额" : "原路退回")
					.put("reReason", t.optString("reReason"))
					.put("refundTime", t.optString("refundTime")));
		});
	}

	static int status(JSONObject ticket) {
		return TICKET_STATUS.indexOf(ticket.optString("status")) + 1;
	}

	static boolean expired(JSONObject ticket) {
		return LocalDate.parse(ticket.optString("limitTime")).isBefore(LocalDate.now());
	}

	/** 登录用户的某张券（body.ticketNo） */
	static JSONObject ticket(Db db, Req req) throws ApiError {
		JSONObject t = db.tickets.get(req.body().optString("ticketNo"));
		if (t == null || !t.optString("userId").equals(req.user().optString("userId"))) {
			throw new ApiError("10804", "没有这张臭美券");
		}
		return t;
	}

	static JSONObject counts(Db db, String userId) throws JSONException {
		return new JSONObject().put("salonNum", db.listOf(db.favSalons, userId).size())
				.put("itemNum", db.listOf(db.favItems, userId).size());
	}

	/** 项目行：有规格的取各规格的最低、最高价 */
	static JSONObject itemRow(Db db, JSONObject item) throws JSONException {
		JSONObject salon = db.salon(item.optString("salonId"));
		return new JSONObject().put("itemId", item.optString("itemId"))
				.put("itemName", item.optString("itemName"))
				.put("img", item.optString("logo"))
				.put("itemType", item.optString("itemType"))
				.put("itemShowType", item.optInt("itemShowType"))
				.put("minPrice", ItemActions.minOf(item, "priceDis")).put("maxPrice", ItemActions.maxOf(item, "priceDis"))
				.put("minPriceOri", ItemActions.minOf(item, "price")).put("maxPriceOri", ItemActions.maxOf(item, "price"))
				.put("minPriceGroup", item.optString("priceGroup"))
				.put("companyName", item.optString("companyName"))
				.put("salonId", salon.optString("salonId"))
				.put("salonName", salon.optString("salonName"))
				.put("areaName", salon.optString("areaName"));
	}

	static JSONObject messages(List<JSONObject> list, JSONObject body) throws JSONException {
		list.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
		return Backend.paged(new JSONArray(list), body);
	}

	/** "7,9," → [7, 9] */
	static List<String> ids(String idStr) {
		List<String> out = new ArrayList<String>();
		for (String id : idStr.split(",")) {
			if (!id.isEmpty()) {
				out.add(id);
			}
		}
		return out;
	}
}
