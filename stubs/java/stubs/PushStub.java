/*
 * Stand-in for the market's push server, which cannot be had here: push.market.example:9527 (marketmob's PushThread),
 * on 127.0.0.4:9527 (stubs/hosts). Not the real service: only the TCP protocol the client speaks, as PushThread,
 * DataReader and DataWriter read and write it. Every frame is little-endian: u16 length (the whole frame), u16 command,
 * body.
 *   client 0x65           address request    -> 0x66 + IPv4 + u16 port of the push server (this one again)
 *   client 1 uid, 0       log in             -> 6, mark 1, result 0, uid
 *   client 2 uid          heartbeat          -> 2 (ack)
 *   server 3              a push: i32 index, i16 year, u8 month, day, weekday, hour, minute, second, i32 0, i32 0,
 *                         then the UTF-8 message "action=<service action>;<payload>" (PushService.deliverMessage)
 * Tests: stubs.PushStub.start(); logins() and heartbeats() tell what came; push(uid, message) sends a push to the
 * logged-in client of that uid; connected(uid) tells whether that client is still there; down(true) cuts the clients
 * off and closes every new connection at once (refused() counts those) until down(false).
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PushStub {
	private static final String HOST = "127.0.0.4";
	private static final int PORT = 9527;
	private static PushStub running;

	private final List<Integer> logins = new ArrayList<Integer>();
	private final Map<Integer, OutputStream> clients = new HashMap<Integer, OutputStream>();
	private final Map<Integer, Integer> heartbeats = new HashMap<Integer, Integer>();
	private int index;
	private boolean down;
	private int refused;

	/** Starts the stand-in once (later calls return the running one), listening on 127.0.0.4:9527. */
	public static synchronized PushStub start() throws IOException {
		if (running == null) {
			final ServerSocket server = new ServerSocket();
			server.bind(new InetSocketAddress(InetAddress.getByName(HOST), PORT));
			running = new PushStub();
			daemon(() -> {
				while (true)
					try {
						final Socket socket = server.accept();
						daemon(() -> running.serve(socket));
					} catch (IOException e) {
						return;
					}
			});
		}
		return running;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "push-stand-in");
		t.setDaemon(true);
		t.start();
	}

	/** The uids that logged in, in order. */
	public synchronized List<Integer> logins() {
		return new ArrayList<Integer>(logins);
	}

	/** How many heartbeats came from this uid. */
	public synchronized int heartbeats(int uid) {
		return heartbeats.containsKey(uid) ? heartbeats.get(uid) : 0;
	}

	/** Whether the logged-in client of uid is still connected. */
	public synchronized boolean connected(int uid) {
		return clients.containsKey(uid);
	}

	/** Server down (true): the connected clients are cut off and new connections are closed at once; up again (false). */
	public void down(boolean down) throws IOException {
		List<OutputStream> cut = new ArrayList<OutputStream>();
		synchronized (this) {
			this.down = down;
			if (down)
				cut.addAll(clients.values());
		}
		for (OutputStream out : cut)
			out.close();
	}

	/** How many connections were closed at once while the server was down. */
	public synchronized int refused() {
		return refused;
	}

	/** Pushes a message ("action=...;payload") to the logged-in client of uid; false when there is none. */
	public boolean push(int uid, String message) throws IOException {
		OutputStream out;
		synchronized (this) {
			out = clients.get(uid);
			index++;
		}
		if (out == null)
			return false;
		byte[] text = message.getBytes(StandardCharsets.UTF_8);
		Calendar now = Calendar.getInstance();
		ByteBuffer b = frame(3, 4 + 2 + 6 + 8 + text.length).putInt(index).putShort((short) now.get(Calendar.YEAR));
		for (int field : new int[] { Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.DAY_OF_WEEK, Calendar.HOUR_OF_DAY,
				Calendar.MINUTE, Calendar.SECOND })
			b.put((byte) (now.get(field) + (field == Calendar.MONTH ? 1 : 0)));
		send(out, b.putInt(0).putInt(0).put(text));
		return true;
	}

	private static ByteBuffer frame(int command, int bodyLength) {
		ByteBuffer b = ByteBuffer.allocate(4 + bodyLength).order(ByteOrder.LITTLE_ENDIAN);
		return b.putShort((short) (4 + bodyLength)).putShort((short) command);
	}

	private static void send(OutputStream out, ByteBuffer frame) throws IOException {
		synchronized (out) {
			out.write(frame.array());
			out.flush();
		}
	}

	private void serve(Socket socket) {
		int uid = 0;
		OutputStream out = null;
		try {
			synchronized (this) {
				if (down) {
					refused++;
					return;
				}
			}
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			while (true) {
				byte[] head = new byte[2];
				in.readFully(head);
				byte[] rest = new byte[(ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff) - 2];
				in.readFully(rest);
				ByteBuffer p = ByteBuffer.wrap(rest).order(ByteOrder.LITTLE_ENDIAN);
				int command = p.getShort() & 0xffff;
				if (command == 0x65) {
					send(out, frame(0x66, 6).put(InetAddress.getByName(HOST).getAddress()).putShort((short) PORT));
				} else if (command == 1) {
					uid = p.getInt();
					synchronized (this) {
						logins.add(uid);
						clients.put(uid, out);
					}
					send(out, frame(6, 8).putShort((short) 1).putShort((short) 0).putInt(uid));
				} else if (command == 2) {
					int from = p.getInt();
					synchronized (this) {
						heartbeats.put(from, heartbeats(from) + 1);
					}
					send(out, frame(2, 0));
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			synchronized (this) {
				clients.remove(uid, out);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
