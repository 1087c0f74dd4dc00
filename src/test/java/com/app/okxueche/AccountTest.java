/*
 * Drives registration, bank-account entry and account lookups through the real screens, and
 * through the GetApi and PostApi clients, against the BackendServer that AppTestBase starts.
 * Screens are clicked with performClick, and each next screen is built from the intent its
 * predecessor started. Asynchronous results are awaited with until-based helpers instead of fixed
 * sleeps. Several tests seed the stored user with registered, then check that server answers are
 * also written into MyApplication's config.
 */
package com.app.okxueche;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.okxueche.activity.AccountNumberInfoActivity;
import com.app.okxueche.activity.BankAccountActivity;
import com.app.okxueche.activity.PersonalCenterActivity;
import com.app.okxueche.activity.RegistActivity;
import com.app.okxueche.api.GetApi;
import com.app.okxueche.api.PostApi;
import com.app.okxueche.entiy.BankAccount;
import com.app.okxueche.entiy.User;
import com.app.okxueche.standin.BackendServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {

	private static final String USER_INFO = "http://api.example/jiaxiao/student/getUserInfo.do";
	private static final String SAVE_BANK = "http://api.example/jiaxiao/student/saveBankAccount.do";

	/**
	 * Checks that the last started intent targets the expected screen, then builds that screen
	 * from the same intent so its extras pass through.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = started(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Idles the main looper until the screen calls finish, which the screens here do after a
	 * successful save or registration.
	 */
	private void closes(final Activity activity) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/**
	 * Compares only the latest toast, so a matching toast followed by a different one does not
	 * count.
	 */
	private void toast(final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void registration() throws Exception {
		final String phone = "13911112222";
		// With no stored user, the phone row leads to registration.
		PersonalCenterActivity center = open(PersonalCenterActivity.class, null);
		center.findViewById(R.id.personal_phone).performClick();
		RegistActivity regist = next(center, RegistActivity.class);
		type(regist, R.id.regist_phone, phone);
		regist.findViewById(R.id.regist_code_btn).performClick();
		toast("验证码已发送");
		// Reads back the code the server recorded for this phone, so the test does not depend on
		// how codes are made.
		type(regist, R.id.regist_code, BackendServer.lastCode(phone));
		regist.findViewById(R.id.regist_btn).performClick();
		closes(regist);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Registration stores a positive user id and the phone number, and a newly opened center
		// shows that phone.
		assertTrue(MyApplication.getUserId() > 0);
		assertEquals(phone, MyApplication.getUserPhone());
		shows(open(PersonalCenterActivity.class, null), phone);
	}

	@Test
	public void registrationRefusals() throws Exception {
		final String phone = "13933334444";
		RegistActivity regist = open(RegistActivity.class, null);
		// With no phone typed, the code button refuses with a toast.
		regist.findViewById(R.id.regist_code_btn).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// Pressing register with nothing typed also gives a toast. That is why three toasts are
		// expected below.
		regist.findViewById(R.id.regist_btn).performClick();
		type(regist, R.id.regist_phone, phone);
		regist.findViewById(R.id.regist_btn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// The idle gives any request time to land. No dialog and no recorded code show that
		// nothing reached the server.
		idle(300);
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(BackendServer.lastCode(phone));

		regist.findViewById(R.id.regist_code_btn).performClick();
		toast("验证码已发送");
		// Types whichever six-digit value differs from the recorded code, so the wrong-code path
		// runs whatever code was sent.
		type(regist, R.id.regist_code, BackendServer.lastCode(phone).equals("000000") ? "111111" : "000000");
		regist.findViewById(R.id.regist_btn).performClick();
		toast("验证码错误");
		assertFalse(regist.isFinishing());
		// A refused code keeps the screen open and leaves the user id at 0, the value when nobody
		// is registered.
		assertEquals(0, MyApplication.getUserId());
	}

	@Test
	public void bankAccountAddChangeView() throws Exception {
		registered();
		PersonalCenterActivity center = open(PersonalCenterActivity.class, null);
		center.findViewById(R.id.personal_account).performClick();
		BankAccountActivity add = next(center, BankAccountActivity.class);
		type(add, R.id.bank_name, "工商银行");
		type(add, R.id.bank_account, "6222000011112222");
		add.findViewById(R.id.bank_save_btn).performClick();
		// A missing account-holder name refuses the save.
		assertEquals("请填写完整的收款信息", ShadowToast.getTextOfLatestToast());
		type(add, R.id.bank_user_name, "张小明");
		add.findViewById(R.id.bank_save_btn).performClick();
		closes(add);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("6222000011112222", MyApplication.getBankAccount().bankAccount);

		// Once an account exists, the same row opens the account info screen instead of the add
		// screen.
		center.findViewById(R.id.personal_account).performClick();
		Intent intent = started(center);
		assertEquals(AccountNumberInfoActivity.class.getName(), intent.getComponent().getClassName());
		// The controller is kept so this screen can be paused and resumed after the edit.
		ActivityController<AccountNumberInfoActivity> info = Robolectric.buildActivity(AccountNumberInfoActivity.class, intent).setup();
		shows(info.get(), "银行卡号：6222000011112222");
		shows(info.get(), "开户人：张小明");
		info.get().findViewById(R.id.account_edit_btn).performClick();
		BankAccountActivity change = next(info.get(), BankAccountActivity.class);
		// The edit screen is prefilled from the saved account.
		assertEquals("工商银行", ((EditText) change.findViewById(R.id.bank_name)).getText().toString());
		type(change, R.id.bank_account, "6222999988887777");
		change.findViewById(R.id.bank_save_btn).performClick();
		closes(change);
		// Pausing and resuming brings the info screen back to the front, after which it shows the
		// edited number.
		info.pause().resume();
		shows(info.get(), "银行卡号：6222999988887777");
		// The server's user info carries the changed number, so the edit was sent to the server
		// and not only stored locally.
		assertTrue(new GetApi().getDataString(USER_INFO, null).contains("6222999988887777"));
	}

	@Test
	public void userAndBankAccountInConfig() throws Exception {
		registered();
		Map<String, String> bank = new HashMap<String, String>();
		bank.put("bankName", "建设银行");
		bank.put("bankAccount", "6217000033334444");
		bank.put("userName", "张小明");
		BankAccount account = BankAccount.constructBankAccount(new JSONObject(new GetApi().getDataString(SAVE_BANK, bank)));
		assertEquals("建设银行", account.bankName);
		// Clearing the config means every stored value asserted below was written by constructUser
		// from the user-info answer, including the bank account just saved.
		MyApplication.config.edit().clear().commit();
		Map<String, String> me = new HashMap<String, String>();
		me.put("studentId", "1");
		User user = User.constructUser(new JSONObject(new GetApi().getDataString(USER_INFO, me)));
		assertEquals(1, user.id);
		assertEquals(1, MyApplication.getUserId());
		assertEquals("13800138000", MyApplication.getUserPhone());
		assertEquals(2, MyApplication.getRecommentCount());
		assertEquals("6217000033334444", MyApplication.getBankAccount().bankAccount);
		assertEquals("张小明", MyApplication.getBankAccount().userName);

		// An id the server does not know gets a refusal answer.
		me.put("studentId", "99");
		JSONObject refusal = new JSONObject(new GetApi().getDataString(USER_INFO, me));
		// A refusal yields no BankAccount and leaves the stored account unchanged. constructUser
		// still returns a user with id 0 and resets the stored id from 1 to 0.
		assertNull(BankAccount.constructBankAccount(refusal));
		assertEquals("建设银行", MyApplication.getBankAccount().bankName);
		assertEquals(0, User.constructUser(refusal).id);
		assertEquals(0, MyApplication.getUserId());
	}

	@Test
	public void getAndPostApi() throws Exception {
		registered();
		Map<String, String> city = new HashMap<String, String>();
		city.put("city", "北京市");
		// getDataList returns the list found under the named key of the JSON answer, and getData
		// returns the named object.
		List<Map<String, Object>> countys = new GetApi().getDataList("http://api.example/jiaxiao/getCountys.do", city, "countys");
		assertEquals(3, countys.size());
		assertEquals("海淀区", countys.get(0).get("county"));
		Map<String, String> coach = new HashMap<String, String>();
		coach.put("coachesId", "2");
		coach.put("classId", "101");
		Map<String, Object> info = new GetApi().getData("http://api.example/jiaxiao/student/getOneCoachAndClassPriceInfo.do", coach, "oneCoachesClassInfo");
		assertEquals("李秀英", info.get("name"));
		// assertEquals boxes 3900 as an Integer, so this passes only if the parsed price is an
		// Integer.
		assertEquals(3900, info.get("price"));
		// With null parameters, the answer is still about the registered student, whose phone it
		// contains.
		assertTrue(new GetApi().getDataString(USER_INFO, null).contains("\"phone\":\"13800138000\""));

		Map<String, String> bank = new HashMap<String, String>();
		bank.put("bankName", "农业银行");
		bank.put("bankAccount", "6228000055556666");
		bank.put("userName", "张小明");
		// The POST client is checked against the same save endpoint, and its effect is read back
		// through user info.
		Map<String, Object> saved = new PostApi().getData(SAVE_BANK, bank, "bankAccount");
		assertEquals("6228000055556666", saved.get("bankAccount"));
		assertTrue(new GetApi().getDataString(USER_INFO, null).contains("农业银行"));
	}
}
