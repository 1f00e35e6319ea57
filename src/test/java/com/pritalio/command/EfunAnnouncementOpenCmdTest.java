/*
 * Checks one case for EfunAnnouncementOpenCmd. When its preferred URL refuses the connection, the
 * command must send the request to the spare URL, post the expected path and parameters, and
 * return the spare server's body unchanged through its callback.
 */
package com.pritalio.command;

import android.app.Activity;

import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.testutil.Wait;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EfunAnnouncementOpenCmdTest {

	private String received;
	private String response;

	@Test
	public void fallsBackFromThePreferredToTheSpareUrl() throws Exception {
		// Binding port 0 and closing the socket at once leaves a free port, so a connection to it
		// is refused.
		ServerSocket closed = new ServerSocket(0);
		int deadPort = closed.getLocalPort();
		closed.close();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// Records the path, "?" and the request body. The "\\A" delimiter makes next()
				// read the whole body as one token.
				received = ex.getRequestURI().getPath() + "?" + new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
				byte[] body = "{\"code\":\"1000\",\"activityUrl\":\"http://a/b\"}".getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			EfunAnnouncementOpenCmd cmd = new EfunAnnouncementOpenCmd(activity);
			cmd.setPreferedUrl("http://127.0.0.1:" + deadPort);
			cmd.setSpareUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			cmd.setCallback(new EfunCommandCallBack() {
				public void cmdCallBack(EfunCommand command) {
					response = command.getResponse();
				}
			});
			EfunCommandExecute.getInstance().asynExecute(activity, cmd);
			// Polls until the callback has run; a request that never reaches the spare server
			// keeps this waiting.
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return response != null;
				}
			});
		} finally {
			// Stopped in finally so the server goes down even if the wait fails. The checks run
			// after that, on the recorded values.
			server.stop(0);
		}
		assertEquals("{\"code\":\"1000\",\"activityUrl\":\"http://a/b\"}", response);
		// The command appends this page name to a spare URL that ends in "/".
		assertTrue(received, received.startsWith("/fb_checkActivityisOpen.shtml?"));
		// The test sets neither parameter, so the command itself must add both to the form body.
		assertTrue(received, received.contains("gameCode=demo") && received.contains("activityCode=demoAnnouncement"));
	}
}
