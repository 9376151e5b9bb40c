/*
 * Stand-in for the market's HTTP servers, which cannot be had here:
 *   gm.market.example/service/api.do   marketapp's HttpApkClient (RequestBuilder): lists, details, comments, search, updates
 *   market.example/service/api2.php    marketmob's address probe (qt=5301), marketfac's skin catalogue (qt=2005)
 *   gm.example/service/api.do          gamepho's ServiceClient (DefaultRequestFactory, HttpRequestFactory): users,
 *                                      feedback, loading background, reports, self check, server addresses
 *   gm.service.example/service         the server path: web pages, relative images, download info (qt=1601)
 * Written from the client's requests and from the XML that its parsers read (ResponseParser: resultstate, data, pinfo).
 * Its data is stubs/catalog.xml: it filters, sorts and pages it for real and keeps what is posted while it runs.
 * APKs, skins and patches are made at its start (MarketFiles) and served from /files/, with Range support.
 * Tests: stubs.MarketStub.start(). Alone: see README. It listens on 127.0.0.1:80; the JVM setting
 * -Djdk.net.hosts.file=stubs/hosts points the code's host names at it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MarketStub implements HttpHandler {
	private static final String BASE = "http://gm.market.example";
	private static MarketStub running;

	private final MarketFiles files;
	private final Element self, loading;
	private final List<Element> apps, discussions, banners, skins, words, domains;
	private final Map<Long, Element> categories = new LinkedHashMap<Long, Element>();
	private final Map<String, Element> permsById = new HashMap<String, Element>();
	private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	private final Map<String, String> users = new HashMap<String, String>(), sessions = new HashMap<String, String>();
	private final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();

	/** Starts the stand-in once (later calls return the running one): builds its files, listens on 127.0.0.1:80. */
	public static synchronized MarketStub start() throws Exception {
		if (running == null) { // each class loader builds its own files (their bytes differ per build): not over the ones another serves
			Object build = System.getProperties().merge(MarketStub.class.getName() + ".builds", 1, (a, b) -> (Integer) a + 1);
			running = new MarketStub(new File(System.getProperty("stubs.dir", "stubs")), new File(System.getProperty("stubs.out", "target/stubs"), "market-" + build));
		}
		// one server per JVM: started from several class loaders (Robolectric sandboxes), the one that called last serves
		synchronized (System.getProperties()) {
			HttpServer server = (HttpServer) System.getProperties().get(MarketStub.class.getName());
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
				server.setExecutor(Executors.newFixedThreadPool(4, r -> {
					Thread t = new Thread(r, "market-stand-in");
					t.setDaemon(true);
					return t;
				}));
				server.start();
				System.getProperties().put(MarketStub.class.getName(), server);
			}
			Object serving = System.getProperties().get(MarketStub.class.getName() + ".handler");
			if (serving != running) {
				if (serving != null)
					server.removeContext("/");
				server.createContext("/", running);
				System.getProperties().put(MarketStub.class.getName() + ".handler", running);
			}
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("market stand-in listening on 127.0.0.1:80 (files in " + running.files.dir + ")");
		Thread.currentThread().join();
	}

	/** What was posted under a qt code while it ran (feedback 1404, badness 1405, comments 1403, reports 2000/5152...;
	 *  also the self checks 5151 and address requests 5301/5302). */
	public synchronized List<Map<String, String>> records(String qt) {
		return new ArrayList<Map<String, String>>(records.containsKey(qt) ? records.get(qt) : Collections.<Map<String, String>>emptyList());
	}

	/** Ends every login session: the next request behind login gets resultstate code 4 (login expired). */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** A file it serves under http://gm.market.example/files/NAME (e.g. com.gamestand.skyraider-20.apk). */
	public File file(String name) {
		return files.infos.containsKey(name) ? files.infos.get(name).file : null;
	}

	private MarketStub(File dir, File out) throws Exception {
		Element catalog = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, "catalog.xml")).getDocumentElement();
		apps = all(catalog, "app");
		discussions = all(catalog, "discuss");
		banners = all(catalog, "banner");
		skins = all(catalog, "skin");
		words = all(catalog, "word");
		domains = all(catalog, "domain");
		self = all(catalog, "self").get(0);
		loading = all(catalog, "loading").get(0);
		for (Element c : all(catalog, "category"))
			categories.put(num(c, "id"), c);
		for (Element p : all(catalog, "perm"))
			permsById.put(p.getAttribute("id"), p);
		for (Element c : all(catalog, "comment")) {
			Map<String, String> m = new HashMap<String, String>();
			for (String k : new String[] { "nick", "time", "rating", "model", "sdk", "vname" })
				m.put(k, c.getAttribute(k));
			m.put("id", String.valueOf(comments.size() + 1));
			m.put("aid", c.getAttribute("app"));
			m.put("content", c.getTextContent());
			comments.add(m);
		}
		files = new MarketFiles(out);
		List<Element> builds = new ArrayList<Element>(apps);
		builds.add(self);
		for (Element a : builds) {
			String pkn = a.getAttribute("pkn"), perm = a.getAttribute("perms");
			MarketFiles.Info now = files.apk(pkn + "-" + a.getAttribute("vcode") + ".apk", pkn, a.getAttribute("vcode"), a.getAttribute("version"),
					a.getAttribute("name"), perm, null);
			if (!a.getAttribute("old").isEmpty()) {
				String[] old = a.getAttribute("old").split(":");
				MarketFiles.Info was = files.apk(pkn + "-" + old[1] + ".apk", pkn, old[1], old[0], a.getAttribute("name"), perm, null);
				files.patch(pkn + "-" + old[1] + "-" + a.getAttribute("vcode") + ".patch", was, now);
			}
		}
		for (Element s : skins)
			files.apk("skin-" + s.getAttribute("fcode") + ".apk", s.getAttribute("fpname") + ".skin." + s.getAttribute("fcode"), "1",
					s.getAttribute("fversion"), s.getAttribute("name"), "", s);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher web = Pattern.compile("web/discuss-(\\d+)\\.html$").matcher(path);
			if (path.endsWith("/api.do") || path.endsWith("/api2.php") || path.matches("/service/?"))
				api(ex);
			else if (path.startsWith("/files/") && file(path.substring(7)) != null)
				file(ex, file(path.substring(7)));
			else if (path.contains("/img/") && path.endsWith(".png")) {
				Matcher size = Pattern.compile("-(\\d+)x(\\d+)\\.png$").matcher(path);
				boolean sized = size.find();
				reply(ex, 200, "image/png", MarketFiles.png(sized ? path.substring(0, size.start()) : path, sized ? Integer.parseInt(size.group(1)) : 48, sized ? Integer.parseInt(size.group(2)) : 48));
			} else if (web.find() && find(discussions, Long.parseLong(web.group(1))) != null) {
				Element d = find(discussions, Long.parseLong(web.group(1)));
				reply(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + esc(d.getAttribute("name")) + "</title></head><body><h1>"
						+ esc(d.getAttribute("name")) + "</h1><p>" + esc(d.getTextContent()) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String p : raw == null ? new String[0] : raw.split("&")) {
			int i = p.indexOf('=');
			q.put(i < 0 ? p : p.substring(0, i), decode(i < 0 ? "" : p.substring(i + 1)));
		}
		InputStream in = ex.getRequestBody();
		if ("gzip".equals(ex.getRequestHeaders().getFirst("post-gzip")))
			in = new GZIPInputStream(in);
		byte[] body = read(in);
		StringBuilder data = new StringBuilder();
		String pinfo = "", state;
		try {
			synchronized (this) {
				pinfo = answer(q.containsKey("qt") ? q.get("qt") : "", q, body, ex, data);
			}
			state = "<code>0</code><description>ok</description>";
		} catch (RuntimeException e) {
			state = "<code>" + (e instanceof Fail ? ((Fail) e).code : 2) + "</code><description>"
					+ esc(e instanceof Fail ? e.getMessage() : "bad request: " + e) + "</description>";
			data.setLength(0);
			pinfo = "";
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response><resultstate>" + state + "</resultstate><data>" + data + "</data>"
				+ pinfo + "</response>\n";
		reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Writes the data of one request, returns its pinfo (or ""); a Fail becomes a non-zero resultstate code. */
	private String answer(String qt, Map<String, String> q, byte[] body, HttpExchange ex, StringBuilder d) throws Exception {
		switch (qt) {
		case "1000": // game categories with their subcategories
		case "1001": // topic categories
			for (Element c : categories.values())
				if (c.getAttribute("kind").equals(qt.equals("1000") ? "game" : "topic"))
					category(d, c, "item");
			return "";
		case "1100": { // hot games of a source, by sort
			num(q, "source");
			return page(sorted(apps, qt, num(q, "sort")), q, d, (b, a) -> app(b, a, null, null));
		}
		case "2100": { // a topic's picks, each with its reason
			Element t = categories.get(num(q, "id"));
			if (t == null || t.getElementsByTagName("pick").getLength() == 0)
				throw new Fail(3, "no such topic");
			List<Element> picks = all(t, "pick");
			return page(picks, q, d, (b, p) -> app(b, find(apps, num(p, "app")), p.getAttribute("reason"), null));
		}
		case "1101": { // apps of a category, by sort and fee
			long pid = num(q, "pid"), fee = num(q, "feeType");
			if (!categories.containsKey(pid) || fee < 0 || fee > 2)
				throw new Fail(fee < 0 || fee > 2 ? 2 : 3, "bad category or fee type");
			List<Element> list = new ArrayList<Element>();
			for (Element a : apps)
				if (inCategory(a, pid) && (fee == 2 || num(a, "fee") == fee))
					list.add(a);
			return page(sorted(list, qt, num(q, "sort")), q, d, (b, a) -> app(b, a, null, null));
		}
		case "1102": { // a topic's picks (rid is a topic), else related apps: the same category as app rid
			Element t = categories.get(num(q, "rid"));
			if (t != null && t.getElementsByTagName("pick").getLength() > 0)
				return page(all(t, "pick"), q, d, (b, p) -> app(b, find(apps, num(p, "app")), null, null));
			Element app = app(num(q, "rid"));
			List<Element> list = new ArrayList<Element>();
			for (Element a : apps)
				if (a != app && a.getAttribute("cat").equals(app.getAttribute("cat")))
					list.add(a);
			return page(sorted(list, qt, num(q, "sort")), q, d, (b, a) -> app(b, a, null, null));
		}
		case "1103": { // more from the developer
			long aid = num(q, "aid");
			String name = str(q, "name");
			List<Element> list = new ArrayList<Element>();
			for (Element a : apps)
				if (num(a, "id") != aid && a.getAttribute("author").equals(name))
					list.add(a);
			return page(list, q, d, (b, a) -> app(b, a, null, null));
		}
		case "1200": { // app meta: description, counts, screenshots, comment rate
			Element a = app(num(q, "id"));
			StringBuilder crate = new StringBuilder(), shots = new StringBuilder();
			List<Map<String, String>> rated = commentsOf(num(a, "id"));
			for (int g = 5; g >= 1; g--) { // comment rate: the share (%) of its comments per grade, 5 first
				int n = 0;
				for (Map<String, String> c : rated)
					n += Math.round(Double.parseDouble(c.get("rating"))) == g ? 1 : 0;
				crate.append(g < 5 ? "|" : "").append(g).append(':').append(rated.isEmpty() ? 0 : Math.round(100.0 * n / rated.size()));
			}
			for (int i = 1; i <= 3; i++)
				shots.append(i > 1 ? "," : "").append(img("shot-" + a.getAttribute("id") + "-" + i, 480, 800));
			d.append("<item>");
			tag(d, "description", a.getAttribute("desc"));
			tag(d, "dnum", a.getAttribute("dl"));
			tag(d, "cnum", commentsOf(num(a, "id")).size());
			tag(d, "screenshots", shots);
			tag(d, "email", "support@" + a.getAttribute("author").toLowerCase(Locale.ROOT).replace(" ", "") + ".example");
			tag(d, "officialsite", "http://www." + a.getAttribute("author").toLowerCase(Locale.ROOT).replace(" ", "") + ".example");
			tag(d, "audittime", a.getAttribute("time"));
			tag(d, "broadcast", "");
			tag(d, "secbusiness", "SafeScan,CleanCheck");
			tag(d, "imprint", "(c) " + a.getAttribute("author"));
			tag(d, "crate", crate);
			d.append("</item>");
			return "";
		}
		case "1201": { // the versions it serves of an app
			Element a = app(num(q, "id"));
			List<String> versions = new ArrayList<String>(Collections.singletonList(a.getAttribute("version") + ":" + a.getAttribute("vcode")));
			if (!a.getAttribute("old").isEmpty())
				versions.add(a.getAttribute("old"));
			for (String v : versions)
				app(d, a, null, v);
			return "";
		}
		case "1202": { // comments, newest first
			return page(commentsOf(num(app(num(q, "id")), "id")), q, d, (b, c) -> {
				b.append("<item>");
				for (String k : new String[] { "id", "aid", "nick", "time", "rating", "content" })
					tag(b, k, c.get(k));
				b.append("<butt>0</butt><stamp>0</stamp>");
				for (String k : new String[] { "vname", "model", "sdk" })
					tag(b, k, c.get(k));
				b.append("</item>");
			});
		}
		case "1203": { // permissions
			for (String p : app(num(q, "id")).getAttribute("perms").split(","))
				if (!p.isEmpty()) {
					Element e = permsById.get(p);
					d.append("<item>");
					tag(d, "title", e.getAttribute("title"));
					tag(d, "description", e.getAttribute("desc"));
					tag(d, "hide", e.getAttribute("hide"));
					d.append("</item>");
				}
			return "";
		}
		case "1204": // app summary by id
			app(d, app(num(q, "id")), null, null);
			return "";
		case "1205": { // app summary by package, the served version or the one of vcode
			String pkn = str(q, "packagename");
			for (Element a : apps)
				if (a.getAttribute("pkn").equals(pkn)) {
					if (!q.containsKey("vcode") || q.get("vcode").equals(a.getAttribute("vcode")))
						app(d, a, null, null);
					else if (a.getAttribute("old").endsWith(":" + num(q, "vcode")))
						app(d, a, null, a.getAttribute("old"));
				}
			return "";
		}
		case "1300": // discussions
			return page(discussions, q, d, (b, e) -> discussion(b, e));
		case "1403": { // a rated comment, behind login
			String user = user(ex);
			Element a = app(num(q, "id"));
			double score = Double.parseDouble(str(q, "score"));
			if (score < 0 || score > 5)
				throw new Fail(2, "bad parameter score");
			Map<String, String> c = new HashMap<String, String>();
			c.put("id", String.valueOf(comments.size() + 1));
			c.put("aid", a.getAttribute("id"));
			c.put("nick", user);
			c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			c.put("rating", String.valueOf(score));
			c.put("content", str(q, "text"));
			c.put("vname", a.getAttribute("version"));
			c.put("model", String.valueOf(ex.getRequestHeaders().getFirst("model")));
			c.put("sdk", q.containsKey("sdkname") ? q.get("sdkname") : "");
			comments.add(c);
			record(qt, c);
			d.append("<item>");
			tag(d, "id", c.get("id"));
			tag(d, "time", c.get("time"));
			d.append("</item>");
			return "";
		}
		case "1405": // a badness report: its type, 5 (other) with the user's own text
			num(q, "id");
			if (num(q, "type") == 5)
				str(q, "text");
			record(qt, q);
			return "";
		case "1500": { // search apps by key
			num(q, "source");
			String key = str(q, "key").toLowerCase(Locale.ROOT);
			List<Element> list = new ArrayList<Element>();
			for (Element a : apps)
				if ((a.getAttribute("name") + "\n" + a.getAttribute("author") + "\n" + a.getAttribute("pkn") + "\n"
						+ categories.get(num(a, "cat")).getAttribute("name")).toLowerCase(Locale.ROOT).contains(key))
					list.add(a);
			return page(list, q, d, (b, a) -> app(b, a, null, null));
		}
		case "1502": { // search suggestions: hot words and app names containing q
			String key = q.containsKey("q") ? q.get("q").toLowerCase(Locale.ROOT) : "";
			long max = num(q, "num");
			List<String[]> found = new ArrayList<String[]>();
			for (Element w : words)
				found.add(new String[] { w.getAttribute("text"), w.getAttribute("mark") });
			for (Element a : apps)
				found.add(new String[] { a.getAttribute("name"), "0" });
			int seq = 0;
			for (String[] w : found)
				if (w[0].toLowerCase(Locale.ROOT).contains(key) && seq < max) {
					d.append("<item>");
					tag(d, "word", w[0]);
					tag(d, "mark", w[1]);
					tag(d, "sequence", ++seq);
					d.append("</item>");
				}
			return "";
		}
		case "1503": { // search discussions by key
			num(q, "source");
			String key = str(q, "key").toLowerCase(Locale.ROOT);
			List<Element> list = new ArrayList<Element>();
			for (Element e : discussions)
				if ((e.getAttribute("name") + "\n" + e.getAttribute("author") + "\n" + e.getTextContent()).toLowerCase(Locale.ROOT).contains(key))
					list.add(e);
			return page(list, q, d, (b, e) -> discussion(b, e));
		}
		case "1600": // update check of the posted installed apps; a patch when the installed build is the old one it serves
			for (Map<String, String> item : items(body)) {
				record(qt, item);
				for (Element a : apps)
					if (a.getAttribute("pkn").equals(item.get("pname")) && num(a, "vcode") > Long.parseLong(item.get("vcode").trim())) {
						String old = a.getAttribute("old");
						boolean patch = !old.isEmpty() && info(a, old).md5.equals(item.get("md5"));
						app(d, a, null, null, patch ? old : null);
					}
			}
			return "";
		case "1601": { // download info of an app: its APK (type 1) or its patch (type 2)
			long aid = num(q, "aid"), type = num(q, "type");
			Element a = app(aid);
			String name = a.getAttribute("pkn") + "-" + (type == 2 ? a.getAttribute("old").replaceAll(".*:", "") + "-" : "") + a.getAttribute("vcode")
					+ (type == 2 ? ".patch" : ".apk");
			if ((type != 1 && type != 2) || file(name) == null)
				throw new Fail(type == 2 ? 3 : 2, "no such download");
			d.append("<item>");
			tag(d, "aid", aid);
			tag(d, "type", type);
			tag(d, "downurl", BASE + "/files/" + name);
			d.append("</item>");
			return "";
		}
		case "1602": // self-update: the market's newer build, if any
			str(q, "runtype");
			if (num(self, "vcode") > num(q, "vcode"))
				app(d, self, null, null);
			return "";
		case "1700": { // banners of a popup type, with or without a category
			long type = num(q, "poptype");
			List<Element> list = new ArrayList<Element>();
			for (Element b : banners)
				if (num(b, "poptype") == type && b.getAttribute("pid").equals(q.containsKey("pid") ? String.valueOf(num(q, "pid")) : ""))
					list.add(b);
			for (Element b : list) {
				d.append("<item>");
				for (String k : new String[] { "id", "name", "showtype", "shortdes" })
					tag(d, k, b.getAttribute(k));
				tag(d, "adicon", img("banner-" + b.getAttribute("id"), 480, 200));
				tag(d, "bigadicon", img("banner-big-" + b.getAttribute("id"), 720, 300));
				tag(d, "resuri", b.getAttribute("resuri"));
				tag(d, "adfilte", b.getAttribute("adfilte"));
				d.append("</item>");
			}
			return "<pinfo><rn>" + list.size() + "</rn><ps>" + list.size() + "</ps><pi>1</pi><pn>1</pn></pinfo>";
		}
		case "1701": { // apps advertised under a popup type
			String type = String.valueOf(num(q, "poptype"));
			List<Element> list = new ArrayList<Element>();
			for (Element a : apps)
				if (("," + a.getAttribute("pop") + ",").contains("," + type + ",") && (!q.containsKey("pid") || inCategory(a, num(q, "pid"))))
					list.add(a);
			return page(list, q, d, (b, a) -> app(b, a, null, null));
		}
		case "1400": { // log in with name and password
			String name = str(q, "username");
			num(q, "mode");
			if (!str(q, "password").equals(users.get(name)))
				throw new Fail(7, "wrong user name or password");
			return session(d, name);
		}
		case "1401": { // log in with a token the sign-in server issued for the name; the name becomes a user if it was none
			String name = str(q, "username");
			if (!name.equals(SignInStub.issued().get(str(q, "token"))))
				throw new Fail(7, "token not issued for " + name);
			if (!users.containsKey(name))
				users.put(name, null);
			return session(d, name);
		}
		case "1402": { // register
			String name = str(q, "username"), password = str(q, "password");
			num(q, "mode");
			str(q, "sign");
			if (users.containsKey(name))
				throw new Fail(6, "user exists: " + name);
			users.put(name, password);
			record(qt, q);
			return "";
		}
		case "1404": // feedback
			str(q, "text");
			record(qt, q);
			return "";
		case "1604": // loading background of a package
			if (str(q, "pname").equals(loading.getAttribute("pname"))) {
				d.append("<item>");
				tag(d, "order", loading.getAttribute("order"));
				tag(d, "picurl", img("loading", 480, 800));
				tag(d, "bigpicurl", img("loading-big", 800, 1280));
				d.append("</item>");
			}
			return "";
		case "2000": // installed-software report
		case "5152": { // download-failure report
			String type = qt.equals("2000") ? String.valueOf(num(q, "type")) : null;
			for (Map<String, String> item : items(body)) {
				if (type != null)
					item.put("type", type);
				record(qt, item);
			}
			return "";
		}
		case "2005": { // the skin catalogue of a market package and skin version
			String fp = str(q, "fpname");
			double fv;
			try {
				fv = Double.parseDouble(str(q, "fversion"));
			} catch (NumberFormatException e) {
				throw new Fail(2, "bad parameter fversion");
			}
			List<Element> list = new ArrayList<Element>();
			for (Element s : skins)
				if (s.getAttribute("fpname").equals(fp) && Double.parseDouble(s.getAttribute("fversion")) == fv)
					list.add(s);
			return page(list, q, d, (b, s) -> {
				MarketFiles.Info f = files.infos.get("skin-" + s.getAttribute("fcode") + ".apk");
				b.append("<item>");
				tag(b, "id", s.getAttribute("id"));
				tag(b, "fcode", s.getAttribute("fcode"));
				tag(b, "name", s.getAttribute("name"));
				tag(b, "iconcdn", img("skin-" + s.getAttribute("fcode"), 72, 72));
				tag(b, "downurl", BASE + "/files/" + f.file.getName());
				tag(b, "description", s.getAttribute("desc"));
				tag(b, "fpname", fp);
				tag(b, "fversion", s.getAttribute("fversion"));
				tag(b, "size", f.kb);
				tag(b, "md5", f.md5);
				tag(b, "imagescdn", img("skin-shot-" + s.getAttribute("fcode"), 480, 800) + "," + img("skin-shot2-" + s.getAttribute("fcode"), 480, 800));
				tag(b, "time", s.getAttribute("time"));
				b.append("</item>");
			});
		}
		case "5151": // self check of the market's own APK: code 0 when its md5 and certificate hash came
			tag(d, "code", q.containsKey("md5") && !q.get("md5").isEmpty() && q.containsKey("signature") && !q.get("signature").isEmpty() ? 0 : 1);
			record(qt, q);
			return "";
		case "5301": // address probe
			record(qt, q);
			return "";
		case "5302": { // the addresses of a domain
			String name = str(q, "name");
			record(qt, q);
			tag(d, "domain", name);
			d.append("<addrlist>");
			for (Element e : domains)
				if (e.getAttribute("name").equals(name)) {
					d.append("<address>");
					tag(d, "nice", 1);
					tag(d, "ip", e.getAttribute("ip"));
					d.append("</address>");
				}
			d.append("</addrlist>");
			return "";
		}
		default:
			throw new Fail(1, "unknown request: qt=" + qt);
		}
	}

	private String session(StringBuilder d, String name) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, name);
		d.append("<item>");
		tag(d, "sessionid", sid);
		tag(d, "pushid", 1000 + (name.hashCode() & 0xffff)); // the uid the push server knows the client by
		tag(d, "smscat", "0");
		d.append("</item>");
		return "";
	}

	/** The logged-in user of a request: the sessionid in its marketparams header (DES, as HttpApiService sends it). */
	private String user(HttpExchange ex) {
		String sid = null;
		try {
			String p = URLDecoder.decode(ex.getRequestHeaders().getFirst("marketparams"), "UTF-8");
			byte[] c = p.matches("([0-9a-fA-F]{2})+") ? new byte[p.length() / 2] : Base64.getDecoder().decode(p);
			for (int i = 0; i < c.length && p.length() == 2 * c.length; i++)
				c[i] = (byte) Integer.parseInt(p.substring(2 * i, 2 * i + 2), 16);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_ENCRYPTION_KEY".getBytes(StandardCharsets.UTF_8))));
			for (String kv : new String(cipher.doFinal(c), StandardCharsets.UTF_8).split("&"))
				if (kv.startsWith("sessionid="))
					sid = kv.substring(10);
		} catch (Exception e) {
			// no readable session: not logged in
		}
		String user = sid == null ? null : sessions.get(sid);
		if (user == null)
			throw new Fail(4, "login expired");
		return user;
	}

	private void category(StringBuilder d, Element c, String tag) {
		d.append('<').append(tag).append('>');
		tag(d, "id", c.getAttribute("id"));
		tag(d, "pid", c.getParentNode() instanceof Element && ((Element) c.getParentNode()).getTagName().equals("category")
				? ((Element) c.getParentNode()).getAttribute("id") : "0");
		tag(d, "name", c.getAttribute("name"));
		tag(d, "type", kind(c).equals("game") ? 1 : 2);
		tag(d, "tname", c.getAttribute("tname"));
		tag(d, "icon", img("cate-" + c.getAttribute("id"), 48, 48));
		tag(d, "bigicon", img("cate-big-" + c.getAttribute("id"), 96, 96));
		tag(d, "recdescription", c.getAttribute("desc"));
		for (Element s : all(c, "category"))
			if (s.getParentNode() == c)
				category(d, s, "subitem");
		d.append("</").append(tag).append('>');
	}

	private void app(StringBuilder d, Element a, String reason, String version) {
		app(d, a, reason, version, null);
	}

	/** One AppItem as AppUpdateParser reads it; version is "name:code" of an older build, patchFrom the build a patch starts at. */
	private void app(StringBuilder d, Element a, String reason, String version, String patchFrom) {
		String[] v = (version != null ? version : a.getAttribute("version") + ":" + a.getAttribute("vcode")).split(":");
		MarketFiles.Info f = info(a, version);
		String id = a.getAttribute("id");
		d.append("<item>");
		tag(d, "id", id);
		tag(d, "name", a.getAttribute("name"));
		tag(d, "pkn", a.getAttribute("pkn"));
		tag(d, "version", v[0]);
		tag(d, "vcode", v[1]);
		tag(d, "lang", 1);
		tag(d, "author", a.getAttribute("author"));
		tag(d, "cname", categories.get(num(a, "cat")).getAttribute("name"));
		tag(d, "size", f.kb);
		tag(d, "rating", a.getAttribute("rating"));
		tag(d, "icon", img("icon-" + id, 48, 48));
		for (int s : new int[] { 72, 96, 144 })
			tag(d, "icon_" + s + "_" + s, img("icon-" + id, s, s));
		tag(d, "downurl", BASE + "/files/" + f.file.getName());
		if (!a.getAttribute("pop").isEmpty()) {
			tag(d, "adiconcdn", img("ad-" + id, 480, 200));
			tag(d, "addes", a.getAttribute("desc"));
			tag(d, "adfilte", 0);
		}
		tag(d, "ifpub", 1);
		tag(d, "cmark", 0);
		tag(d, "hasad", a.getAttribute("pop").isEmpty() ? 0 : 1);
		tag(d, "md5", f.md5);
		tag(d, "sha1", f.sha1);
		tag(d, "signature", f.signature);
		tag(d, "ifofficial", a.getAttribute("official"));
		tag(d, "signaturechk", 1);
		if (reason != null)
			tag(d, "reason", reason);
		if (a == self)
			tag(d, "updatenote", a.getAttribute("desc"));
		if (patchFrom != null) {
			MarketFiles.Info p = files.infos.get(a.getAttribute("pkn") + "-" + patchFrom.split(":")[1] + "-" + a.getAttribute("vcode") + ".patch");
			d.append("<patch>");
			tag(d, "patchsize", p.kb);
			tag(d, "patchmd5", p.md5);
			tag(d, "lowapkmd5", info(a, patchFrom).md5);
			d.append("</patch>");
		}
		d.append("</item>");
	}

	private void discussion(StringBuilder d, Element e) {
		String id = e.getAttribute("id");
		d.append("<item>");
		tag(d, "id", id);
		tag(d, "author", e.getAttribute("author"));
		tag(d, "icon", img("discuss-" + id, 48, 48));
		tag(d, "bigicon", img("discuss-big-" + id, 96, 96));
		tag(d, "name", e.getAttribute("name"));
		tag(d, "time", e.getAttribute("time"));
		tag(d, "browse", e.getAttribute("browse"));
		tag(d, "browseurl", "/web/discuss-" + id + ".html");
		tag(d, "largeiconcdn", img("discuss-large-" + id, 480, 200));
		d.append("</item>");
	}

	private MarketFiles.Info info(Element a, String version) {
		return files.infos.get(a.getAttribute("pkn") + "-" + (version != null ? version.split(":")[1] : a.getAttribute("vcode")) + ".apk");
	}

	private <T> String page(List<T> list, Map<String, String> q, StringBuilder d, BiConsumer<StringBuilder, T> write) {
		long pi = num(q, "pi"), ps = num(q, "ps");
		if (pi < 1 || ps < 1)
			throw new Fail(2, "bad parameter pi/ps");
		int size = list.size();
		for (long i = Math.min((pi - 1) * ps, size); i < Math.min(pi * ps, size); i++)
			write.accept(d, list.get((int) i));
		return "<pinfo><rn>" + size + "</rn><ps>" + ps + "</ps><pi>" + pi + "</pi><pn>" + (size + ps - 1) / ps + "</pn></pinfo>";
	}

	/** Sorts: hot games (1100) 2 newest, 3 most downloaded; app lists 2 most downloaded, 3 best rated; others keep catalogue order. */
	private static List<Element> sorted(List<Element> list, String qt, long sort) {
		if (sort < 0)
			throw new Fail(2, "bad parameter sort");
		List<Element> out = new ArrayList<Element>(list);
		String key = sort == 2 ? (qt.equals("1100") ? "time" : "dl") : sort == 3 ? (qt.equals("1100") ? "dl" : "rating") : null;
		if (key != null)
			out.sort(Comparator.comparing((Element a) -> key.equals("time") ? a.getAttribute("time") : String.format("%012.3f",
					Double.parseDouble(a.getAttribute(key)))).reversed());
		return out;
	}

	private boolean inCategory(Element a, long pid) {
		for (Element c = categories.get(num(a, "cat")); c != null; c = categories.get(num((Element) c.getParentNode(), "id")))
			if (num(c, "id") == pid)
				return true;
		Element c = categories.get(pid);
		if (c != null)
			for (Element p : all(c, "pick"))
				if (p.getAttribute("app").equals(a.getAttribute("id")))
					return true;
		return false;
	}

	private String kind(Element c) {
		return c.hasAttribute("kind") || !(c.getParentNode() instanceof Element) ? c.getAttribute("kind") : kind((Element) c.getParentNode());
	}

	private List<Map<String, String>> commentsOf(long aid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : comments)
			if (c.get("aid").equals(String.valueOf(aid)))
				list.add(0, c);
		return list;
	}

	private Element app(long id) {
		Element a = id == num(self, "id") ? self : find(apps, id);
		if (a == null)
			throw new Fail(3, "no such app: " + id);
		return a;
	}

	private static Element find(List<Element> list, long id) {
		for (Element e : list)
			if (num(e, "id") == id)
				return e;
		return null;
	}

	private void record(String qt, Map<String, String> data) {
		if (!records.containsKey(qt))
			records.put(qt, new ArrayList<Map<String, String>>());
		records.get(qt).add(new HashMap<String, String>(data));
	}

	/** The items of a posted <reason><data><item>...</item></data></reason> list, their tags URL-decoded. */
	private static List<Map<String, String>> items(byte[] body) throws Exception {
		if (body.length == 0)
			throw new Fail(2, "missing body");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		} catch (Exception e) {
			throw new Fail(2, "bad body");
		}
		for (Element item : all(root, "item")) {
			Map<String, String> m = new HashMap<String, String>();
			for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					m.put(((Element) n).getTagName(), decode(n.getTextContent()));
			list.add(m);
		}
		return list;
	}

	private static String img(String key, int w, int h) {
		return BASE + "/img/" + key + "-" + w + "x" + h + ".png";
	}

	private static void file(HttpExchange ex, File f) throws IOException {
		long len = f.length(), from = 0, to = len - 1;
		Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (range.matches()) {
			from = Long.parseLong(range.group(1));
			to = range.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(range.group(2)));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
		byte[] data = new byte[(int) (to - from + 1)];
		try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
			r.seek(from);
			r.readFully(data);
		}
		ex.sendResponseHeaders(range.matches() ? 206 : 200, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (type.startsWith("text/xml") && accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(z)) {
				gz.write(body);
			}
			body = z.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static List<Element> all(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String str(Map<String, String> q, String key) {
		String v = q.get(key);
		if (v == null || v.trim().isEmpty())
			throw new Fail(2, "missing parameter " + key);
		return v;
	}

	private static long num(Map<String, String> q, String key) {
		try {
			return Long.parseLong(str(q, key).trim());
		} catch (NumberFormatException e) {
			throw new Fail(2, "bad parameter " + key);
		}
	}

	private static long num(Element e, String attr) {
		return e.hasAttribute(attr) ? Long.parseLong(e.getAttribute(attr)) : -1;
	}

	private static void tag(StringBuilder d, String name, Object value) {
		d.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A request it cannot answer: its code goes in resultstate. */
	private static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
