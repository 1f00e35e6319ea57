/*
 * Plays the example game end to end in one JUnit test. It starts the platform and voice servers,
 * prepares audio on the device, registers the goods the game buys and an open url, then builds the
 * game activity. Screens the game starts are taken from the shadow's started-activity queue and
 * built by hand: first the login page, where Guest is clicked, then every later screen, of which
 * only the Google pay page is run. Both servers are stopped in finally even if a step throws.
 * After that, the log lines are filtered by tag and printed.
 */
package com.pritalio.example;

import android.content.Intent;
import android.os.Looper;

import com.galbevel.standin.VoiceServer;
import com.pritalio.fw.window.FloatingWindowManager;
import com.pritalio.standin.PlatformServer;
import com.pritalio.tc.google.EfunWebGoogleActivity;
import com.pritalio.tc.ui.PageContainer;
import com.pritalio.tc.ui.view.LoginView;
import com.pritalio.testutil.Device;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric (the Android host here) against the stand-in servers
 * (platform and voice), playing it as a player would, and prints what the game and the SDK's
 * stand-ins log. Robolectric's audio shadows are the microphone, encoder and player.
 * Run: mvn -q test -Dtest=ExampleMain -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

	@Test
	public void play() throws Exception {
		PlatformServer server = PlatformServer.start(PlatformServer.PORT);
		VoiceServer voiceServer = VoiceServer.start(VoiceServer.HTTP_PORT, VoiceServer.TCP_PORT);
		Device.audio();
		Device.player(1000);
		// The id must match the product id that play passes to pritalioGooglePlay.
		server.addGoods("gem100", 1.99);
		server.setOpenUrl(4, server.baseUrl() + "question.do");
		ShadowSettings.setCanDrawOverlays(true);
		try {
			ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
			// The login page is the first activity the game starts, and its intent is then run as
			// a PageContainer.
			Intent loginPage = shadowOf(game.get()).getNextStartedActivity();
			PageContainer page = Robolectric.buildActivity(PageContainer.class, loginPage).setup().get();
			idle(1000);
			print("the login page is open: " + loginPage.getComponent().getShortClassName());
			LoginView login = (LoginView) page.getSupportFragmentManager().findFragmentByTag("LOGIN").getView();
			print("the player taps Guest");
			login.getFreeBtn().performClick();
			// Gives the guest login time to finish and play time to start its screens before the
			// queue is drained.
			idle(4000);
			print("floating button shown: " + (FloatingWindowManager.getInstance().floatBtn != null));
			Intent next;
			// Drains every activity started after login. An intent without a component is printed
			// by its data instead.
			while ((next = shadowOf(game.get()).getNextStartedActivity()) != null) {
				print("the game opened " + (next.getComponent() != null ? next.getComponent().getShortClassName() : next.getData()));
				if (next.getComponent() != null && next.getComponent().getClassName().equals(EfunWebGoogleActivity.class.getName())) {
					EfunWebGoogleActivity pay = Robolectric.buildActivity(EfunWebGoogleActivity.class, next).setup().get();
					idle(500);
					print("the Google pay page closed: " + pay.isFinishing() + " (the store stand-in answers unpaid)");
				}
			}
			game.pause().stop().destroy();
		} finally {
			server.stop();
			voiceServer.stop();
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals(ExampleGameActivity.TAG) || item.tag.equals("AppsFlyer") || item.tag.equals("Chartboost")
					|| item.tag.equals("Facebook") || item.tag.equals("AdWords")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}

	/**
	 * Advances wall-clock time and the main looper together in 20 ms steps, so both work on other
	 * threads and messages posted to the main looper make progress. For example, idle(1000) runs
	 * about 50 steps.
	 */
	private static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static void print(String line) {
		System.out.println("example: " + line);
	}
}
