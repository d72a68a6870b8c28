// Stand-in for the site's HTTP API, used in tests. Start: java -cp <test-classes>:<gson.jar> sitestub.SiteStub [port] (seed from ./stubs/server/seed or -Dsitestub.seed=DIR)
package sitestub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

public class SiteStub {
	static final String API = "/service/mobile/1.1/", CP = "windows-1251";
	static final int PAGE = 10, ROOT = 900000;
	/** Offer keys the app requires that this site has no value for. */
	static final String NULLS = "id_body id_modifying id_modifying_group cond_interior sleep_seats body_volume width cond_electro vin cruise_speed burden drive_truck cond_rear_susp drive_resource length update_date body_material answs max_speed axes weight cond_trans displacement draught type cabin_count favouruntil_date cond_tyre interior delete_date hidden_date cond_engine cond_fwd_susp stat_update paiduntil_date drive_count cond_body seats delete_days region_eng_name id_dealer country_eng_name region_orig_name brand_id_country region_orig_eng_name color run helm customs tender bonus description";
	static final String[] TYPES = {"", "Отзыв", "Мини-отзыв", "Бортжурнал"};

	final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	final JsonObject db = new JsonObject();
	final List<byte[]> pngs = new ArrayList<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final Map<String, String> sms = new HashMap<>(), captchas = new HashMap<>();
	final Set<String> confirmed = new HashSet<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Random rnd = new Random();
	final HttpServer server;
	int next = 10000;
	boolean held;
	long ahead;

	public static SiteStub start(int port) {
		try {
			return new SiteStub(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("SiteStub on 127.0.0.1:" + (args.length > 0 ? args[0] : "80"));
	}

	SiteStub(int port) throws IOException {
		File dir = new File(System.getProperty("sitestub.seed", "stubs/server/seed")), img[] = new File(dir, "img").listFiles(), seed[] = dir.listFiles();
		Arrays.sort(img);
		Arrays.sort(seed);
		for (File f : seed)
			if (f.getName().endsWith(".json"))
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
					db.add(e.getKey(), e.getValue());
		for (File f : img) pngs.add(Files.readAllBytes(f.toPath()));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		hold(false);
		server.stop(0);
	}

	/** A slow network: while held, requests are answered only once released. */
	public synchronized void hold(boolean on) {
		held = on;
		notifyAll();
	}

	/** The last SMS text (code or reminded password) sent to a phone such as "79161234567". */
	public synchronized String lastSmsCode(String phone) { return sms.get(phone); }

	/** A user's stored value, such as "nick" or the push "reg_id" sent with the last login ("null" when none). */
	public synchronized String userValue(String login, String key) { return s(user(login), key); }

	/** Whether the user has a live login. */
	public synchronized boolean loggedIn(String login) { return tokens.containsValue(n(user(login), "id")); }

	/** Adds n copies of opinion id under new ids, with the fields of the JSON object changes. */
	public synchronized void copyOpinion(int id, int n, String changes) {
		while (n-- > 0) {
			JsonObject c = put(get("opinions", id).deepCopy(), "id", next++);
			c.asMap().putAll(JsonParser.parseString(changes).getAsJsonObject().asMap());
			a(db, "opinions").add(c);
		}
	}

	/** The value of a user's vote on an opinion ("null" when none). */
	public synchronized String vote(int opinion, int uid) { return s(get("opinions", opinion).getAsJsonObject("votes"), "" + uid); }

	/** The API version the version check answers (the seed's "api"), such as "1.2". */
	public synchronized void apiVersion(String v) { db.addProperty("api", v); }

	/** The text a person would read off the captcha picture with this code. */
	public synchronized String captchaAnswer(String code) { return captchas.get(code); }

	synchronized void handle(HttpExchange x) throws IOException {
		while (held) try {
			wait();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		byte[] out;
		String type = "application/json; charset=windows-1251";
		int code = 200;
		try {
			String uri = x.getRequestURI().toString(), path = uri.replaceAll("\\?.*", "").replaceAll("/+", "/");
			Map<String, String> q = form(uri.contains("?") ? uri.substring(uri.indexOf('?') + 1) : null);
			Scanner body = new Scanner(x.getRequestBody(), "ISO-8859-1").useDelimiter("\\A");
			q.putAll(form(body.hasNext() ? body.next() : null));
			int st = path.indexOf("/stuff/");
			if (st >= 0) {
				out = picture(path.substring(st + 7));
				type = out[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
			} else
				out = route("POST".equals(x.getRequestMethod()), path, q).getBytes(CP);
		} catch (Exception | Error e) {
			e.printStackTrace();
			code = 500;
			out = err("server", e.toString()).getBytes(CP);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null && !s.isEmpty())
			for (String p : s.split("&")) {
				int e = p.indexOf('=');
				m.put(URLDecoder.decode(e < 0 ? p : p.substring(0, e), CP), e < 0 ? "" : URLDecoder.decode(p.substring(e + 1), CP));
			}
		return m;
	}

	byte[] picture(String name) throws IOException {
		byte[] u = uploads.get(name.startsWith("oi/") ? name.substring(3) : name);
		String f = name.substring(name.lastIndexOf('/') + 1), a = name.startsWith("captcha/") ? captchas.get(f.replaceAll("\\..*", "")) : null;
		return u != null ? u : a != null ? text(a) : pngs.get(Math.abs(f.hashCode() % pngs.size()));
	}

	/** A 200x80 PNG with dark text on white, as a captcha picture shows its answer (the app asks for "<file>.gif"). */
	static byte[] text(String s) throws IOException {
		BufferedImage b = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 80);
		g.setColor(Color.DARK_GRAY);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
		g.drawString(s, (200 - g.getFontMetrics().stringWidth(s)) / 2, 40 + (g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(b, "png", o);
		return o.toByteArray();
	}

	static JsonElement j(Object v) {
		return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
				: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v));
	}

	static JsonObject put(JsonObject r, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], j(kv[i + 1]));
		return r;
	}

	static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }

	static JsonArray ja(Object... a) {
		JsonArray r = new JsonArray();
		for (Object v : a) r.add(j(v));
		return r;
	}

	static String s(JsonObject x, String k) {
		JsonElement e = x == null ? null : x.get(k);
		return e == null || e.isJsonNull() ? "null" : e.getAsString();
	}

	static int n(String v) {
		try {
			return (int) Double.parseDouble(v.replace(" ", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	static int n(JsonObject x, String k) { return n(s(x, k)); }

	static boolean in(JsonObject x, String k, Object v) { return x != null && x.has(k) && a(x, k).contains(j(v)); }

	static JsonObject copy(JsonObject to, JsonObject from, String keys) {
		for (String k : keys.split(" ")) to.addProperty(k, s(from, k));
		return to;
	}

	static JsonArray a(JsonObject x, String k) { return x.getAsJsonArray(k); }

	static String res(Object r) { return o("result", r).toString(); }

	static String err(String field, String code) { return o("errors", ja(field, code)).toString(); }

	/** A list reply: "{}" when the client's date is the data's current date, else the data and its date. */
	static String list(Map<String, String> q, Object result, Object... more) {
		JsonObject r = put(o("result", result), more);
		String d = Integer.toUnsignedString(r.toString().hashCode());
		return d.equals(q.get("date")) ? "{}" : put(r, "date", d).toString();
	}

	static <T> List<T> page(List<T> l, int p) { return page(l, p, PAGE); }

	static <T> List<T> page(List<T> l, int p, int size) { return l.subList(Math.min(l.size(), p * size), Math.min(l.size(), p * size + size)); }

	List<JsonObject> all(String k) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a(db, k)) l.add(e.getAsJsonObject());
		return l;
	}

	List<JsonObject> where(String k, String f, int v) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : all(k)) if (n(x, f) == v) l.add(x);
		return l;
	}

	JsonObject get(String k, int id) {
		List<JsonObject> l = where(k, "id", id);
		return l.isEmpty() ? null : l.get(0);
	}

	long now() { return System.currentTimeMillis() + ahead; }

	/** Moves the site's clock on by ms, as time passes. */
	public synchronized void later(long ms) { ahead += ms; }

	String date(long t) { return fmt.format(new Date(t)); }

	long ms(String d) {
		try {
			return fmt.parse(d).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static String z(long v) { return v > 0 ? String.valueOf(v) : ""; }

	JsonObject me(Map<String, String> q) {
		Integer u = tokens.get(q.get("token"));
		return u != null && String.valueOf(u).equals(q.get("uid")) ? get("users", u) : null;
	}

	JsonObject user(String login) {
		for (JsonObject u : all("users"))
			if (login != null && (login.equalsIgnoreCase(s(u, "login")) || login.equalsIgnoreCase(s(u, "email")) || login.equals(s(u, "phone")))) return u;
		return null;
	}

	JsonObject sellerOf(int uid) {
		List<JsonObject> l = where("sellers", "uid", uid);
		return uid == 0 || l.isEmpty() ? null : l.get(0);
	}

	boolean banned(JsonObject u) { return u.has("banned") && ms(s(u, "banned")) > now(); }

	JsonObject session(JsonObject u) {
		String t = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
		tokens.put(t, n(u, "id"));
		u.addProperty("login_at", now());
		return o("token", t, "uid", s(u, "id"), "login", s(u, "login"), "nick", u.get("nick"), "avatar", s(u, "avatar"));
	}

	String nickError(String v, JsonObject me) {
		if (v == null || !v.matches("[\\p{L}\\d_.-]{3,20}")) return err("nick", "E_BAD_NICK");
		for (JsonObject u : all("users"))
			if (u != me && v.equalsIgnoreCase(s(u, "nick"))) return err("nick", "E_NICK_OCCUPIED");
		return null;
	}

	/** Whether me may comment now on the thread root or comment with this id. */
	JsonObject limited(JsonObject me, int target) {
		JsonObject t = get("users", n(target >= ROOT ? get("opinions", target - ROOT) : get("comments", target), "uid"));
		boolean ign = in(t, "ignores", n(me, "id"));
		int d = n(me, "delay");
		long rem = (d * 60000L - (now() - (me.has("last_comment") ? me.get("last_comment").getAsLong() : 0)) + 59999) / 60000;
		JsonObject r = o("can_comment_now", !ign && !banned(me) && rem <= 0 ? 1 : 0, "i_am_ignored", ign ? 1 : 0, "rating", n(me, "rating"));
		if (d > 0) put(r, "delay_hh", z(d / 60), "delay_mm", z(d % 60));
		if (rem > 0) put(r, "time_remain_hh", z(rem / 60), "time_remain_mm", z(rem % 60));
		return r;
	}

	String route(boolean post, String path, Map<String, String> q) throws IOException {
		JsonObject me = me(q);
		if (path.equals(API)) {
			if (!post) return o("api", db.get("api")).toString();
			if (q.containsKey("auth.logout")) {
				tokens.values().removeIf(v -> v == n(q.get("uid")));
				return res(1);
			}
			JsonObject u = user(q.get("auth.login"));
			String pw = q.get("auth.password");
			if (u == null || !s(u, "password").equals(pw) && !s(u, "temp").equals(pw)) return err("auth", "E_BAD_LOGIN");
			u.addProperty("reg_id", q.get("auth.reg_id"));
			return res(session(u));
		}
		if (path.startsWith("/service/captcha/")) {
			String c = Long.toHexString(rnd.nextLong() & 0xffffffffL);
			captchas.put(c, String.format("%04d", rnd.nextInt(10000)));
			return o("file", "stuff/captcha/" + c, "code", c).toString();
		}
		if (path.startsWith("/service/rating/"))
			return me == null ? err("auth", "E_AUTH") : limited(me, n(q.get("id"))).toString();
		if (path.startsWith("/service/offers/")) {
			String ph = q.containsKey("send_code_to") ? q.get("send_code_to") : q.get("check_code_for");
			if (q.containsKey("check_code_for")) {
				boolean ok = q.get("sms_code").equals(sms.get(ph));
				if (ok) confirmed.add(ph);
				return o("valid", ok ? 1 : null).toString();
			}
			if (confirmed.contains(ph) || user(ph) != null) return o("result", "already_confirmed").toString();
			if (!ph.matches("79\\d{9}")) return o("success", 0).toString();
			sms.put(ph, String.format("%04d", rnd.nextInt(10000)));
			return o("success", 1).toString();
		}
		if (path.startsWith("/my/register/")) {
			JsonObject u = user(q.get("login"));
			if (u == null) return err("login", "E_NOT_FOUND");
			String pw = String.format("%06d", rnd.nextInt(1000000));
			u.addProperty("temp", pw);
			sms.put(s(u, "phone"), pw);
			return res(1);
		}
		String rest = path.startsWith(API) ? path.substring(API.length()) : path.startsWith("/service/mobile/") ? path.substring(16) : "";
		String[] seg = rest.split("/");
		int id = n(seg.length > 1 ? seg[1] : "0"), uid = n(me, "id");
		switch (seg[0]) {
			case "auto.section.getClasses": {
				JsonArray r = ja();
				for (JsonObject c : all("classes")) r.add(copy(o(), c, "id name abbr"));
				return list(q, r);
			}
			case "auto.class.getBrands":
			case "auto.brand.getModels": {
				boolean br = seg[0].equals("auto.class.getBrands");
				Set<Integer> ids = new TreeSet<>();
				for (JsonObject m : all("models"))
					if (br ? n(m, "cls") == id : n(m, "brand") == id && (!q.containsKey("class") || n(m, "cls") == n(q.get("class"))))
						ids.add(n(m, br ? "brand" : "id"));
				JsonArray r = ja();
				for (int i : ids) {
					JsonObject x = get(br ? "brands" : "models", i);
					r.add(o("id", i, "name", s(x, "name"), "url", s(x, "url"), "url_part", s(x, "url"), "ru_name", s(x, "ru")));
				}
				return list(q, r);
			}
			case "auto.model.getGroups": {
				Map<String, JsonArray> t = new LinkedHashMap<>();
				for (JsonObject g : where("groups", "model", id)) {
					JsonObject b = get("bodies", n(g, "body"));
					String u = s(g, "name").toLowerCase().replace(' ', '-');
					t.computeIfAbsent(s(g, "gen"), k -> ja()).add(o("id", n(g, "id"), "name", s(g, "name"), "body_name", s(b, "name"), "body_name_en", s(b, "en"),
							"class", n(get("models", id), "cls"), "doors", n(g, "doors"), "year_start", s(g, "from"), "year_end", s(g, "to"), "image", u + ".jpg",
							"nbody", s(g, "body"), "orig_name", s(g, "name"), "url", u, "url_part", u));
				}
				JsonArray r = ja();
				for (Map.Entry<String, JsonArray> e : t.entrySet()) r.add(o("title", e.getKey(), "subgroup", e.getValue()));
				TreeSet<Integer> ys = new TreeSet<>();
				for (JsonObject op : all("opinions")) if (n(car(op)[2], "id") == id) ys.add(n(op, "year"));
				JsonArray y = ja();
				for (int v : ys) y.add(o("year", "" + v));
				return "opinions".equals(q.get("section")) ? list(q, r, "years", y) : list(q, r);
			}
			case "auto.group.getModifs": {
				JsonArray r = ja();
				for (JsonObject x : where("mods", "group", id)) r.add(copy(o(), x, "id name volume power trans"));
				String u = s(get("groups", id), "name").toLowerCase().replace(' ', '-');
				return list(q, o("photos", ja(u + "-1.jpg", u + "-2.jpg"), "modifs", r));
			}
			case "auto.modif.getTechData": {
				JsonObject x = get("mods", id), g = get("groups", n(x, "group"));
				if (x == null) return err("modif", "E_NOT_FOUND");
				JsonObject sp = o("Кузов", ja("Тип кузова:" + s(get("bodies", n(g, "body")), "name"), "Дверей:" + s(g, "doors"),
						"Годы выпуска:" + s(g, "from") + " – " + ("0".equals(s(g, "to")) ? "н.в." : s(g, "to"))),
						"Двигатель", ja("Тип:" + s(x, "engine"), "Объём:" + s(x, "volume") + " л", "Мощность:" + s(x, "power") + " л.с."),
						"Трансмиссия", ja("Коробка передач:" + s(x, "trans"), "Привод:" + s(x, "drive")));
				if (x.has("specs")) for (Map.Entry<String, JsonElement> e : x.getAsJsonObject("specs").entrySet()) sp.add(e.getKey(), e.getValue());
				JsonArray r = ja();
				for (Map.Entry<String, JsonElement> e : sp.entrySet()) {
					JsonArray t = ja();
					for (JsonElement row : e.getValue().getAsJsonArray()) {
						String[] p = row.getAsString().split(":", 2);
						t.add(o("name", p[0], "value", p[1]));
					}
					r.add(o("group_title", e.getKey(), "tech", t));
				}
				return list(q, r);
			}
			case "auto.opinion.list":
			case "auto.advice.list": {
				boolean adv = seg[0].equals("auto.advice.list");
				String type = adv ? "opinions" : q.get("type");
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject op : all("opinions")) {
					JsonObject[] c = car(op);
					int t = n(op, "type"), y = n(op, "year"), yt = n(q.get("year_to"));
					if (q.containsKey("model") && n(c[2], "id") != n(q.get("model")) || q.containsKey("group") && n(c[1], "id") != n(q.get("group"))
							|| y < n(q.get("year_from")) || yt > 0 && y > yt || "opinions".equals(type) && t == 3 || "journal".equals(type) && t != 3
							|| adv && "null".equals(s(op, "advice"))) continue;
					l.add(op);
				}
				boolean byComments = "comment".equals(q.get("sort"));
				l.sort((a, b) -> byComments ? live(n(b, "id")) - live(n(a, "id")) : s(b, "date").compareTo(s(a, "date")));
				JsonArray r = ja();
				// 20 a page: the app asks for the next page only while it holds more than 10
				for (JsonObject op : page(l, n(q.get("page")), 20)) r.add(opinion(op));
				return list(q, o("opinion_list", r, "total", l.size()));
			}
			case "auto.opinion.get":
				return opinionDetail(get("opinions", id), me);
			case "auto.opinion.getComments": {
				JsonObject op = get("opinions", id);
				if (op == null) return err("opinion", "E_OPINION_NOT_FOUND");
				Map<Integer, int[]> info = new HashMap<>();
				List<JsonObject> flat = thread(id, info);
				JsonArray l = ja();
				for (JsonObject c : page(flat, n(q.get("cts.p")))) l.add(comment(c, info, me));
				int[] r = info.get(0);
				return res(o("comments", o("FIRST_COMMENT", o("id", ROOT + id, "date", s(op, "date"), "nleft", 1, "nright", r[2], "body", "", "id_obj", id,
						"theme", s(op, "title"), "votes", 0, "id_users", n(op, "uid"), "count", r[3], "active", 1, "id_parent", 0, "level", 0, "update_date", "",
						"label", "", "rank", 0), "LIST", l)));
			}
			case "auto.opinion.comment": {
				if (me == null) return err("auth", "E_AUTH");
				JsonObject c = get("comments", n(q.containsKey("cts.rm") ? q.get("cts.rm") : q.get("cts.id")));
				if (c != null && n(c, "uid") != uid) return err("cts.id", "E_ACCESS_DENIED");
				if (q.containsKey("cts.rm")) {
					if (c != null) c.addProperty("active", 0);
					return res(1);
				}
				if (banned(me)) return err("user", "E_BANNED");
				String body = q.getOrDefault("cts.body", "").replace("\n", "<br/>");
				if (c == null) {
					int prev = n(q.get("cts.prev"));
					if (n(limited(me, prev), "can_comment_now") != 1) return err("cts.body", "E_COMMENT_RESTRICTED");
					c = o("id", next++, "op", id, "parent", prev == ROOT + id ? 0 : prev, "uid", uid, "date", date(now()), "body", body);
					a(db, "comments").add(c);
					me.addProperty("last_comment", now());
				} else if (now() - ms(s(c, "date")) > 600000) {
					return err("cts.id", "E_EDIT_TIME_IS_OVER");
				} else {
					put(c, "body", body, "upd", date(now()));
				}
				Map<Integer, int[]> info = new HashMap<>();
				thread(id, info);
				return res(comment(c, info, me));
			}
			case "auto.opinion.vote": {
				JsonObject op = get("opinions", id);
				if (me == null) return err("auth", "E_AUTH");
				if (op == null || n(op, "uid") == uid || op.getAsJsonObject("votes").has("" + uid)) return err("vote", "E_VOTE_DENIED");
				op.getAsJsonObject("votes").addProperty("" + uid, Double.parseDouble(q.get("value")));
				return res(o("votes", op.getAsJsonObject("votes").size()));
			}
			case "auto.user.get": {
				if (me == null || uid != id) return err("auth", "E_AUTH");
				long ll = me.has("login_at") ? me.get("login_at").getAsLong() : ms(s(me, "reg"));
				return res(o("user", o("last_login_date", date(ll), "avatar", s(me, "avatar"), "nick", s(me, "nick"), "run", s(me, "run"), "is_banned", banned(me) ? 1 : 0,
						"banned_until", banned(me) ? s(me, "banned") : "", "photo", s(me, "photo"), "background", s(me, "bg"), "reg_days", (now() - ms(s(me, "reg"))) / 86400000,
						"city", s(me, "city"), "reg_date", s(me, "reg"), "login_date_sec", (now() - ll) / 1000, "onsite", 1, "rating", s(me, "rating"))));
			}
			case "auto.advert.settings": {
				JsonObject r = new JsonObject();
				for (JsonElement e : a(db, "ad_screens")) r.addProperty(e.getAsString(), me == null ? 1 : n(me, "ads"));
				return r.toString();
			}
			case "auto.user.check":
			case "auto.user.update": {
				String v = q.get(seg[0].equals("auto.user.check") ? "value" : "user.nick");
				if (seg[0].equals("auto.user.update") && (me == null || uid != id)) return err("auth", "E_AUTH");
				String e = nickError(v, me);
				if (e != null) return e;
				if (me != null && seg[0].equals("auto.user.update")) me.addProperty("nick", v);
				return res(o("user", o("nick", v)));
			}
			case "auto.section.getRegions":
			case "auto.region.list": {
				String ck = seg[0].equals("auto.region.list") ? "id_country" : "cid";
				JsonArray rs = ja(), cs = ja();
				int i = 0;
				for (JsonObject r : all("regions")) rs.add(o("id", n(r, "id"), "name", s(r, "name"), "sort", ++i, ck, n(r, "c")));
				for (JsonObject c : all("countries")) if (n(c, "id") != 164) cs.add(o("id", n(c, "id"), "name", s(c, "name"), "sort", ++i));
				return list(q, ja(ja(o("id", 164, "name", s(get("countries", 164), "name"), "regions", rs)), cs));
			}
			case "auto.region.getCities": {
				JsonArray r = ja();
				for (JsonObject c : all("cities")) {
					JsonObject rg = get("regions", n(c, "r")), co = country(c);
					if (n(c, "r") == Math.abs(id) || id < 0 && n(co, "id") == -id)
						r.add(o("big_city", s(c, "big"), "capitol", s(c, "cap"), "country_code", s(co, "code"), "id", s(c, "id"), "id_country", s(co, "id"),
								"id_region", s(rg, "id"), "id_timezone", "1", "name", s(c, "name"), "region_code", s(rg, "id"), "sort", s(c, "id"), "users", "0"));
				}
				return list(q, r);
			}
			case "auto.body.list": {
				JsonArray r = ja();
				for (JsonObject b : all("bodies")) if (in(b, "cls", n(q.get("class")))) r.add(copy(o(), b, "id name"));
				return list(q, r);
			}
			case "auto.offer.list": {
				List<JsonObject> pr = new ArrayList<>(), or = new ArrayList<>();
				List<String> ids = q.containsKey("offer_ids") ? Arrays.asList(q.get("offer_ids").split("-")) : null;
				for (JsonObject x : all("offers")) {
					JsonObject v = offer(x);
					if (ids != null ? ids.contains(s(x, "id")) : matches(v, q)) (n(x, "paid") == 1 ? pr : or).add(v);
				}
				boolean byDate = "date".equals(q.get("sort"));
				Comparator<JsonObject> cmp = (a, b) -> byDate ? s(b, "date").compareTo(s(a, "date")) : n(a, "price") - n(b, "price");
				pr.sort(cmp);
				or.sort(cmp);
				int p = n(q.get("page"));
				JsonArray pa = ja(), oa = ja();
				for (JsonObject v : ids == null && p > 0 ? new ArrayList<JsonObject>() : pr) pa.add(v);
				for (JsonObject v : ids == null ? page(or, p) : or) oa.add(v);
				return list(q, o("ordinary_total", or.size(), "premium_offer_list", pa, "ordinary_offer_list", oa));
			}
			case "auto.offer.get":
				return offerDetail(get("offers", id));
			case "auto.offer.incCallsCounter": {
				JsonObject x = get("offers", id);
				if (x == null) return err("offer", "E_OFFER_NOT_FOUND");
				x.addProperty("calls", n(x, "calls") + 1);
				return res(o("calls", n(x, "calls")));
			}
			case "auto.offer.sendMessage": {
				JsonObject x = get("offers", id);
				String ans = captchas.get(q.get("code"));
				if (ans == null || !ans.equals(q.get("captcha"))) return err("captcha", "E_CHECK_captcha");
				captchas.remove(q.get("code"));
				if (x == null) return err("offer", "E_OFFER_NOT_FOUND");
				if (!q.getOrDefault("email", "").contains("@")) return err("email", "E_BAD_EMAIL");
				if (!x.has("msgs")) x.add("msgs", ja());
				a(x, "msgs").add(o("email", q.get("email"), "name", q.get("name"), "message", q.get("message"), "date", date(now())));
				return res(1);
			}
			case "auto.body.getTechProps": {
				int cls = n(q.get("class"));
				JsonObject md = get("mods", n(q.get("modif")));
				JsonArray ps = ja(), os = ja();
				for (JsonObject p : all("props")) {
					if (!in(p, "cls", cls)) continue;
					String val = md != null && p.has("spec") ? s(md, s(p, "spec")) : "null";
					JsonObject r = o("label", s(p, "label"), "name", s(p, "name"), "required", s(p, "req"), "value", val);
					if (p.has("values")) {
						JsonArray vs = ja();
						for (JsonElement e : a(p, "values")) {
							JsonArray a = e.getAsJsonArray();
							vs.add(o("name", a.get(0), "value", a.get(1)));
							if (a.get(1).getAsString().equals(val)) r.add("value", a.get(0));
						}
						r.add("values", vs);
					}
					ps.add(r);
				}
				for (JsonObject op : all("options")) if (in(op, "cls", cls)) os.add(copy(o(), op, "id name"));
				return res(o("options", os, "properties", ps));
			}
			case "auto.user.searchBySellersData": {
				String ph = q.get("value");
				if (user(ph) != null) return res(o("user", o("active", 1, "id", n(user(ph), "id"))));
				return o("errors", ja("phone", "E_NOT_FOUND"), "result", o("phone_confirmed", confirmed.contains(ph) ? 1 : null)).toString();
			}
			case "auto.user.getSellers": {
				JsonObject sl = sellerOf(uid);
				if (me == null || uid != id) return err("auth", "E_AUTH");
				if (sl == null) return err("seller", "E_NOT_FOUND");
				return res(o("seller", seller(sl), "seller_types", db.get("seller_types").deepCopy()));
			}
			case "auto.user.getOfferCounts": {
				if (me == null || uid != id) return err("auth", "E_AUTH");
				int a = 0, p = 0, lim = n(me, "limit");
				for (JsonObject x : all("offers"))
					if (n(get("sellers", n(x, "seller")), "uid") == uid) {
						a++;
						p += n(x, "paid");
					}
				return res(o("offer_counts", o("vehicle", o("active", "" + a, "favour", "" + p, "inactive", "0", "limit", "" + lim, "paid", "" + p,
						"regular_active", "" + (a - p), "rest", "" + Math.max(0, lim - a), "total", "" + a))));
			}
			case "auto.offer.save":
				return save(q, me);
			case "auto.offer.photos": {
				JsonObject x = get("offers", id);
				if (x == null) return err("offer", "E_OFFER_NOT_FOUND");
				JsonArray r = ja();
				for (JsonElement e : a(x, "photos")) r.add(o("main", e.getAsString().equals(mainPhoto(x)) ? 1 : 0, "name", e));
				return res(o("photo_list", r));
			}
			case "auto.offer.updatePhotos": {
				JsonObject x = get("offers", n(q.get("c.id")));
				if (x == null) return err("c.id", "E_OFFER_NOT_FOUND");
				if (me == null || n(get("sellers", n(x, "seller")), "uid") != uid) return err("auth", "E_AUTH");
				JsonArray ph = a(x, "photos");
				if (q.containsKey("main")) {
					if (ph.contains(j(q.get("main")))) x.addProperty("main", q.get("main"));
					return res(o("main", mainPhoto(x)));
				}
				if (q.containsKey("rm")) {
					ph.remove(j(q.get("rm")));
					uploads.remove(q.get("rm"));
					return res(1);
				}
				String f = q.getOrDefault("name", ""), name = s(x, "id") + "/" + (next++) + (f.contains(".") ? f.substring(f.lastIndexOf('.')) : ".jpg");
				byte[] img = Base64.getMimeDecoder().decode(q.getOrDefault("add", ""));
				if (img.length == 0) return err("add", "E_NO_IMAGE");
				uploads.put(name, img);
				ph.add(name);
				return res(o("name", name));
			}
			default:
				return err("path", "E_NOT_FOUND");
		}
	}

	JsonObject[] car(JsonObject op) {
		JsonObject x = get("mods", n(op, "mod")), g = get("groups", n(x, "group")), m = get("models", n(g, "model"));
		return new JsonObject[]{x, g, m, get("brands", n(m, "brand")), get("classes", n(m, "cls")), get("bodies", n(g, "body"))};
	}

	int live(int op) {
		int c = 0;
		for (JsonObject x : where("comments", "op", op)) if (!x.has("active")) c++;
		return c;
	}

	String stars(JsonObject op, int k) {
		double t = 0;
		JsonArray r = a(op, "rate");
		for (JsonElement e : r) t += e.getAsDouble();
		return r.size() == 0 ? "0" : String.format(Locale.US, "%.1f", t * k / r.size());
	}

	static String ul(JsonObject op, String k) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : a(op, k)) b.append("<li>").append(e.getAsString()).append("</li>");
		return b.length() == 0 ? "null" : "<ul>" + b + "</ul>";
	}

	/** An opinion list row. */
	JsonObject opinion(JsonObject op) {
		JsonObject[] c = car(op);
		JsonObject u = get("users", n(op, "uid"));
		int t = n(op, "type"), mine = where("opinions", "uid", n(u, "id")).size();
		String av = s(u, "avatar");
		return o("id", n(op, "id"), "photo", a(op, "photos").size() > 0 ? a(op, "photos").get(0).getAsJsonArray().get(0) : "null",
				"opinion_age", (now() - ms(s(op, "date"))) / 86400000, "date", s(op, "date"), "nick", s(u, "nick"), "comments", live(n(op, "id")),
				"model_name", s(c[2], "name"), "email", "null", "brand_logo", s(c[3], "url") + ".png", "exes", n(op, "exes"), "type_title", TYPES[t],
				"crashes", n(op, "crashes"), "rus_brand_name", s(c[3], "ru"), "stars", stars(op, 1), "id_model", n(c[2], "id"), "brand_name", s(c[3], "name"),
				"approved_articles", mine, "name", s(c[0], "name"), "id_garage", n(op, "garage"), "approved_date", s(op, "date"), "class_eng", s(c[4], "abbr"),
				"class", n(c[4], "id"), "type", t, "title", s(op, "title"), "gid", n(c[1], "id"), "approved_opinions", mine,
				"photos", a(op, "photos").size(), "userid", n(u, "id"), "status", 1, "avatar", av.substring(av.lastIndexOf('/') + 1),
				"views", n(op, "views"), "run", s(op, "currun"), "id_brand", n(c[3], "id"), "approvedby", "moderator", "advice", s(op, "advice"),
				"votes", op.getAsJsonObject("votes").size(), "stars10", stars(op, 2), "part", n(op, "part"), "sex", n(u, "sex"),
				"rus_model_name", s(c[2], "ru"), "update_date", s(op, "date"), "rank", n(u, "rank"), "year", n(op, "year"), "doors", s(c[1], "doors"),
				"body", s(c[5], "name"), "volume", s(c[0], "volume"), "trans", s(c[0], "trans"), "username", s(u, "name"), "id_modifying_group", n(c[1], "id"),
				"id_modifying", n(c[0], "id"));
	}

	String opinionDetail(JsonObject op, JsonObject me) {
		if (op == null) return err("opinion", "E_OPINION_NOT_FOUND");
		op.addProperty("views", n(op, "views") + 1);
		JsonObject[] c = car(op);
		JsonObject u = get("users", n(op, "uid")), row = opinion(op), votes = op.getAsJsonObject("votes");
		JsonObject car = put(copy(copy(row.deepCopy(), op, "currun run color"), null, "sell_date buy_date description vin last_crashes_date drive_truck"),
				"opinions", row.get("approved_opinions"), "power", s(c[0], "power"), "articles", "0", "year_end", s(c[1], "to"), "helm", "слева",
				"id_modelclass", n(c[4], "id"), "drive", s(c[0], "drive"), "id_users", n(u, "id"), "canon_name", s(c[2], "url"), "id_body", n(c[5], "id"),
				"trip_count", "0", "year_start", s(c[1], "from"), "engine_type", s(c[0], "engine"));
		int t = n(op, "type");
		JsonArray rt = a(op, "rate"), ph = ja(), good = ja(), bad = ja(), also = ja();
		Object[] r = new Object[5];
		for (int i = 0; i < 5; i++) r[i] = rt.size() > i ? rt.get(i) : 0;
		JsonObject opn = o("review_c", s(op, "text"), "ALLOW_VOTE", me != null && n(me, "id") != n(u, "id") && !votes.has(s(me, "id")) ? 1 : 0, "ROTTEN", 0,
				"overall", r[0], "comfort", r[1], "performance", r[2], "quality", r[3], "appearance", r[4], "date", s(op, "date"), "title", s(op, "title"),
				"run", s(op, "run"), "part", s(op, "part"), "type_title", TYPES[t], "stars", stars(op, 1), "id_garage", n(op, "garage"),
				"approved_date", s(op, "date"), "type", t, "status", 1, "approvedby", "moderator", "advice_c", s(op, "advice"), "stars10", stars(op, 2),
				"votes", votes.size(), "pros", ul(op, "pros"), "cons", ul(op, "cons"));
		for (JsonElement e : a(op, "photos"))
			ph.add(o("comment", e.getAsJsonArray().get(1), "video", 0, "name", e.getAsJsonArray().get(0), "thumbnail", ""));
		for (JsonElement e : a(op, "video"))
			ph.add(o("comment", e.getAsJsonArray().get(2), "video", 1, "name", e.getAsJsonArray().get(0), "thumbnail", e.getAsJsonArray().get(1)));
		for (JsonElement e : a(op, "pros")) good.add(o("name", e));
		for (JsonElement e : a(op, "cons")) bad.add(o("name", e));
		for (JsonObject x : all("opinions"))
			if (x != op && also.size() < 3 && (n(x, "garage") == n(op, "garage") || car(x)[2] == c[2]))
				also.add(o("id", s(x, "id"), "title", s(x, "title"), "type_title", TYPES[n(x, "type")], "type", s(x, "type"), "part", s(x, "part"), "date", s(x, "date")));
		return res(o("model_url", s(c[3], "url") + "/" + s(c[2], "url") + "/", "car", car, "photos", ph, "opinion", opn,
				"user", o("nick", s(u, "nick"), "avatar", s(u, "avatar")), "sum_good", good, "sum_bad", bad, "see_also", also));
	}

	/** Comments of an opinion in display order: newest threads first, each followed by its replies oldest first. */
	List<JsonObject> thread(int op, Map<Integer, int[]> info) {
		List<JsonObject> flat = new ArrayList<>();
		int[] ctr = {1};
		walk(where("comments", "op", op), 0, 1, ctr, info, flat);
		info.put(0, new int[]{0, 1, ++ctr[0], flat.size()});
		return flat;
	}

	void walk(List<JsonObject> cs, int parent, int level, int[] ctr, Map<Integer, int[]> info, List<JsonObject> flat) {
		List<JsonObject> ch = new ArrayList<>();
		for (JsonObject c : cs) if (n(c, "parent") == parent) ch.add(c);
		ch.sort((a, b) -> (level == 1 ? -1 : 1) * (s(a, "date") + (100000 + n(a, "id"))).compareTo(s(b, "date") + (100000 + n(b, "id"))));
		for (JsonObject c : ch) {
			int l = ++ctr[0], f = flat.size();
			flat.add(c);
			walk(cs, n(c, "id"), level + 1, ctr, info, flat);
			info.put(n(c, "id"), new int[]{level, l, ++ctr[0], flat.size() - f - 1});
		}
	}

	JsonObject comment(JsonObject c, Map<Integer, int[]> info, JsonObject me) {
		JsonObject u = get("users", n(c, "uid"));
		int[] in = info.get(n(c, "id"));
		long t = ms(s(c, "date"));
		return o("date", s(c, "date"), "allow_vote", me != null && n(me, "id") != n(u, "id") ? 1 : 0, "nick", s(u, "nick"), "nleft", in[1],
				"id_obj", n(c, "op"), "nright", in[2], "id", n(c, "id"), "count", in[3], "name", s(u, "name"), "active", c.has("active") ? n(c, "active") : 1,
				"comment_age", (now() - t) / 1000, "id_parent", n(c, "parent") == 0 ? ROOT + n(c, "op") : n(c, "parent"), "level", in[0], "penality_text", "",
				"label", "", "disp", 1, "avatar", u.has("avatar") ? s(u, "avatar") : "", "body", s(c, "body"), "theme", "", "id_users", n(u, "id"),
				"votes", n(c, "votes"), "days", (now() - t) / 86400000, "update_date", c.has("upd") ? s(c, "upd") : "", "cepoch", "" + t / 1000,
				"rank", n(u, "rank"), "login_date_sec", u.has("login_at") ? (now() - u.get("login_at").getAsLong()) / 1000 : 0,
				"onsite", tokens.containsValue(n(u, "id")) ? 1 : 0, "id_penality", n(c, "penality"),
				"new", me != null && me != u && s(c, "date").compareTo(s(me, "seen")) > 0 ? "1" : "0");
	}

	JsonObject country(JsonObject city) { return get("countries", city != null && city.has("c") ? n(city, "c") : n(get("regions", n(city, "r")), "c")); }

	String mainPhoto(JsonObject x) {
		JsonArray ph = a(x, "photos");
		return x.has("main") && ph.contains(x.get("main")) ? s(x, "main") : ph.size() > 0 ? ph.get(0).getAsString() : "null";
	}

	/** Every field the offer list and detail read, from the stored offer. */
	JsonObject offer(JsonObject x) {
		JsonObject v = x.deepCopy(), md = get("mods", n(x, "id_modifying")), g = get("groups", n(x, "id_modifying_group")), m = get("models", n(x, "id_model")),
				b = get("brands", n(x, "id_brand")), cl = get("classes", n(x, "id_modelclass")), ci = get("cities", n(x, "city")), rg = get("regions", n(ci, "r")),
				co = country(ci), sl = get("sellers", n(x, "seller")), st = null;
		for (JsonObject e : all("seller_types")) if (s(e, "id").equals(s(sl, "type"))) st = e;
		String[] f = {"volume", "volume", "power", "power", "trans", "trans", "engine_type", "engine", "drive", "drive"};
		for (int i = 0; i < f.length; i += 2) if (!v.has(f[i])) v.add(f[i], md != null ? md.get(f[i + 1]) : JsonNull.INSTANCE);
		String url = s(cl, "abbr") + "/" + s(b, "url") + "/" + s(m, "url") + "/", main = mainPhoto(x);
		for (String k : NULLS.split(" ")) if (!v.has(k)) v.addProperty(k, "null");
		copy(v, sl, "email phone1 phone1_from phone1_to phone2 phone2_from phone2_to").addProperty("phone2", sl != null && sl.has("phone2") ? s(sl, "phone2") : "");
		v.remove("opts");
		v.remove("msgs");
		return put(v, "brand_name", s(b, "name"), "brand_ru_name", s(b, "ru"), "model_name", s(m, "name"), "model_ru_name", s(m, "ru"),
				"name", (s(m, "name") + " " + (md != null ? s(md, "name") : x.has("modiftx") ? s(x, "modiftx") : "")).trim(), "photo", main, "mainphoto", main,
				"photos", a(x, "photos").size(), "city", s(ci, "name"), "region", s(rg, "id"), "region_name", s(rg, "name"),
				"country", s(co, "id"), "country_name", s(co, "name"),
				"seller", sl != null && sl.has("official_name") ? s(sl, "official_name") : s(sl, "name"), "seller_official_name", s(sl, "official_name"),
				"seller_type", s(sl, "type"), "seller_type_title", s(st, "type_title"), "seller_site", s(sl, "site"), "id_seller", s(sl, "id"),
				"id_users", s(sl, "uid"), "id_saloon", s(sl, "saloon"), "body", s(get("bodies", n(x, "id_body")), "name"), "class_eng", s(cl, "abbr"), "year_start", s(g, "from"), "year_end", s(g, "to"),
				"doors", s(g, "doors"), "realprice", s(x, "price"), "pricerur", s(x, "price"), "currency", "RUR", "active", "1",
				"epoch", ms(s(x, "date")) / 1000, "favour", s(x, "paid"), "url", "http://carsales.example/sale/" + url + s(x, "id"), "model_url", url,
				"quests", x.has("msgs") ? a(x, "msgs").size() : 0);
	}

	boolean matches(JsonObject v, Map<String, String> q) {
		String[] eq = {"class", "id_modelclass", "brand", "id_brand", "model", "id_model", "body", "id_body", "helm", "helm", "transmission", "trans",
				"engine_type", "engine_type", "drive", "drive"};
		for (int i = 0; i < eq.length; i += 2) if (q.containsKey(eq[i]) && !q.get(eq[i]).equalsIgnoreCase(s(v, eq[i + 1]))) return false;
		for (String k : new String[]{"price", "year", "run", "power"}) {
			int x = n(v, k);
			if (q.containsKey(k + "_from") && x < n(q.get(k + "_from")) || q.containsKey(k + "_to") && x > n(q.get(k + "_to"))) return false;
		}
		String r = q.get("region");
		return r == null || (r.equals("0") ? "164".equals(s(v, "country")) : r.equals(s(v, "region")) || r.equals(s(v, "country")));
	}

	String offerDetail(JsonObject x) {
		if (x == null) return err("offer", "E_OFFER_NOT_FOUND");
		x.addProperty("views", n(x, "views") + 1);
		JsonObject v = offer(x);
		JsonArray ph = ja(), co = ja(), pr = ja();
		for (JsonElement e : a(x, "photos"))
			ph.add(o("name", e, "md5", Integer.toHexString(e.getAsString().hashCode()), "main", e.getAsString().equals(s(v, "mainphoto")) ? "1" : "0"));
		for (JsonObject op : all("options")) if (in(x, "opts", s(op, "id"))) co.add(o("name", s(op, "name")));
		String[] pl = {"trans", "Коробка передач", "engine_type", "Двигатель", "drive", "Привод", "helm", "Руль", "body", "Кузов", "color", "Цвет",
				"customs", "Таможня", "vin", "VIN"};
		for (int i = 0; i < pl.length; i += 2) {
			String val = s(v, pl[i]);
			if (pl[i].equals("trans")) val = val.equals("МКПП") ? "механическая" : val.equals("АКПП") ? "автоматическая" : val;
			if (pl[i].equals("helm")) val = val.equals("1") ? "слева" : val.equals("2") ? "справа" : "";
			if (pl[i].equals("customs")) val = val.equals("1") ? "растаможен" : "не растаможен";
			if (!val.isEmpty() && !val.equals("null")) pr.add(o("name", pl[i + 1], "value", val));
		}
		return res(o("model_url", s(v, "model_url"), "offer", put(v, "PHOTO", ph, "COMPL", co), "properties", pr));
	}

	JsonObject seller(JsonObject sl) {
		JsonObject ci = get("cities", n(sl, "city")), rg = get("regions", n(ci, "r")), co = country(ci), st = null;
		for (JsonObject e : all("seller_types")) if (s(e, "id").equals(s(sl, "type"))) st = e;
		int offers = where("offers", "seller", n(sl, "id")).size();
		JsonObject r = o("city_name", s(ci, "name"), "id_cities", s(ci, "id"), "id_dealer", "null", "id_saloon", s(sl, "saloon"), "id_users", s(sl, "uid"),
				"market_offers", "0", "newoffers", "0", "offers", "" + offers, "phone1_approved", "1", "phone2_approved", "1",
				"type_title", s(st, "type_title"), "update_date", s(sl, "date"), "usedoffers", "" + offers,
				"region_data", o("country_name", s(co, "name"), "region_code", s(rg, "id"), "country_code", s(co, "code"), "region_name", s(rg, "name"),
						"name", s(ci, "name"), "id_country", s(co, "id"), "id_timezone", "1", "users", "0", "capitol", s(ci, "cap"), "sort", "1",
						"hasregions", rg == null ? "0" : "1", "id_region", rg == null ? "-" + s(co, "id") : s(rg, "id"), "big_city", s(ci, "big"), "big_country", "1"));
		return copy(r, sl, "date email id name official_name phone1 phone1_from phone1_to phone2 phone2_from phone2_to site type");
	}

	/** The sell wizard's submit: stores the offer and its seller, and makes an account for a new phone. */
	String save(Map<String, String> q, JsonObject me) {
		String mail = q.getOrDefault("s.email", ""), ph = q.getOrDefault("s.phone1", "");
		JsonObject login = null;
		for (JsonObject u : all("users")) if (!mail.isEmpty() && mail.equalsIgnoreCase(s(u, "email")) && u != me) return err("s.email", "E_EMAIL_USED");
		if (me == null) {
			if (user(ph) != null) return err("auth", "E_AUTH");
			String pw = q.get("s.password");
			if (pw == null) sms.put(ph, pw = String.format("%06d", rnd.nextInt(1000000)));
			me = o("id", next++, "login", ph, "password", pw, "nick", null, "name", q.get("s.name"), "email", mail, "phone", ph, "city", "", "sex", 0,
					"rank", 0, "rating", 0, "run", "0", "reg", date(now()), "avatar", "", "photo", "", "bg", "", "ads", 1, "limit", 5);
			a(db, "users").add(me);
			login = session(me);
		}
		int uid = n(me, "id"), active = 0;
		for (JsonObject x : all("offers")) if (n(get("sellers", n(x, "seller")), "uid") == uid) active++;
		if (active >= n(me, "limit")) return err("c.id", "E_OFFER_LIMIT");
		JsonObject sl = sellerOf(uid), x = o("id", next++, "date", date(now()), "paid", 0, "views", 0, "photos", ja(), "opts", ja());
		if (sl == null) a(db, "sellers").add(sl = o("id", next++, "uid", uid, "date", date(now())));
		for (Map.Entry<String, String> e : q.entrySet()) {
			String k = e.getKey();
			if (k.startsWith("c.")) x.addProperty(k.substring(2), e.getValue());
			else if (k.startsWith("opt_")) a(x, "opts").add(k.substring(4));
			else if (k.startsWith("s.") && !k.equals("s.password") && !k.equals("s.id")) sl.addProperty(k.equals("s.id_cities") ? "city" : k.substring(2), e.getValue());
		}
		put(x, "seller", n(sl, "id"), "city", s(sl, "city"));
		a(db, "offers").add(x);
		JsonObject r = o("offer_id", s(x, "id"));
		if (login != null) for (Map.Entry<String, JsonElement> e : login.entrySet()) r.add(e.getKey(), e.getValue());
		return res(r);
	}
}
