/*
 * Base class for the app's screens. onCreate caches the context, intent, inflater and application,
 * inflates the layout that getLayoutId returns, then fills @ViewInject fields by reflection.
 * Subclasses get helpers to open and close screens, one reusable loading dialog, a title-bar
 * colour setter and calls into ConsultService. The static ParesePushExra turns a push JSON payload
 * into a screen launch: its code chooses the activity and its other keys travel as String extras.
 */
package com.app.okxueche.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.activity.AccountNumberInfoActivity;
import com.app.okxueche.activity.BankAccountActivity;
import com.app.okxueche.activity.CoachInfoActivity;
import com.app.okxueche.activity.CollectionCoachActivity;
import com.app.okxueche.activity.CouponListActivity;
import com.app.okxueche.activity.MessageActivity;
import com.app.okxueche.activity.NearByTrainingFieldActivity;
import com.app.okxueche.activity.PayInfoActivity;
import com.app.okxueche.activity.PersonalCenterActivity;
import com.app.okxueche.activity.RecommendStudentMainActivity;
import com.app.okxueche.activity.RegistActivity;
import com.app.okxueche.activity.SearchCoachActivity;
import com.app.okxueche.activity.ShareActivity;
import com.app.okxueche.activity.WebViewActivity;
import com.app.okxueche.activity.XcpqActivity;
import com.app.okxueche.entiy.PushCode;
import com.app.okxueche.imageutil.ImageFetcher;
import com.app.okxueche.standin.ConsultService;
import com.app.okxueche.tag.ViewInject;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {

	/**
	 * Both refer to this activity and stay null until onCreate assigns them.
	 */
	protected Context mContext;
	protected BaseActivity thisActivity;
	protected Intent mIntent;
	protected LayoutInflater inflater;
	protected MyApplication mApp;
	/**
	 * Stays null until initImageFetcher is called.
	 */
	public ImageFetcher mImageFetcher;
	/**
	 * Created by the first showDialog and reused after that, so repeated calls show the same
	 * dialog instead of adding new ones.
	 */
	private ProgressDialog mDialog;

	/**
	 * Returning 0 skips setContentView; injection still runs afterwards.
	 */
	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		thisActivity = this;
		mIntent = getIntent();
		inflater = LayoutInflater.from(this);
		mApp = (MyApplication) getApplication();
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		// Must follow setContentView so the annotated ids are looked up in the inflated layout;
		// run earlier, the fields would receive null.
		injectViews();
	}

	/** 给@ViewInject标注的字段赋值 */
	private void injectViews() {
		// getDeclaredFields returns only a class's own fields, private ones included, so each
		// class from the runtime subclass up to, but not including, BaseActivity is scanned in
		// turn.
		for (Class<?> cls = getClass(); cls != BaseActivity.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					// Lets private annotated fields be written.
					field.setAccessible(true);
					try {
						field.set(this, findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						// Rethrown unchecked so onCreate fails outright instead of leaving a field
						// unset.
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * px is the size ImageFetcher downsamples toward; calling again replaces the fetcher and with
	 * it its cache.
	 */
	public void initImageFetcher(int px) {
		mImageFetcher = new ImageFetcher(this, px);
	}

	/**
	 * A null bundle starts the screen with no extras.
	 */
	public void pushView(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void popView() {
		finish();
	}

	public void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage("加载中...");
		}
		mDialog.show();
	}

	/**
	 * Does nothing if showDialog was never called or the dialog is already hidden.
	 */
	public void hideDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * The current layout must contain R.id.top_layout; otherwise findViewById returns null and
	 * this throws.
	 */
	protected void setTitleBgColor(int color) {
		findViewById(R.id.top_layout).setBackgroundColor(color);
	}

	/** 注册在线咨询，未注册用户用设备号 */
	protected void aliwukongRegist() {
		// Only an id above 0 counts as registered; 0 or a negative id uses getImeiCode instead.
		int userId = MyApplication.getUserId();
		ConsultService.register(this, userId > 0 ? String.valueOf(userId) : MyApplication.getImeiCode());
	}

	protected void pushChatActivity() {
		ConsultService.openChat(this);
	}

	/** 按推送码打开对应界面，其余字段作为String参数传入 */
	public static void ParesePushExra(Context context, String json, boolean fromPush) {
		try {
			JSONObject object = new JSONObject(json);
			Class<?> cls;
			String title = null;
			// optInt yields 0 when code is missing or not numeric; any value without a case
			// reaches default and nothing is opened.
			switch (object.optInt("code")) {
			case PushCode.searchCoaches:
				cls = SearchCoachActivity.class;
				break;
			case PushCode.nearBySchool:
				cls = NearByTrainingFieldActivity.class;
				break;
			case PushCode.recommendation:
				cls = RecommendStudentMainActivity.class;
				break;
			// This case and myCoaches open the same activity and differ only in the title extra.
			case PushCode.recommendCoache:
				cls = CollectionCoachActivity.class;
				title = "推荐教练";
				break;
			case PushCode.recommendPage:
			case PushCode.webview:
				cls = WebViewActivity.class;
				break;
			case PushCode.personalCenter:
				cls = PersonalCenterActivity.class;
				break;
			case PushCode.drivingSchedule:
				cls = XcpqActivity.class;
				break;
			case PushCode.coupon:
				cls = CouponListActivity.class;
				break;
			case PushCode.bankAccount:
				cls = AccountNumberInfoActivity.class;
				break;
			case PushCode.myCoaches:
				cls = CollectionCoachActivity.class;
				title = "我的教练";
				break;
			case PushCode.messageCenter:
				cls = MessageActivity.class;
				break;
			case PushCode.payOrder:
				cls = PayInfoActivity.class;
				break;
			case PushCode.coacheInfo:
				cls = CoachInfoActivity.class;
				break;
			case PushCode.insertAccount:
			case PushCode.updateAccount:
			case PushCode.noComeInBankAccount:
				cls = BankAccountActivity.class;
				break;
			case PushCode.zeroShare:
				cls = ShareActivity.class;
				break;
			case PushCode.regist:
				cls = RegistActivity.class;
				break;
			default:
				return;
			}
			Intent intent = new Intent(context, cls);
			if (title != null) {
				intent.putExtra("title", title);
			}
			// Runs after the title extra is set, so a payload key named title overrides it; every
			// key except code is copied, and nested objects or arrays arrive as their JSON text.
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!"code".equals(key)) {
					intent.putExtra(key, object.optString(key));
				}
			}
			// Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context;
			// launches from a push add it even when the context is an Activity.
			if (fromPush || !(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (JSONException e) {
			Log.d("TAG", "bad push json: " + json);
		}
	}
}
