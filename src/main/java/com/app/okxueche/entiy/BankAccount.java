/*
 * Parses a bank account out of a server JSON response and caches the raw account JSON in the app's
 * shared config. constructBankAccount looks for "data", then for its nested "bankAccount" object.
 * It hands that object to constructItem for field mapping and stores it under the key
 * "bankAccount". It returns null when either level is empty, and then nothing is cached.
 */
package com.app.okxueche.entiy;

import android.util.Log;

import com.app.okxueche.MyApplication;
import com.app.okxueche.base.BaseBean;
import com.app.okxueche.util.AppUtil;

import org.json.JSONObject;

public class BankAccount extends BaseBean{
	    public int bankId;//银行id
	    public String bankAccount;//银行卡号
	    public String userName;//用户名
	    public String bankName;//银行名称
	    
	    public static BankAccount constructBankAccount(
				JSONObject json) {
			BankAccount account = null;
			Log.d("result", "bankjson="+json);
			JSONObject data = AppUtil.getJsonObject(json, "data");
			if (AppUtil.jsonIsNotEmpty(data)) {
				JSONObject bankObject = AppUtil.getJsonObject(data, "bankAccount");
				if (AppUtil.jsonIsNotEmpty(bankObject)) {
					account = constructItem(bankObject);
					Log.d("result", "bankAccountJson="+bankObject.toString());
					// commit writes synchronously on the calling thread. Only the nested account
					// object is stored, not the whole response.
					MyApplication.config.edit().putString("bankAccount", bankObject.toString())
							.commit();
				}
			}

			return account;
		}
	    
	    /**
	     * Copies the four keys straight onto the new fields; it does not check whether the keys
	     * are present.
	     */
	    public static BankAccount constructItem(JSONObject jsonObject) {
			BankAccount account = new BankAccount();
			account.bankId = AppUtil.getJsonIntegerValue(jsonObject, "bankId");
			account.bankAccount = AppUtil.getJsonStringValue(jsonObject, "bankAccount");
			account.userName = AppUtil.getJsonStringValue(jsonObject, "userName");
			account.bankName = AppUtil.getJsonStringValue(jsonObject, "bankName");
			return account;
		}

}
