// 应用服务器的替身（stand-in for the app's servers）: 几个区共用的接口 — cart count, flash-sale time, districts, a salon's stylists.
package backend;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import org.json.JSONArray;
import org.json.JSONObject;

class SharedActions {
	static void register(Backend b) {
		Db db = b.db;
		// 购物车里服务项目的数量
		b.index.put("shopcartNums/Shopcart", req -> {
			int nums = 0;
			for (JSONObject line : db.listOf(db.carts, req.user().optString("userId"))) {
				nums += line.optInt("nums");
			}
			return new JSONObject().put("main", new JSONObject().put("nums", nums));
		});
		// 整点抢：今天的开抢、结束时间和服务器时间（秒）
		b.index.put("getSaleTime/item", req -> {
			JSONObject flash = null;
			for (int i = 0; i < db.items.length() && flash == null; i++) {
				if ("flash".equals(db.items.getJSONObject(i).optString("kind"))) {
					flash = db.items.getJSONObject(i);
				}
			}
			return new JSONObject().put("main", new JSONObject()
					.put("saleStartTime", todayAt(flash.optString("saleStart")))
					.put("saleEndTime", todayAt(flash.optString("saleEnd")))
					.put("serviceNowTimestamp", System.currentTimeMillis() / 1000)
					.put("saleTip", "每天" + flash.optString("saleStart") + "准时开抢"));
		});
		// 城区：第一行为全部
		b.index.put("getArea/item", req -> {
			JSONArray towns = db.zones.getJSONObject(0).getJSONArray("townInfo");
			JSONArray main = new JSONArray().put(new JSONObject().put("tid", 0).put("tname", "全部"));
			for (int i = 0; i < towns.length(); i++) {
				main.put(new JSONObject().put("tid", towns.getJSONObject(i).getInt("tId"))
						.put("tname", towns.getJSONObject(i).getString("tName")));
			}
			return new JSONObject().put("main", main);
		});
		// 沙龙的造型师，分页
		b.index.put("index/Stylist", req -> Backend.paged(new JSONArray(db.stylistsOf(req.body().optString("salonId"))), req.body()));
	}

	/** 今天 HH:mm 的秒数 */
	static long todayAt(String hhmm) {
		return LocalDate.now().atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toEpochSecond();
	}
}
