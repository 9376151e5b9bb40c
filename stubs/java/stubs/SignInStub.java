/*
 * Stand-in for the sign-in server https://regapi.example/Packet/Default.ashx, which cannot be had here (a plain one,
 * not a rebuild): the token route of a log-in by gamepho name (LocalServiceImpl.login, type 2). Its form is the one
 * marketmob.token.TokenCodec writes and reads: POST act=seed[&key=old] answers key=&secret= (a new seed, the old one
 * dropped); POST act=token&key&user&pwd&extra&sign=md5(secret+user+pwd) answers token=&sign=md5(secret+token), or
 * error= (unknown or used seed, bad sign, unknown user, wrong password). The seed serves one token; the tokens issued
 * are kept for the market stand-in's log-in by token (issued()). pwd is the password as the client sends it
 * (hex DES of the hex DES that LoginFragment stores); it is read back and compared with the accounts given by
 * account(). HTTPS on 127.0.0.3:443 (stubs/hosts): the key and its self-signed certificate
 * (regapi.example) are made at start with the JDK's keytool into target/stubs, and the JVM's trust store is set to a
 * store holding only that certificate (javax.net.ssl.trustStore), so the client's own TLS checks pass unchanged.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SignInStub implements HttpHandler {
	private static final char[] PASS = "stand-in".toCharArray();
	private static SignInStub running;

	private final Map<String, String> accounts = new HashMap<String, String>(), seeds = new HashMap<String, String>();

	/** Starts the stand-in once (later calls return the running one), listening on 127.0.0.3:443. */
	public static synchronized SignInStub start() throws Exception {
		if (running == null)
			running = new SignInStub();
		// one server per JVM: started from several class loaders (Robolectric sandboxes), the one that called last serves
		synchronized (System.getProperties()) {
			HttpsServer server = (HttpsServer) System.getProperties().get(SignInStub.class.getName());
			if (server == null) {
				server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.3"), 443), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(tls(new File(System.getProperty("stubs.out", "target/stubs")))));
				server.start();
				System.getProperties().put(SignInStub.class.getName(), server);
			}
			Object serving = System.getProperties().get(SignInStub.class.getName() + ".handler");
			if (serving != running) {
				if (serving != null)
					server.removeContext("/Packet/Default.ashx");
				server.createContext("/Packet/Default.ashx", running);
				System.getProperties().put(SignInStub.class.getName() + ".handler", running);
			}
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		for (int i = 0; i + 1 < args.length; i += 2)
			running.account(args[i], args[i + 1]);
		System.out.println("sign-in stand-in listening on 127.0.0.3:443 (accounts: " + running.accounts.keySet() + ")");
		Thread.currentThread().join();
	}

	/** An account of the sign-in server (a gamepho name and its password). */
	public synchronized SignInStub account(String user, String password) {
		accounts.put(user, password);
		return this;
	}

	// the key pair from keytool; the JVM trusts its certificate
	private static SSLContext tls(File dir) throws Exception {
		dir.mkdirs();
		File ks = new File(dir, "regapi.p12"), trust = new File(dir, "regapi-trust.p12");
		if (!ks.isFile()) {
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
					"-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASS), "-keypass", new String(PASS),
					"-alias", "regapi", "-keyalg", "RSA", "-keysize", "2048", "-validity", "10000", "-dname", "CN=regapi.example, O=stubs",
					"-ext", "SAN=dns:regapi.example").inheritIO().start();
			if (p.waitFor() != 0)
				throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			keys.load(in, PASS);
		}
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, PASS);
		trusted.setCertificateEntry("regapi", keys.getCertificate("regapi"));
		try (OutputStream out = new FileOutputStream(trust)) {
			trusted.store(out, PASS);
		}
		System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASS);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(body);
		}
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").trim().split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		byte[] answer = answer(q).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}

	private synchronized String answer(Map<String, String> q) {
		if ("seed".equals(q.get("act"))) {
			if (q.containsKey("key"))
				seeds.remove(q.get("key"));
			String key = UUID.randomUUID().toString(), secret = UUID.randomUUID().toString().replace("-", "");
			seeds.put(key, secret);
			return "key=" + key + "&secret=" + secret;
		}
		if (!"token".equals(q.get("act")))
			return "error=" + enc("unknown act");
		String secret = seeds.remove(q.get("key")), user = q.get("user"), pwd = q.get("pwd");
		if (secret == null || user == null || pwd == null || !md5(secret + user + pwd).equals(q.get("sign")))
			return "error=" + enc("bad seed or sign");
		String password = accounts.get(user);
		if (password == null || !password.equals(des("YOUR_KEY", des("YOUR_CIPHER_KEY", pwd))))
			return "error=" + enc("wrong name or password");
		String token = UUID.randomUUID().toString().replace("-", "");
		issued().put(token, user);
		return "token=" + enc(token) + "&sign=" + md5(secret + token);
	}

	/** The tokens issued (token -> user), where the market stand-in of any class loader finds them (qt=1401). */
	@SuppressWarnings("unchecked")
	static Map<String, String> issued() {
		synchronized (System.getProperties()) {
			Object tokens = System.getProperties().get(SignInStub.class.getName() + ".tokens");
			if (tokens == null)
				System.getProperties().put(SignInStub.class.getName() + ".tokens", tokens = new ConcurrentHashMap<String, String>());
			return (Map<String, String>) tokens;
		}
	}

	// DES (as crypto.CipherUtil) of a hex string, back to text; "" when it does not decrypt
	private static String des(String key, String hex) {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			byte[] c = new byte[hex.length() / 2];
			for (int i = 0; i < c.length; i++)
				c[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			return new String(cipher.doFinal(c), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
