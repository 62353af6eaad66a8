// 应用服务器的替身（stand-in for the app's servers）: 服务项目 — price ranges, item lists by type, item detail,
// favourite an item, add to the cart, submit a single-item order.
package backend;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ItemActions {
	// 价格区间（元）：rangeId → [下限, 上限)
	static final int[][] RANGES = { { 0, 100 }, { 100, 200 }, { 200, 300 }, { 300, Integer.MAX_VALUE } };
	// 项目分类：1 洗剪吹，2 烫发，3 染发，4 护理，5 套餐，7 洗吹，8 快剪
	static final List<String> TYPES = Arrays.asList("1", "2", "3", "4", "5", "7", "8");
	static final String[] RANGE_TITLES = { "100元以下", "100-200元", "200-300元", "300元以上" };

	static void register(Backend b) {
		Db db = b.db;
		// 分类的价格区间：全部 + 该分类里有项目的区间；最后一项是限时特价入口
		b.index.put("priceRange/Item", req -> {
			List<String> types = types(req.body().optString("type"));
			JSONArray ranges = new JSONArray().put(new JSONObject().put("rangeId", 0).put("rangeTitle", "全部"));
			for (int r = 0; r < RANGES.length; r++) {
				for (int i = 0; i < db.items.length(); i++) {
					JSONObject item = db.items.getJSONObject(i);
					if ("regular".equals(item.optString("kind")) && types.contains(item.optString("typeId"))
							&& inRange(minPrice(item), r + 1)) {
						ranges.put(new JSONObject().put("rangeId", r + 1).put("rangeTitle", RANGE_TITLES[r]));
						break;
					}
				}
			}
			return new JSONObject().put("main", new JSONObject().put("priceRange", ranges)
					.put("timeSale", new JSONObject().put("itemType", "2").put("rangeTitle", "限时特价")));
		});
		// 项目列表：快剪（type 8）、普通项目（itemType 1）、某分类的特价与闲时特价（itemType 2）、整点抢（itemType 2 不带分类）
		b.index.put("index/Item", req -> {
			JSONObject body = req.body();
			String type = body.optString("type");
			String district = body.optString("district");
			int priceTag = body.optInt("priceTag");
			List<String> types = types(type);
			for (String t : types) {
				if (!type.isEmpty() && !TYPES.contains(t)) {
					throw new ApiError("1", "没有这个分类");
				}
			}
			List<String> kinds;
			if ("8".equals(type)) {
				kinds = Arrays.asList("quick");
			} else if (body.optInt("itemType", 1) == 2) {
				kinds = type.isEmpty() ? Arrays.asList("flash") : Arrays.asList("special", "idle");
			} else {
				kinds = Arrays.asList("regular");
			}
			JSONArray all = new JSONArray();
			for (int i = 0; i < db.items.length(); i++) {
				JSONObject item = db.items.getJSONObject(i);
				JSONObject salon = db.salon(item.optString("salonId"));
				if (!kinds.contains(item.optString("kind")) || item.optInt("isdown") == 1
						|| (!type.isEmpty() && !types.contains(item.optString("typeId")))
						|| (!district.isEmpty() && !"0".equals(district) && !district.equals(salon.optString("district")))
						|| (priceTag != 0 && !inRange(minPrice(item), priceTag))) {
					continue;
				}
				List<JSONObject> stylists = db.stylistsOf(salon.optString("salonId"));
				all.put(new JSONObject().put("itemId", item.optString("itemId")).put("itemName", item.optString("itemName"))
						.put("logo", item.optString("logo")).put("itemType", item.optInt("itemType"))
						.put("salonId", salon.optString("salonId")).put("salonName", salon.optString("salonName"))
						.put("areaName", salon.optString("areaName")).put("dist", dist(body, salon))
						.put("minPrice", String.valueOf(minPrice(item))).put("minPriceOri", minOf(item, "price"))
						.put("minPriceGroup", minOf(item, "priceGroup")).put("companyName", item.optString("companyName"))
						.put("companyIcon", item.optString("companyIcon")).put("dayInnage", item.optInt("dayInnage"))
						.put("stylistImg", stylists.isEmpty() ? "" : stylists.get(0).optString("stylistImg")));
			}
			return new JSONObject().put("main", Backend.page(all, body));
		});
		// 项目详情
		b.index.put("info/Item", req -> {
			JSONObject body = req.body();
			JSONObject item = itemOf(db, body.optString("itemId"));
			JSONObject salon = db.salon(item.optString("salonId"));
			List<JSONObject> appraisals = db.appraisalsOfItem(item.optString("itemId"));
			int[] satisfy = ShopActions.counts(appraisals);
			JSONObject latest = null;
			for (JSONObject a : appraisals) {
				if (latest == null || a.optString("timer").compareTo(latest.optString("timer")) > 0) {
					latest = a;
				}
			}
			boolean collected = db.listOf(db.favItems, body.optString("userId")).contains(item.optString("itemId"));
			JSONObject outItem = new JSONObject();
			for (String key : new String[] { "logo", "itemName", "saleNum", "stockNum", "desc", "isdown", "itemType",
					"saleRule", "useLimit", "expTime", "serviceUrl", "hasRule", "companyName", "companyIcon", "setAppraisa",
					"dayInnage" }) {
				outItem.put(key, item.opt(key));
			}
			outItem.put("isCollect", collected ? ShopActions.COLLECTED : ShopActions.NOT_COLLECTED).put("commentNum", appraisals.size())
					.put("verySatisfied", satisfy[1]).put("satisfied", satisfy[2]).put("dissatisfied", satisfy[3])
					.put("minPrice", String.valueOf(minPrice(item))).put("maxPrice", maxOf(item, "priceDis"))
					.put("minPriceOri", minOf(item, "price")).put("maxPriceOri", maxOf(item, "price"))
					.put("minPriceGroup", minOf(item, "priceGroup")).put("maxPriceGroup", maxOf(item, "priceGroup"));
			List<JSONObject> salonAppraisals = db.appraisalsOfSalon(salon.optString("salonId"));
			JSONObject outSalon = new JSONObject().put("salonId", salon.optString("salonId"))
					.put("logo", salon.optString("logo")).put("salonName", salon.optString("salonName"))
					.put("commentNum", salonAppraisals.size()).put("satisfaction", salon.optInt("praise") + "%")
					.put("addrLati", salon.optString("addrLati")).put("addrLong", salon.optString("addrLong"))
					.put("addr", salon.optString("address")).put("dist", dist(body, salon)).put("tel", salon.optString("tel"));
			JSONObject main = new JSONObject().put("item", outItem).put("salon", outSalon)
					.put("addedService", salon.optJSONArray("addedService"));
			if (latest != null) {
				main.put("appraisal", latest);
			}
			if (item.optInt("hasRule") == 1) {
				JSONObject priceList = new JSONObject();
				JSONArray norms = item.optJSONArray("norms");
				for (int i = 0; i < norms.length(); i++) {
					JSONObject n = norms.getJSONObject(i);
					priceList.put(n.optString("formatIds"), new JSONObject().put("salonNormsId", n.optString("salonNormsId"))
							.put("priceDis", n.optString("priceDis")).put("priceGroup", n.optString("priceGroup"))
							.put("price", n.optString("price")));
				}
				main.put("priceList", priceList).put("priceCate", item.optJSONArray("priceCate"));
			}
			JSONArray team = new JSONArray();
			for (JSONObject s : db.stylistsOf(salon.optString("salonId"))) {
				team.put(new JSONObject().put("stylistImg", s.optString("stylistImg")));
			}
			main.put("stylistTeam", team);
			return new JSONObject().put("main", main);
		});
		// 收藏或取消收藏项目
		b.index.put("collectItem/User", req -> {
			JSONObject item = itemOf(db, req.body().optString("itemId"));
			List<String> favs = db.listOf(db.favItems, req.user().optString("userId"));
			boolean collect = !favs.remove(item.optString("itemId"));
			if (collect) {
				favs.add(0, item.optString("itemId"));
			}
			return new JSONObject().put("main", new JSONObject().put("isCollect", collect ? ShopActions.COLLECTED : ShopActions.NOT_COLLECTED)
					.put("info", collect ? "收藏成功" : "已取消收藏"));
		});
		// 加入购物车：同一项目同一规格数量加一
		b.index.put("add/Shopcart", req -> {
			JSONObject body = req.body();
			String userId = req.user().optString("userId");
			JSONObject item = buyable(db, body);
			String salonNormsId = body.optString("salonNormsId");
			for (JSONObject line : db.listOf(db.carts, userId)) {
				if (line.optString("itemId").equals(item.optString("itemId"))
						&& line.optString("salonNormsId").equals(salonNormsId)) {
					line.put("nums", line.optInt("nums") + 1);
					return new JSONObject().put("main", new JSONObject().put("scId", line.optString("scId")));
				}
			}
			JSONObject line = new JSONObject().put("scId", db.newId()).put("salonId", item.optString("salonId"))
					.put("itemId", item.optString("itemId")).put("salonNormsId", salonNormsId).put("nums", 1)
					.put("addTime", Db.now());
			db.listOf(db.carts, userId).add(0, line);
			return new JSONObject().put("main", new JSONObject().put("scId", line.optString("scId")));
		});
		// 单个项目下单：生成待支付订单
		b.index.put("submitOrder/Order", req -> {
			JSONObject body = req.body();
			String userId = req.user().optString("userId");
			JSONObject item = buyable(db, body);
			String kind = item.optString("kind");
			if (!"regular".equals(kind) && !"quick".equals(kind) && item.optInt("dayInnage") <= 0) {
				throw new ApiError("1", "该项目已抢光");
			}
			if ("flash".equals(kind)) {
				LocalTime now = LocalTime.now();
				if (now.isBefore(LocalTime.parse(item.optString("saleStart")))
						|| now.isAfter(LocalTime.parse(item.optString("saleEnd")))) {
					throw new ApiError("1", "不在抢购时间内");
				}
			}
			JSONObject norm = db.norm(item, body.optString("salonNormsId"));
			JSONObject priced = norm != null ? norm : item;
			String orderSn = db.newSn();
			db.orders.put(orderSn, new JSONObject().put("orderSn", orderSn).put("userId", userId)
					.put("salonId", item.optString("salonId")).put("itemId", item.optString("itemId"))
					.put("salonNormsId", body.optString("salonNormsId"))
					.put("normsStr", norm != null ? norm.optString("normsStr") : "").put("nums", 1)
					.put("priceAll", priced.optString("priceDis")).put("priceOri", priced.optString("price"))
					.put("vId", "").put("useMoneyByVoucher", "0").put("payMoney", priced.optString("priceDis"))
					.put("payType", 0).put("shopcartSn", "").put("status", "unpaid").put("addTime", Db.now())
					.put("payTime", ""));
			return new JSONObject().put("main", new JSONObject().put("orderSn", orderSn));
		});
	}

	static JSONObject itemOf(Db db, String itemId) throws ApiError {
		JSONObject item = db.item(itemId);
		if (item == null) {
			throw new ApiError("1", "该项目不存在");
		}
		return item;
	}

	/** 可购买的项目：未下架，有规格的项目要选定一个规格 */
	static JSONObject buyable(Db db, JSONObject body) throws ApiError {
		JSONObject item = itemOf(db, body.optString("itemId"));
		if (item.optInt("isdown") == 1) {
			throw new ApiError("1", "该项目已下架");
		}
		if (item.optInt("hasRule") == 1 && db.norm(item, body.optString("salonNormsId")) == null) {
			throw new ApiError("1", "请选择规格");
		}
		return item;
	}

	/** "2,3" → [2, 3] */
	static List<String> types(String type) {
		return new ArrayList<String>(Arrays.asList(type.split(",")));
	}

	static boolean inRange(int price, int rangeId) {
		return price >= RANGES[rangeId - 1][0] && price < RANGES[rangeId - 1][1];
	}

	static int minPrice(JSONObject item) throws JSONException {
		return Integer.parseInt(minOf(item, "priceDis"));
	}

	/** 项目或其各规格里某个价格的最小值 */
	static String minOf(JSONObject item, String key) throws JSONException {
		return String.valueOf(prices(item, key).stream().min(Integer::compare).get());
	}

	static String maxOf(JSONObject item, String key) throws JSONException {
		return String.valueOf(prices(item, key).stream().max(Integer::compare).get());
	}

	static List<Integer> prices(JSONObject item, String key) throws JSONException {
		List<Integer> out = new ArrayList<Integer>();
		JSONArray norms = item.optJSONArray("norms");
		for (int i = 0; i < norms.length(); i++) {
			out.add(Integer.valueOf(norms.getJSONObject(i).getString(key)));
		}
		if (out.isEmpty()) {
			out.add(Integer.valueOf(item.getString(key)));
		}
		return out;
	}

	/** 与沙龙的距离，请求没带坐标（或未定位的 0）时为空 */
	static String dist(JSONObject body, JSONObject salon) {
		if (body.optDouble("addrLati", 0) == 0 || body.optDouble("addrLong", 0) == 0) {
			return "";
		}
		double km = ShopActions.distance(body.optDouble("addrLati"), body.optDouble("addrLong"), salon.optDouble("addrLati"),
				salon.optDouble("addrLong"));
		return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
	}
}
