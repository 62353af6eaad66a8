// 应用服务器的替身（stand-in for the app's servers）: 账户 — 短信验证码（短信网关的替身）、登录、我的、邀请码、权益码、企业激活、个人资料、头像、意见反馈.
package backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户记录上本类写的字段: companyId (企业), inviteCode, inviteActivity:int, inviteSalonId (已激活的邀请码),
 * birthday, area, hairType:int (个人资料).
 * 种子 account.json: companies[] {code, companyId, companyName, companyIcon, companyUrl} (企业码，也是 codeType 3 的权益码),
 * inviteCodes[] {code, activity:int (1 活动, 2 店铺), salonId}, privilegeCodes[] {code, codeType:int (1 代金券), codeInfo, voucher}.
 */
public final class AccountActions {
	private static final SecureRandom random = new SecureRandom();
	/** 手机号 → 最近发出、还未用于登录的验证码 */
	private static final Map<String, String> codes = new HashMap<String, String>();
	/** userId → 已用过的权益码 */
	private static final Map<String, Set<String>> usedPrivilegeCodes = new HashMap<String, Set<String>>();
	private static final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private static JSONArray companies;
	private static JSONArray inviteCodes;
	private static JSONArray privilegeCodes;
	private static int heads;

	private AccountActions() {
	}

	static void register(Backend b) throws Exception {
		Db db = b.db;
		JSONObject seed = new JSONObject(Files.readString(Path.of(Backend.DATA + "account.json")));
		companies = seed.getJSONArray("companies");
		inviteCodes = seed.getJSONArray("inviteCodes");
		privilegeCodes = seed.getJSONArray("privilegeCodes");

		// 短信验证码：生成、“发出”（打印）、留给登录
		b.index.put("getAuthCode/Sms", req -> {
			String phone = req.body().optString("mobilephone");
			if (!phone.matches("1\\d{10}")) {
				throw new ApiError("10101", "手机号码格式不正确");
			}
			String code = String.format("%04d", random.nextInt(10000));
			synchronized (codes) {
				codes.put(phone, code);
			}
			System.out.println("SMS " + phone + " " + code);
			return new JSONObject();
		});
		// 登录：验证码对上后，已注册的手机号登录其用户，否则注册新用户
		b.index.put("index/Login", req -> {
			String phone = req.body().optString("mobilephone");
			String code = req.body().optString("authcode");
			synchronized (codes) {
				if (code.isEmpty() || !code.equals(codes.get(phone))) {
					throw new ApiError("10102", "验证码错误");
				}
				codes.remove(phone);
			}
			JSONObject user = null;
			for (JSONObject u : db.users.values()) {
				if (u.optString("mobilephone").equals(phone)) {
					user = u;
				}
			}
			boolean newUser = user == null;
			if (newUser) {
				user = newUser(db, phone);
			}
			Backend.Tokens tokens = b.issueTokens(user.getString("userId"));
			JSONObject company = company(user);
			JSONObject main = new JSONObject().put("userId", user.getString("userId"))
					.put("nickname", user.optString("nickname")).put("img", user.optString("img"))
					.put("grade", user.optString("grade")).put("mobilephone", phone)
					.put("username", user.optString("username")).put("sex", user.optInt("sex"))
					.put("hairType", user.optInt("hairType")).put("area", user.optString("area"))
					.put("birthday", user.optString("birthday")).put("money", user.optString("money"))
					.put("growth", user.optString("growth")).put("uatoken", "")
					.put("accessToken", tokens.accessToken).put("refreshToken", tokens.refreshToken)
					.put("companyIcon", company.optString("companyIcon")).put("companyId", company.optString("companyId"))
					.put("companyName", company.optString("companyName")).put("companyUrl", company.optString("companyUrl"))
					.put("newUser", newUser ? 1 : 0);
			return new JSONObject().put("main", main).put("other", new JSONObject().put("companyUrl", company.optString("companyUrl")));
		});
		// 我的：资料、成长值、余额、各种数量、邀请码；other 为企业
		b.index.put("index/User", req -> {
			JSONObject user = req.user();
			String userId = user.getString("userId");
			int ticketnum = 0, notcommentnum = 0, refundnum = 0, notpaynum = 0;
			for (JSONObject t : db.ofUser(db.tickets, userId)) {
				String status = t.optString("status");
				if (status.equals("unused")) {
					ticketnum++;
				} else if (status.equals("used") && !db.evaluations.containsKey(t.optString("ticketNo"))) {
					notcommentnum++;
				} else if (status.startsWith("refund")) {
					refundnum++;
				}
			}
			for (JSONObject o : db.ofUser(db.orders, userId)) {
				if (o.optString("status").equals("unpaid")) {
					notpaynum++;
				}
			}
			String inviteSalonId = user.optString("inviteSalonId");
			JSONObject main = new JSONObject().put("growth", user.optString("growth"))
					.put("money", user.optString("money")).put("img", user.optString("img"))
					.put("nickname", user.optString("nickname")).put("mobilephone", user.optString("mobilephone"))
					.put("sex", user.optInt("sex")).put("birthday", user.optString("birthday"))
					.put("area", user.optString("area")).put("hairType", user.optInt("hairType"))
					.put("ticketnum", ticketnum).put("notcommentnum", notcommentnum)
					.put("notpaynum", notpaynum).put("refundnum", refundnum)
					.put("isActivated", user.has("inviteCode") ? 1 : 2).put("activity", user.optInt("inviteActivity"))
					.put("salonName", inviteSalonId.isEmpty() ? "" : db.salon(inviteSalonId).optString("salonName"))
					.put("code", user.optString("inviteCode"));
			JSONObject company = company(user);
			JSONObject other = new JSONObject().put("companyStatus", company.has("companyId") ? "1" : "0")
					.put("companyId", company.optString("companyId")).put("companyName", company.optString("companyName"))
					.put("companyUrl", company.optString("companyUrl"));
			return new JSONObject().put("main", main).put("other", other);
		});
		// 邀请码：验证、激活（每个用户一次）
		b.index.put("valiInviteCode/User", req -> new JSONObject().put("main", invite(db, req)));
		b.index.put("useInviteCode/User", req -> {
			JSONObject main = invite(db, req);
			JSONObject user = req.user();
			user.put("inviteCode", req.body().optString("code").trim());
			user.put("inviteActivity", main.getInt("activity"));
			user.put("inviteSalonId", main.getString("salonId"));
			return new JSONObject().put("main", main);
		});
		// 权益码：查询说明，使用（代金券入账，或 codeType 3 加入企业）
		b.index.put("queryPrivilegeCode/User", req -> {
			JSONObject code = privilege(req);
			return new JSONObject().put("main", new JSONObject().put("codeType", code.getInt("codeType"))
					.put("codeInfo", code.getString("codeInfo")));
		});
		b.index.put("privilegeCode/User", req -> {
			JSONObject code = privilege(req);
			JSONObject user = req.user();
			String userId = user.getString("userId");
			synchronized (usedPrivilegeCodes) {
				usedPrivilegeCodes.computeIfAbsent(userId, k -> new HashSet<String>()).add(code.getString("code"));
			}
			if (code.getInt("codeType") == 3) {
				user.put("companyId", code.getString("companyId"));
				return new JSONObject().put("main", new JSONObject()).put("other", new JSONObject()
						.put("companyId", code.getString("companyId")).put("companyName", code.getString("companyName"))
						.put("companyStatus", "1").put("companyUrl", code.getString("companyUrl")));
			}
			JSONObject voucher = new JSONObject(code.getJSONObject("voucher").toString());
			voucher.put("vId", db.newId()).put("vSn", "CM" + db.newSn()).put("status", "unused").put("orderSn", "");
			db.listOf(db.vouchers, userId).add(voucher);
			return new JSONObject().put("main", new JSONObject());
		});
		// 企业激活：企业码
		b.index.put("activationGroup/User", req -> {
			JSONObject user = req.user();
			JSONObject company = find(companies, req.body().optString("code").trim());
			if (company == null) {
				throw new ApiError("10105", "企业码不存在");
			}
			user.put("companyId", company.getString("companyId"));
			return new JSONObject().put("main", new JSONObject(company.toString()).put("status", "1"));
		});
		// 个人资料
		b.index.put("updateInfo/User", req -> {
			JSONObject user = req.user();
			JSONObject body = req.body();
			if (body.optString("nickname").trim().isEmpty()) {
				throw new ApiError("10106", "昵称不能为空");
			}
			user.put("nickname", body.optString("nickname").trim()).put("sex", body.optInt("sex"))
					.put("birthday", body.optString("birthday")).put("area", body.optString("area"))
					.put("hairType", body.optInt("hairtype"));
			if (!body.optString("img").isEmpty()) {
				user.put("img", body.optString("img"));
			}
			return new JSONObject().put("main", new JSONObject().put("nickname", user.getString("nickname"))
					.put("user_id", user.getString("userId")));
		});
		// 头像：body.head 为图片文件（Base64），存到图片服务器
		b.index.put("uploadHead/User", req -> {
			JSONObject user = req.user();
			byte[] file;
			try {
				file = Base64.getDecoder().decode(req.body().optString("head"));
			} catch (IllegalArgumentException e) {
				throw new ApiError("10107", "头像上传失败");
			}
			if (file.length == 0) {
				throw new ApiError("10107", "头像上传失败");
			}
			String path = "/user/head/" + user.getString("userId") + "_" + (++heads) + ".png";
			Uploads.store(path, file);
			user.put("img", "http://" + Backend.IMAGE_HOST + ".hairapp.example" + path);
			return new JSONObject().put("main", new JSONObject().put("img", user.getString("img")));
		});
		// 意见反馈
		b.index.put("feedback/User", req -> {
			String content = req.body().optString("content").trim();
			if (content.isEmpty()) {
				throw new ApiError("10108", "请填写反馈内容");
			}
			synchronized (feedbacks) {
				feedbacks.add(new JSONObject().put("userId", req.body().optString("userId")).put("content", content)
						.put("contact", req.body().optString("contact")).put("addTime", Db.now()));
			}
			return new JSONObject();
		});
	}

	/** 最近发给该手机号、还未用于登录的验证码，没有时为 null（测试里代替读短信）. */
	public static String lastCode(String phone) {
		synchronized (codes) {
			return codes.get(phone);
		}
	}

	/** 收到的意见反馈 {userId, content, contact, addTime}，按时间先后. */
	public static List<JSONObject> feedbacks() {
		synchronized (feedbacks) {
			return new ArrayList<JSONObject>(feedbacks);
		}
	}

	private static JSONObject newUser(Db db, String phone) throws JSONException {
		int id = 10000;
		for (String userId : db.users.keySet()) {
			id = Math.max(id, Integer.parseInt(userId));
		}
		String userId = String.valueOf(id + 1);
		JSONObject user = new JSONObject().put("userId", userId).put("mobilephone", phone)
				.put("nickname", "用户" + phone.substring(7)).put("sex", 0).put("img", "")
				.put("money", "0.00").put("growth", "0");
		db.users.put(userId, user);
		return user;
	}

	/** 用户所在企业，无企业时为空对象. */
	private static JSONObject company(JSONObject user) {
		for (int i = 0; i < companies.length(); i++) {
			if (companies.optJSONObject(i).optString("companyId").equals(user.optString("companyId"))) {
				return companies.optJSONObject(i);
			}
		}
		return new JSONObject();
	}

	private static JSONObject find(JSONArray all, String code) {
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optString("code").equalsIgnoreCase(code)) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}

	/** 可激活的邀请码 → {activity, salonId, salonName}. */
	private static JSONObject invite(Db db, Req req) throws ApiError, JSONException {
		if (req.user().has("inviteCode")) {
			throw new ApiError("10103", "您已激活过邀请码");
		}
		JSONObject code = find(inviteCodes, req.body().optString("code").trim());
		if (code == null) {
			throw new ApiError("10104", "邀请码不存在");
		}
		String salonId = code.getString("salonId");
		return new JSONObject().put("activity", code.getInt("activity")).put("salonId", salonId)
				.put("salonName", salonId.isEmpty() ? "" : db.salon(salonId).optString("salonName"));
	}

	/** 该用户可用的权益码；企业码为 codeType 3. */
	private static JSONObject privilege(Req req) throws ApiError, JSONException {
		String text = req.body().optString("code").trim();
		JSONObject code = find(privilegeCodes, text);
		if (code == null) {
			JSONObject company = find(companies, text);
			if (company != null) {
				code = new JSONObject(company.toString()).put("codeType", 3)
						.put("codeInfo", "激活后成为" + company.getString("companyName") + "的企业用户，享受企业专享价，确定激活吗？");
			}
		}
		if (code == null) {
			throw new ApiError("10104", "权益码不存在");
		}
		synchronized (usedPrivilegeCodes) {
			Set<String> used = usedPrivilegeCodes.get(req.user().getString("userId"));
			if (used != null && used.contains(code.getString("code"))) {
				throw new ApiError("10103", "该权益码已使用过");
			}
		}
		return code;
	}
}
