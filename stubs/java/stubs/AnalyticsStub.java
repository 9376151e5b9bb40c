/*
 * Stand-in for the stats servers of the 91 analytics SDK (com.nd.analytics): usage.analytics.example
 * (device info, action 5), stats.analytics.example (records upload, action 6) and the appuse/funcstatic
 * names of Config, all on 127.0.0.2:80 (stubs/hosts). It decodes each packet as PacketEncoder builds it
 * (16-byte header: version, encrypt type, key index = action, ...; body none/gzip/AES/gzip+AES; JSON),
 * keeps it in {@link #received}, and answers as ResponseDecoder reads it: a 16-byte header with the
 * encrypt type, key index and result code 0, then a JSON body encoded the same way. With {@link #refuse}
 * set it answers HTTP 503 instead.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsStub {
	/** One decoded request. */
	public static final class Request {
		public final String host;
		public final int action;
		public final String json;

		Request(String host, int action, String json) {
			this.host = host;
			this.action = action;
			this.json = json;
		}
	}

	public static final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
	public static volatile boolean refuse;

	private static HttpServer server;

	private AnalyticsStub() {
	}

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", AnalyticsStub::handle);
		server.start();
	}

	/** The JSON of the last request for this action, or null. */
	public static String last(int action) {
		synchronized (received) {
			for (int i = received.size() - 1; i >= 0; i--) {
				if (received.get(i).action == action) {
					return received.get(i).json;
				}
			}
		}
		return null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] packet = readAll(exchange.getRequestBody());
			byte encryptType = packet[1];
			byte keyIndex = packet[2];
			byte[] body = decode(packet, encryptType, keyIndex);
			received.add(new Request(exchange.getRequestHeaders().getFirst("Host"), keyIndex,
					new String(body, StandardCharsets.UTF_8)));
			if (refuse) {
				exchange.sendResponseHeaders(503, -1);
				return;
			}
			String answer = keyIndex == 5
					? "{\"Revision\":1,\"SendNetwork\":0,\"SendPolicy\":0,\"CollectSwitch\":0}" : "{}";
			byte[] encoded = encode(answer.getBytes(StandardCharsets.UTF_8), encryptType, keyIndex);
			byte[] reply = new byte[16 + encoded.length];
			reply[0] = encryptType;
			reply[1] = keyIndex;
			// bytes 2..5: result code 0
			System.arraycopy(encoded, 0, reply, 16, encoded.length);
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(400, -1);
		} finally {
			exchange.close();
		}
	}

	private static byte[] decode(byte[] packet, int encryptType, int keyIndex) throws Exception {
		byte[] body = new byte[packet.length - 16];
		System.arraycopy(packet, 16, body, 0, body.length);
		if (body.length == 0) {
			return body;
		}
		if (encryptType == 2 || encryptType == 3) {
			body = cipher(Cipher.DECRYPT_MODE, keyIndex).doFinal(body);
		}
		if (encryptType == 1 || encryptType == 3) {
			body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
		}
		return body;
	}

	private static byte[] encode(byte[] data, int encryptType, int keyIndex) throws Exception {
		if (encryptType == 1 || encryptType == 3) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			gzip.close();
			data = bos.toByteArray();
		}
		if (encryptType == 2 || encryptType == 3) {
			data = cipher(Cipher.ENCRYPT_MODE, keyIndex).doFinal(data);
		}
		return data;
	}

	/** The SDK's key: 16 bytes, masked at keyIndex % 16 with the key index; IV zero. */
	private static Cipher cipher(int mode, int keyIndex) throws Exception {
		byte[] key = new byte[16];
		key[keyIndex % key.length] &= keyIndex;
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
		return cipher;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
