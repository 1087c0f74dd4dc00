/*
 * Renders coupon rows whose layout is chosen by "couponType". Type 1 uses the "other" layout,
 * further styled by "type": 1 adds a use button that calls the server, and 2 shows an expiry date
 * and a price. Type 2 is a plain price coupon, and type 3 shows a unit price, a count and their
 * product. Each call inflates a new view and ignores convertView. The use button's response goes
 * to userZeroUiChange, which uses the BaseActivity given to the constructor for the progress
 * dialog, result dialogs and, on success, popView.
 */
package com.app.okxueche.adapter;

import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CouponListAdapter extends MyBaseAdapter<Map<String, Object>> {
    /**
     * Used only by userZeroUiChange, for dialogs and for leaving the screen after a successful
     * use.
     */
    private BaseActivity baseActivity;
    public CouponListAdapter(BaseActivity baseActivity){
        this.baseActivity = baseActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder on every call; it is never stored as a tag because the view is rebuilt each
        // time.
        ViewHolder viewHolder = new ViewHolder();
        // Final so the click listener created below can read this row's "id" when the button is
        // tapped.
        final Map<String, Object> map = dataList.get(position);
        // If couponType is not 1, 2 or 3, or type is not 1 or 2 within type 1, nothing is filled
        // in. In the first case the incoming convertView is returned unchanged.
        int couponType = AppUtil.getInteger(map, "couponType");
            if(couponType==1){
                convertView = inflater.inflate(R.layout.coupon_other_list_item, null);
                int type = AppUtil.getInteger(map,"type");
                if(type==1){//0元抵用券
                    viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_right_layout);
                    viewHolder.rightButton = (Button) convertView.findViewById(R.id.coupon_right_btn);
                    viewHolder.price = (TextView) convertView.findViewById(R.id.coupon_right_text);
                    viewHolder.leftText = (TextView) convertView.findViewById(R.id.coupon_left_text_other);
                     viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_left_other_out_layout);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.coupon_other_left_date);
                    // This style hides the date and the price and centres the message, leaving
                    // only the text and the red button on the right.
                    viewHolder.date.setVisibility(View.GONE);
                    viewHolder.leftLayout.setGravity(Gravity.CENTER);
                    viewHolder.leftText.setText(AppUtil.getString(map, "msg"));
                    viewHolder.leftLayout.setBackgroundResource(R.drawable.coupon_left_bg_four);
                    viewHolder.rightLayout.setBackgroundResource(R.drawable.coupon_right_bg_four);
                    viewHolder.price.setVisibility(View.GONE);
                    viewHolder.rightButton.setBackgroundResource(R.drawable.red_coupon_btn_selector);
                    viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {//使用
                        @Override
                        public void onClick(View v) {
                            // Only the coupon "id" is sent. Each tap asks GetTask.getInterface()
                            // for a task, and the answer is handled by userZeroUiChange.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("id", AppUtil.getString(map,"id"));
                            GetTask task = GetTask.getInterface();
                            task.getString("https://app.driving-school.example/jiaxiao/student/userZeroCoupon.do", params, userZeroUiChange);
                        }
                    });
                }else if(type==2){
                    viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_right_layout);
                    viewHolder.rightButton = (Button) convertView.findViewById(R.id.coupon_right_btn);
                    viewHolder.price = (TextView) convertView.findViewById(R.id.coupon_right_text);
                    viewHolder.leftText = (TextView) convertView.findViewById(R.id.coupon_left_text_other);
                    viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_left_other_out_layout);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.coupon_other_left_date);
                    viewHolder.leftLayout.setBackgroundResource(R.drawable.coupon_left_bg_three);
                    viewHolder.leftLayout.setGravity(Gravity.CENTER);
                    viewHolder.leftText.setText(AppUtil.getString(map, "msg"));
                    viewHolder.rightLayout.setBackgroundResource(R.drawable.coupon_right_bg_three);
                    viewHolder.date.setVisibility(View.VISIBLE);
                    viewHolder.price.setVisibility(View.VISIBLE);
                    // The "validityTime" value is formatted as yyyy-MM-dd after a fixed Chinese
                    // prefix.
                    viewHolder.date.setText("有效期：截止 "+DateUtil.format(AppUtil.getString(map, "validityTime"),"yyyy-MM-dd"));
                    // The two nested small tags shrink the currency sign relative to the amount: a
                    // price of "50" shows a small ￥ followed by 50 at full size.
                    viewHolder.price.setText(Html.fromHtml("<small><small>"+"￥"+"</small></small>" +AppUtil.getString(map, "price")));
                    viewHolder.rightButton.setBackgroundResource(R.drawable.orange_coupon_btn_selector);
                }

            }else if(couponType==2){
                // couponType 2 shows the single left text and hides the group block that type 3
                // uses.
                convertView = inflater.inflate(R.layout.coupon_list_item, null);
                viewHolder.couponLeftLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_left_layout);
                viewHolder.price = (TextView) convertView.findViewById(R.id.coupon_right_text);
                viewHolder.leftText = (TextView) convertView.findViewById(R.id.coupon_left_text);
                viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_left_other_layout);
                viewHolder.leftText.setVisibility(View.VISIBLE);
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.price.setBackgroundResource(R.drawable.coupon_right_bg);
                viewHolder.couponLeftLayout.setBackgroundResource(R.drawable.coupon_left_bg);
                viewHolder.leftText.setText(AppUtil.getString(map, "msg"));
                viewHolder.price.setText(Html.fromHtml("<small><small>"+"￥"+"</small></small>" +AppUtil.getString(map, "price")));
            }else if(couponType==3){
                convertView = inflater.inflate(R.layout.coupon_list_item, null);
                viewHolder.couponLeftLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_left_layout);
                viewHolder.price = (TextView) convertView.findViewById(R.id.coupon_right_text);
                viewHolder.leftText = (TextView) convertView.findViewById(R.id.coupon_left_text);
                viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_left_other_layout);
                viewHolder.leftTextOther = (TextView) convertView.findViewById(R.id.coupon_left_text_other);
                viewHolder.leftPeopleCount = (TextView) convertView.findViewById(R.id.coupon_left_people_count);
                viewHolder.leftPriceOther = (TextView) convertView.findViewById(R.id.coupon_left_price);
                // Type 3 reverses type 2: the single left text is hidden and the block with the
                // message, count and unit price is shown.
                viewHolder.leftText.setVisibility(View.GONE);
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                viewHolder.price.setBackgroundResource(R.drawable.coupon_right_bg_two);
                viewHolder.couponLeftLayout.setBackgroundResource(R.drawable.coupon_left_bg_two);
                viewHolder.leftTextOther.setText(AppUtil.getString(map, "msg"));
                viewHolder.leftPeopleCount.setText(AppUtil.getString(map, "count"));
                // For price 30 and count 4, this reads "30元 x " next to a count of "4".
                viewHolder.leftPriceOther.setText(AppUtil.getString(map, "price")+"元 x ");
                // The total is an integer product: price 30 times count 4 shows ￥120.
                viewHolder.price.setText(Html.fromHtml("<small><small>"+"￥"+"</small></small>" +(AppUtil.getInteger(map, "price")*AppUtil.getInteger(map, "count"))));
            }

        return convertView;
    }

    /**
     * Handles the response to the use-coupon request started by the type 1 button.
     */
    private GetTask.GetUiChange userZeroUiChange = new GetTask.GetUiChange() {
        @Override
        public void preUiChange(String requestTag) {
            baseActivity.showDialog();
        }

        @Override
        public void lateUiChange(Object result) {
           baseActivity.hideDialog();
            String str = (String)result;
            Log.d("TAG","str="+str);
            try{
                // A null or non-JSON response throws here and ends in the catch, which shows the
                // failure dialog.
                JSONObject json = new JSONObject(str);
                int errorCode = AppUtil.getJsonIntegerValue(json,"errorCode");
                Log.d("TAG", "errorCode");
                // errorCode 0 means success; any other code shows the generic failure message.
                if(errorCode == 0){
                    // The data object is parsed again from the raw string through
                    // AppUtil.getDataJson rather than taken from json.
                    JSONObject dataJson = AppUtil.getDataJson(str);
                    String msg = AppUtil.getJsonStringValue(dataJson,"msg");
                    Log.d("TAG","msg="+msg);

                    AppUtil.showCancelDialog(baseActivity,msg,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing the success dialog also leaves the current screen through
                            // the activity's popView.
                            baseActivity.popView();
                        }
                    });
                }else{
                    // The failure dialog's listener does nothing extra, so closing it keeps the
                    // user on the coupon list.
                    AppUtil.showCancelDialog(baseActivity,"使用失败，请稍后重试！",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }catch (Exception e){
                // A parse error gives the same failure message as a non-zero errorCode.
                AppUtil.showCancelDialog(baseActivity,"使用失败，请稍后重试！",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    };

    /**
     * One holder type serves all three layouts; only the fields for the chosen branch are filled,
     * and the rest stay null.
     */
    class ViewHolder {
        RelativeLayout couponLeftLayout;
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        TextView leftText;
        TextView leftTextOther;
        TextView leftPeopleCount;
        TextView leftPriceOther;
        TextView price;
        TextView date;
        Button rightButton;
    }
}
