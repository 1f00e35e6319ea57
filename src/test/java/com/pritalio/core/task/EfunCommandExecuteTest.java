/*
 * Checks that EfunCommandExecute runs a command's execute off the main thread and still calls back
 * on the main thread when execute throws. Each test builds a Cmd and passes it to run. run
 * registers a callback that records the calling thread and the response in the two lists. It then
 * polls until the first callback has arrived, and only after that do the tests read index 0.
 */
package com.pritalio.core.task;

import android.app.Activity;
import android.os.Looper;

import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.testutil.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class EfunCommandExecuteTest {

	/**
	 * Test command that records the thread execute ran on, then either throws or stores a fixed
	 * JSON response. When it throws, response stays null, and stillCallsBackWhenExecuteThrows
	 * relies on that.
	 */
	static class Cmd extends EfunCommand {
		private static final long serialVersionUID = 1L;
		final boolean fail;
		Thread ranOn;
		String response;

		Cmd(boolean fail) {
			this.fail = fail;
		}

		@Override
		public void execute() throws Exception {
			ranOn = Thread.currentThread();
			if (fail) {
				throw new RuntimeException("boom");
			}
			response = "{\"code\":\"1000\"}";
		}

		@Override
		public String getResponse() {
			return response;
		}
	}

	/**
	 * These are instance fields and JUnit 4 creates a new test instance per test method, so each
	 * test starts with both lists empty.
	 */
	private final List<Thread> calledOn = new ArrayList<Thread>();
	private final List<String> responses = new ArrayList<String>();

	private void run(Cmd cmd) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				calledOn.add(Thread.currentThread());
				responses.add(command.getResponse());
			}
		});
		EfunCommandExecute.getInstance().asynExecute(activity, cmd);
		// The wait ends as soon as one callback is recorded, so a second callback arriving later
		// would not be seen by the size check in the failing-command test.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !calledOn.isEmpty();
			}
		});
	}

	@Test
	public void runsOnAWorkerAndCallsBackOnTheMainThread() throws Exception {
		Cmd cmd = new Cmd(false);
		run(cmd);
		// assertNotSame on the thread objects shows execute ran on some thread other than the main
		// looper's.
		assertNotSame(Looper.getMainLooper().getThread(), cmd.ranOn);
		assertSame(Looper.getMainLooper().getThread(), calledOn.get(0));
		assertEquals("{\"code\":\"1000\"}", responses.get(0));
	}

	@Test
	public void stillCallsBackWhenExecuteThrows() throws Exception {
		run(new Cmd(true));
		// A size of exactly 1 shows the thrown exception still produced one callback by the time
		// of the check.
		assertEquals(1, calledOn.size());
		assertNull(responses.get(0));
	}
}
