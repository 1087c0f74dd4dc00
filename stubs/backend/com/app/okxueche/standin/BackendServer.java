/*
 * Stand-in for the app's own backend, which cannot be had here: a small HTTP server on 127.0.0.1
 * that answers the app's paths from backend-data.json and the state it keeps.
 */
package com.app.okxueche.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {

	private static final long DAY = 24 * 3600 * 1000L;
	private static final Map<String, String> sCodes = new ConcurrentHashMap<String, String>();

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private HttpServer mServer;
	private String mBase;
	private final long mNow = System.currentTimeMillis();
	private JSONObject mData;
	private JSONArray mCities;
	private JSONArray mClassTypes;
	private JSONArray mSchools;
	private JSONArray mCoaches;
	private JSONArray mStudents;
	private final Set<String> mDevices = new HashSet<String>();
	private int mBankIds;

	/** errorCode 1 with this message */
	static class Refusal extends Exception {
		Refusal(String msg) {
			super(msg);
		}
	}

	public static BackendServer start(int port) {
		try {
			final BackendServer server = new BackendServer();
			server.load();
			server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.mBase = "http://127.0.0.1:" + server.getPort();
			server.mServer.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					server.handle(exchange);
				}
			});
			server.mServer.start();
			return server;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("BackendServer on port " + server.getPort());
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** the last code sendCode.do made for the phone */
	public static String lastCode(String phone) {
		return sCodes.get(phone);
	}

	private void load() throws Exception {
		mData = new JSONObject(read(BackendServer.class.getResourceAsStream("backend-data.json")));
		fixTimes(mData);
		mCities = mData.getJSONArray("cities");
		mClassTypes = mData.getJSONArray("classTypes");
		mSchools = mData.getJSONArray("schools");
		mCoaches = mData.getJSONArray("coaches");
		mStudents = mData.getJSONArray("students");
		for (JSONObject city : list(mCities)) {
			for (JSONObject county : list(city.getJSONArray("countys"))) {
				for (JSONObject school : list(mSchools)) {
					if (school.getInt("countyId") == county.getInt("id")) {
						school.put("county", county.getString("county")).put("city", city.getString("city"));
					}
				}
			}
		}
	}

	/** "NAME@days": n becomes NAME = now + n days; "NAME@month": [months on, day, hour] a time in that month */
	private void fixTimes(Object o) throws Exception {
		if (o instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) o).length(); i++) {
				fixTimes(((JSONArray) o).get(i));
			}
		} else if (o instanceof JSONObject) {
			JSONObject json = (JSONObject) o;
			for (String key : keys(json)) {
				if (key.endsWith("@days")) {
					json.put(key.substring(0, key.length() - 5), mNow + json.getLong(key) * DAY);
					json.remove(key);
				} else if (key.endsWith("@month")) {
					JSONArray m = json.getJSONArray(key);
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(mNow);
					c.set(Calendar.DAY_OF_MONTH, 1);
					c.add(Calendar.MONTH, m.getInt(0));
					c.set(Calendar.DAY_OF_MONTH, m.getInt(1));
					c.set(Calendar.HOUR_OF_DAY, m.getInt(2));
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					json.put(key.substring(0, key.length() - 6), c.getTimeInMillis());
					json.remove(key);
				} else {
					fixTimes(json.get(key));
				}
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				type = "image/png";
				body = png(path.substring(5, path.length() - 4));
			} else {
				Map<String, String> p = params(exchange);
				Object data;
				synchronized (this) {
					data = answer(path, p);
				}
				if (data == null) {
					status = 404;
					throw new Refusal("没有这个接口：" + path);
				} else if (data instanceof String) {
					type = "text/html; charset=utf-8";
					body = ((String) data).getBytes("UTF-8");
				} else {
					body = new JSONObject().put("errorCode", 0).put("data", data).toString().getBytes("UTF-8");
				}
			}
		} catch (Exception e) {
			if (!(e instanceof Refusal)) {
				e.printStackTrace();
			}
			body = ("{\"errorCode\":1,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** the reply's data (a String is an HTML page), null for an unknown path */
	private Object answer(String path, Map<String, String> p) throws Exception {
		JSONObject d = new JSONObject();
		JSONObject me = find(mStudents, "studentId", num(p, "studentId"));
		if (path.equals("/jiaxiao/updateStudentActive.do")) {
			mDevices.add(str(p, "imei"));
		} else if (path.equals("/jiaxiao/student/getHomePageImg.do")) {
			JSONArray ads = new JSONArray();
			for (JSONObject ad : list(mData.getJSONArray("rollList"))) {
				ads.put(new JSONObject(ad.toString()).put("pic", img(ad.getString("pic"))));
			}
			d.put("rollList", ads).put("question", mData.getJSONArray("question"));
		} else if (path.equals("/jiaxiao/student/getHomePageClassInfo.do")) {
			JSONArray form = new JSONArray();
			for (JSONObject t : list(mClassTypes)) {
				if (t.getString("city").equals(city(p))) {
					form.put(pick(t, "classType", "studentClassId"));
				}
			}
			d.put("form", form);
		} else if (path.equals("/jiaxiao/getCountys.do")) {
			JSONObject city = find(mCities, "city", city(p));
			d.put("countys", city == null ? new JSONArray() : city.getJSONArray("countys"));
		} else if (path.equals("/jiaxiao/student/getUserInfo.do")) {
			d = user(need(me, "用户不存在"));
		} else if (path.equals("/jiaxiao/student/getPersonalInfo.do")) {
			d.put("messageCount", newer(me, "messages", p.get("messageLastTime")))
					.put("couponCount", newer(me, "coupons", p.get("couponLastTime")))
					.put("courseCount", newer(me, "courses", p.get("courseLastTime")));
		} else if (path.equals("/jiaxiao/sendCode.do")) {
			String phone = str(p, "phone");
			if (phone.isEmpty()) {
				throw new Refusal("请输入手机号");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			sCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
		} else if (path.equals("/jiaxiao/coaches/validateCode.do")) {
			String phone = str(p, "phone");
			if (!str(p, "code").equals(sCodes.get(phone))) {
				throw new Refusal("验证码错误");
			}
			JSONObject student = find(mStudents, "phone", phone);
			if (student == null) {
				int id = 0;
				for (JSONObject s : list(mStudents)) {
					id = Math.max(id, s.getInt("studentId"));
				}
				student = new JSONObject().put("studentId", id + 1).put("phone", phone).put("realName", "")
						.put("created", System.currentTimeMillis()).put("registTime", 0).put("status", 0);
				mStudents.put(student);
			}
			d = user(student);
		} else if (path.equals("/jiaxiao/student/getClassComparisonInfo.do")) {
			JSONObject t = classType(p);
			d.put("coachesClassInfo", new JSONObject().put("title", t.getString("classType"))
					.put("c1", t.getJSONArray("c1")).put("c2", t.getJSONArray("c2")));
		} else if (path.equals("/jiaxiao/student/getOneClassCoachesInfo.do")) {
			int classId = num(p, "classId");
			JSONArray rows = new JSONArray();
			for (JSONObject c : list(mCoaches)) {
				if (teaches(c, classId)) {
					rows.put(coachRow(c, classId));
				}
			}
			d.put("coachesClassInfo", rows);
		} else if (path.equals("/jiaxiao/student/getNearFahrschules.do")) {
			int classId = num(p, "classId");
			String lat = str(p, "latitude");
			String lng = str(p, "longitude");
			JSONArray rows = new JSONArray();
			for (JSONObject s : list(mSchools)) {
				// near: within half a degree of the given position
				if (!lat.isEmpty() && (Math.abs(s.getDouble("latitude") - Double.parseDouble(lat)) > 0.5
						|| Math.abs(s.getDouble("longitude") - Double.parseDouble(lng)) > 0.5)) {
					continue;
				}
				int count = 0;
				int low = 0;
				int lowClass = 0;
				for (JSONObject c : list(mCoaches)) {
					int k = classId > 0 ? classId : cheapest(c);
					if (c.getInt("fahrschuleId") == s.getInt("fahrschuleId") && teaches(c, k)) {
						count++;
						if (low == 0 || price(c, k) < low) {
							low = price(c, k);
							lowClass = k;
						}
					}
				}
				if (count > 0) {
					rows.put(pick(s, "fahrschuleId", "name", "latitude", "longitude")
							.put("classId", lowClass).put("count", count).put("price", low));
				}
			}
			d.put("nearFahrschules", rows);
		} else if (path.equals("/jiaxiao/student/getScreeningCoaches.do")) {
			int classId = num(p, "classId");
			int school = num(p, "fahrschuleId");
			String county = str(p, "county");
			final int year = num(p, "year");
			final int price = num(p, "price");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : list(mCoaches)) {
				JSONObject s = school(c);
				if (classId > 0 && !teaches(c, classId) || school > 0 && s.getInt("fahrschuleId") != school
						|| !county.isEmpty() && !county.equals(s.getString("countyId")) && !county.equals(s.getString("county"))) {
					continue;
				}
				int k = classId > 0 ? classId : cheapest(c);
				rows.add(coachRow(c, k).put("classId", k));
			}
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					int r = year == 0 ? 0 : (a.optInt("workYear") - b.optInt("workYear")) * (year == 1 ? 1 : -1);
					return r != 0 || price == 0 ? r : (a.optInt("price") - b.optInt("price")) * (price == 1 ? 1 : -1);
				}
			});
			d.put("coaches", new JSONArray(rows));
		} else if (path.equals("/jiaxiao/student/getOneCoachAndClassPriceInfo.do")) {
			JSONObject c = coach(p);
			JSONObject byCoach = coupon(me, 2);
			JSONObject byStudent = coupon(me, 3);
			d.put("oneCoachesClassInfo", coachInfo(c, num(p, "classId")))
					.put("coachesRecommend", byCoach == null ? new JSONObject().put("count", 0) : pick(byCoach, "price", "msg").put("count", 1))
					.put("studentRecommend", byStudent == null ? new JSONObject().put("count", 0) : pick(byStudent, "count", "price", "msg"))
					.put("isCollect", collected(me, c) ? 1 : 0);
		} else if (path.equals("/jiaxiao/CollectionCoaches.do") || path.equals("/jiaxiao/CancelCollectCoaches.do")) {
			JSONArray collects = arr(need(me, "请先注册"), "collects");
			JSONObject c = coach(p);
			int i = collectIndex(collects, c);
			if (path.contains("/Collection") && i < 0) {
				int classId = num(p, "classId");
				collects.put(new JSONObject().put("coachesId", c.getInt("coachesId")).put("classId", classId > 0 ? classId : cheapest(c)));
				c.put("attentionCount", c.getInt("attentionCount") + 1);
			} else if (path.contains("/Cancel") && i >= 0) {
				collects.remove(i);
				c.put("attentionCount", c.getInt("attentionCount") - 1);
			}
		} else if (path.equals("/jiaxiao/student/getCollectCoaches.do")) {
			JSONArray rows = new JSONArray();
			for (JSONObject k : items(me, "collects")) {
				rows.put(coachRow(find(mCoaches, "coachesId", k.getInt("coachesId")), k.getInt("classId")).put("classId", k.getInt("classId")));
			}
			d.put("collectCoaches", rows);
		} else if (path.equals("/jiaxiao/licenseAndCoachesDescAndCommentList.do")) {
			JSONObject c = coach(p);
			d.put("coachesDesc", coachInfo(c, cheapest(c)).put("personalDesc", c.getString("personalDesc")))
					.put("license", c.getJSONArray("license")).put("commentList", sorted(list(arr(c, "comments")), "createTime", -1));
		} else if (path.equals("/jiaxiao/addComment.do")) {
			String name = name(need(me, "请先注册"));
			JSONObject c = coach(p);
			arr(c, "comments").put(new JSONObject().put("name", name).put("comment", str(p, "comment"))
					.put("createTime", System.currentTimeMillis()));
			d.put("commentList", sorted(list(arr(c, "comments")), "createTime", -1));
		} else if (path.equals("/jiaxiao/systemRecommandCoaches.do")) {
			JSONObject c = null;
			int recommandType = 0;
			int classId = 0;
			List<JSONObject> collects = items(me, "collects");
			if (me != null && me.optInt("refCoachId") > 0) {
				c = find(mCoaches, "coachesId", me.getInt("refCoachId"));
				recommandType = 1;
			} else if (!collects.isEmpty()) {
				c = find(mCoaches, "coachesId", collects.get(0).getInt("coachesId"));
				classId = collects.get(0).getInt("classId");
			} else {
				double best = -1;
				for (JSONObject k : list(mCoaches)) {
					JSONObject s = school(k);
					double score = k.getDouble("score") + (s.getString("county").equals(str(p, "county")) ? 10 : 0);
					if (s.getString("city").equals(city(p)) && score > best) {
						best = score;
						c = k;
					}
				}
			}
			if (c != null) {
				d = coachInfo(c, classId > 0 ? classId : cheapest(c)).put("userId", c.getInt("coachesId"))
						.put("recommandType", recommandType).put("collected", collected(me, c) ? 1 : 0)
						.put("collectCount", collects.size());
			}
		} else if (path.equals("/jiaxiao/student/getStudentRecommendCount.do")) {
			JSONArray rows = new JSONArray();
			for (JSONObject k : items(me, "coupons")) {
				if (!k.optBoolean("used")) {
					rows.put(k);
				}
			}
			d.put("activityCoupon", rows);
		} else if (path.equals("/jiaxiao/student/userZeroCoupon.do")) {
			JSONObject k = find(arr(need(me, "请先注册"), "coupons"), "id", str(p, "id"));
			if (k == null || k.getInt("couponType") != 1 || k.getInt("type") != 1 || k.optBoolean("used")) {
				throw new Refusal("优惠券不可用");
			}
			k.put("used", true);
			d.put("msg", "您已成功使用" + k.getString("msg") + "，教练会尽快与您联系！");
		} else if (path.equals("/jiaxiao/student/getmessage.do")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			long since = seconds(p.get("lastTime"));
			for (JSONObject m : items(me, "messages")) {
				if (m.getLong("createTime") > since) {
					rows.add(pick(m, "title", "content", "createTime").put("params", m.get("params").toString()));
				}
			}
			d.put("messages", sorted(rows, "createTime", -1));
		} else if (path.equals("/jiaxiao/student/getStudentRecommend.do")) {
			d.put("recommend", new JSONArray(items(me, "recommend")));
		} else if (path.equals("/jiaxiao/student/getStudentRecommendRanking.do")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject s : list(mStudents)) {
				int all = 0;
				for (JSONObject r : items(s, "recommend")) {
					all += r.getInt("price") + Math.max(r.getInt("recount"), 0) * r.getInt("reprice");
				}
				if (all > 0) {
					rows.add(new JSONObject().put("name", name(s)).put("city", s.optString("city"))
							.put("personalPhotoUrl", img("student" + s.getInt("studentId"))).put("allPrice", all));
				}
			}
			for (JSONObject o : list(mData.getJSONArray("others"))) {
				rows.add(pick(o, "name", "city", "allPrice").put("personalPhotoUrl", img(o.getString("photo"))));
			}
			d.put("ranking", sorted(rows, "allPrice", -1));
		} else if (path.equals("/jiaxiao/studentCourseList.do")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject k : items(me, "courses")) {
				rows.add(pick(k, "courseTime", "subject", "coachName"));
			}
			d.put("courseList", sorted(rows, "courseTime", 1));
		} else if (path.equals("/jiaxiao/student/saveBankAccount.do")) {
			JSONObject old = need(me, "请先注册").optJSONObject("bankAccount");
			JSONObject bank = new JSONObject().put("bankId", old != null ? old.getInt("bankId") : ++mBankIds)
					.put("bankAccount", str(p, "bankAccount")).put("userName", str(p, "userName")).put("bankName", str(p, "bankName"));
			me.put("bankAccount", bank);
			d.put("bankAccount", bank);
		} else if (path.equals("/jiaxiao/student/getAnswerSkills.do")) {
			d.put("skills", mData.getJSONArray("skills"));
		} else if (path.equals("/classIntroduction.do")) {
			JSONObject t = classType(p);
			return "<html><head><meta charset=\"utf-8\"><title>" + t.getString("classType") + "介绍</title></head><body><h3>"
					+ t.getString("classType") + "</h3>" + t.getString("intro") + "</body></html>";
		} else {
			return null;
		}
		return d;
	}

	private JSONObject user(JSONObject s) throws Exception {
		return pick(s, "studentId", "phone", "realName", "created", "registTime", "status", "bankAccount")
				.put("attentionCount", items(s, "collects").size()).put("recommendCount", items(s, "recommend").size());
	}

	private static String name(JSONObject s) {
		return s.optString("realName").isEmpty() ? s.optString("phone") : s.optString("realName");
	}

	/** the items of me's list newer than the seconds given (unused ones) */
	private static int newer(JSONObject me, String key, String secs) throws Exception {
		int count = 0;
		for (JSONObject k : items(me, key)) {
			if (k.getLong("createTime") > seconds(secs) && !k.optBoolean("used")) {
				count++;
			}
		}
		return count;
	}

	private static JSONObject coupon(JSONObject me, int couponType) throws Exception {
		for (JSONObject k : items(me, "coupons")) {
			if (k.getInt("couponType") == couponType && !k.optBoolean("used")) {
				return k;
			}
		}
		return null;
	}

	private JSONObject classType(Map<String, String> p) throws Exception {
		return need(find(mClassTypes, "studentClassId", str(p, "studentClassId")), "没有这个班型");
	}

	private JSONObject coach(Map<String, String> p) throws Exception {
		return need(find(mCoaches, "coachesId", str(p, "coachesId")), "没有这个教练");
	}

	private JSONObject school(JSONObject coach) throws Exception {
		return find(mSchools, "fahrschuleId", coach.getInt("fahrschuleId"));
	}

	private static boolean teaches(JSONObject coach, int classId) throws Exception {
		return coach.getJSONObject("prices").has(String.valueOf(classId));
	}

	private static int price(JSONObject coach, int classId) throws Exception {
		return coach.getJSONObject("prices").optInt(String.valueOf(classId));
	}

	/** the class the coach teaches for least */
	private static int cheapest(JSONObject coach) throws Exception {
		JSONObject prices = coach.getJSONObject("prices");
		String best = null;
		for (String k : keys(prices)) {
			if (best == null || prices.getInt(k) < prices.getInt(best)) {
				best = k;
			}
		}
		return Integer.parseInt(best);
	}

	private static int collectIndex(JSONArray collects, JSONObject coach) throws Exception {
		for (int i = 0; i < collects.length(); i++) {
			if (collects.getJSONObject(i).getInt("coachesId") == coach.getInt("coachesId")) {
				return i;
			}
		}
		return -1;
	}

	private static boolean collected(JSONObject me, JSONObject coach) throws Exception {
		return me != null && collectIndex(arr(me, "collects"), coach) >= 0;
	}

	private JSONObject coachRow(JSONObject c, int classId) throws Exception {
		return pick(c, "coachesId", "name", "workYear", "attentionCount", "coachesno")
				.put("price", price(c, classId)).put("personalPhotoUrl", img(c.getString("photo")));
	}

	private JSONObject coachInfo(JSONObject c, int classId) throws Exception {
		JSONObject s = school(c);
		JSONObject t = null;
		for (JSONObject k : list(mClassTypes)) {
			if (find(k.getJSONArray("c1"), "coachesClassId", classId) != null || find(k.getJSONArray("c2"), "coachesClassId", classId) != null) {
				t = k;
			}
		}
		return pick(c, "name", "sex", "age", "workYear", "carModel", "coachesno", "attentionCount")
				.put("sexName", c.getInt("sex") == 0 ? "男" : "女").put("personalPhotoUrl", img(c.getString("photo")))
				.put("schoolName", s.getString("name")).put("address", s.getString("address"))
				.put("latitude", s.getDouble("latitude")).put("longitude", s.getDouble("longitude"))
				.put("classId", classId).put("price", price(c, classId))
				.put("classType", t == null ? "" : t.getString("classType"))
				.put("studentClassId", t == null ? "" : t.get("studentClassId"));
	}

	private String img(String name) {
		return mBase + "/img/" + name + ".png";
	}

	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[48 * 48];
		Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
		image.setRGB(0, 0, 48, 48, pixels, 0, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.setUseCache(false);
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- request and JSON helpers

	private static Map<String, String> params(HttpExchange exchange) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		parse(read(exchange.getRequestBody()), p);
		String data = p.get("data");
		if (data != null && data.trim().startsWith("{")) {
			JSONObject json = new JSONObject(data);
			p.remove("data");
			for (String k : keys(json)) {
				p.put(k, json.getString(k));
			}
		}
		return p;
	}

	private static void parse(String text, Map<String, String> p) throws Exception {
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
	}

	private static String read(InputStream in) {
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	private static String str(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key).trim();
	}

	private static int num(Map<String, String> p, String key) {
		return str(p, key).isEmpty() ? 0 : Integer.parseInt(str(p, key));
	}

	/** epoch seconds text as millis */
	private static long seconds(String secs) {
		return secs == null || secs.trim().isEmpty() ? 0 : Long.parseLong(secs.trim()) * 1000;
	}

	private static String city(Map<String, String> p) {
		return str(p, "city").replace("市", "");
	}

	private static <T> T need(T value, String msg) throws Refusal {
		if (value == null) {
			throw new Refusal(msg);
		}
		return value;
	}

	/** the first object of the array whose key has the value (compared as text) */
	private static JSONObject find(JSONArray array, String key, Object value) throws Exception {
		for (JSONObject o : list(array)) {
			if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject to = new JSONObject();
		for (String k : keys) {
			if (from.opt(k) != null) {
				to.put(k, from.get(k));
			}
		}
		return to;
	}

	private static JSONArray sorted(List<JSONObject> rows, final String key, final int order) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.optLong(key), b.optLong(key)) * order;
			}
		});
		return new JSONArray(rows);
	}

	/** the array under key, made empty when missing */
	private static JSONArray arr(JSONObject o, String key) throws Exception {
		if (o.optJSONArray(key) == null) {
			o.put(key, new JSONArray());
		}
		return o.getJSONArray(key);
	}

	private static List<JSONObject> items(JSONObject o, String key) throws Exception {
		return o == null ? new ArrayList<JSONObject>() : list(arr(o, key));
	}

	private static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static List<String> keys(JSONObject json) {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = json.keys(); it.hasNext(); ) {
			keys.add(it.next());
		}
		return keys;
	}
}
