/*
 * Runs GVoice under Robolectric against a VoiceServer and small servers on local ports. Before
 * each test the audio devices are set up, the server is started, and GVoice is initialised with an
 * activity; the test waits until GVoice has a CloudPort. Listeners append tagged strings to
 * events. awaitEvent polls until a tag appears, and event reads the text after it. The cases cover
 * upload and download, recording, playback, uploads to misbehaving sockets, redirects, retries of
 * a failing config server, voice-to-text and cache clearing.
 */
package com.galbevel.sdk.gcloud;

import android.app.Activity;
import android.os.Looper;

import com.galbevel.sdk.gcloud.listener.IDownloaderListener;
import com.galbevel.sdk.gcloud.listener.IUploaderListener;
import com.galbevel.sdk.gcloud.voice.GVoice;
import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;
import com.galbevel.sdk.gcloud.voice.listener.IPlayerListener;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;
import com.galbevel.standin.VoiceServer;
import com.pritalio.testutil.Device;
import com.pritalio.testutil.Wait;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentSkipListSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GVoice / GCloud against the stand-in voice servers; Robolectric's audio shadows are the device. */
@RunWith(RobolectricTestRunner.class)
public class GVoiceTest {

	private VoiceServer server;
	private GVoice voice;
	/**
	 * Each entry is a tag plus detail, e.g. "uploaded:<url>". Tests clear the list between phases
	 * so old entries do not match.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		Device.audio();
		server = VoiceServer.start(0, 0);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		voice = new GVoice();
		voice.setServer(server.configUrl());
		voice.initialize(game, 1, 2, 3L, "android", "1.0");
		// A non-zero CloudPort means the config answer has set the upload address. The retry test
		// later compares against this value.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return voice.CloudPort != 0;
			}
		});
	}

	@After
	public void stop() throws Exception {
		voice.destroy();
		server.stop();
	}

	/**
	 * Prefixes such as "upload" match both "uploaded:" and "upload failed:". Callers wait for
	 * either outcome and then check which one it was.
	 */
	private void awaitEvent(final String prefix) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				for (String e : events) {
					if (e.startsWith(prefix)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Returns the rest of the first matching entry, or null when none matches.
	 */
	private String event(String prefix) {
		for (String e : events) {
			if (e.startsWith(prefix)) {
				return e.substring(prefix.length());
			}
		}
		return null;
	}

	/** A wav of a 440 Hz tone (8 kHz mono 16-bit) with the given seconds of sound and silence. */
	private static byte[] wav(double soundSeconds, double silenceSeconds) {
		// samples = 8000 × total seconds, e.g. wav(0.5, 0.1) gives 4800 samples and 44 + 9600 =
		// 9644 bytes.
		int samples = (int) (8000 * (soundSeconds + silenceSeconds));
		byte[] data = new byte[44 + samples * 2];
		// Only the first four of the 44 header bytes are filled; the rest stay zero.
		System.arraycopy("RIFF".getBytes(), 0, data, 0, 4);
		for (int i = 0; i < samples; i++) {
			// Amplitude is 8000 while i is inside the sound part. From sample 8000 × soundSeconds
			// on, every sample is 0.
			short s = i < 8000 * soundSeconds ? (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)) : 0;
			// Little-endian 16-bit: the low byte comes first.
			data[44 + 2 * i] = (byte) s;
			data[45 + 2 * i] = (byte) (s >> 8);
		}
		return data;
	}

	@Test
	public void uploadGivesAUrlAndDownloadGivesTheSameBytes() throws Exception {
		final byte[] content = wav(0.5, 0.1);
		File file = new File(voice.GCLOUD_DIR, "123.amr");
		Files.write(file.toPath(), content);
		voice.setUploaderListener(new IUploaderListener() {
			public void onSuccess(String path, String url) {
				events.add("uploaded:" + url);
			}

			public void onFailed(String path, String msg) {
				voice.destroy(); // the game quits as the upload fails: GCloud then asks no more of the pool
				events.add("upload failed:" + msg);
			}
		});
		voice.setDownloaderListener(new IDownloaderListener() {
			public void onSuccess(String url, String filePath) {
				events.add("downloaded:" + filePath);
			}

			public void onFailed(String url, String msg) {
				events.add("download failed:" + msg);
			}
		});
		voice.uploadFile(file.getPath());
		awaitEvent("upload");
		String url = event("uploaded:");
		// The returned URL must point at the local server and keep the .amr suffix.
		assertTrue(events.toString(), url != null && url.startsWith("http://127.0.0.1:") && url.endsWith(".amr"));
		// Without this, a file already in GCLOUD_DIR under that name could pass the byte check
		// even if the download wrote nothing.
		new File(voice.GCLOUD_DIR, new File(url).getName()).delete();
		voice.downloadFile(url);
		awaitEvent("download");
		assertArrayEquals(content, Files.readAllBytes(new File(event("downloaded:")).toPath()));
		// With the server stopped, the same upload must end in onFailed. The file is written again
		// so the second attempt has the same input, whatever the first upload did with it.
		server.stop();
		Files.write(file.toPath(), content);
		// Cleared so that awaitEvent("upload") sees only the second attempt.
		events.clear();
		voice.uploadFile(file.getPath());
		awaitEvent("upload");
		assertTrue(events.toString(), event("upload failed:") != null);
	}

	private final IRecorderListener recorderListener = new IRecorderListener() {
		public void onStart() {
			events.add("record start");
		}

		public void onStop(float seconds, String amrFilePath) {
			events.add("record stop:" + amrFilePath);
		}

		public void onError(String msg) {
			events.add("record error:" + msg);
		}

		public void onTimeRemain(float seconds) {
		}

		public void onTimeUp() {
		}

		public void onVolume(double volume) {
		}
	};

	@Test
	public void recordThenStopGivesAnAmrFileAndATooShortOneAnError() throws Exception {
		voice.setRecorderListener(recorderListener);
		assertTrue(voice.startRecord());
		// About 0.7 s of recording, long enough for a file rather than an error.
		Thread.sleep(700);
		voice.stopRecord();
		awaitEvent("record stop:");
		String amr = event("record stop:");
		// "#!AMR\n" is the 6-byte AMR file header. A length above 6 means some audio follows it.
		assertTrue(amr, amr.endsWith(".amr") && new File(amr).length() > 6);
		byte[] head = new byte[6];
		new RandomAccessFile(amr, "r").readFully(head);
		assertEquals("#!AMR\n", new String(head, "US-ASCII"));
		events.clear();
		// Stopping straight after starting gives a recording too short to keep, which is reported
		// through onError.
		voice.startRecord();
		voice.stopRecord();
		awaitEvent("record error:");
	}

	@Test
	public void playReportsStartAndCompletion() throws Exception {
		Files.write(new File(voice.GCLOUD_DIR, "555.amr").toPath(), wav(0.5, 0));
		Device.player(1200);
		voice.setPlayerListener(new IPlayerListener() {
			public void onError(String msg) {
				events.add("play error:" + msg);
			}

			public void onStart() {
				events.add("play start");
			}

			public void onPause() {
			}

			public void onResume() {
			}

			public void onStop() {
			}

			public void onCompleted() {
				events.add("play completed");
			}
		});
		// A file that does not exist returns 0.
		assertEquals(0, voice.playVoice("missing.amr"));
		// The URL's last segment matches the 555.amr written above, and the value returned must
		// equal the 1200 given to Device.player.
		assertEquals(1200, voice.playVoice("http://127.0.0.1/voice/555.amr"));
		awaitEvent("play start");
		// Advances the main looper 1300 ms of virtual time, 100 ms past the 1200, so the
		// completion can be delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		awaitEvent("play completed");
	}

	@Test
	public void uploadServerClosingEarlyIsAFailureNotASuccess() throws Exception {
		// Accepts one connection, reads up to 14 bytes and closes without any reply.
		final ServerSocket early = new ServerSocket(0);
		new Thread(new Runnable() {
			public void run() {
				try {
					Socket s = early.accept();
					s.getInputStream().read(new byte[14]);
					s.close();
				} catch (Exception ignored) {
				}
			}
		}).start();
		uploadFailsAt(early);
	}

	@Test
	public void uploadServerAnsweringHeadersOnlyIsAFailureNotASuccess() throws Exception {
		final ServerSocket bare = new ServerSocket(0);
		new Thread(new Runnable() {
			public void run() {
				try {
					Socket s = bare.accept();
					DataInputStream in = new DataInputStream(s.getInputStream());
					for (;;) { // each request frame gets a reply frame of the common header alone
						// Each frame starts with a 4-byte little-endian length; readInt is
						// big-endian, so reverseBytes turns it around. The frame body is then
						// skipped.
						in.readFully(new byte[Integer.reverseBytes(in.readInt())]);
						s.getOutputStream().write(new byte[] { 6, 0, 0, 0, (byte) 0xFC, 2, 0, 0, 0, 0 });
					}
				} catch (Exception ignored) {
				}
			}
		}).start();
		uploadFailsAt(bare);
	}

	/**
	 * Overrides the address from config, so the upload goes straight to the given socket.
	 */
	private void uploadFailsAt(ServerSocket upload) throws Exception {
		voice.CloudIP = "127.0.0.1";
		voice.CloudPort = upload.getLocalPort();
		File file = new File(voice.GCLOUD_DIR, "124.amr");
		Files.write(file.toPath(), wav(0.2, 0));
		voice.setUploaderListener(new IUploaderListener() {
			public void onSuccess(String path, String url) {
				events.add("uploaded:" + url);
			}

			public void onFailed(String path, String msg) {
				events.add("upload failed:" + msg);
			}
		});
		voice.uploadFile(file.getPath());
		awaitEvent("upload");
		// Released only after an outcome has arrived. That outcome must be the failure and not
		// "uploaded:".
		upload.close();
		assertTrue(events.toString(), event("upload failed:") != null);
	}

	@Test
	public void downloadFollowsAPathRedirectOnItsPortAndGivesUpOnARedirectLoop() throws Exception {
		final byte[] content = wav(0.2, 0);
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				if (path.equals("/voice/888.amr")) {
					ex.sendResponseHeaders(200, content.length);
					ex.getResponseBody().write(content);
				} else { // /moved goes on to /voice; /a and /b send each other on
					// Each Location is a relative path on this server. /moved/888.amr leads to
					// /voice/888.amr once, while /a/889.amr and /b/889.amr redirect to each other
					// forever.
					ex.getResponseHeaders().set("Location", path.startsWith("/moved/") ? "/voice/888.amr"
							: path.startsWith("/a/") ? "/b/889.amr" : "/a/889.amr");
					// A length of -1 sends the 302 with no body.
					ex.sendResponseHeaders(302, -1);
				}
				ex.close();
			}
		});
		web.start();
		voice.setDownloaderListener(new IDownloaderListener() {
			public void onSuccess(String url, String filePath) {
				events.add("downloaded:" + filePath);
			}

			public void onFailed(String url, String msg) {
				events.add("download failed:" + msg);
			}
		});
		String base = "http://127.0.0.1:" + web.getAddress().getPort();
		try {
			voice.downloadFile(base + "/moved/888.amr");
			awaitEvent("download");
			assertArrayEquals(events.toString(), content, Files.readAllBytes(new File(event("downloaded:")).toPath()));
			events.clear();
			voice.downloadFile(base + "/a/889.amr");
			awaitEvent("download");
			assertTrue(events.toString(), event("download failed:") != null);
		} finally {
			web.stop(0);
		}
	}

	@Test
	public void failingConfigServerIsRetriedFiveTimesThenTheCachedAddressServes() throws Exception {
		// Each attempt asks twice (a probe, then the request), both with the attempt's id.
		final Set<String> hits = new ConcurrentSkipListSet<String>();
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// A set of request URIs, so the probe and the request of one attempt, which share
				// an id, count once. Six entries mean the first try plus five retries.
				hits.add(ex.getRequestURI().toString());
				ex.sendResponseHeaders(500, -1);
				ex.close();
			}
		});
		failing.start();
		GVoice other = new GVoice();
		try {
			other.setServer("http://127.0.0.1:" + failing.getAddress().getPort() + "/conf");
			other.initialize(Robolectric.buildActivity(Activity.class).setup().get(), 1, 2, 3L, "android", "1.0");
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return hits.size() >= 6;
				}
			});
			// Waits a further 1.5 s so that a seventh attempt, if made, would be counted before
			// the check.
			Thread.sleep(1500);
			assertEquals(6, hits.size());
			// After giving up, the second instance must use the same upload port that voice got
			// earlier.
			assertEquals(voice.CloudPort, other.CloudPort);
		} finally {
			other.destroy();
			failing.stop(0);
		}
	}

	@Test
	public void convertReportsTheResultThroughTheListener() throws Exception {
		// 777 holds 1.0 s of tone then 0.5 s of silence, matching the expected "1.5s voice … 1.0s
		// spoken". 778 holds silence only and must give an error.
		Files.write(new File(voice.GCLOUD_DIR, "777.wav").toPath(), wav(1.0, 0.5));
		Files.write(new File(voice.GCLOUD_DIR, "778.wav").toPath(), wav(0, 1.0));
		voice.enableVoiceToWord("standin-appid");
		voice.setConverterListener(new IConverterListener() {
			public void onError(String file, String errMsg) {
				events.add("error " + file + ":" + errMsg);
			}

			public void onSuccess(String file, String result) {
				events.add("text " + file + ":" + result);
			}
		});
		voice.convertVoiceToWords("777.amr");
		awaitEvent("text 777.amr:");
		assertEquals("1.5s voice, 1 part, 1.0s spoken", event("text 777.amr:"));
		voice.convertVoiceToWords("778.amr");
		awaitEvent("error 778.amr:");
	}

	@Test
	public void oldAudioFilesAreClearedPastTheSizeLimit() throws Exception {
		// Seven 1 MiB files named 9.amr down to 3.amr.
		byte[] mb = new byte[1024 * 1024];
		for (int i = 0; i < 7; i++) {
			File f = new File(voice.GCLOUD_DIR, (9 - i) + ".amr");
			Files.write(f.toPath(), mb);
			// Modification times are one second apart, so 9.amr is the oldest and 3.amr the
			// newest.
			f.setLastModified(1000000000000L + i * 1000);
		}
		voice.clearOldAudioFiles();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !new File(voice.GCLOUD_DIR, "9.amr").exists();
			}
		});
		// The wait ends when the oldest file is gone. The pause lets the other deletions finish
		// before the directory is listed.
		Thread.sleep(100);
		List<String> left = new ArrayList<String>(Arrays.asList(new File(voice.GCLOUD_DIR).list()));
		// Four files remain: 8, 7 and 9, the oldest three, are gone, and 6, 5, 4 and 3 stay.
		assertEquals(left.toString(), 4, left.size());
		assertTrue(left.contains("3.amr") && !left.contains("8.amr"));
	}
}
