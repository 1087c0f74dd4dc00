/*
 * Carries one public click listener, unset until a caller assigns it.
 */
package com.app.okxueche.entiy;

import android.view.View;

public class CollectionCoachParams {
	public View.OnClickListener myCollectionCoachClick;
}
