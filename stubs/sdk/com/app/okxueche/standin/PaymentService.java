// Stand-in for the payment service: answers unpaid unless a test called setAnswerPaid(true).
package com.app.okxueche.standin;

import android.content.Context;
import android.util.Log;

public class PaymentService {
	private static boolean sAnswerPaid;

	public static boolean pay(Context context, String order) {
		Log.d("TAG", "pay order=" + order);
		return sAnswerPaid;
	}

	public static void setAnswerPaid(boolean paid) {
		sAnswerPaid = paid;
	}
}
