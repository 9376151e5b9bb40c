/*
 * Stand-in part: the files that the market servers serve (app and skin APKs, update patches, blank images).
 * The APKs are made at start from the catalogue with Debian's aapt, signed with a key from the JDK's keytool
 * and the JDK's jarsigner API; patches are BSDIFF40 (BsDiff). md5, sha1 and the certificate hash are read back
 * from the files as the client reads them (crypto/HashUtil).
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import jdk.security.jarsigner.JarSigner;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class MarketFiles {
	static final class Info {
		final File file;
		final String md5, sha1, signature;
		final int kb;

		Info(File file, String md5, String sha1, String signature) {
			this.file = file;
			this.md5 = md5;
			this.sha1 = sha1;
			this.signature = signature;
			this.kb = (int) ((file.length() + 1023) / 1024);
		}
	}

	private static final char[] PASS = "stand-in".toCharArray();
	final File dir;
	final Map<String, Info> infos = new HashMap<String, Info>();
	private final PrivateKey key;
	private final CertPath certs;

	MarketFiles(File dir) throws Exception {
		this.dir = dir;
		new File(dir, "files").mkdirs();
		File ks = new File(dir, "market.p12");
		if (!ks.isFile())
			run(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-keystore", ks.getPath(),
					"-storetype", "PKCS12", "-storepass", new String(PASS), "-keypass", new String(PASS), "-alias", "market",
					"-keyalg", "RSA", "-keysize", "2048", "-validity", "10000", "-dname", "CN=Market Stand-in, O=stubs");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(ks.toPath())) {
			store.load(in, PASS);
		}
		key = (PrivateKey) store.getKey("market", PASS);
		certs = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(store.getCertificateChain("market")));
	}

	/** A signed APK: manifest with package, version and permissions, label, plain icon; a skin adds its resources and assets. */
	Info apk(String name, String pkg, String vcode, String vname, String label, String perms, Element skin) throws Exception {
		File work = new File(dir, "work/" + name), res = new File(work, "res"), assets = new File(work, "assets");
		new File(res, "values").mkdirs();
		new File(res, "drawable").mkdirs();
		StringBuilder m = new StringBuilder("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"")
				.append(pkg).append("\" android:versionCode=\"").append(vcode).append("\" android:versionName=\"").append(vname)
				.append("\">\n<uses-sdk android:minSdkVersion=\"8\" android:targetSdkVersion=\"14\"/>\n");
		for (String p : perms.split(","))
			if (!p.isEmpty())
				m.append("<uses-permission android:name=\"android.permission.").append(p).append("\"/>\n");
		m.append("<application android:label=\"@string/app_name\" android:icon=\"@drawable/icon\">\n<activity android:name=\".Main\">")
				.append("<intent-filter><action android:name=\"android.intent.action.MAIN\"/>")
				.append("<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity>\n</application>\n</manifest>\n");
		write(new File(work, "AndroidManifest.xml"), m.toString());
		write(new File(res, "values/strings.xml"), "<resources><string name=\"app_name\">" + MarketStub.esc(label) + "</string></resources>");
		Files.write(new File(res, "drawable/icon.png").toPath(), png(pkg, 48, 48));
		String fw = System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk");
		File unsigned = new File(work, "unsigned.apk");
		if (skin == null) {
			run("aapt", "package", "-f", "-M", work + "/AndroidManifest.xml", "-S", res.getPath(), "-I", fw, "-F", unsigned.getPath());
		} else {
			StringBuilder colors = new StringBuilder("<resources>"), facade = new StringBuilder();
			for (Node n = skin.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element))
					continue;
				Element e = (Element) n;
				if (e.getTagName().equals("color"))
					colors.append("<color name=\"").append(e.getAttribute("name")).append("\">").append(e.getAttribute("value")).append("</color>");
				else if (e.getTagName().equals("drawable"))
					Files.write(new File(res, "drawable/" + e.getAttribute("name") + ".png").toPath(), png(name + "/" + e.getAttribute("name"), 48, 48));
				else
					xml(facade, e);
			}
			write(new File(res, "values/colors.xml"), colors.append("</resources>").toString());
			File r = new File(work, "r");
			r.mkdirs();
			run("aapt", "package", "-f", "-m", "-J", r.getPath(), "-M", work + "/AndroidManifest.xml", "-S", res.getPath(), "-I", fw);
			// the ids of the skin's resources, by type, as FacadeEngine reads them from xid.xml
			StringBuilder xid = new StringBuilder("<xid>");
			String type = null;
			for (String line : Files.readAllLines(new File(r, pkg.replace('.', '/') + "/R.java").toPath())) {
				Matcher c = Pattern.compile("static final class (\\w+)").matcher(line), f = Pattern.compile("int (\\w+)=0x(\\w+);").matcher(line);
				if (c.find()) {
					xid.append(type != null ? "</" + type + ">" : "").append("<").append(type = c.group(1)).append(">");
				} else if (f.find())
					xid.append("<id name=\"").append(f.group(1)).append("\" value=\"").append(Long.parseLong(f.group(2), 16)).append("\"/>");
			}
			xid.append(type != null ? "</" + type + ">" : "").append("</xid>");
			assets.mkdirs();
			write(new File(assets, "xid.xml"), xid.toString());
			write(new File(assets, "facade.xml"), "<facade name=\"" + skin.getAttribute("fcode") + "\" rawname=\"" + MarketStub.esc(label)
					+ "\" time=\"" + skin.getAttribute("time") + "\" des=\"" + MarketStub.esc(skin.getAttribute("desc")) + "\" mpname=\""
					+ skin.getAttribute("fpname") + "\" fversion=\"" + skin.getAttribute("fversion") + "\">" + facade + "</facade>");
			run("aapt", "package", "-f", "-M", work + "/AndroidManifest.xml", "-S", res.getPath(), "-A", assets.getPath(), "-I", fw,
					"-F", unsigned.getPath());
		}
		File out = new File(dir, "files/" + name);
		try (ZipFile zip = new ZipFile(unsigned); OutputStream os = new FileOutputStream(out)) {
			new JarSigner.Builder(key, certs).digestAlgorithm("SHA-256").signatureAlgorithm("SHA256withRSA").signerName("MARKET")
					.build().sign(zip, os);
		}
		return add(name, out);
	}

	/** The BSDIFF40 patch from one APK to another. */
	Info patch(String name, Info from, Info to) throws Exception {
		File out = new File(dir, "files/" + name);
		Files.write(out.toPath(), BsDiff.diff(Files.readAllBytes(from.file.toPath()), Files.readAllBytes(to.file.toPath())));
		return add(name, out);
	}

	private Info add(String name, File f) throws Exception {
		byte[] data = Files.readAllBytes(f.toPath());
		String sig = null;
		if (name.endsWith(".apk"))
			try (JarFile jar = new JarFile(f)) {
				JarEntry je = jar.getJarEntry("AndroidManifest.xml");
				try (InputStream in = jar.getInputStream(je)) {
					while (in.read(new byte[8192]) != -1) {
					}
				}
				Certificate[] cs = je.getCertificates();
				StringBuilder b = new StringBuilder().append(cs.length);
				for (Certificate c : cs)
					b.append(hex(c.getEncoded()));
				sig = hex(MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8)));
			}
		Info info = new Info(f, hex(MessageDigest.getInstance("MD5").digest(data)), hex(MessageDigest.getInstance("SHA-1").digest(data)), sig);
		infos.put(name, info);
		return info;
	}

	/** Solid colours that tell images apart: an image's name picks one, so neighbouring icons differ. */
	private static final int[] COLORS = { 0xef5350, 0xab47bc, 0x5c6bc0, 0x29b6f6, 0x26a69a, 0x9ccc65, 0xffca28, 0xff7043, 0x8d6e63, 0x78909c };

	/** A placeholder image: one solid colour, picked by its name. */
	static byte[] png(String name, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((java.awt.image.DataBufferInt) img.getRaster().getDataBuffer()).getData(), COLORS[Math.floorMod(name.hashCode(), COLORS.length)]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void xml(StringBuilder b, Element e) {
		b.append('<').append(e.getTagName());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			b.append(' ').append(attrs.item(i).getNodeName()).append("=\"").append(MarketStub.esc(attrs.item(i).getNodeValue())).append('"');
		b.append('>');
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				xml(b, (Element) n);
		b.append("</").append(e.getTagName()).append('>');
	}

	static String hex(byte[] bytes) {
		StringBuilder b = new StringBuilder();
		for (byte x : bytes)
			b.append(String.format("%02x", x));
		return b.toString();
	}

	private static void write(File f, String text) throws IOException {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		InputStream in = p.getInputStream();
		for (int n; (n = in.read(buf)) != -1;)
			log.write(buf, 0, n);
		if (p.waitFor() != 0)
			throw new IOException(String.join(" ", cmd) + " failed: " + log);
	}
}
