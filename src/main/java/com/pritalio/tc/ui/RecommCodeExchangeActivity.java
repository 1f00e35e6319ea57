/*
 * Reads the typed code and sends it, together with the user, server and role ids from the
 * launching intent, in a PritalioRecommCodeExchangeCmd run asynchronously by EfunCommandExecute.
 * When the callback fires, it toasts the message field of the JSON reply, or the time-out text
 * when there is none.
 */
package com.pritalio.tc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.socialnetwork.execute.PritalioRecommCodeExchangeCmd;
import com.pritalio.tc.ui.view.RecommCodeExchangeView;

import org.json.JSONObject;

/**
 * Exchanges a friend's recommend code (extras userId, roleId, serverCode) and shows the server's
 * answer. An empty code is refused before any request.
 */
public class RecommCodeExchangeActivity extends Activity implements View.OnClickListener {

	private RecommCodeExchangeView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new RecommCodeExchangeView(this);
		setContentView(view);
		view.getCloseIV().setOnClickListener(this);
		view.getExchangeBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Close is checked first. Any other registered view, here only the exchange button, sends
		// a request.
		if (v == view.getCloseIV()) {
			finish();
			return;
		}
		// Trimmed, so a code of only spaces counts as empty.
		String code = view.getRecommCodeInput().getText().toString().trim();
		if (code.length() == 0) {
			Toast.makeText(this, EfunResourceUtil.findStringIdByName(this, "input_recommend_code_plz"), Toast.LENGTH_SHORT).show();
			return;
		}
		// The constructor takes userId, serverCode, roleId and then the code, which is not the
		// order of the class comment.
		PritalioRecommCodeExchangeCmd cmd = new PritalioRecommCodeExchangeCmd(this, getIntent().getStringExtra("userId"),
				getIntent().getStringExtra("serverCode"), getIntent().getStringExtra("roleId"), code);
		cmd.setCommandMsg(EfunResourceUtil.findStringByName(this, "progress_msg"));
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				String message = null;
				try {
					// A null or unparsable response throws and is logged here. A missing field
					// gives null through optString's fallback, so all three cases end in the
					// time-out text.
					message = new JSONObject(command.getResponse()).optString("message", null);
				} catch (Exception e) {
					PritalioLogUtil.logE(e);
				}
				if (message == null) {
					message = EfunResourceUtil.findStringByName(RecommCodeExchangeActivity.this, "notify_internet_time_out");
				}
				Toast.makeText(RecommCodeExchangeActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
		EfunCommandExecute.getInstance().asynExecute(this, cmd);
	}
}
