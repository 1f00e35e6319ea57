package com.galbevel.sdk.net;

import com.galbevel.sdk.io.LittleEndianDataInputStream;
import com.galbevel.sdk.io.LittleEndianDataOutputStream;
import com.galbevel.sdk.net.protocol.IServerCmd;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP connection to the upload server. Replies are read as whole frames (the 4-byte
 * little-endian length, then that many bytes), so a short read or an early close never passes
 * as a zero field.
 */
public class GSocketClient {

	private static final int TIMEOUT = 5000;

	private final String ip;
	private final int port;
	private Socket socket;
	private LittleEndianDataOutputStream out;
	private DataInputStream in;

	public GSocketClient(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public boolean connect() throws IOException {
		socket = new Socket();
		socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
		socket.setSoTimeout(TIMEOUT);
		out = new LittleEndianDataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		in = new DataInputStream(socket.getInputStream());
		return socket.isConnected();
	}

	public void sendCmd(IServerCmd cmd) throws IOException {
		cmd.write(out);
		out.flush();
	}

	public void receiveCmd(IServerCmd cmd) throws IOException {
		byte[] head = new byte[4];
		in.readFully(head);
		int len = (head[0] & 0xFF) | (head[1] & 0xFF) << 8 | (head[2] & 0xFF) << 16 | (head[3] & 0xFF) << 24;
		byte[] frame = new byte[4 + len];
		System.arraycopy(head, 0, frame, 0, 4);
		in.readFully(frame, 4, len);
		cmd.read(new LittleEndianDataInputStream(new ByteArrayInputStream(frame)));
	}

	public void close() throws IOException {
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public String toString() {
		return ip + ":" + port;
	}
}
