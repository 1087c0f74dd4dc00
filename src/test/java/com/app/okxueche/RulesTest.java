/*
 * Tests the code under the screens: the AppUtil JSON readers and their fallbacks, GetApi's
 * requests and replies, the GetTask callback path, message storage order, push-payload routing and
 * task cancellation. GetTask results reach mUiChange, which appends each one to mResults.
 * answered() then polls until the expected number has arrived. The okxueche.server system property
 * sends GetApi's requests to the given host, whatever host the passed URL names.
 */
package com.app.okxueche;

import android.content.Intent;
import android.os.Looper;

import com.app.okxueche.activity.BankAccountActivity;
import com.app.okxueche.activity.CoachInfoActivity;
import com.app.okxueche.activity.CollectionCoachActivity;
import com.app.okxueche.activity.PersonalCenterActivity;
import com.app.okxueche.api.GetApi;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.sqlite.DBManager;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestBase {

	/**
	 * Every result GetTask hands to lateUiChange, in arrival order; preUiChange records nothing.
	 */
	private final List<Object> mResults = new ArrayList<Object>();
	private final GetTask.GetUiChange mUiChange = new GetTask.GetUiChange() {
		public void preUiChange(String requestTag) {
		}

		public void lateUiChange(Object result) {
			mResults.add(result);
		}
	};

	/**
	 * Polls until exactly count results are in. If more than count arrive, the condition never
	 * holds, and the wait runs until until() gives up.
	 */
	private void answered(final int count) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return mResults.size() == count;
			}
		});
	}

	@Test
	public void jsonReadersOnNullAndMissingKeys() throws Exception {
		// One object covers three cases: a string, an explicit JSON null, and a number stored as
		// the text "12".
		JSONObject json = new JSONObject("{\"s\":\"text\",\"n\":null,\"i\":\"12\"}");
		// getJsonObject gives an empty object, not null, for null input, a missing key and a key
		// holding a string.
		assertEquals(0, AppUtil.getJsonObject(null, "a").length());
		assertEquals(0, AppUtil.getJsonObject(json, "missing").length());
		assertEquals(0, AppUtil.getJsonObject(json, "s").length());
		// getJsonArray, by contrast, returns null for null input and for a missing key.
		assertNull(AppUtil.getJsonArray(null, "a"));
		assertNull(AppUtil.getJsonArray(json, "missing"));
		assertEquals("", AppUtil.getJsonStringValue(null, "s"));
		assertEquals("", AppUtil.getJsonStringValue(json, "missing"));
		// A JSON null reads as "", not as the text "null".
		assertEquals("", AppUtil.getJsonStringValue(json, "n"));
		assertEquals(0, AppUtil.getJsonIntegerValue(null, "i"));
		assertEquals(0, AppUtil.getJsonIntegerValue(json, "missing"));
		// The integer reader parses the quoted "12" as 12; the long reader gives 0 for text that
		// is not a number.
		assertEquals(12, AppUtil.getJsonIntegerValue(json, "i"));
		assertEquals(0L, AppUtil.getJsonLongValue(null, "i"));
		assertEquals(0L, AppUtil.getJsonLongValue(json, "s"));
	}

	@Test
	public void jsonToMapsAndDataNode() throws Exception {
		// Nested objects become Maps and arrays become Lists at every depth. A JSON null keeps its
		// key with a Java null value.
		Map<String, Object> map = AppUtil.JsonToMap(new JSONObject("{\"a\":{\"b\":[1,{\"c\":null}]},\"d\":\"x\"}"));
		List<?> b = (List<?>) ((Map<?, ?>) map.get("a")).get("b");
		assertEquals(1, b.get(0));
		assertTrue(((Map<?, ?>) b.get(1)).containsKey("c"));
		assertNull(((Map<?, ?>) b.get(1)).get("c"));
		assertEquals("x", map.get("d"));
		assertTrue(AppUtil.JsonToMap(null).isEmpty());
		assertTrue(AppUtil.JsonArrayToList(null).isEmpty());
		// The null array element becomes an empty map rather than being dropped, so the list keeps
		// two rows.
		List<Map<String, Object>> rows = AppUtil.JsonArrayToList(new JSONArray("[{\"k\":{\"m\":2}},null]"));
		assertEquals(2, ((Map<?, ?>) rows.get(0).get("k")).get("m"));
		assertTrue(rows.get(1).isEmpty());
		// getDataJson gives null for null, blank, non-JSON text and a reply with errorCode 1. With
		// errorCode 0 it returns the object under data.
		assertNull(AppUtil.getDataJson(null));
		assertNull(AppUtil.getDataJson("  "));
		assertNull(AppUtil.getDataJson("<html>"));
		assertNull(AppUtil.getDataJson("{\"errorCode\":1,\"msg\":\"x\"}"));
		assertEquals("v", AppUtil.getDataJson("{\"errorCode\":0,\"data\":{\"k\":\"v\"}}").getString("k"));
	}

	/** a page that is not JSON, then the server stopped: GetApi throws, GetTask hands "" and an empty list */
	@Test
	public void noReplyFromServer() throws Exception {
		// a page that is not JSON: the callers get "", empty results and no user
		String page = "http://api.example/classIntroduction.do?studentClassId=1";
		// A reply that is not JSON gives "" from getDataString and empty collections from
		// getDataList and getData, with no exception.
		assertEquals("", new GetApi().getDataString(page, null));
		assertTrue(new GetApi().getDataList(page, null, "countys").isEmpty());
		assertTrue(new GetApi().getData(page, null, "countys").isEmpty());
		// With the server property pointing at the HTML page, validateCodeOfRegister gets HTML
		// back and returns null instead of a user.
		System.setProperty("okxueche.server", "http://127.0.0.1:" + server.getPort() + "/classIntroduction.do?studentClassId=1&x=");
		Map<String, String> code = new HashMap<String, String>();
		code.put("phone", "13955556666");
		code.put("code", "123456");
		assertNull(new GetApi().validateCodeOfRegister(code));
		// no server: the request fails, and GetTask still answers with "" and an empty list
		server.stop();
		String url = "http://api.example/jiaxiao/getCountys.do";
		try {
			new GetApi().getDataList(url, null, "countys");
			fail();
		} catch (MyException e) {
		}
		GetTask.getInterface().getString(url, null, mUiChange);
		GetTask.getInterface().getList(url, null, "countys", mUiChange);
		answered(2);
		// contains() is used for each answer, so the order in which the two arrive does not
		// matter.
		assertTrue(mResults.contains(""));
		assertTrue(mResults.contains(new ArrayList<Object>()));
	}

	@Test
	public void everyRequestCarriesStudentAndDevice() throws Exception {
		registered();
		final List<String> queries = new ArrayList<String>();
		// Port 0 lets the system pick a free port. The handler records each raw query and replies
		// with the 2-byte body {}.
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				queries.add(exchange.getRequestURI().getQuery());
				exchange.sendResponseHeaders(200, 2);
				exchange.getResponseBody().write("{}".getBytes());
				exchange.close();
			}
		});
		echo.start();
		// Requests naming api.example now go to the echo server under the same path.
		System.setProperty("okxueche.server", "http://127.0.0.1:" + echo.getAddress().getPort());
		Map<String, String> params = new HashMap<String, String>();
		params.put("imei", "given");
		new GetApi().getDataString("http://api.example/jiaxiao/student/getUserInfo.do", null);
		new GetApi().getDataString("http://api.example/jiaxiao/student/getUserInfo.do", params);
		// Stopping before the asserts means a failing check cannot leave the server running.
		echo.stop(0);
		// Without params the request still carries studentId=1 and the device's imei. When the
		// caller supplies imei, it appears exactly once with the caller's value.
		assertTrue(queries.get(0).contains("studentId=1"));
		assertTrue(queries.get(0).contains("imei=" + MyApplication.getImeiCode()));
		assertEquals(queries.get(1).indexOf("imei="), queries.get(1).lastIndexOf("imei="));
		assertTrue(queries.get(1).contains("imei=given"));
	}

	@Test
	public void refusalReply() throws Exception {
		String url = "http://api.example/jiaxiao/student/getUserInfo.do";
		// An unregistered user-info request gets a refusal with errorCode 1. getDataString returns
		// that raw text, while getData and getDataList give empty results.
		assertTrue(new GetApi().getDataString(url, null).contains("\"errorCode\":1"));
		assertTrue(new GetApi().getData(url, null, "bankAccount").isEmpty());
		assertTrue(new GetApi().getDataList(url, null, "countys").isEmpty());
	}

	@Test
	public void messagesNewestFirst() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Stored out of order as 2000, 3000, 1000, so the query's ordering can be seen.
		long[] times = { 2000L, 3000L, 1000L };
		for (long time : times) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", "t" + time);
			map.put("params", "{\"code\":10009}");
			map.put("createTime", time);
			list.add(map);
		}
		DBManager manager = new DBManager(RuntimeEnvironment.getApplication());
		manager.add(list);
		// query returns the newest createTime first (3000, 2000, 1000). The params text and the
		// long createTime come back unchanged.
		List<Map<String, Object>> rows = manager.query();
		assertEquals(3, rows.size());
		assertEquals("t3000", rows.get(0).get("title"));
		assertEquals("t2000", rows.get(1).get("title"));
		assertEquals(1000L, rows.get(2).get("createTime"));
		assertEquals("{\"code\":10009}", rows.get(2).get("params"));
	}

	@Test
	public void pushRouting() {
		PersonalCenterActivity screen = open(PersonalCenterActivity.class, null);
		// Code 10014 opens the coach page with coachesId and classId passed on as strings. With
		// false as the last argument, FLAG_ACTIVITY_NEW_TASK stays off.
		BaseActivity.ParesePushExra(screen, "{\"code\":10014,\"coachesId\":3,\"classId\":101}", false);
		Intent intent = started(screen);
		assertEquals(CoachInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("coachesId"));
		assertEquals("101", intent.getStringExtra("classId"));
		assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseActivity.ParesePushExra(screen, "{\"code\":10011}", false);
		assertEquals("我的教练", started(screen).getStringExtra("title"));
		BaseActivity.ParesePushExra(screen, "{\"code\":10004,\"title\":\"精选教练\"}", false);
		intent = started(screen);
		assertEquals(CollectionCoachActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("精选教练", intent.getStringExtra("title"));

		// With true, FLAG_ACTIVITY_NEW_TASK is set on the started intent.
		BaseActivity.ParesePushExra(screen, "{\"code\":10020}", true);
		intent = started(screen);
		assertEquals(BankAccountActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Text that is not JSON, the known code 10005 and the unknown code 99 all start nothing
		// and throw nothing.
		BaseActivity.ParesePushExra(screen, "not json", false);
		BaseActivity.ParesePushExra(screen, "{\"code\":10005}", false);
		BaseActivity.ParesePushExra(screen, "{\"code\":99}", true);
		assertNull(started(screen));
	}

	@Test
	public void cancelledTaskDoesNotCallBack() throws Exception {
		// Runs pending main-looper work first, so the wait below sees only the task's own posting.
		idle(0);
		GetTask task = GetTask.getInterface();
		task.getString("http://api.example/jiaxiao/getCountys.do", null, mUiChange);
		// Waits, for up to 5 seconds, until the task has queued something on the main looper.
		// cancelTask then runs after the answer is queued but before it is delivered.
		for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
		task.cancelTask();
		idle(100);
		// Even with the answer already queued, cancelling must keep lateUiChange from being
		// called.
		assertTrue(mResults.isEmpty());
	}
}
