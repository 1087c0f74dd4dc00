/*
 * Integer codes shared across screens, grouped by their own banner comments into request codes and
 * jump codes. The values run one after another from 10001 to 10020, so every constant is distinct
 * and any two can be told apart in a switch or when matching a request code.
 */
package com.app.okxueche.entiy;

public class PushCode {
	
	/**----------------请求码------------------------*/
	public static final int searchCoaches=10001;//搜索教练
	public static final int nearBySchool=10002;//附近教练
	public static final int recommendation=10003;//我要推荐
	public static final int recommendCoache=10004;//推荐教练 
	public static final int recommendComein=10005;//推荐入驻
	public static final int recommendPage=10006;//推荐入驻的宣传页面
	/**----------------跳转码------------------------*/
	
	public static final int personalCenter=10007;//跳转到个人中心
	public static final int drivingSchedule=10008;//跳转到考试进度界面
	public static final int coupon=10009;//优惠券
	/**----------------跳转码------------------------*/
	public static final int bankAccount=10010;//跳转到银行卡账号设置页面
	public static final int myCoaches=10011;//跳转到我的教练页面
	public static final int messageCenter=10012;//跳转到消息中心页面
	public static final int payOrder=10013;//跳转到订单支付
	public static final int coacheInfo=10014;//跳转到教练详情页面
	/**----------------跳转码------------------------*/
	public static final int insertAccount=10015;//跳转到添加银行卡账号
	public static final int updateAccount = 10016;//修改银行卡片
	public static final int webview=10017;
	public static final int zeroShare=10018;//零元购课的分享界面
	
	public static final int regist = 10019;
	public static final int noComeInBankAccount = 10020;//银行卡未录入

	
}
