// 应用服务器的替身（stand-in for the app's servers）: 共享数据 — the seed and the state that every area's actions share.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 记录 (JSONObject). Times are "yyyy-MM-dd HH:mm:ss" strings, dates "yyyy-MM-dd", money decimal strings ("58").
 *
 * 种子 (read only)
 * zones       zones.json: city {cityName, townInfo[] {tId, tName, areaInfo[] {areaId:int, areaName}}}
 * salons      salons.json: {salonId, salonName, logo, img[] {img, thumbimg, width, height, thumbwidth, thumbheight},
 *             teamImg {img}, address, tel, addrLati, addrLong, district (tId), districtName, zone:int (areaId), areaName,
 *             grade:int 1..5, praise:int, branchOf (salonId of the head salon; none for a head salon),
 *             addedService[] {sId, sLogo, sName, sDetail}}
 * stylists    stylists.json: {stylistId, salonId, stylistName, stylistImg, job, grade:int, gradeName, sNumber, likeNum:int,
 *             orderAllTimes:int (served), goodScale, signature, mobilePhone}
 * items       items.json: {itemId, salonId, itemName, typeId ("1" 洗剪吹, "2" 烫发, "3" 染发, "4" 护理, "5" 套餐, "7" 洗吹,
 *             "8" 快剪), typeName (the salon page's group: the type's name, or "限时特价"), kind (regular | special |
 *             idle 闲时特价 | quick 快剪 | flash 整点抢), itemType:int (1, or 2 for special/idle/flash), itemShowType:int,
 *             logo, desc, saleNum:int, price (原价), priceDis (our price), priceGroup ("0" none), companyName, companyIcon,
 *             serviceUrl, hasRule:int (1 has specs), priceCate[] {salonItemFormatsId, formatsName, detail[] {formatName,
 *             salonItemFormatId}}, norms[] {salonNormsId, formatIds ("101,104": one salonItemFormatId per priceCate, in
 *             order; the key of the app's priceList), normsStr, price, priceDis, priceGroup}, saleRule[] (strings), useLimit,
 *             expTime, dayInnage:int (stock left today), stockNum, isdown:int (1 off sale), setAppraisa:int,
 *             saleStart, saleEnd ("HH:mm" each day; flash only)}. Items with specs: price/priceDis are those of norms[0].
 *             The file leaves out a field that holds its default ("0" for priceGroup, here and in norms; "", 0 or []
 *             for the others) and logo, serviceUrl (from itemId) and desc (from itemName): they are filled in at load.
 * appraisals  appraisals.json: {salonId, itemId, stylistId, name, mobilephone, headPortrait, level:int,
 *             satisfyType:int (1 非常满意, 2 满意, 3 不满意), satisfy (its text), content, timer, reply,
 *             appraisalImgList[] {img, thumbimg}}; reply ("") and appraisalImgList ([]) are filled in at load when left out.
 * sysMessages sysmessages.json: system messages, same fields as messages below.
 * users       users.json: userId → {userId, mobilephone, nickname, sex:int, img, money, growth}; the lists each seed
 *             user holds there are moved into the collections below.
 *
 * 状态 (mutable)
 * carts       userId → [{scId, salonId, itemId, salonNormsId ("" none), nums:int, addTime}]
 * orders      orderSn → {orderSn, userId, salonId, itemId, salonNormsId, normsStr, nums:int, priceAll, priceOri, vId,
 *             useMoneyByVoucher, payMoney, payType:int (0 unpaid, 1 微信, 2 支付宝, 3 银行卡, 4 余额), shopcartSn,
 *             status (unpaid | paid | cancelled), addTime, payTime}
 * tickets     ticketNo (8 digits) → {ticketNo, orderTicketId, orderSn, userId, salonId, itemId, salonNormsId, normsStr,
 *             price, status (unused | used | refunding | refunded), addTime, useTime, limitTime,
 *             and when refunded or refunding: reType:int, reReason, refundTime}
 * favSalons   userId → [salonId]
 * favItems    userId → [itemId]
 * messages    userId → [{msgId, title, content, time, msgType:int (1 赏金任务, 2 臭美券, 3 代金券, 5 评价, 10 网页), event,
 *             eventParam {ticketNo, itemId, salonId, itemName, orderTicketId, commentId:int, bountySn}, link,
 *             isRead:int (1 unread, 2 read)}]
 * vouchers    userId → [{vId, vSn, vcTitle, vUseMoney (amount), vUseNeedMoney (minimum), limit, vUseStart, vUseEnd,
 *             vUseItemTypes ("" all, else typeIds "2,3"), vUseItemTypesMsg, vUseLimitTypesMsg,
 *             status (unused | used | expired), orderSn (where used)}]
 * evaluations ticketNo → {ticketNo, orderTicketId, userId, salonId, itemId, satisfyType:int, satisfyRemark:int (0 none,
 *             1 服务, 2 发型, 3 价格), content, hairstylistId, img[] {img, thumbimg}, reply, addTime}
 * tasks       bountySn → {bountySn, userId, money, needsStr, district (tId), zone (areaId), remark, selectType ("1" self-pick,
 *             "2" platform, "3" old stylist), requests [stylistId who took it], stylistId ("" none), status:int (0 unpaid,
 *             1 paid, awaiting the choice of stylist, 2 awaiting service, 3 serviced, awaiting reward, 4 rewarded,
 *             9 cancelled), isComment:int (1 no, 2 evaluated), getMoney, satisfyType:int, satisfyRemark, payType:int,
 *             addTime, payTime, selectTime, serviceTime, endTime, comment {content, imgSrc[], addTime} or null}
 */
public final class Db {
	public final JSONArray zones;
	public final JSONArray salons;
	public final JSONArray stylists;
	public final JSONArray items;
	public final JSONArray appraisals;
	public final List<JSONObject> sysMessages = new ArrayList<JSONObject>();
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();

	public final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();
	public final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	public final Map<String, JSONObject> tickets = new LinkedHashMap<String, JSONObject>();
	public final Map<String, List<String>> favSalons = new HashMap<String, List<String>>();
	public final Map<String, List<String>> favItems = new HashMap<String, List<String>>();
	public final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();
	public final Map<String, List<JSONObject>> vouchers = new HashMap<String, List<JSONObject>>();
	public final Map<String, JSONObject> evaluations = new LinkedHashMap<String, JSONObject>();
	public final Map<String, JSONObject> tasks = new LinkedHashMap<String, JSONObject>();

	private final Map<String, JSONObject> salonById = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> itemById = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> stylistById = new HashMap<String, JSONObject>();
	private final Random random = new Random();
	private long seq = 10000;

	Db() throws Exception {
		zones = Backend.load("zones.json");
		salons = index(Backend.load("salons.json"), "salonId", salonById);
		stylists = index(Backend.load("stylists.json"), "stylistId", stylistById);
		items = index(Backend.load("items.json"), "itemId", itemById);
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String itemId = item.getString("itemId");
			fill(item, new JSONObject().put("logo", "http://img.hairapp.example/item/" + itemId + ".png")
					.put("desc", item.getString("itemName") + "，由店内资深发型师为您服务。").put("priceGroup", "0")
					.put("companyName", "").put("companyIcon", "")
					.put("serviceUrl", "http://m.hairapp.example/item/service/" + itemId + ".html").put("hasRule", 0)
					.put("priceCate", new JSONArray()).put("norms", new JSONArray()).put("saleRule", new JSONArray())
					.put("useLimit", "").put("expTime", "").put("dayInnage", 0).put("stockNum", "").put("isdown", 0)
					.put("setAppraisa", 0));
			JSONArray norms = item.getJSONArray("norms");
			for (int j = 0; j < norms.length(); j++) {
				fill(norms.getJSONObject(j), new JSONObject().put("priceGroup", "0"));
			}
		}
		appraisals = Backend.load("appraisals.json");
		for (int i = 0; i < appraisals.length(); i++) {
			fill(appraisals.getJSONObject(i), new JSONObject().put("reply", "").put("appraisalImgList", new JSONArray()));
		}
		JSONArray sys = Backend.load("sysmessages.json");
		for (int i = 0; i < sys.length(); i++) {
			sysMessages.add(sys.getJSONObject(i));
		}
		JSONArray seed = Backend.load("users.json");
		for (int i = 0; i < seed.length(); i++) {
			JSONObject u = seed.getJSONObject(i);
			String userId = u.getString("userId");
			users.put(userId, u);
			carts.put(userId, objects(u.remove("cart")));
			favSalons.put(userId, strings(u.remove("favSalons")));
			favItems.put(userId, strings(u.remove("favItems")));
			messages.put(userId, objects(u.remove("messages")));
			vouchers.put(userId, objects(u.remove("vouchers")));
			put(orders, "orderSn", objects(u.remove("orders")));
			put(tickets, "ticketNo", objects(u.remove("tickets")));
			put(evaluations, "ticketNo", objects(u.remove("evaluations")));
			put(tasks, "bountySn", objects(u.remove("bountyTasks")));
		}
	}

	// ---- 查找 ----

	public JSONObject salon(String salonId) {
		return salonById.get(salonId);
	}

	public JSONObject item(String itemId) {
		return itemById.get(itemId);
	}

	public JSONObject stylist(String stylistId) {
		return stylistById.get(stylistId);
	}

	/** The district (townInfo entry) of a tId, or null. */
	public JSONObject town(String tId) {
		JSONArray towns = zones.optJSONObject(0).optJSONArray("townInfo");
		for (int i = 0; i < towns.length(); i++) {
			if (towns.optJSONObject(i).optString("tId").equals(tId)) {
				return towns.optJSONObject(i);
			}
		}
		return null;
	}

	public List<JSONObject> stylistsOf(String salonId) {
		return where(stylists, "salonId", salonId);
	}

	public List<JSONObject> itemsOf(String salonId) {
		return where(items, "salonId", salonId);
	}

	/** The branches of a head salon. */
	public List<JSONObject> branchesOf(String salonId) {
		return where(salons, "branchOf", salonId);
	}

	public List<JSONObject> appraisalsOfSalon(String salonId) {
		return where(appraisals, "salonId", salonId);
	}

	public List<JSONObject> appraisalsOfItem(String itemId) {
		return where(appraisals, "itemId", itemId);
	}

	/** The spec (norms entry) of an item by salonNormsId, or null. */
	public JSONObject norm(JSONObject item, String salonNormsId) {
		JSONArray norms = item.optJSONArray("norms");
		for (int i = 0; i < norms.length(); i++) {
			if (norms.optJSONObject(i).optString("salonNormsId").equals(salonNormsId)) {
				return norms.optJSONObject(i);
			}
		}
		return null;
	}

	public JSONObject ticketById(String orderTicketId) {
		for (JSONObject t : tickets.values()) {
			if (t.optString("orderTicketId").equals(orderTicketId)) {
				return t;
			}
		}
		return null;
	}

	/** A user's orders, tickets or tasks (values of orders, tickets, tasks), newest first by addTime. */
	public List<JSONObject> ofUser(Map<String, JSONObject> records, String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : records.values()) {
			if (r.optString("userId").equals(userId)) {
				out.add(r);
			}
		}
		out.sort((a, b) -> b.optString("addTime").compareTo(a.optString("addTime")));
		return out;
	}

	/** A user's list in carts, favSalons, favItems, messages or vouchers, made empty when absent (new users). */
	public <T> List<T> listOf(Map<String, List<T>> lists, String userId) {
		return lists.computeIfAbsent(userId, k -> new ArrayList<T>());
	}

	// ---- 编号与时间 ----

	/** A new id for a record (scId, msgId, vId, orderTicketId, …). */
	public synchronized String newId() {
		return String.valueOf(++seq);
	}

	/** A new order/cart/bounty number: date and a sequence, as the seed's ("20150801100001"). */
	public synchronized String newSn() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++seq);
	}

	/** A new 8-digit ticket number (the password the salon checks), unused so far. */
	public synchronized String newTicketNo() {
		String no;
		do {
			no = String.format("%08d", 10000000 + random.nextInt(90000000));
		} while (tickets.containsKey(no));
		return no;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- 载入 ----

	private static JSONArray index(JSONArray all, String key, Map<String, JSONObject> byId) throws JSONException {
		for (int i = 0; i < all.length(); i++) {
			byId.put(all.getJSONObject(i).getString(key), all.getJSONObject(i));
		}
		return all;
	}

	/** The fields a seed record leaves out, with the values given (defaults, or built from its id and name). */
	private static void fill(JSONObject record, JSONObject values) throws JSONException {
		for (Iterator<String> keys = values.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!record.has(key)) {
				record.put(key, values.get(key));
			}
		}
	}

	private static List<JSONObject> where(JSONArray all, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optString(key).equals(value)) {
				out.add(all.optJSONObject(i));
			}
		}
		return out;
	}

	private static List<JSONObject> objects(Object seed) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = (JSONArray) seed;
		for (int i = 0; i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	static List<String> strings(Object seed) {
		List<String> out = new ArrayList<String>();
		JSONArray a = (JSONArray) seed;
		for (int i = 0; i < a.length(); i++) {
			out.add(a.optString(i));
		}
		return out;
	}

	private static void put(Map<String, JSONObject> map, String key, List<JSONObject> records) {
		for (JSONObject r : records) {
			map.put(r.optString(key), r);
		}
	}
}
