// 应用服务器的替身（stand-in for the app's servers）: 赏金任务 — 首页、发布、支付确认、抢单与选发型师、取消，发型师主页与评价；
// 以及“另一边”：发型师抢单、完成服务（没有发型师端应用，测试调用这里的方法）。
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 任务 (db.tasks) 的状态：0 未支付 → 1 已支付、等发型师抢单与用户选定 → 2 待服务 → 3 已服务、待打赏 → 4 已打赏；9 已取消。
 * 付款只由 PayActions.paidOutside（支付方的到账通知）记下 (0 → 1)。
 * selectType 1 自己选：发型师抢单 (stylistTakes) 进 requests，用户从中选定 (chooseStylist)；
 * 2 臭美指派、3 指定老发型师：已支付的任务在服务器下次读到时定下发型师 (settle)：指派为区域内接单最多的发型师，
 * 老发型师为发布时指定的那位。
 */
public class RewardActions {
	static final BigDecimal MIN_MONEY = new BigDecimal(200);
	static final String NO_BARBER_TOWN = "该区域暂无发型师接单，请换个区域";
	static final String NO_BARBER_AREA = "该商圈暂无发型师接单，请换个商圈";

	static void register(Backend b) {
		Db db = b.db;
		// 赏金首页：排队（已支付、未服务）的任务数，用户是否有等待选发型师的任务
		b.index.put("index/BountyTask", req -> {
			JSONObject waiting = req.accessToken().isEmpty() ? null : waiting(db, req.user().optString("userId"));
			int nums = 0;
			for (JSONObject t : db.tasks.values()) {
				settle(db, t);
				if (t.optInt("status") == 1 || t.optInt("status") == 2) {
					nums++;
				}
			}
			return new JSONObject().put("main", new JSONObject().put("havetask", waiting != null ? 1 : 0)
					.put("bountySn", waiting != null ? waiting.optString("bountySn") : "").put("nums", nums));
		});
		// 最近发布（已支付）的赏金，最新的在前
		b.index.put("bountyMessage/Bounty", req -> {
			List<JSONObject> paid = new ArrayList<JSONObject>();
			for (JSONObject t : db.tasks.values()) {
				if (!t.optString("payTime").isEmpty() && t.optInt("status") != 0) {
					paid.add(t);
				}
			}
			paid.sort((x, y) -> y.optString("payTime").compareTo(x.optString("payTime")));
			JSONArray main = new JSONArray();
			for (JSONObject t : paid.subList(0, Math.min(10, paid.size()))) {
				main.put(new JSONObject().put("time", t.optString("payTime").substring(5, 16))
						.put("name", db.users.get(t.optString("userId")).optString("nickname"))
						.put("money", PayActions.money(t.optString("money")).intValue()));
			}
			return new JSONObject().put("main", main);
		});
		// 服务区域：城市、城区、商圈
		b.index.put("getZone/Bounty", req -> new JSONObject().put("main", db.zones.getJSONObject(0)));
		// 为用户服务过的发型师：评价过的臭美券的发型师和完成服务的赏金任务的发型师
		b.index.put("serviceStylistList/BountyTask", req -> {
			JSONArray all = new JSONArray();
			for (String stylistId : servedBy(db, req.user().optString("userId"))) {
				JSONObject s = db.stylist(stylistId);
				all.put(new JSONObject().put("hairstylistId", stylistId).put("stylistImg", s.optString("stylistImg"))
						.put("stylistName", s.optString("stylistName")).put("salonId", s.optString("salonId"))
						.put("salonName", db.salon(s.optString("salonId")).optString("salonName")));
			}
			return Backend.paged(all, req.body());
		});
		// 发布赏金：一个未支付的任务
		b.index.put("pubNewBountyTask/BountyTask", req -> {
			JSONObject body = req.body();
			String userId = req.user().optString("userId");
			BigDecimal money;
			try {
				money = new BigDecimal(body.optString("money"));
			} catch (NumberFormatException e) {
				throw new ApiError("1", "请输入赏金金额");
			}
			if (money.compareTo(MIN_MONEY) < 0) {
				throw new ApiError("1", "赏金不能低于200元");
			}
			if (body.optString("needsStr").isEmpty()) {
				throw new ApiError("1", "请选择服务需求");
			}
			if (waiting(db, userId) != null) {
				throw new ApiError("1", "您有进行中的赏金任务");
			}
			String district = body.optString("district", "0");
			String zone = body.optString("zone", "0");
			if (stylistsIn(db, district, "0").isEmpty()) {
				throw new ApiError("1", NO_BARBER_TOWN);
			}
			if (stylistsIn(db, district, zone).isEmpty()) {
				throw new ApiError("1", NO_BARBER_AREA);
			}
			String selectType = body.optString("selectType");
			String stylistId = "";
			if (selectType.equals("3")) {
				stylistId = body.optString("stylistId");
				if (!servedBy(db, userId).contains(stylistId)) {
					throw new ApiError("1", "只能指定为您服务过的发型师");
				}
			} else if (!selectType.equals("1") && !selectType.equals("2")) {
				throw new ApiError("1", "请选择发型师的方式");
			}
			String bountySn = db.newSn();
			db.tasks.put(bountySn, new JSONObject().put("bountySn", bountySn).put("userId", userId)
					.put("money", PayActions.text(money)).put("needsStr", body.optString("needsStr"))
					.put("district", district).put("zone", zone).put("remark", body.optString("remark"))
					.put("selectType", selectType).put("requests", new JSONArray()).put("stylistId", stylistId)
					.put("status", 0).put("isComment", 1).put("getMoney", "0").put("satisfyType", 0).put("satisfyRemark", "")
					.put("payType", 0).put("addTime", Db.now()).put("payTime", "").put("selectTime", "")
					.put("serviceTime", "").put("endTime", "").put("comment", JSONObject.NULL));
			return new JSONObject().put("main", new JSONObject().put("bountySn", bountySn));
		});
		// 支付结果：自己选时为抢单人数，指派、老发型师时为定下的发型师
		b.index.put("paySuccess/Bounty", req -> {
			JSONObject task = task(db, req.user(), req.body().optString("bountySn"));
			if (task.optInt("status") == 0) {
				throw new ApiError("1", "尚未收到付款，请稍后刷新");
			}
			if (task.optInt("status") == 9) {
				throw new ApiError("1", "任务已取消");
			}
			settle(db, task);
			JSONObject main = new JSONObject().put("hairstylistNum", task.getJSONArray("requests").length());
			if (!task.optString("selectType").equals("1")) {
				main.put("stylistId", task.optString("stylistId"));
			}
			return new JSONObject().put("main", main);
		});
		// 进行中的任务：已支付、等选发型师
		b.index.put("waitSelect/Bounty", req -> {
			JSONObject task = waiting(db, req.user().optString("userId"));
			if (task == null) {
				throw new ApiError("1", "没有进行中的赏金任务");
			}
			return new JSONObject().put("main", new JSONObject().put("bountySn", task.optString("bountySn"))
					.put("needsStr", task.optString("needsStr")).put("remark", task.optString("remark"))
					.put("detail", new JSONArray(Arrays.asList(task.optString("needsStr").split(","))))
					.put("area", area(db, task)).put("selectType", selectText(task.optString("selectType")))
					.put("addTime", task.optString("addTime")).put("money", task.optString("money"))
					.put("requestNum", task.getJSONArray("requests").length()));
		});
		// 取消任务：服务之前（未付、等选、待服务）
		b.index.put("cancelTask/Bounty", req -> {
			JSONObject task = task(db, req.user(), req.body().optString("bountySn"));
			if (task.optInt("status") > 2) {
				throw new ApiError("1", "任务已无法取消");
			}
			task.put("status", 9).put("endTime", Db.now());
			return new JSONObject();
		});
		// 抢单的发型师
		b.index.put("stylistList/Bounty", req -> {
			JSONObject task = task(db, req.user(), req.body().optString("bountySn"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < task.getJSONArray("requests").length(); i++) {
				JSONObject s = db.stylist(task.getJSONArray("requests").getString(i));
				JSONObject salon = db.salon(s.optString("salonId"));
				list.put(new JSONObject().put("stylistId", s.optString("stylistId")).put("stylistName", s.optString("stylistName"))
						.put("stylistImg", s.optString("stylistImg")).put("gradeValue", s.optString("gradeName"))
						.put("salonname", salon.optString("salonName")).put("goodScale", s.optString("goodScale"))
						.put("district", salon.optString("districtName")).put("zone", salon.optString("areaName"))
						.put("remark", s.optString("signature")));
			}
			return new JSONObject().put("main", new JSONObject().put("requireNum", list.length())
					.put("matchNum", stylistsIn(db, task.optString("district"), task.optString("zone")).size())
					.put("stylistList", Backend.page(list, req.body())));
		});
		// 选定抢单的发型师：任务进入待服务
		b.index.put("chooseStylist/Bounty", req -> {
			JSONObject task = task(db, req.user(), req.body().optString("bountySn"));
			String stylistId = req.body().optString("stylistId");
			if (task.optInt("status") != 1) {
				throw new ApiError("1", "任务已选定发型师或已结束");
			}
			if (!Db.strings(task.getJSONArray("requests")).contains(stylistId)) {
				throw new ApiError("1", "该发型师没有抢这个任务");
			}
			task.put("stylistId", stylistId).put("status", 2).put("selectTime", Db.now());
			return new JSONObject().put("result", 1);
		});
		// 发型师主页
		b.index.put("stylistHomepage/Stylist", req -> {
			JSONObject s = db.stylist(req.body().optString("stylistId"));
			if (s == null) {
				throw new ApiError("1", "发型师不存在");
			}
			JSONObject salon = db.salon(s.optString("salonId"));
			int bountyAll = 0;
			for (JSONObject t : db.tasks.values()) {
				if (t.optString("stylistId").equals(s.optString("stylistId")) && t.optInt("status") == 4) {
					bountyAll++;
				}
			}
			JSONObject stylist = new JSONObject().put("stylistImg", s.optString("stylistImg"))
					.put("stylistName", s.optString("stylistName")).put("likeNum", s.optInt("likeNum"))
					.put("signature", s.optString("signature")).put("addr", salon.optString("salonName") + " " + salon.optString("address"))
					.put("mobilePhone", s.optString("mobilePhone")).put("gradeName", s.optString("gradeName"))
					.put("orderAllTimes", s.optInt("orderAllTimes")).put("goodScale", s.optString("goodScale"))
					.put("bountyAll", bountyAll).put("addrlati", salon.optString("addrLati")).put("addrlong", salon.optString("addrLong"));
			return new JSONObject().put("main", new JSONObject().put("stylist", stylist).put("salonImg", salon.optJSONArray("img"))
					.put("teamList", new JSONArray())
					.put("other", new JSONObject().put("totalNum", comments(db, s.optString("stylistId")).length())));
		});
		// 发型师的评价：臭美券的评价与赏金任务的评价，最新的在前
		b.index.put("stylistComment/Stylist", req -> Backend.paged(comments(db, req.body().optString("stylistId")), req.body()));
	}

	// ---- 发型师一边（测试调用） ----

	/** 发型师抢一个已支付、等选发型师的任务（自己选的任务进抢单列表）。 */
	public static void stylistTakes(Backend b, String bountySn, String stylistId) throws JSONException {
		synchronized (b) {
			JSONObject task = b.db.tasks.get(bountySn);
			if (task.optInt("status") != 1 || b.db.stylist(stylistId) == null) {
				throw new IllegalStateException("任务不在抢单中或发型师不存在");
			}
			if (!Db.strings(task.getJSONArray("requests")).contains(stylistId)) {
				task.getJSONArray("requests").put(stylistId);
			}
		}
	}

	/** 选定的发型师完成了服务：任务进入待打赏。 */
	public static void stylistServed(Backend b, String bountySn) throws JSONException {
		synchronized (b) {
			JSONObject task = b.db.tasks.get(bountySn);
			if (task.optInt("status") != 2) {
				throw new IllegalStateException("任务不在待服务");
			}
			task.put("status", 3).put("serviceTime", Db.now());
		}
	}

	// ---- 任务 ----

	static JSONObject task(Db db, JSONObject user, String bountySn) throws ApiError {
		JSONObject task = db.tasks.get(bountySn);
		if (task == null || !task.optString("userId").equals(user.optString("userId"))) {
			throw new ApiError("1", "赏金任务不存在");
		}
		return task;
	}

	/** 用户等选发型师的任务（最新的），没有为 null */
	private static JSONObject waiting(Db db, String userId) throws JSONException {
		for (JSONObject t : db.ofUser(db.tasks, userId)) {
			settle(db, t);
			if (t.optInt("status") == 1) {
				return t;
			}
		}
		return null;
	}

	/** 已支付的指派、老发型师任务定下发型师，进入待服务 */
	static void settle(Db db, JSONObject task) throws JSONException {
		if (task.optInt("status") != 1 || task.optString("selectType").equals("1")) {
			return;
		}
		String stylistId = task.optString("stylistId");
		if (stylistId.isEmpty()) {
			JSONObject best = null;
			for (JSONObject s : stylistsIn(db, task.optString("district"), task.optString("zone"))) {
				if (best == null || s.optInt("orderAllTimes") > best.optInt("orderAllTimes")) {
					best = s;
				}
			}
			stylistId = best.optString("stylistId");
		}
		task.put("requests", new JSONArray().put(stylistId)).put("stylistId", stylistId).put("status", 2).put("selectTime", Db.now());
	}

	/** 区域内的发型师：district 为城区 tId（"0" 全城），zone 为商圈 areaId（"0" 整个城区） */
	static List<JSONObject> stylistsIn(Db db, String district, String zone) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < db.stylists.length(); i++) {
			JSONObject s = db.stylists.optJSONObject(i);
			JSONObject salon = db.salon(s.optString("salonId"));
			if ((district.equals("0") || salon.optString("district").equals(district))
					&& (zone.equals("0") || salon.optString("zone").equals(zone))) {
				out.add(s);
			}
		}
		return out;
	}

	/** 为用户服务过的发型师，不重复 */
	static List<String> servedBy(Db db, String userId) {
		List<String> out = new ArrayList<String>();
		for (JSONObject e : db.evaluations.values()) {
			String id = e.optString("hairstylistId");
			if (e.optString("userId").equals(userId) && !id.isEmpty() && !out.contains(id)) {
				out.add(id);
			}
		}
		for (JSONObject t : db.ofUser(db.tasks, userId)) {
			String id = t.optString("stylistId");
			if ((t.optInt("status") == 3 || t.optInt("status") == 4) && !out.contains(id)) {
				out.add(id);
			}
		}
		return out;
	}

	static String area(Db db, JSONObject task) {
		JSONObject town = db.town(task.optString("district"));
		if (town == null) {
			return "全城";
		}
		JSONArray areas = town.optJSONArray("areaInfo");
		for (int i = 0; i < areas.length(); i++) {
			if (areas.optJSONObject(i).optString("areaId").equals(task.optString("zone"))) {
				return town.optString("tName") + "," + areas.optJSONObject(i).optString("areaName");
			}
		}
		return town.optString("tName");
	}

	static String selectText(String selectType) {
		return selectType.equals("1") ? "自己选择" : selectType.equals("2") ? "臭美指派" : "指定老发型师";
	}

	private static JSONArray comments(Db db, String stylistId) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (int i = 0; i < db.appraisals.length(); i++) {
			JSONObject a = db.appraisals.getJSONObject(i);
			if (a.optString("stylistId").equals(stylistId)) {
				all.add(new JSONObject().put("userName", a.optString("name")).put("userImg", a.optString("headPortrait"))
						.put("mobilephone", a.optString("mobilephone")).put("level", a.optInt("level"))
						.put("content", a.optString("content")).put("addTime", a.optString("timer"))
						.put("imgSrc", a.optJSONArray("appraisalImgList")));
			}
		}
		for (JSONObject t : db.tasks.values()) {
			JSONObject c = t.optJSONObject("comment");
			if (t.optString("stylistId").equals(stylistId) && c != null) {
				JSONObject user = db.users.get(t.optString("userId"));
				all.add(new JSONObject().put("userName", user.optString("nickname")).put("userImg", user.optString("img"))
						.put("mobilephone", user.optString("mobilephone")).put("level", 5).put("content", c.optString("content"))
						.put("addTime", c.optString("addTime")).put("imgSrc", c.optJSONArray("imgSrc")));
			}
		}
		all.sort((x, y) -> y.optString("addTime").compareTo(x.optString("addTime")));
		return new JSONArray(all);
	}
}
