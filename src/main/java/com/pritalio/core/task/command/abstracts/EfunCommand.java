package com.pritalio.core.task.command.abstracts;

import com.pritalio.core.task.EfunCommandCallBack;

import java.io.Serializable;

/**
 * A request run by EfunCommandExecute: execute() on a worker thread, then the callback on the main
 * thread with getResponse().
 */
public abstract class EfunCommand implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient EfunCommandCallBack callback;
	private String commandMsg;
	private boolean showProgress = true;

	public abstract void execute() throws Exception;

	public abstract String getResponse();

	public EfunCommandCallBack getCallback() {
		return callback;
	}

	public void setCallback(EfunCommandCallBack callback) {
		this.callback = callback;
	}

	public String getCommandMsg() {
		return commandMsg;
	}

	public void setCommandMsg(String commandMsg) {
		this.commandMsg = commandMsg;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
}
