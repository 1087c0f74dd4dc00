/*
 * Payment page for one coach and class. onCreate reads coachesId and classId from the intent,
 * wires the pay button and requests the price info. lateUiChange fills in the coach name, class
 * type and price, and stores the price for the button. Pressing pay hands an order string to
 * PaymentService.pay and shows paid or unpaid according to its boolean result.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.standin.PaymentService;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付信息
 */
public class PayInfoActivity extends BaseActivity {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.pay_coach_name)
	private TextView mCoachNameText;
	@ViewInject(R.id.pay_class_name)
	private TextView mClassNameText;
	@ViewInject(R.id.pay_price)
	private TextView mPriceText;
	@ViewInject(R.id.pay_state)
	private TextView mStateText;
	@ViewInject(R.id.pay_btn)
	private Button mPayBtn;

	private GetTask task;
	private String coachesId;
	private String classId;
	/**
	 * Starts as "" and is set only when the price info arrives, so pressing pay before then sends
	 * an empty price.
	 */
	private String price = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("支付信息");
		coachesId = mIntent.getStringExtra("coachesId");
		classId = mIntent.getStringExtra("classId");
		mPayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built at click time. For example, coachesId "5", classId "2" and price "3000"
				// give "coachesId=5&classId=2&price=3000".
				String order = "coachesId=" + coachesId + "&classId=" + classId + "&price=" + price;
				mStateText.setText(PaymentService.pay(thisActivity, order) ? "支付成功" : "未支付");
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("coachesId", coachesId);
		params.put("classId", classId);
		task = GetTask.getInterface();
		task.getString("http://api.example/jiaxiao/student/getOneCoachAndClassPriceInfo.do", params, getInfoUiChange);
	}

	private GetTask.GetUiChange getInfoUiChange = new GetTask.GetUiChange() {
		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			hideDialog();
			String str = (String) result;
			Log.d("TAG", "str=" + str);
			// Walks the data part of the reply to the "oneCoachesClassInfo" object and converts it
			// to a map. An empty map means nothing usable arrived, so the labels and the price
			// stay unchanged.
			Map<String, Object> map = AppUtil.JsonToMap(AppUtil.getJsonObject(AppUtil.getDataJson(str), "oneCoachesClassInfo"));
			if (map.isEmpty()) {
				return;
			}
			price = AppUtil.getString(map, "price");
			mCoachNameText.setText(AppUtil.getString(map, "name") + "教练");
			mClassNameText.setText(AppUtil.getString(map, "classType"));
			// Html.fromHtml renders the currency sign smaller than the number.
			mPriceText.setText(Html.fromHtml("<small>￥</small>" + price));
		}
	};

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancelTask();
		}
		super.onDestroy();
	}
}
