package com.zalviza.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the replacement server (see ReplacementServer).
 * The live side: the provisioning server (UDP, the port the app asks) that names the video server,
 * and the video server (TCP) that logs the app's user in against the users the HTTP side knows,
 * takes the stream and stores it as a video the HTTP side lists, with the title and place the app
 * sets through vidoetitle / vidoeinfo. Packets are framed as the app frames them: a 12-byte "PL"
 * header and options, little-endian. The app reads one whole packet per read of at most 1024
 * bytes, so each packet goes out in one write, small, with a pause after it.
 */
final class LiveServer {

	/** The port the app asks the provisioning server on. */
	static final int PROVISIONING_PORT = 9999;
	/** Quiet time after which the video server pings the app, and the pause after each packet. */
	private static final int PING_MILLIS = 5000;
	private static final int PAUSE_MILLIS = 100;

	private static ServerSocket videoServer;

	private LiveServer() {
	}

	static void start() throws IOException {
		Store store = ReplacementServer.store;
		ReplacementServer.api("vidoetitle", call -> {
			Store.Video video = stream(call);
			if (video == null) {
				return ReplacementServer.fail("2", "视频不存在");
			}
			video.title = call.param("title");
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("vidoeinfo", call -> {
			Store.Video video = stream(call);
			if (video == null) {
				return ReplacementServer.fail("2", "视频不存在");
			}
			video.longitude = call.param("longitude");
			video.latitude = call.param("latitude");
			video.district = call.param("district");
			return ReplacementServer.ok("");
		});
		DatagramSocket provisioning = new DatagramSocket(
				new InetSocketAddress(ReplacementServer.HOST, PROVISIONING_PORT));
		videoServer = new ServerSocket(0, 50, InetAddress.getByName(ReplacementServer.HOST));
		daemon(() -> provision(provisioning));
		daemon(() -> {
			while (true) {
				Socket socket = videoServer.accept();
				daemon(() -> new Session(socket, store).run());
			}
		});
	}

	/** The stream the call names as videoid, if the caller streamed it. */
	private static Store.Video stream(ReplacementServer.Call call) {
		for (Store.Video video : ReplacementServer.store.videos) {
			if (video.streamId.length() > 0 && video.streamId.equals(call.param("videoid"))
					&& video.owner.equals(call.user.name)) {
				return video;
			}
		}
		return null;
	}

	private interface Work {
		void run() throws Exception;
	}

	private static void daemon(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Answers each 301 query with the video server's host and port. */
	private static void provision(DatagramSocket socket) throws IOException {
		byte[] buffer = new byte[2048];
		while (true) {
			DatagramPacket query = new DatagramPacket(buffer, buffer.length);
			socket.receive(query);
			Packet packet = Packet.parse(ByteBuffer.wrap(buffer, 0, query.getLength()));
			if (packet == null || packet.type != 301) {
				continue;
			}
			byte[] answer = Packet.build(302, 0,
					Packet.string(4, "欢迎"),
					Packet.string(5, ReplacementServer.HOST),
					Packet.uint32(3, ReplacementServer.store.videoServerPort != 0
							? ReplacementServer.store.videoServerPort : videoServer.getLocalPort()),
					Packet.uint32(7, 0),
					Packet.string(8, ""),
					Packet.string(16, ""));
			socket.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
		}
	}

	/** One connection of the app to the video server. */
	private static final class Session {
		private final Socket socket;
		private final Store store;
		private final OutputStream out;
		private Store.User user;
		private Store.Video video;
		private long startedAt;
		private int lastTimestamp = -1;
		private final ByteArrayOutputStream media = new ByteArrayOutputStream();

		Session(Socket socket, Store store) throws IOException {
			this.socket = socket;
			this.store = store;
			this.out = socket.getOutputStream();
		}

		void run() throws Exception {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			try {
				// Clear-password login.
				send(Packet.build(505, 2));
				while (true) {
					Packet packet;
					try {
						packet = read(in);
					} catch (SocketTimeoutException quiet) {
						send(Packet.build(508, 0));
						continue;
					}
					take(packet);
				}
			} catch (IOException gone) {
				// The app went away: a stream it did not stop is stored as far as it came.
				finish();
			} finally {
				socket.close();
			}
		}

		/** Reads one packet; times out only while no packet has begun. */
		private Packet read(DataInputStream in) throws IOException {
			byte[] header = new byte[12];
			socket.setSoTimeout(PING_MILLIS);
			header[0] = in.readByte();
			socket.setSoTimeout(0);
			in.readFully(header, 1, 11);
			int length = ByteBuffer.wrap(header, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			byte[] whole = new byte[length];
			System.arraycopy(header, 0, whole, 0, 12);
			in.readFully(whole, 12, length - 12);
			Packet packet = Packet.parse(ByteBuffer.wrap(whole));
			if (packet == null) {
				throw new IOException("not a packet");
			}
			return packet;
		}

		private void take(Packet packet) throws Exception {
			switch (packet.type) {
			case 506:
				synchronized (store) {
					Store.User known = store.users.get(packet.string(14));
					if (known != null && known.password.equals(packet.string(17))) {
						user = known;
					}
				}
				send(Packet.build(507, user != null ? 0 : 1));
				break;
			case 510:
				if (user != null) {
					synchronized (store) {
						video = store.store(user.name, "", "0", "0", new byte[0]);
						// A new video is seen by whom the owner's share setting names.
						video.right = user.shareConf;
						video.streamId = ReplacementServer.md5(user.name + video.urlCode).substring(0, 16);
					}
					startedAt = System.currentTimeMillis();
					send(Packet.build(527, 0, Packet.string(223, video.streamId)));
				}
				break;
			case 515:
			case 516:
			case 517:
				if (video != null) {
					for (Map.Entry<Integer, byte[]> option : packet.options.entrySet()) {
						if (option.getKey() == 11) {
							lastTimestamp = ByteBuffer.wrap(option.getValue()).order(ByteOrder.LITTLE_ENDIAN).getInt();
						} else {
							media.write(option.getValue());
						}
					}
				}
				break;
			case 513:
				if (video != null) {
					synchronized (store) {
						video.latitude = packet.string(206);
						video.longitude = packet.string(207);
					}
				}
				break;
			case 511:
				Store.Video stored = video;
				finish();
				if (stored != null) {
					send(Packet.build(534, 0, Packet.string(223, stored.streamId)));
				}
				break;
			default:
				// 508: the app's answer to a ping.
				break;
			}
		}

		/** Stores the stream as a recorded video: its file and its length in seconds. */
		private void finish() {
			if (video == null) {
				return;
			}
			long millis = lastTimestamp >= 0 ? lastTimestamp : System.currentTimeMillis() - startedAt;
			synchronized (store) {
				store.files.put(video.urlCode + ".3gp", media.toByteArray());
				video.length = String.valueOf((millis + 500) / 1000);
				video.type = "1";
			}
			video = null;
			lastTimestamp = -1;
			media.reset();
		}

		private void send(byte[] packet) throws IOException, InterruptedException {
			out.write(packet);
			out.flush();
			Thread.sleep(PAUSE_MILLIS);
		}
	}

	/** A packet as the app frames it: header, then options by app type (the first of each). */
	private static final class Packet {
		int type;
		final Map<Integer, byte[]> options = new java.util.LinkedHashMap<Integer, byte[]>();
		private final Map<Integer, Integer> dataTypes = new HashMap<Integer, Integer>();

		static Packet parse(ByteBuffer buffer) {
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int start = buffer.position();
			if (buffer.remaining() < 12 || buffer.get(start) != 'P' || buffer.get(start + 1) != 'L') {
				return null;
			}
			Packet packet = new Packet();
			int count = buffer.get(start + 3) & 0xff;
			packet.type = buffer.getShort(start + 4) & 0xffff;
			int offset = start + 12;
			for (int i = 0; i < count; i++) {
				int length = buffer.getInt(offset);
				int word = buffer.getInt(offset + 4);
				byte[] data = new byte[length - 8];
				buffer.position(offset + 8);
				buffer.get(data);
				if (!packet.options.containsKey(word & 0xffffff)) {
					packet.options.put(word & 0xffffff, data);
					packet.dataTypes.put(word & 0xffffff, word >>> 24);
				}
				offset += length;
			}
			return packet;
		}

		/** A string option's text, without the trailing zero the app adds to type 12. */
		String string(int app) {
			byte[] data = options.get(app);
			if (data == null) {
				return "";
			}
			int length = dataTypes.get(app) == 12 ? data.length - 1 : data.length;
			return new String(data, 0, length, StandardCharsets.UTF_8);
		}

		static byte[] build(int type, int param, byte[]... options) {
			int length = 12;
			for (byte[] option : options) {
				length += option.length;
			}
			ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
			buffer.put((byte) 'P').put((byte) 'L').put((byte) 1).put((byte) options.length);
			buffer.putShort((short) type).putShort((short) param).putInt(length);
			for (byte[] option : options) {
				buffer.put(option);
			}
			return buffer.array();
		}

		static byte[] option(int app, int dataType, byte[] data) {
			return ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN)
					.putInt(8 + data.length).putInt(dataType << 24 | app).put(data).array();
		}

		/** Type 12 with a trailing zero, as the app reads strings. */
		static byte[] string(int app, String text) {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			return option(app, 12, java.util.Arrays.copyOf(bytes, bytes.length + 1));
		}

		/** Four bytes: the app reads every number as four. */
		static byte[] uint32(int app, int value) {
			return option(app, 7, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
		}
	}
}
