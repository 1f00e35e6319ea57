/*
 * Stand-in for the voice cloud servers, on 127.0.0.1, written from this project's callers:
 * - HTTP GET /voiceWeb/getconf.php: the config, {"servers":[{"ip":..,"port":..}]} naming the TCP
 *   upload server below;
 * - TCP: the upload protocol of com.galbevel.sdk.net.protocol (little-endian frames: time, verify
 *   with its token, the file's chunks, the encrypted URL reply). It checks the token and keeps the
 *   file in memory;
 * - HTTP GET /voice/<name>: the stored file.
 * Start it alone (after mvn compile) with:
 *   java -cp target/classes com.galbevel.standin.VoiceServer [httpPort tcpPort]
 */
package com.galbevel.standin;

import com.galbevel.sdk.utils.GCryptUtils;
import com.galbevel.sdk.utils.GMD5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class VoiceServer {

	public static final int HTTP_PORT = 18090;
	public static final int TCP_PORT = 18091;

	private final HttpServer http;
	private final ServerSocket tcp;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());
	private volatile boolean running = true;

	public VoiceServer(int httpPort, int tcpPort) throws IOException {
		GCryptUtils.init();
		tcp = new ServerSocket(tcpPort, 50, InetAddress.getByName("127.0.0.1"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/voiceWeb/getconf.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, 200, ("{\"servers\":[{\"ip\":\"127.0.0.1\",\"port\":" + tcp.getLocalPort() + "}]}").getBytes("UTF-8"));
			}
		});
		http.createContext("/voice/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] file = files.get(ex.getRequestURI().getPath().substring("/voice/".length()));
				reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
			}
		});
	}

	public static VoiceServer start(int httpPort, int tcpPort) throws IOException {
		final VoiceServer server = new VoiceServer(httpPort, tcpPort);
		server.http.start();
		Thread accept = new Thread(new Runnable() {
			public void run() {
				server.accept();
			}
		}, "voice-upload");
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	/** The config URL a client is set to (GCloud.setServer). */
	public String configUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/voiceWeb/getconf.php";
	}

	public void stop() throws IOException {
		running = false;
		tcp.close();
		http.stop(0);
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private void accept() {
		while (running) {
			try {
				final Socket socket = tcp.accept();
				new Thread(new Runnable() {
					public void run() {
						try {
							upload(socket);
						} catch (IOException e) {
							System.err.println("voice upload: " + e);
						} finally {
							try {
								socket.close();
							} catch (IOException ignored) {
							}
						}
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One upload: time, verify, chunks, then the URL of the stored file. */
	private void upload(Socket socket) throws IOException {
		socket.setSoTimeout(10000);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		readFrame(in, 1);
		long serverTime = System.currentTimeMillis() / 1000;
		out.write(frame(2, ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0).putLong(serverTime)));

		ByteBuffer verify = readFrame(in, 3);
		byte[] body = new byte[69];
		verify.get(body);
		GCryptUtils.cryptBuff(body, body.length);
		ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
		long userId = b.getLong(0);
		int zoneId = b.getInt(12);
		String ext = text(body, 16, 16);
		int fileSize = b.getInt(32);
		String token = text(body, 36, 33);
		long tick = serverTime / 30L;
		boolean ok = token.equalsIgnoreCase(GMD5Utils.stringToMD5("" + tick + userId + zoneId + tick)) && fileSize >= 0;
		out.write(frame(4, ByteBuffer.allocate(1).put((byte) (ok ? 0 : 1))));
		if (!ok) {
			return;
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		while (file.size() < fileSize) {
			ByteBuffer chunk = readFrame(in, 5);
			int size = chunk.getShort() & 0xFFFF;
			chunk.get();
			byte[] data = new byte[size];
			chunk.get(data);
			file.write(data);
		}
		String name = Long.toString(nextId.getAndIncrement()) + (ext.isEmpty() ? "" : "." + ext);
		files.put(name, file.toByteArray());
		byte[] url = ("http://127.0.0.1:" + http.getAddress().getPort() + "/voice/" + name).getBytes("UTF-8");
		GCryptUtils.cryptBuff(url, url.length);
		out.write(frame(6, ByteBuffer.allocate(3 + url.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0).putShort((short) url.length).put(url)));
		out.flush();
	}

	private static String text(byte[] body, int offset, int max) {
		int end = offset;
		while (end < offset + max && body[end] != 0) {
			end++;
		}
		return new String(body, offset, end - offset);
	}

	/** Reads one frame and returns its body (after the 10-byte header). */
	private static ByteBuffer readFrame(DataInputStream in, int expectedScmd) throws IOException {
		byte[] head = new byte[4];
		in.readFully(head);
		int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
		byte[] rest = new byte[len];
		in.readFully(rest);
		if (len < 6 || rest[1] != expectedScmd) {
			throw new IOException("expected command " + expectedScmd);
		}
		return (ByteBuffer) ByteBuffer.wrap(rest, 6, len - 6).slice().order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] frame(int scmd, ByteBuffer body) {
		byte[] data = body.array();
		ByteBuffer f = ByteBuffer.allocate(10 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		f.putInt(6 + data.length).put((byte) 0xFC).put((byte) scmd).putInt((int) (System.currentTimeMillis() / 1000)).put(data);
		return f.array();
	}

	public static void main(String[] args) throws Exception {
		VoiceServer server = start(args.length > 1 ? Integer.parseInt(args[0]) : HTTP_PORT, args.length > 1 ? Integer.parseInt(args[1]) : TCP_PORT);
		System.out.println("voice config at " + server.configUrl());
	}
}
