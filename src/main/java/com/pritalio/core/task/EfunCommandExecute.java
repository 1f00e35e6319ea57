/*
 * Runs commands on one shared cached thread pool. A non-cancelable progress dialog is shown first
 * when the command asks for one, and a post to the main looper closes the dialog and then calls
 * the callback.
 */
package com.pritalio.core.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs commands: execute() on a worker thread, a progress dialog meanwhile when the command asks
 * for one, and the callback on the main thread, also when execute() throws.
 */
public class EfunCommandExecute {

	private static final EfunCommandExecute instance = new EfunCommandExecute();

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static EfunCommandExecute getInstance() {
		return instance;
	}

	public void asynExecute(final Activity activity, final EfunCommand command) {
		ProgressDialog dialog = null;
		// No dialog is shown for a null or finishing activity, but the command still runs.
		if (command.isShowProgress() && activity != null && !activity.isFinishing()) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(command.getCommandMsg());
			dialog.setCancelable(false);
			dialog.show();
		}
		// A final copy so the anonymous runnables can read the dialog, which may be null.
		final ProgressDialog progress = dialog;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					command.execute();
				} catch (Exception e) {
					PritalioLogUtil.logE(e);
				}
				// This is posted even after a failed execute(), so the dialog always closes and
				// the callback can inspect whatever response the command holds.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						if (command.getCallback() != null) {
							command.getCallback().cmdCallBack(command);
						}
					}
				});
			}
		});
	}
}
