package com.app.okxueche.activity;

import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.adapter.MainClassAdapter;
import com.app.okxueche.adapter.MainClassPageAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.entiy.User;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.util.BaiduMapManager;
import com.app.okxueche.util.BaiduMapManager.LocationChangedListener;
import com.app.okxueche.util.MyImageSet;
import com.app.okxueche.util.PushUtil;
import com.app.okxueche.util.UpdateDialog;
import com.app.okxueche.view.MyImgScroll;
import com.app.okxueche.view.ViewFactoryImpl;
import com.baidu.location.BDLocation;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	@ViewInject(R.id.bottom_zx)
	private RelativeLayout mBottomZx;
	@ViewInject(R.id.main_tj_layout)
	private FrameLayout mMainTjLayout;
	@ViewInject(R.id.nearby_xlc)
	private FrameLayout mMainNearByXlc;
	@ViewInject(R.id.main_ttl_layout)
	private FrameLayout mMainTtlLayout;
	@ViewInject(R.id.personal_center_btn)
	private FrameLayout mPersoalCenterBtn;
	@ViewInject(R.id.location_layout)
	private RelativeLayout mLocationLayout;
	@ViewInject(R.id.location_city_name)
	private TextView mLocationCityName;
	@ViewInject(R.id.main_class_viewpager)
	private ViewPager mClassViewPager;
	@ViewInject(R.id.message_red_point)
	private ImageView mRedPoint;
	@ViewInject(R.id.regist_text)
	private TextView mRegistText;

	@ViewInject(R.id.main_arrow_left)
	private ImageView mArrowLeft;

	@ViewInject(R.id.main_arrow_right)
	private ImageView mArrowRight;

	@ViewInject(R.id.roll_viewPager)
	private MyImgScroll mRollViewPager;// 头部广告
	@ViewInject(R.id.roll_vb)
	private LinearLayout mRollVb;
	private MainClassAdapter gridViewAdapter;

	@ViewInject(R.id.bottom_zx_textswitcher)
	private TextSwitcher mTextSwitcher;
	private int zxIndex = 0;
	private Timer timer;// 资讯轮播

	private Handler handler = new Handler();
	private GetTask getMessageCountTask;// 消息统计
	private GetTask getClassNameTask;
	private GetTask getBaseParamTask;
	private GetTask getUserInfoTask;// 用户信息
	private GetTask getAreaTask;
	private GetTask activeTask;// app激活上报
	private long exitTime;
	private MainClassPageAdapter pageAdapter;
	List<Map<String, Object>> spannerlist = new ArrayList<Map<String, Object>>();// 头部广告
	List<String> zxList = new ArrayList<String>();// 底部资讯
	List<View> classViewList = new ArrayList<View>();
	private Runnable getMessagecount = new Runnable() {

		@Override
		public void run() {
			getCountData();

		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		Editor editor = MyApplication.config.edit();
		editor.putBoolean("isFirst", false);
		editor.commit();
		mTextSwitcher.setFactory(new ViewFactoryImpl());

		mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in));
		mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_top_in));

		getBaseParams();// 首页网络请求

		setDefault(); // 设置首页默认class_name
		initUmeng();// 友盟自动更新模块加载
		mLocationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				pushView(SearchProvinceActivity.class, null);
			}
		});// 切换城市

		mMainNearByXlc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				pushView(NearByTrainingFieldActivity.class, null);
			}
		});// 附近练车场

		mMainTjLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.d("TAG", "recommentCount");
				if (MyApplication.getRecommentCount() > 0) {
					pushView(RecommendStudentActivity.class, null);
				} else {
					pushView(RecommendStudentMainActivity.class, null);
				}
			}
		});// 转去推荐
		mBottomZx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				pushChatActivity();
			}
		});// 底部在线咨询
		mMainTtlLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				AppUtil.showShortMessage(mContext, "亲~ 该功能即将开通哦！");
			}
		});
		mPersoalCenterBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				pushView(PersonalCenterActivity.class, null);
			}
		});// 进入个人中心

		getLoaction();
		handler.postDelayed(getMessagecount, 2 * 60 * 1000);// 消息点定时器

		if (MyApplication.getUserId() <= 0) { // 统计激活用户名
			activeTask = GetTask.getInterface();
			activeTask.getString(
					"http://api.drivingapp.example/jiaxiao/updateStudentActive.do",
					null, null);
			PushUtil.setPushUser(MyApplication.getImeiCode());// 用户id 为手机唯一标识
		} else {
			PushUtil.setPushUser(MyApplication.getUserPhone()); // 已登录 用用户名作为激活用户名
		}

		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				this, R.layout.notitfication_layout, R.id.notify_icon,
				R.id.notify_title, R.id.notify_text);
		builder.statusBarDrawable = R.drawable.share_icon;
		builder.layoutIconDrawable = R.drawable.share_icon;
		JPushInterface.init(this);
		JPushInterface.setDefaultPushNotificationBuilder(builder);

		removeAPK();// 删除app缓存文件
	}

	/***
	 * 获取班型获取不到
	 */
	private void setDefault() {

		List<Map<String, Object>> classeList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classType", "普通班");
		classeList.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("classType", "60天\n速成班");
		classeList.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("classType", "二人一车\n专享班");
		classeList.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("classType", "双休日\n无忧班");
		classeList.add(map3);
		setClassPager(classeList);

	}

	/***
	 * 网络请求顶部广告 底部资讯
	 */
	private void getBaseParams() {
		getBaseParamTask = GetTask.getInterface();
		getBaseParamTask.getString(
				"http://api.drivingapp.example/jiaxiao/student/getHomePageImg.do", null,
				getBaseParamUiChange);

	}

	private GetTask.GetUiChange getBaseParamUiChange = new GetTask.GetUiChange() {
		@Override
		public void preUiChange(String tag) {
		}

		@Override
		public void lateUiChange(Object tag) {

			String str = (String) tag;
			JSONObject dataObj = AppUtil.getDataJson(str);
			Log.d("TAG", "str=" + str);
			if (AppUtil.jsonIsNotEmpty(dataObj)) {

				spannerlist = AppUtil.JsonArrayToList(AppUtil.getJsonArray(
						dataObj, "rollList"));
				if (spannerlist != null && spannerlist.size() > 0) {
					tophandler.sendEmptyMessage(0);
				}

				try {

					JSONArray questionArray = AppUtil.getJsonArray(dataObj,
							"question");
					if (questionArray != null && questionArray.length() > 0) {
						Editor editor = MyApplication.config.edit();
						editor.putString("questions", questionArray.toString());
						editor.commit();
						for (int i = 0; i < questionArray.length(); i++) {
							String questions = questionArray.get(i).toString();
							zxList.add(questions);
						}

					}
					if (zxList.size() > 0) {
						mTextSwitcher.setText(zxList.get(zxIndex));
						timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								thisActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										mTextSwitcher
												.setText(zxList
														.get(++zxIndex
																% zxList.size()));

									}
								});

							}
						}, 2000, 2000);

					}

				} catch (Exception e) {

				}
			}
		}
	};

	/***
	 * 网络请求班型
	 */
	private void getClassParams() {
		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("city", MyApplication.getSelectCity().replace("市", ""));
		getClassNameTask = GetTask.getInterface();
		getClassNameTask.getString(
				"http://api.drivingapp.example/jiaxiao/student/getHomePageClassInfo.do",
				entityMap, getClassNameUiChange);
	}

	private GetTask.GetUiChange getClassNameUiChange = new GetTask.GetUiChange() {
		@Override
		public void preUiChange(String tag) {
		}

		@Override
		public void lateUiChange(Object tag) {

			String str = (String) tag;
			JSONObject dataObj = AppUtil.getDataJson(str);
			Log.d("TAG", "str=" + str);
			if (AppUtil.jsonIsNotEmpty(dataObj)) {
				List<Map<String, Object>> classeList = AppUtil.JsonArrayToList(AppUtil.getJsonArray(
						dataObj, "form"));
				if (classeList != null && classeList.size() > 0) {
					setClassPager(classeList);

				} else {
					setDefault();
				}

			}

		}
	};

	/***
	 * 顶部轮播
	 */
	private Handler tophandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			List<View> listViews = new ArrayList<View>();

			if (spannerlist != null) {
				for (int i = 0; i < spannerlist.size(); i++) {
					final Map<String, Object> map = spannerlist.get(i);
					ImageView img = new ImageView(thisActivity);
					img.setAdjustViewBounds(true);// 设置ImageView的属性adjustViewBounds为true
					img.setScaleType(ScaleType.CENTER_CROP);// 居中裁剪
					img.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					final String url = AppUtil.getString(map, "pic");
					img.setTag(url);

					MyImageSet.loadImage(url, img);// 加载图片

					img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {

							JSONObject jsonObject = new JSONObject(map);
							ParesePushExra(mContext, jsonObject.toString(),
									false);

						}
					});
					listViews.add(img);
				}
			}

			mRollViewPager.start(thisActivity, listViews, 3000, mRollVb,
					R.layout.ad_bottom_item, R.id.ad_item_v,
					R.drawable.dot_focused, R.drawable.dot_normal);

		}

	};

	private void setClassPager(List<Map<String, Object>> classeList) {

		Log.d("TAG", "classeList.size()=" + classeList.size());
		classViewList.clear();
		Log.d("TAG", "classeList1.size()=" + classeList.size());
		if (classeList.size() > 0) {
			Log.d("TAG", "classeList2.size()=" + classeList.size());
			mClassViewPager.setPageMargin(AppUtil.convertDpToPx(4));
			final int pagecount = (int) Math.ceil(classeList.size() / 4.0);
			int k = 0;
			for (int i = 0; i < pagecount; i++) {
				LinearLayout layout = new LinearLayout(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(lp);
				int count = classeList.size() - k;
				for (int j = 0; j < count; j++) {
					View view = inflater.inflate(R.layout.main_classes_item,
							null);
					int itemWidth = (AppUtil.getScreenWidth(mContext)
							- AppUtil.convertDpToPx(4) * 3 - AppUtil
							.convertDpToPx(20)) / 4;
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							itemWidth, LayoutParams.MATCH_PARENT);
					llp.rightMargin = AppUtil.convertDpToPx(4);
					view.setLayoutParams(llp);
					TextView className = (TextView) view
							.findViewById(R.id.class_name);
					ImageView vipImg = (ImageView) view
							.findViewById(R.id.vip_img);
					final Map<String, Object> map = classeList.get(k++);
					className.setText(AppUtil.getString(map, "classType"));

					if (i == 0 && j == 0) {
						vipImg.setVisibility(View.INVISIBLE);
					} else {
						vipImg.setVisibility(View.VISIBLE);
					}

					layout.addView(view);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							if (AppUtil.isNotEmpty(AppUtil.getString(map,
									"studentClassId"))) {
								Bundle bundle = new Bundle();
								Log.d("TAG", "2");
								bundle.putString("studentClassId",
										AppUtil.getString(map, "studentClassId"));
								pushView(SearchCoachActivity.class, bundle);
							} else {
								if (AppUtil.isNotEmpty(MyApplication
										.getSelectCity())) {

									AppUtil.showShortMessage(mContext,
											"您所在的城市还未开通，敬请期待！");

								} else {
									AppUtil.showShortMessage(mContext,
											"亲～，您还未选择城市哦，请先选择城市!");
									pushView(SearchProvinceActivity.class, null);
								}

							}

						}
					});

					// 每页最多4个班型
					if (k % 4 == 0) {
						break;
					}

				}
				classViewList.add(layout);

			}
			pageAdapter = new MainClassPageAdapter(classViewList);

			mClassViewPager.setAdapter(pageAdapter);

			pageAdapter.notifyDataSetChanged();
			if (pagecount > 1) {

				mArrowRight.setVisibility(View.VISIBLE);
			} else {
				mArrowRight.setVisibility(View.INVISIBLE);
			}

			mArrowRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					mArrowLeft.setVisibility(View.VISIBLE);
					if (mClassViewPager.getCurrentItem() < pagecount - 1) {
						mClassViewPager.setCurrentItem(mClassViewPager
								.getCurrentItem() + 1);
					}

					if (mClassViewPager.getCurrentItem() == pagecount - 1) {
						mArrowRight.setVisibility(View.GONE);
					}

				}
			});

			mArrowLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					mArrowRight.setVisibility(View.VISIBLE);
					if (mClassViewPager.getCurrentItem() != 0) {
						mClassViewPager.setCurrentItem(mClassViewPager
								.getCurrentItem() - 1);
					}
					Log.d("TAG",
							"currentItem="
									+ mClassViewPager.getCurrentItem());
					if (mClassViewPager.getCurrentItem() == 0) {
						mArrowLeft.setVisibility(View.GONE);
					}

				}
			});

			mClassViewPager.clearOnPageChangeListeners();
			mClassViewPager
					.addOnPageChangeListener(new OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {

							Log.d("TAG", "position=" + position);
							if (mClassViewPager.getCurrentItem() == 0) {

								mArrowLeft.setVisibility(View.GONE);
							} else {
								mArrowLeft.setVisibility(View.VISIBLE);

							}
							if (mClassViewPager.getCurrentItem() == pagecount - 1) {
								mArrowRight.setVisibility(View.GONE);

							} else {
								mArrowRight.setVisibility(View.VISIBLE);

							}
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});

		}
		Log.d("TAG", "classeList3.size()=" + classeList.size());

	}

	private void removeAPK() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				File apkFile = null;
				if (AppUtil.existSDCard()) {
					apkFile = new File(Environment.getExternalStorageDirectory()
							.getAbsoluteFile() + "/okxueche.apk");
				} else {
					apkFile = new File(mContext.getFilesDir()
							+ "/okxueche.apk");
				}
				if (apkFile != null) {
					AppUtil.deleteApkFile(apkFile);
				}
			}
		});
		thread.start();
	}

	private void initUmeng() {
		Log.d("MyMain", "updateStatus2=" + "2");

		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也提醒更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateCheckConfig(true);
		Log.d("MyMain", "updateStatus1=" + "1");

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				Log.d("MyMain", "updateStatus=" + updateStatus);

				if (updateStatus == 0) {
					Log.d("MyMain", "updateInfo.path=" + updateInfo.path);
					Log.d("MyMain", "updateInfo.updateLog="
							+ updateInfo.updateLog);
					Log.d("MyMain", "updateInfo.version"
							+ updateInfo.version);
					Log.d("MyMain", "updateInfo.target_size="
							+ updateInfo.target_size);
					UpdateDialog.showUpdateDialog(mContext, updateInfo);

				}

			}
		});
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("TAG", "getUserId=" + MyApplication.getUserId());
		// 显示用户信息

		if (MyApplication.getUserId() <= 0) {
			mRegistText.setText("您未注册");
			mRegistText.setVisibility(View.VISIBLE);
			mRegistText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					pushView(RegistActivity.class, null);
				}
			});
		} else {
			mRegistText.setVisibility(View.GONE);
			getUserInfo();
		}

		aliwukongRegist();
		if (AppUtil.isNotEmpty(MyApplication.getSelectCity())) {
			mLocationCityName.setText(MyApplication.getSelectCity());
			getClassParams();
		}

		JPushInterface.onResume(mContext);
		if (handler != null) {
			getCountData();// 获取统计消息

		}
		getAreas();// 获区县基本信息

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}

	// 获取定位
	private void getLoaction() {
		BaiduMapManager.getInstance().requestLocation(
				new LocationChangedListener() {

					@Override
					public void onLocationChanged(BDLocation location) {

						String city = location.getCity();
						if (AppUtil.isNotEmpty(MyApplication.getSelectCity())) {
							mLocationCityName.setText(MyApplication
									.getSelectCity());
						} else {
							if (AppUtil.isNotEmpty(city)) {
								city = city.replace("市", "");
								mLocationCityName.setText(city);
							} else {
								mLocationCityName.setText(MyApplication
										.getNowCity());
							}

						}

						Editor editor = MyApplication.config.edit();
						editor.putString("latitude",
								String.valueOf(location.getLatitude()));
						editor.putString("longitude",
								String.valueOf(location.getLongitude()));
						editor.putString("address", location.getAddrStr());
						editor.putString("district", location.getDistrict());
						editor.putString("city", city);
						if (AppUtil.isEmpty(MyApplication.getSelectCity())) {
							editor.putString("selectCity", city);
						}
						editor.commit();
						MyApplication.location = location;

						getClassParams();
						getAreas();
					}
				});
	}

	/***
	 * 获取区县限定
	 */
	private void getAreas() {
		Map<String, String> entityMap = new HashMap<String, String>();
		if (AppUtil.isNotEmpty(MyApplication.getSelectCity())) {
			entityMap.put("city", MyApplication.getSelectCity());
		} else {
			entityMap.put("city", MyApplication.getNowCity());
		}
		getAreaTask = GetTask.getInterface();
		getAreaTask.getString("http://api.drivingapp.example/jiaxiao/getCountys.do",
				entityMap, getAreaUiChange);
	}

	/***
	 * 区县限定回调
	 */
	private GetTask.GetUiChange getAreaUiChange = new GetTask.GetUiChange() {
		@Override
		public void preUiChange(String tag) {
		}

		@Override
		public void lateUiChange(Object tag) {

			String str = (String) tag;
			JSONObject dataObj = AppUtil.getDataJson(str);
			Log.d("TAG", "tag=" + str);
			if (AppUtil.jsonIsNotEmpty(dataObj)) {
				JSONArray jsonArray = AppUtil.getJsonArray(dataObj, "countys");
				if (jsonArray != null && jsonArray.length() > 0) {
					Editor editor = MyApplication.config.edit();
					editor.putString("areajson", jsonArray.toString());
					editor.commit();
				}

			}

		}

	};

	/***
	 * 网络请求个人信息
	 */
	private void getUserInfo() {
		Log.d("TAG", "userId=" + MyApplication.getUserId());
		if (MyApplication.getUserId() > 0) {
			Log.d("TAG", "userId2=" + MyApplication.getUserId());
			getUserInfoTask = GetTask.getInterface();
			getUserInfoTask.getString(
					"http://api.drivingapp.example/jiaxiao/student/getUserInfo.do", null,
					getUserInfoUiChange);
		}
	}

	/***
	 * 获取个人信息回调
	 */
	private GetTask.GetUiChange getUserInfoUiChange = new GetTask.GetUiChange() {
		@Override
		public void preUiChange(String tag) {

		}

		@Override
		public void lateUiChange(Object tag) {

			String str = (String) tag;

			JSONObject dataObj = AppUtil.getDataJson(str);
			Log.d("TAG", "str11=" + str);
			if (AppUtil.jsonIsNotEmpty(dataObj)) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					User.constructUser(jsonObject);

				} catch (Exception e) {

					e.printStackTrace();
				}

			}

		}
	};

	/***
	 * 获取点的个数
	 */
	private GetTask.GetUiChange getPersonInfoUiChange = new GetTask.GetUiChange() {
		@Override
		public void preUiChange(String tag) {
		}

		@Override
		public void lateUiChange(Object tag) {

			String str = (String) tag;
			if (AppUtil.isNotEmpty(str)) {
				JSONObject dataObj = AppUtil.getDataJson(str);
				if (AppUtil.jsonIsNotEmpty(dataObj)) {
					int courseCount = AppUtil.getJsonIntegerValue(dataObj,
							"courseCount");
					int couponCount = AppUtil.getJsonIntegerValue(dataObj,
							"couponCount");
					int messageCount = AppUtil.getJsonIntegerValue(dataObj,
							"messageCount");
					if (couponCount + courseCount + messageCount > 0) {
						mRedPoint.setVisibility(View.VISIBLE);
					} else {
						mRedPoint.setVisibility(View.GONE);
					}

				}

			}

		}
	};

	private void getCountData() {
		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("messageLastTime", MyApplication.getMessagelasttime());// 消息
		entityMap.put("couponLastTime", MyApplication.getCouponlasttime());// 优惠卷
		entityMap.put("courseLastTime", MyApplication.getCourselasttime());// 课程
		getMessageCountTask = GetTask.getInterface();
		getMessageCountTask.getString(
				"http://api.drivingapp.example/jiaxiao/student/getPersonalInfo.do",
				entityMap, getPersonInfoUiChange);
		// 只保留一个定时任务
		handler.removeCallbacks(getMessagecount);
		handler.postDelayed(getMessagecount, 2 * 60 * 1000);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
				{
					AppUtil.showShortMessage(mContext, "再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					thisActivity.finish();
					mApp.onTerminate();

				}

				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		if (getAreaTask != null) {
			getAreaTask.cancelTask();
		}

		if (getBaseParamTask != null) {
			getBaseParamTask.cancelTask();
		}

		if (getClassNameTask != null) {
			getClassNameTask.cancelTask();
		}

		if (getUserInfoTask != null) {
			getUserInfoTask.cancelTask();
		}
		if (handler != null) {
			handler.removeCallbacks(getMessagecount);
		}
		if (timer != null) {
			timer.cancel();
		}

		super.onDestroy();
	}

}
