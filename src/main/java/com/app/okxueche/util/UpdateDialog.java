/*
 * Shows an update prompt whose message is assembled from the response's version, target_size and
 * updateLog.
 */
package com.app.okxueche.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

/**
 * Offers a new version: 立即更新 starts the download, 以后再说 closes.
 */
public class UpdateDialog {
	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + response.version + "\n安装包大小：" + response.target_size
						+ "\n\n更新内容：\n" + response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Download starts before the dialog is dismissed.
						UmengUpdateAgent.startDownload(context, response);
						dialog.dismiss();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
