// 应用服务器的替身（stand-in for the app's servers）: 店铺 — districts, salon list and search, salon detail, collect,
// branches, appraisals.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShopActions {
	static final int COLLECTED = 2;
	static final int NOT_COLLECTED = 1;

	static void register(Backend b) {
		Db db = b.db;
		// 城市的城区与商圈
		b.index.put("getZone/Salon", req -> new JSONObject().put("main", db.zones.getJSONObject(0)));
		// 店铺列表：按城区、商圈筛选，1 离我最近 / 2 好店推荐，分页
		b.index.put("salonList/Salon", req -> Backend.paged(salons(db, req.body()), req.body()));
		// 搜索店铺：关键字匹配店名、地址、商圈
		b.index.put("index/Salon", req -> {
			JSONArray all = salons(db, req.body());
			return new JSONObject().put("main", Backend.page(all, req.body()))
					.put("other", new JSONObject().put("salonNum", all.length()));
		});
		// 店铺详情：店铺信息与评价统计，项目按类别分组
		b.index.put("detail/Salon", req -> {
			JSONObject s = db.salon(req.body().optString("id"));
			if (s == null) {
				throw new ApiError("20001", "店铺不存在");
			}
			boolean collected = db.listOf(db.favSalons, req.body().optString("userId")).contains(s.getString("salonId"));
			List<JSONObject> appraisals = db.appraisalsOfSalon(s.getString("salonId"));
			int[] counts = counts(appraisals);
			JSONObject salon = new JSONObject().put("salonId", s.getString("salonId"))
					.put("salonName", s.getString("salonName")).put("isCollect", collected ? COLLECTED : NOT_COLLECTED)
					.put("img", s.getJSONArray("img")).put("teamImg", s.getJSONObject("teamImg"))
					.put("address", s.getString("address")).put("tel", s.getString("tel"))
					.put("addrLati", s.getString("addrLati")).put("addrLong", s.getString("addrLong"))
					.put("branch", chain(db, s).size()).put("commentNum", appraisals.size())
					.put("satisfaction", satisfaction(s, counts)).put("verySatisfied", counts[1])
					.put("satisfied", counts[2]).put("dissatisfied", counts[3]);
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject item : db.itemsOf(s.getString("salonId"))) {
				if (item.optInt("isdown") == 1) {
					continue;
				}
				JSONObject group = groups.get(item.getString("typeName"));
				if (group == null) {
					group = new JSONObject().put("type", item.getString("typeName"))
							.put("itemShowType", item.optInt("itemShowType")).put("list", new JSONArray());
					groups.put(item.getString("typeName"), group);
				}
				group.getJSONArray("list").put(new JSONObject().put("itemId", item.getString("itemId"))
						.put("itemName", item.getString("itemName")).put("minPrice", item.optString("priceDis"))
						.put("minPriceOri", item.optString("price")).put("minPriceGroup", item.optString("priceGroup"))
						.put("companyName", item.optString("companyName"))
						.put("companyIcon", item.optString("companyIcon")));
			}
			return new JSONObject().put("main", new JSONObject().put("salon", salon)
					.put("items", new JSONArray(groups.values())));
		});
		// 收藏 / 取消收藏店铺（登录用户）
		b.index.put("collectSalon/User", req -> {
			List<String> fav = db.listOf(db.favSalons, req.user().getString("userId"));
			String salonId = req.body().optString("salonId");
			if (fav.remove(salonId)) {
				return new JSONObject().put("main", new JSONObject().put("isCollect", NOT_COLLECTED).put("info", "已取消收藏"));
			}
			fav.add(0, salonId);
			return new JSONObject().put("main", new JSONObject().put("isCollect", COLLECTED).put("info", "收藏成功"));
		});
		// 分店：同一连锁的其他店铺，分页
		b.index.put("branch/Salon", req -> {
			JSONArray all = new JSONArray();
			for (JSONObject s : chain(db, db.salon(req.body().optString("id")))) {
				JSONObject row = row(db, s, req.body()).put("shopName", s.getString("salonName"));
				row.remove("distance");
				all.put(row);
			}
			return Backend.paged(all, req.body());
		});
		// 评价：店铺（type 1）或项目（type 2）的评价，按满意度筛选，新的在前，分页
		b.index.put("index/Appraisal", req -> {
			JSONObject body = req.body();
			List<JSONObject> all = body.optInt("type") == 2 ? db.appraisalsOfItem(body.optString("id"))
					: db.appraisalsOfSalon(body.optString("id"));
			int[] counts = counts(all);
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (JSONObject a : all) {
				if (body.optInt("satisfyType") == 0 || a.optInt("satisfyType") == body.optInt("satisfyType")) {
					chosen.add(a);
				}
			}
			chosen.sort((x, y) -> y.optString("timer").compareTo(x.optString("timer")));
			return new JSONObject()
					.put("main", new JSONObject()
							.put("satisfactionList", new JSONObject().put("all", counts[0])
									.put("verySatisfied", counts[1]).put("satisfied", counts[2])
									.put("dissatisfied", counts[3]))
							.put("appraisalList", Backend.page(new JSONArray(chosen), body)))
					.put("other", new JSONObject().put("totalNum", chosen.size()));
		});
	}

	/** 店铺列表的行，按筛选条件与排序 */
	static JSONArray salons(Db db, JSONObject body) throws JSONException {
		String district = body.optString("district", "0");
		int zone = body.optInt("zone");
		String keyword = body.optString("keyword");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < db.salons.length(); i++) {
			JSONObject s = db.salons.getJSONObject(i);
			if (!district.isEmpty() && !district.equals("0") && !district.equals(s.getString("district"))) {
				continue;
			}
			if (zone != 0 && zone != s.getInt("zone")) {
				continue;
			}
			if (!keyword.isEmpty() && !(s.getString("salonName") + s.getString("address") + s.getString("areaName"))
					.contains(keyword)) {
				continue;
			}
			rows.add(row(db, s, body));
		}
		if (body.optInt("type", 1) == 2) {
			rows.sort((x, y) -> x.optInt("grade") != y.optInt("grade") ? y.optInt("grade") - x.optInt("grade")
					: y.optInt("praise") - x.optInt("praise"));
		} else if (body.has("addrLati")) {
			rows.sort((x, y) -> Double.compare(x.optDouble("distance"), y.optDouble("distance")));
		}
		JSONArray out = new JSONArray();
		for (JSONObject r : rows) {
			r.remove("distance");
			out.put(r);
		}
		return out;
	}

	/** 一个店铺在列表中的行；请求带经纬度时有距离 */
	static JSONObject row(Db db, JSONObject s, JSONObject body) throws JSONException {
		List<JSONObject> appraisals = db.appraisalsOfSalon(s.getString("salonId"));
		JSONObject row = new JSONObject().put("salonId", s.getString("salonId"))
				.put("salonName", s.getString("salonName")).put("img", s.getString("logo"))
				.put("area", s.getString("areaName")).put("areaName", s.getString("districtName"))
				.put("commentNum", appraisals.size()).put("appraisalNum", appraisals.size())
				.put("satisfaction", satisfaction(s, counts(appraisals))).put("praise", s.getInt("praise"))
				.put("grade", s.getInt("grade"));
		if (body.has("addrLati") && body.has("addrLong")) {
			row.put("distance", distance(body.optDouble("addrLati"), body.optDouble("addrLong"), s.getDouble("addrLati"),
					s.getDouble("addrLong"))).put("dist", ItemActions.dist(body, s));
		}
		return row;
	}

	/** 同一连锁里除它以外的店铺（总店与各分店） */
	static List<JSONObject> chain(Db db, JSONObject s) throws JSONException {
		String head = s.optString("branchOf").isEmpty() ? s.getString("salonId") : s.optString("branchOf");
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (!head.equals(s.getString("salonId"))) {
			out.add(db.salon(head));
		}
		for (JSONObject branch : db.branchesOf(head)) {
			if (!branch.getString("salonId").equals(s.getString("salonId"))) {
				out.add(branch);
			}
		}
		return out;
	}

	/** [全部, 非常满意, 满意, 不满意] */
	static int[] counts(List<JSONObject> appraisals) {
		int[] c = new int[4];
		for (JSONObject a : appraisals) {
			c[0]++;
			c[a.optInt("satisfyType")]++;
		}
		return c;
	}

	/** 满意度：满意以上的评价所占比例；没有评价时用店铺的好评率 */
	static String satisfaction(JSONObject s, int[] counts) {
		if (counts[0] == 0) {
			return s.optInt("praise") + "%";
		}
		return Math.round(100.0 * (counts[1] + counts[2]) / counts[0]) + "%";
	}

	/** 两点间的球面距离（公里） */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}
