// 应用服务器的替身（stand-in for the app's servers）: 购物车、订单确认、代金券、支付与支付所得的臭美券，和易联银行卡下单。
package backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 一张购物车订单 (shopcartSn) 是同一次结算生成的几张订单 (orders 中 shopcartSn 相同)，每个购物车行一张。
 * 代金券绑定：订单的 vId 与代金券的 orderSn 互指，代金券仍为 unused；支付后为 used。每次订单确认按请求的 vId 重新绑定。
 * 支付成功：每张订单按数量生成臭美券 (8 位券号)，余额支付时扣余额。
 * 第三方支付（微信、支付宝、易联）的到账通知由 paidOutside 代为送达（测试扮演支付方的服务器）。
 */
public class PayActions {
	/** 易联商户号（本应用在支付方的编号） */
	static final String MERCHANT_ID = "502050001234";
	static final int MAX_NUMS = 10;

	static void register(Backend b) {
		Db db = b.db;
		// 购物车列表：按沙龙分组
		b.index.put("shopcartList/Shopcart", req -> {
			String userId = req.user().optString("userId");
			Map<String, JSONObject> salons = new LinkedHashMap<String, JSONObject>();
			int totalNums = 0;
			BigDecimal totalMoney = BigDecimal.ZERO;
			for (JSONObject line : db.listOf(db.carts, userId)) {
				JSONObject row = itemRow(db, line.optString("itemId"), line.optString("salonNormsId"), line.optInt("nums"));
				row.put("scId", line.optString("scId"));
				add(salonRow(db, salons, line.optString("salonId")), row);
				totalNums += line.optInt("nums");
				totalMoney = totalMoney.add(money(row.optString("priceDis")).multiply(new BigDecimal(line.optInt("nums"))));
			}
			return new JSONObject().put("main", new JSONArray(salons.values()))
					.put("other", new JSONObject().put("totalNums", totalNums).put("totalMoney", text(totalMoney)));
		});
		// 删除购物车行
		b.index.put("deleteCart/Shopcart", req -> {
			List<String> scIds = MyListActions.ids(req.body().optString("scIds"));
			List<JSONObject> cart = db.listOf(db.carts, req.user().optString("userId"));
			if (!cart.removeIf(line -> scIds.contains(line.optString("scId")))) {
				throw new ApiError("1", "购物车中没有这些项目");
			}
			return new JSONObject();
		});
		// 改数量：tp 1 加一，2 减一，1 到 10 件
		b.index.put("upNum/Shopcart", req -> {
			JSONObject line = cartLine(db, req.user().optString("userId"), req.body().optString("scId"));
			int nums = line.optInt("nums") + (req.body().optInt("tp") == 1 ? 1 : -1);
			if (nums < 1 || nums > MAX_NUMS) {
				throw new ApiError("1", "每个项目可购买1至10件");
			}
			line.put("nums", nums);
			return new JSONObject().put("main", new JSONObject().put("nums", nums));
		});
		// 结算：所选购物车行各生成一张订单，同属一张购物车订单；这些行移出购物车
		b.index.put("submitOrder/Shopcart", req -> {
			String userId = req.user().optString("userId");
			List<String> scIds = MyListActions.ids(req.body().optString("scIds"));
			List<JSONObject> cart = db.listOf(db.carts, userId);
			if (scIds.isEmpty()) {
				throw new ApiError("1", "请选择项目");
			}
			String shopcartSn = db.newSn();
			for (String scId : scIds) {
				JSONObject line = cartLine(db, userId, scId);
				JSONObject row = itemRow(db, line.optString("itemId"), line.optString("salonNormsId"), line.optInt("nums"));
				BigDecimal nums = new BigDecimal(line.optInt("nums"));
				JSONObject order = new JSONObject().put("orderSn", db.newSn()).put("userId", userId)
						.put("salonId", line.optString("salonId")).put("itemId", line.optString("itemId"))
						.put("salonNormsId", line.optString("salonNormsId")).put("normsStr", row.optString("normsStr"))
						.put("nums", line.optInt("nums"))
						.put("priceAll", text(money(row.optString("priceDis")).multiply(nums)))
						.put("priceOri", text(money(row.optString("price")).multiply(nums)))
						.put("vId", "").put("useMoneyByVoucher", "0").put("payMoney", "0").put("payType", 0)
						.put("shopcartSn", shopcartSn).put("status", "unpaid").put("addTime", Db.now()).put("payTime", "");
				db.orders.put(order.optString("orderSn"), order);
				cart.remove(line);
			}
			return new JSONObject().put("main", new JSONObject().put("shopcartsn", shopcartSn));
		});
		// 单品订单确认
		b.index.put("confirmOrder/Order", req -> {
			JSONObject user = req.user();
			List<JSONObject> orders = unpaid(db, user, req.body().optString("orderSn"), "");
			JSONObject order = orders.get(0);
			String msg = bindVoucher(db, user, orders, req.body());
			JSONObject row = itemRow(db, order.optString("itemId"), order.optString("salonNormsId"), order.optInt("nums"));
			JSONObject main = summary(db, user, orders);
			BigDecimal total = money(order.optString("priceAll"));
			return new JSONObject().put("main", main.put("msg", msg).put("orderSn", order.optString("orderSn"))
					.put("salonName", db.salon(order.optString("salonId")).optString("salonName"))
					.put("totalNums", order.optInt("nums")).put("itemId", order.optString("itemId"))
					.put("itemName", row.optString("itemName")).put("normsStr", row.optString("normsStr"))
					.put("saleRule", row.optJSONArray("saleRule")).put("useLimit", row.optString("useLimit"))
					.put("hasRule", db.item(order.optString("itemId")).optInt("hasRule"))
					.put("hasSale", row.optJSONArray("saleRule").length() > 0 ? 1 : 0)
					.put("totalMoney", text(total))
					.put("totalMoneyToVoucher", text(total.subtract(money(main.optString("useMoneyByVoucher"))))));
		});
		// 购物车订单确认
		b.index.put("requestOrderInfo/Shopcart", req -> {
			JSONObject user = req.user();
			List<JSONObject> orders = unpaid(db, user, "", req.body().optString("shopcartsn"));
			String msg = bindVoucher(db, user, orders, req.body());
			Map<String, JSONObject> salons = new LinkedHashMap<String, JSONObject>();
			for (JSONObject order : orders) {
				add(salonRow(db, salons, order.optString("salonId")),
						itemRow(db, order.optString("itemId"), order.optString("salonNormsId"), order.optInt("nums")));
			}
			JSONObject other = summary(db, user, orders);
			other.put("vOrderSn", other.remove("orderSn"));
			return new JSONObject().put("main", new JSONArray(salons.values()))
					.put("other", other.put("msg", msg).put("totalMoney", text(total(orders))));
		});
		// 可为订单选择的代金券
		b.index.put("chooseVoucher/Voucher", req -> {
			JSONObject user = req.user();
			List<JSONObject> orders = unpaid(db, user, req.body().optString("orderSn"), req.body().optString("shopcartSn"));
			JSONArray all = new JSONArray();
			for (JSONObject v : db.listOf(db.vouchers, user.optString("userId"))) {
				if (usableOn(db, v, orders) != null) {
					all.put(new JSONObject().put("vId", v.optString("vId")).put("vcTitle", v.optString("vcTitle"))
							.put("vUseMoney", v.optString("vUseMoney")).put("vUseNeedMoney", v.optString("vUseNeedMoney"))
							.put("limit", v.optString("limit")).put("vUseStart", v.optString("vUseStart"))
							.put("vUseEnd", v.optString("vUseEnd")).put("vUseItemTypesMsg", v.optString("vUseItemTypesMsg"))
							.put("vUseLimitTypesMsg", v.optString("vUseLimitTypesMsg")));
				}
			}
			return Backend.paged(all, req.body());
		});
		// 支付前确认代金券仍可用于它绑定的订单
		b.index.put("useVoucherToPay/Voucher", req -> {
			JSONObject v = voucher(db, req.user(), req.body().optString("vId"));
			JSONObject order = db.orders.get(req.body().optString("orderSn"));
			if (order == null || !v.optString("orderSn").equals(order.optString("orderSn")) || !"unpaid".equals(order.optString("status"))
					|| usableOn(db, v, group(db, order)) == null) {
				throw new ApiError("1", "代金券不可用，请重新选择");
			}
			return new JSONObject();
		});
		// 我的代金券：vStatus 1 未使用，2 已使用，3 已过期
		b.index.put("voucherList/User", req -> {
			JSONArray all = new JSONArray();
			for (JSONObject v : db.listOf(db.vouchers, req.user().optString("userId"))) {
				int vStatus = "used".equals(v.optString("status")) ? 2 : expired(v) ? 3 : 1;
				all.put(new JSONObject(v.toString()).put("vStatus", vStatus));
			}
			return Backend.paged(all, req.body());
		});
		// 余额支付：单品、购物车
		b.index.put("confirmPay/Order", req -> payWithBalance(db, req.user(), unpaid(db, req.user(), req.body().optString("orderSn"), "")));
		b.index.put("moneyPay/Shopcart", req -> payWithBalance(db, req.user(), unpaid(db, req.user(), "", req.body().optString("shopcartsn"))));
		// 支付所得的臭美券：单品 main 为一张券，购物车 main 为全部券
		b.index.put("getTicket/Order", req -> {
			JSONObject user = req.user();
			JSONArray tickets = tickets(db, paid(db, user, req.body().optString("orderSn"), ""));
			return new JSONObject().put("main", tickets.getJSONObject(0).put("growth", user.optInt("growth")));
		});
		b.index.put("requestTicket/Shopcart", req -> {
			JSONObject user = req.user();
			JSONArray tickets = tickets(db, paid(db, user, "", req.body().optString("shopcartsn")));
			return new JSONObject().put("main", tickets).put("other", new JSONObject()
					.put("growth", user.optInt("growth")).put("haveTicket", tickets.length() > 0 ? 1 : 0));
		});
		// 易联银行卡下单：单品 ordersn、购物车 shopcartsn 或悬赏 bountysn
		b.v1.put("/v1/payeco/place.html", req -> {
			JSONObject user = req.user();
			JSONObject body = req.body();
			String sn;
			BigDecimal amount;
			if (body.has("bountysn")) {
				JSONObject task = db.tasks.get(body.optString("bountysn"));
				if (task == null || !task.optString("userId").equals(user.optString("userId")) || task.optInt("status") != 0) {
					throw new ApiError("1", "悬赏不存在或已支付");
				}
				sn = task.optString("bountySn");
				amount = money(task.optString("money"));
			} else {
				List<JSONObject> orders = unpaid(db, user, body.optString("ordersn"), body.optString("shopcartsn"));
				sn = body.has("ordersn") ? body.optString("ordersn") : body.optString("shopcartsn");
				amount = total(orders).subtract(voucherMoney(db, orders));
			}
			String tradeTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String orderId = db.newSn();
			return new JSONObject().put("version", "2.0.0").put("merchOrderId", sn).put("merchantId", MERCHANT_ID)
					.put("amount", text(amount)).put("tradeTime", tradeTime).put("orderId", orderId)
					.put("sign", md5(MERCHANT_ID + sn + text(amount) + tradeTime + orderId));
		});
	}

	/**
	 * 支付方服务器的到账通知（微信、支付宝、易联）：把单品订单 orderSn、购物车订单 shopcartSn 或悬赏 bountySn
	 * 记为已付（payType 1 微信、2 支付宝、3 银行卡），订单生成臭美券。
	 */
	public static void paidOutside(Backend b, String sn, int payType) throws JSONException {
		synchronized (b) {
			JSONObject task = b.db.tasks.get(sn);
			if (task != null) {
				task.put("status", 1).put("payType", payType).put("payTime", Db.now());
				return;
			}
			List<JSONObject> orders = new ArrayList<JSONObject>();
			for (JSONObject o : b.db.orders.values()) {
				if (sn.equals(o.optString("orderSn")) || sn.equals(o.optString("shopcartSn"))) {
					orders.add(o);
				}
			}
			markPaid(b.db, orders, payType);
		}
	}

	// ---- 订单 ----

	/** 用户的未付订单：单品 orderSn，或购物车 shopcartSn 下的全部 */
	static List<JSONObject> unpaid(Db db, JSONObject user, String orderSn, String shopcartSn) throws ApiError {
		List<JSONObject> orders = of(db, user, orderSn, shopcartSn);
		for (JSONObject o : orders) {
			if (!"unpaid".equals(o.optString("status"))) {
				throw new ApiError("1", "订单已支付或已取消");
			}
		}
		return orders;
	}

	static List<JSONObject> paid(Db db, JSONObject user, String orderSn, String shopcartSn) throws ApiError {
		List<JSONObject> orders = of(db, user, orderSn, shopcartSn);
		for (JSONObject o : orders) {
			if (!"paid".equals(o.optString("status"))) {
				throw new ApiError("1", "订单尚未支付");
			}
		}
		return orders;
	}

	private static List<JSONObject> of(Db db, JSONObject user, String orderSn, String shopcartSn) throws ApiError {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject o : db.orders.values()) {
			boolean mine = o.optString("userId").equals(user.optString("userId"));
			if (mine && (orderSn.isEmpty() ? shopcartSn.equals(o.optString("shopcartSn")) : orderSn.equals(o.optString("orderSn")))) {
				orders.add(o);
			}
		}
		if (orders.isEmpty() || (orderSn.isEmpty() && shopcartSn.isEmpty())) {
			throw new ApiError("1", "订单不存在");
		}
		return orders;
	}

	/** 同一次结算的订单（单品订单就是它自己） */
	static List<JSONObject> group(Db db, JSONObject order) {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject o : db.orders.values()) {
			if (o == order || (!order.optString("shopcartSn").isEmpty() && order.optString("shopcartSn").equals(o.optString("shopcartSn")))) {
				orders.add(o);
			}
		}
		return orders;
	}

	static BigDecimal total(List<JSONObject> orders) {
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject o : orders) {
			total = total.add(money(o.optString("priceAll")));
		}
		return total;
	}

	/** 余额、应付、是否够付和代金券，订单确认两种都用 */
	static JSONObject summary(Db db, JSONObject user, List<JSONObject> orders) throws JSONException {
		BigDecimal voucherMoney = voucherMoney(db, orders);
		BigDecimal pay = total(orders).subtract(voucherMoney);
		BigDecimal balance = money(user.optString("money"));
		boolean haveCanUsedVoucher = false;
		for (JSONObject v : db.listOf(db.vouchers, user.optString("userId"))) {
			haveCanUsedVoucher = haveCanUsedVoucher || usableOn(db, v, orders) != null;
		}
		JSONObject out = new JSONObject().put("balance", text(balance)).put("paymoney", text(pay))
				.put("isenough", balance.compareTo(pay) >= 0 ? 1 : 0).put("haveCanUsedVoucher", haveCanUsedVoucher ? 1 : 0)
				.put("vId", "").put("orderSn", "").put("useMoneyByVoucher", "0").put("vcTitle", "").put("voucherItemName", "");
		JSONObject bound = boundOrder(orders);
		if (bound != null) {
			JSONObject v = voucherOf(db, bound);
			out.put("vId", v.optString("vId")).put("orderSn", bound.optString("orderSn"))
					.put("useMoneyByVoucher", bound.optString("useMoneyByVoucher")).put("vcTitle", v.optString("vcTitle"))
					.put("voucherItemName", db.item(bound.optString("itemId")).optString("itemName"));
		}
		return out;
	}

	private static JSONObject payWithBalance(Db db, JSONObject user, List<JSONObject> orders) throws ApiError, JSONException {
		BigDecimal pay = total(orders).subtract(voucherMoney(db, orders));
		BigDecimal balance = money(user.optString("money"));
		if (balance.compareTo(pay) < 0) {
			throw new ApiError("1", "余额不足，请选择其他支付方式");
		}
		user.put("money", balance.subtract(pay).setScale(2).toPlainString());
		markPaid(db, orders, 4);
		return new JSONObject();
	}

	/** 记为已付：代金券用掉，每件生成一张臭美券 */
	private static void markPaid(Db db, List<JSONObject> orders, int payType) throws JSONException {
		for (JSONObject o : orders) {
			BigDecimal pay = money(o.optString("priceAll")).subtract(money(o.optString("useMoneyByVoucher")));
			o.put("status", "paid").put("payType", payType).put("payMoney", text(pay)).put("payTime", Db.now());
			if (!o.optString("vId").isEmpty()) {
				voucherOf(db, o).put("status", "used");
			}
			JSONObject item = db.item(o.optString("itemId"));
			JSONObject row = itemRow(db, o.optString("itemId"), o.optString("salonNormsId"), 1);
			String limitTime = item.optString("expTime").isEmpty() ? "2030-12-31" : item.optString("expTime");
			for (int i = 0; i < o.optInt("nums"); i++) {
				String ticketNo = db.newTicketNo();
				db.tickets.put(ticketNo, new JSONObject().put("ticketNo", ticketNo).put("orderTicketId", db.newId())
						.put("orderSn", o.optString("orderSn")).put("userId", o.optString("userId"))
						.put("salonId", o.optString("salonId")).put("itemId", o.optString("itemId"))
						.put("salonNormsId", o.optString("salonNormsId")).put("normsStr", o.optString("normsStr"))
						.put("price", row.optString("priceDis")).put("status", "unused").put("addTime", Db.now())
						.put("useTime", "").put("limitTime", limitTime));
			}
		}
	}

	private static JSONArray tickets(Db db, List<JSONObject> orders) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject o : orders) {
			for (JSONObject t : db.tickets.values()) {
				if (t.optString("orderSn").equals(o.optString("orderSn"))) {
					JSONObject item = db.item(t.optString("itemId"));
					JSONObject salon = db.salon(t.optString("salonId"));
					out.put(new JSONObject().put("ticketNo", t.optString("ticketNo")).put("itemId", t.optString("itemId"))
							.put("itemName", item.optString("itemName")).put("normsStr", t.optString("normsStr"))
							.put("ordersn", t.optString("orderSn")).put("salonName", salon.optString("salonName"))
							.put("useLimit", item.optString("useLimit"))
							.put("addedService", salon.optJSONArray("addedService")));
				}
			}
		}
		return out;
	}

	// ---- 代金券 ----

	/**
	 * 请求里的 vId 就是这些订单要用的代金券：先解除已绑的（vCancelStatus 1 也是此意；选“不使用”后的请求既无 vId
	 * 也无 vCancelStatus），有 vId 时把它绑到可用的那张订单上。不可用时返回提示。
	 */
	private static String bindVoucher(Db db, JSONObject user, List<JSONObject> orders, JSONObject body) throws ApiError, JSONException {
		for (JSONObject o : orders) {
			if (!o.optString("vId").isEmpty()) {
				voucherOf(db, o).put("orderSn", "");
				o.put("vId", "").put("useMoneyByVoucher", "0");
			}
		}
		String vId = body.optString("vId");
		if (vId.isEmpty()) {
			return "";
		}
		JSONObject v = voucher(db, user, vId);
		JSONObject order = usableOn(db, v, orders);
		if (order == null) {
			return "该代金券不能用于本订单";
		}
		BigDecimal use = money(v.optString("vUseMoney")).min(money(order.optString("priceAll")));
		order.put("vId", vId).put("useMoneyByVoucher", text(use));
		v.put("orderSn", order.optString("orderSn"));
		return "";
	}

	/** 代金券能用在这些订单的哪一张上（未用、未过期、未绑在别的订单、满额、项目类型相符；取价高者），不能用为 null。订单上已有的券不挡：选券时先解除 */
	static JSONObject usableOn(Db db, JSONObject v, List<JSONObject> orders) {
		if (!"unused".equals(v.optString("status")) || expired(v)
				|| money(v.optString("vUseNeedMoney")).compareTo(total(orders)) > 0) {
			return null;
		}
		JSONObject best = null;
		for (JSONObject o : orders) {
			if (!v.optString("orderSn").isEmpty() && !v.optString("orderSn").equals(o.optString("orderSn"))) {
				continue;
			}
			String types = v.optString("vUseItemTypes");
			String typeId = db.item(o.optString("itemId")).optString("typeId");
			if ((types.isEmpty() || Arrays.asList(types.split(",")).contains(typeId))
					&& (best == null || money(o.optString("priceAll")).compareTo(money(best.optString("priceAll"))) > 0)) {
				best = o;
			}
		}
		return best;
	}

	static boolean expired(JSONObject v) {
		return "expired".equals(v.optString("status"))
				|| v.optString("vUseEnd").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
	}

	private static BigDecimal voucherMoney(Db db, List<JSONObject> orders) {
		BigDecimal out = BigDecimal.ZERO;
		for (JSONObject o : orders) {
			out = out.add(money(o.optString("useMoneyByVoucher")));
		}
		return out;
	}

	private static JSONObject boundOrder(List<JSONObject> orders) {
		for (JSONObject o : orders) {
			if (!o.optString("vId").isEmpty()) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject voucherOf(Db db, JSONObject order) {
		for (JSONObject v : db.listOf(db.vouchers, order.optString("userId"))) {
			if (v.optString("vId").equals(order.optString("vId"))) {
				return v;
			}
		}
		return null;
	}

	private static JSONObject voucher(Db db, JSONObject user, String vId) throws ApiError {
		for (JSONObject v : db.listOf(db.vouchers, user.optString("userId"))) {
			if (v.optString("vId").equals(vId)) {
				return v;
			}
		}
		throw new ApiError("1", "代金券不存在");
	}

	// ---- 购物车 ----

	private static JSONObject cartLine(Db db, String userId, String scId) throws ApiError {
		for (JSONObject line : db.listOf(db.carts, userId)) {
			if (line.optString("scId").equals(scId)) {
				return line;
			}
		}
		throw new ApiError("1", "购物车中没有这个项目");
	}

	/** 一个项目行：规格有则按规格的价格 */
	static JSONObject itemRow(Db db, String itemId, String salonNormsId, int nums) throws JSONException {
		JSONObject item = db.item(itemId);
		JSONObject norm = salonNormsId.isEmpty() ? null : db.norm(item, salonNormsId);
		JSONObject priced = norm != null ? norm : item;
		return new JSONObject().put("itemId", itemId).put("itemName", item.optString("itemName"))
				.put("price", priced.optString("price")).put("priceDis", priced.optString("priceDis"))
				.put("normsStr", norm != null ? norm.optString("normsStr") : "").put("salonNormsId", salonNormsId)
				.put("nums", nums).put("useLimit", item.optString("useLimit"))
				.put("saleRule", item.optJSONArray("saleRule") != null ? item.optJSONArray("saleRule") : new JSONArray());
	}

	private static JSONObject salonRow(Db db, Map<String, JSONObject> salons, String salonId) throws JSONException {
		JSONObject salon = salons.get(salonId);
		if (salon == null) {
			salon = new JSONObject().put("salonId", salonId).put("salonName", db.salon(salonId).optString("salonName"))
					.put("nums", 0).put("priceDis", "0").put("items", new JSONArray());
			salons.put(salonId, salon);
		}
		return salon;
	}

	/** 项目加入沙龙行，沙龙的件数与合计随之 */
	private static void add(JSONObject salon, JSONObject row) throws JSONException {
		salon.getJSONArray("items").put(row);
		salon.put("nums", salon.optInt("nums") + row.optInt("nums"));
		salon.put("priceDis", text(money(salon.optString("priceDis"))
				.add(money(row.optString("priceDis")).multiply(new BigDecimal(row.optInt("nums"))))));
	}

	private static String md5(String s) {
		try {
			StringBuilder out = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				out.append(String.format("%02x", x));
			}
			return out.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	static BigDecimal money(String s) {
		return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
	}

	static String text(BigDecimal m) {
		return m.signum() == 0 ? "0" : m.stripTrailingZeros().toPlainString();
	}
}
