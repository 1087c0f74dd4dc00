/*
 * Builds a User from the "data" object of a server response and caches that object in shared
 * config under "user". constructItem maps server keys whose spelling differs from the field names,
 * such as "studentId" to id, "userStats" to userStatus and "registTime" to registerTime. It then
 * reuses BankAccount.constructBankAccount to fill bankAccount from the same data. That call also
 * caches the nested account under "bankAccount", so one call here writes two config entries.
 */
package com.app.okxueche.entiy;

import android.util.Log;

import com.app.okxueche.MyApplication;
import com.app.okxueche.MyException;
import com.app.okxueche.base.BaseBean;
import com.app.okxueche.util.AppUtil;

import org.json.JSONObject;

public class User extends BaseBean{

	private static final long serialVersionUID = 1L;

	public int id;//学员id
	public BankAccount bankAccount;
	public String telephone;//电话号码
	public String certPic;//认证图片
	public long createdTime;//创建时间
	public int userStatus;//用户认证状态
	public String latitude;//用户纬度
	public String longitude;//用户经度
	public int certStatus;//证件信息审核状态
	public long registerTime;//学车注册时间
	public int status;//状态码
	public String realName;//用户真实姓名
	public int attentionCount;//关注的教练数量
	public int recommendCount;//推荐的入驻的教练数量
	
	/**
	 * Reads "data" and passes it to constructItem before caching it, so the cached string is the
	 * same object the fields were read from.
	 */
	public static User constructUser(JSONObject json) throws MyException{
		JSONObject jsonObject=AppUtil.getJsonObject(json, "data");
		User user = constructItem(jsonObject);
		MyApplication.config.edit().putString("user", jsonObject.toString()).commit();
		return user;
	}

	public static User constructItem(JSONObject userInfo) {
		User item = new User();
		item.id = AppUtil.getJsonIntegerValue(userInfo, "studentId");
		Log.d("weixin", "userId="+item.id);
		item.telephone = AppUtil.getJsonStringValue(userInfo, "phone");
		item.createdTime = AppUtil.getJsonLongValue(userInfo, "created");
		item.userStatus = AppUtil.getJsonIntegerValue(userInfo, "userStats");
		item.latitude = AppUtil.getJsonStringValue(userInfo, "latitude");
		item.longitude = AppUtil.getJsonStringValue(userInfo, "longitude");
		item.certStatus = AppUtil.getJsonIntegerValue(userInfo, "certificate_status");
		item.certPic = AppUtil.getJsonStringValue(userInfo, "certificate_pic");
		item.registerTime = AppUtil.getJsonLongValue(userInfo, "registTime");
		item.status = AppUtil.getJsonIntegerValue(userInfo, "status");
		item.attentionCount = AppUtil.getJsonIntegerValue(userInfo, "attentionCount");
		item.recommendCount = AppUtil.getJsonIntegerValue(userInfo, "recommendCount");
		Log.d("TAG", "recommendCount="+item.recommendCount);
		item.realName = AppUtil.getJsonStringValue(userInfo, "realName");
		// constructBankAccount expects the response shape with a top-level "data". Wrapping
		// userInfo under "data" lets it find the nested "bankAccount" object inside the user info.
		JSONObject bankObject =new JSONObject();
		// Any exception from put or from parsing is swallowed here, leaving bankAccount null. It
		// is also null when userInfo has no non-empty "bankAccount".
		try {
			bankObject.put("data", userInfo);
			item.bankAccount = BankAccount.constructBankAccount(bankObject);
		} catch (Exception e) {
		}
		
		return item;
	}
	
}
