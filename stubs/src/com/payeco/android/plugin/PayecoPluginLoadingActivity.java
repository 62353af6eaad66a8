// Stand-in for the Payeco (易联) bank pay plugin's page (com.payeco.android.plugin.PayecoPluginLoadingActivity).
// There is no bank here: whatever order "upPay.Req" holds, it says that nothing was paid, and answers on the action
// named by "Broadcast", inside this app, with "upPay.Rsp" whose Status is "01" (未支付). Only tests may make it
// answer Status "02" (支付成功).
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPluginLoadingActivity extends Activity {
	/** 仅测试设置：为 true 时结果为支付成功 (Status 02)。应用代码不得设置。 */
	public static boolean testAnswersPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		JSONObject rsp = new JSONObject();
		try {
			rsp.put("Status", testAnswersPaid ? "02" : "01");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!testAnswersPaid) {
			Toast.makeText(this, "银行卡支付未完成", Toast.LENGTH_SHORT).show();
		}
		Intent answer = new Intent(intent.getStringExtra("Broadcast"));
		answer.setPackage(getPackageName());
		answer.putExtra("upPay.Rsp", rsp.toString());
		sendBroadcast(answer);
		finish();
	}
}
