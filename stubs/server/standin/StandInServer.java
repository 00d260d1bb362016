// Stand-in for the camera cloud (the PCS device API at /rest/2.0/pcs/device), the Baidu sign-in
// (OAuth token exchange and logged-in user) and the vendor's update site (version check and APK):
// one small HTTP server on 127.0.0.1 that keeps users, devices, shares, subscriptions, grants, each
// camera's settings and its recorded spans in memory. Errors come back as
// {"error_code":N,"error_msg":"..."} (HTTP 400; an invalid access token gives 401 and code 110).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {

	/** end of a span that is still being recorded */
	private static final long OPEN = -1;
	/** single-key commands that SettingCameraActivity2 expects echoed as "iGot":"<key>"; all others get "iGot":"1" */
	private static final List<String> ECHOED = Arrays.asList("iEnableRecord", "iEnableDeviceStatusLed", "iEnableOSDTime", "iDeregisterDevice");

	static class User {
		String name, token, refresh;
		long uid;
		/** subscriptions as {shareid, uk} */
		List<String[]> subs = new ArrayList<String[]>();
	}

	static class Device {
		String id, owner, streamId, desc, share = "0", shareid;
		boolean asleep;
		long registered;
		Map<String, String> config;
		/** recorded spans {st, et} in seconds, et = OPEN while online */
		List<long[]> spans = new ArrayList<long[]>();
		/** grantee uid -> name */
		Map<String, String> grants = new LinkedHashMap<String, String>();
	}

	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int http, code;

		Fail(int http, int code, String msg) {
			super(msg);
			this.http = http;
			this.code = code;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** whether the camera is connected to the cloud, by deviceid */
	private final Map<String, Boolean> links = new HashMap<String, Boolean>();
	/** The version the update site offers (null: the site is down); -Dstandin.latestVersion sets it for a run. */
	private String latestVersion = System.getProperty("standin.latestVersion", "1.0.0");
	/** whether the token address refuses every code, as Baidu does an expired one */
	private volatile boolean refuseCodes;
	private long requestId = 1000;
	private byte[] png, apk;

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.http.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
		Thread.sleep(Long.MAX_VALUE);
	}

	/** A camera connecting to (or leaving) the cloud. */
	public synchronized void cameraOnline(String deviceId, boolean online) {
		links.put(deviceId, online);
		Device d = devices.get(deviceId);
		if (d != null)
			touch(d);
	}

	public synchronized String tokenOf(String userName) {
		return user(userName).token;
	}

	/** The user's token no longer valid (expired or revoked), as the cloud then answers 401. */
	public synchronized void revokeToken(String userName) {
		tokens.remove(user(userName).token);
	}

	/** Closes every public share: a test's clean start, as the JVM's tests share this server. */
	public synchronized void closePublicShares() {
		for (Device d : devices.values())
			if ("1".equals(d.share)) {
				d.share = "0";
				d.shareid = null;
			}
	}

	public synchronized void setLatestVersion(String version) {
		latestVersion = version;
	}

	public synchronized void refuseCodes(boolean refuse) {
		refuseCodes = refuse;
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String json = "application/json;charset=UTF-8";
		try {
			if (path.equals("/rest/2.0/pcs/device")) {
				JsonObject r;
				synchronized (this) {
					r = pcs(q);
				}
				send(ex, 200, json, text(r));
			} else if (path.equals("/oauth/2.0/token")) {
				String code = q.get("code");
				// Only the authorization_code grant is accepted here. A refresh_token grant, which
				// OAuth 2.0 defines for this endpoint, also gets invalid_grant in this stub. The
				// code itself is never matched against an issued code: any non-blank code succeeds
				// unless refuseCodes is set.
				if (!"authorization_code".equals(q.get("grant_type")) || code == null || code.trim().isEmpty() || refuseCodes) {
					send(ex, 400, json, text(obj("error", "invalid_grant", "error_description", "Invalid authorization code: " + code)));
				} else {
					JsonObject o;
					synchronized (this) {
						// The code is used as the user's name. The same code therefore always
						// yields the same user, uid and tokens, and each new code creates a new
						// user. Under OAuth 2.0 an authorization code is issued at sign-in and
						// must not be used more than once.
						User u = user(code);
						// expires_in is reported but never enforced here: a token stays valid
						// until revokeToken removes it. A real OAuth access token stops working
						// once its lifetime ends.
						o = obj("access_token", u.token, "refresh_token", u.refresh, "expires_in", 2592000, "scope", "basic netdisk");
					}
					send(ex, 200, json, text(o));
				}
			} else if (path.equals("/rest/2.0/passport/users/getLoggedInUser")) {
				JsonObject o;
				synchronized (this) {
					User u = auth(q);
					o = obj("uid", u.uid, "uname", u.name, "portrait", md5("portrait" + u.name).substring(0, 16));
				}
				send(ex, 200, json, text(o));
			} else if (path.equals("/sysupdate.php") || (path.equals("/index.php") && "app_sj".equals(q.get("a")))) {
				String v;
				synchronized (this) {
					v = latestVersion;
				}
				if (v == null) {
					// no version set: the update site is down
					send(ex, 503, "text/plain", "service unavailable".getBytes("UTF-8"));
				} else {
					send(ex, 200, json, text(obj("version", v, "description", "新版本 " + v + "：修复了一些问题，提升了稳定性。",
							"apkurl", url() + "/download/app.apk")));
				}
			} else if (path.equals("/download/app.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (path.startsWith("/thumb/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png());
			} else if (path.startsWith("/live/") && path.endsWith(".m3u8") && live(path.substring(6, path.length() - 5))) {
				send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n".getBytes("UTF-8"));
			} else if (path.matches("/vod/\\d+/\\d+-\\d+\\.m3u8") && vod(path.split("[/.-]"))) {
				send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-ENDLIST\n".getBytes("UTF-8"));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Fail f) {
			send(ex, f.http, json, text(obj("error_code", f.code, "error_msg", f.getMessage(), "request_id", ++requestId)));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					q.put(p.substring(0, i), decode(p.substring(i + 1)));
			}
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- /rest/2.0/pcs/device

	private JsonObject pcs(Map<String, String> q) {
		String m = String.valueOf(q.get("method"));
		// the calls made without an access token
		if (m.equals("listshare"))
			return listShare(q);
		if ((m.equals("liveplay") || m.equals("thumbnail")) && q.containsKey("shareid"))
			return m.equals("liveplay") ? live(sharedDevice(q)) : thumbnail(sharedDevice(q));

		User u = auth(q);
		String id = q.get("deviceid");
		String uid = String.valueOf(u.uid);
		Device d;
		switch (m) {
		case "list":
			return devList(owned(u), "list");
		case "listgrantdevice": {
			List<Device> list = new ArrayList<Device>();
			for (Device x : devices.values())
				if (x.grants.containsKey(uid))
					list.add(x);
			return devList(list, "list");
		}
		case "meta":
			return devList(Arrays.asList(visible(u, id)), "list");
		case "info":
			d = visible(u, id);
			// the camera's link to the cloud: a sleeping camera is still reachable for commands
			return ok("deviceid", d.id, "stream_id", d.streamId, "description", d.desc, "status", linked(d) ? 1 : 0);
		case "register":
			return register(u, id, q);
		case "drop":
			d = own(u, id);
			devices.remove(d.id);
			links.put(d.id, false);
			return ok("deviceid", d.id);
		case "update":
			d = own(u, id);
			d.desc = need(q, "desc").trim();
			if (d.desc.isEmpty())
				throw new Fail(400, 31023, "参数错误");
			return ok("deviceid", d.id, "description", d.desc);
		case "control":
			return control(visible(u, id), need(q, "command"));
		case "liveplay":
			return live(visible(u, id));
		case "playlist": {
			d = visible(u, id);
			long st = num(q, "st"), et = num(q, "et");
			JsonArray results = new JsonArray();
			for (long[] s : recorded(d, st, et)) {
				JsonArray a = new JsonArray();
				a.add(s[0]);
				a.add(s[1]);
				a.add(1);
				results.add(a);
			}
			JsonObject o = ok();
			o.add("results", results);
			return o;
		}
		case "dropvideo": {
			d = own(u, id);
			long st = num(q, "st"), et = num(q, "et");
			List<long[]> kept = new ArrayList<long[]>();
			for (long[] s : d.spans) {
				long e = s[1] == OPEN ? Long.MAX_VALUE : s[1];
				if (e <= st || s[0] >= et) {
					kept.add(s);
					continue;
				}
				if (s[0] < st)
					kept.add(new long[] { s[0], st });
				if (e > et)
					kept.add(new long[] { et, s[1] });
			}
			d.spans = kept;
			return ok("deviceid", d.id, "st", st, "et", et);
		}
		case "vod": {
			d = visible(u, id);
			long st = num(q, "st"), et = num(q, "et");
			if (recorded(d, st, et).isEmpty())
				throw new Fail(400, 31364, "该时段没有录像");
			return ok("url", url() + "/vod/" + d.id + "/" + st + "-" + et + ".m3u8");
		}
		case "clip": {
			d = own(u, id);
			long st = num(q, "st"), et = num(q, "et");
			if (recorded(d, st, et).isEmpty())
				throw new Fail(400, 31364, "该时段没有录像");
			return ok("deviceid", d.id, "start_time", st, "end_time", et, "t", now(), "name", q.get("name"));
		}
		case "createshare": {
			d = own(u, id);
			String share = need(q, "share");
			if (!share.equals("1") && !share.equals("2"))
				throw new Fail(400, 31023, "参数错误");
			d.share = share;
			if (d.shareid == null)
				d.shareid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			return ok("shareid", d.shareid, "uk", u.uid, "share", d.share, "desc", d.desc);
		}
		case "cancelshare":
			d = own(u, id);
			d.share = "0";
			d.shareid = null;
			return ok("deviceid", d.id);
		case "thumbnail":
			return thumbnail(visible(u, id));
		case "subscribe": {
			d = sharedDevice(q);
			if (find(u.subs, d.shareid, q.get("uk")) == null)
				u.subs.add(new String[] { d.shareid, q.get("uk") });
			return ok("shareid", d.shareid, "uk", Long.parseLong(q.get("uk")), "share", d.share);
		}
		case "unsubscribe": {
			String shareid = need(q, "shareid");
			long uk = num(q, "uk");
			u.subs.remove(find(u.subs, shareid, String.valueOf(uk)));
			return ok("shareid", shareid, "uk", uk);
		}
		case "listsubscribe": {
			List<Device> list = new ArrayList<Device>();
			for (String[] s : u.subs) {
				Device x = shared(s[0], s[1]);
				if (x != null)
					list.add(x);
			}
			return devList(list, "device_list");
		}
		case "grant": {
			d = own(u, id);
			String uk = need(q, "uk").trim();
			if (!uk.matches("\\d+"))
				throw new Fail(400, 31023, "参数错误");
			d.grants.put(uk, need(q, "name"));
			return ok("deviceid", d.id, "uk", uk);
		}
		case "listgrantuser": {
			d = own(u, id);
			JsonArray list = new JsonArray();
			for (Map.Entry<String, String> e : d.grants.entrySet())
				list.add(obj("uk", e.getKey(), "name", e.getValue(), "auth_code", "5"));
			JsonObject o = ok("count", list.size());
			o.add("list", list);
			return o;
		}
		case "dropgrantuser":
			d = own(u, id);
			d.grants.remove(need(q, "uk"));
			return ok("deviceid", d.id, "uk", q.get("uk"));
		case "dropgrantdevice":
			d = devices.get(id);
			if (d == null || d.grants.remove(uid) == null)
				throw new Fail(400, 31353, "设备不存在");
			return ok("deviceid", d.id);
		case "addusertoken":
			u.refresh = need(q, "refresh_token");
			return ok();
		default:
			throw new Fail(400, 3, "Unsupported openapi method");
		}
	}

	private JsonObject register(User u, String id, Map<String, String> q) {
		if (id == null || !id.matches("\\d+"))
			throw new Fail(400, 31023, "参数错误");
		Device d = devices.get(id);
		if (d != null && !d.owner.equals(u.name))
			throw new Fail(400, 31350, "设备已被其他帐号注册");
		if (d == null) {
			d = new Device();
			d.id = id;
			d.owner = u.name;
			d.streamId = UUID.randomUUID().toString().replace("-", "");
			d.desc = q.containsKey("desc") ? q.get("desc") : "摄像头";
			d.registered = now();
			d.config = defaults(id);
			devices.put(id, d);
			// a new registration waits for the camera to be configured with its stream id
			links.put(id, false);
		}
		return ok("deviceid", d.id, "stream_id", d.streamId, "description", d.desc);
	}

	/** The server passes the command to the camera and returns the camera's answer in data[1].userData. */
	private JsonObject control(Device d, String command) {
		JsonObject c;
		try {
			c = JsonParser.parseString(command).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail(400, 31023, "参数错误");
		}
		if (!linked(d))
			throw new Fail(400, 31021, "设备不在线");
		// a sleeping camera answers only to being woken and to a config read
		if (d.asleep && !c.has("iDeviceControl") && !c.has("iGetDeviceConfig"))
			throw new Fail(400, 31021, "设备已休眠");
		JsonObject userData;
		if (c.has("iGetDeviceConfig")) {
			// the config itself (read by SettingCameraActivity2), which also carries the config as
			// a second data[1].userData envelope (read by SettingCameraGetDeviceInfoActivity)
			JsonObject cfg = new JsonObject();
			for (Map.Entry<String, String> e : d.config.entrySet())
				cfg.addProperty(e.getKey(), e.getValue());
			userData = cfg.deepCopy();
			userData.add("data", envelope(d, cfg));
		} else {
			for (String k : c.keySet())
				if (!k.equals("iDeregisterDevice"))
					d.config.put(k, c.get(k).getAsString());
			if (c.has("iDeviceControl")) {
				// "1" puts the camera to sleep, "2" wakes it (SettingCameraSwitch)
				d.asleep = "1".equals(c.get("iDeviceControl").getAsString());
				touch(d);
			}
			String key = c.size() == 1 ? c.keySet().iterator().next() : "";
			userData = obj("iGot", ECHOED.contains(key) ? key : "1");
		}
		JsonObject o = ok();
		o.add("data", envelope(d, userData));
		return o;
	}

	private static JsonArray envelope(Device d, JsonObject userData) {
		JsonArray a = new JsonArray();
		a.add(d.id);
		JsonObject o = new JsonObject();
		o.add("userData", userData);
		a.add(o);
		return a;
	}

	private JsonObject listShare(Map<String, String> q) {
		need(q, "sign");
		need(q, "expire");
		int start = q.containsKey("start") ? (int) num(q, "start") : 0;
		int n = q.containsKey("num") ? (int) num(q, "num") : 100;
		List<Device> list = new ArrayList<Device>();
		for (Device d : devices.values())
			if ("1".equals(d.share))
				list.add(d);
		JsonObject o = devList(list.subList(Math.min(start, list.size()), Math.min(start + n, list.size())), "device_list");
		o.addProperty("total", list.size());
		return o;
	}

	private JsonObject live(Device d) {
		return ok("deviceid", d.id, "description", d.desc, "status", String.valueOf(status(d)),
				"url", url() + "/live/" + d.streamId + ".m3u8");
	}

	private synchronized boolean live(String streamId) {
		for (Device d : devices.values())
			if (d.streamId.equals(streamId))
				return status(d) == 1;
		return false;
	}

	/** whether /vod/<deviceid>/<st>-<et>.m3u8 (split on / . -) has a recording */
	private synchronized boolean vod(String[] p) {
		Device d = devices.get(p[2]);
		return d != null && !recorded(d, Long.parseLong(p[3]), Long.parseLong(p[4])).isEmpty();
	}

	private JsonObject thumbnail(Device d) {
		JsonArray list = new JsonArray();
		list.add(obj("url", thumbUrl(d), "time", now()));
		JsonObject o = ok("count", 1);
		o.add("list", list);
		return o;
	}

	// ---------------------------------------------------------------- state helpers

	private User user(String name) {
		User u = users.get(name);
		if (u == null) {
			u = new User();
			u.name = name;
			u.uid = 1000000000L + Long.parseLong(md5("uid" + name).substring(0, 7), 16);
			u.token = "21." + md5("token" + name);
			u.refresh = "22." + md5("refresh" + name);
			users.put(name, u);
			tokens.put(u.token, name);
		}
		return u;
	}

	private User auth(Map<String, String> q) {
		String name = tokens.get(q.get("access_token"));
		if (name == null)
			throw new Fail(401, 110, "Access token invalid or no longer valid");
		return users.get(name);
	}

	private List<Device> owned(User u) {
		List<Device> list = new ArrayList<Device>();
		for (Device d : devices.values())
			if (d.owner.equals(u.name))
				list.add(d);
		return list;
	}

	private Device own(User u, String id) {
		Device d = id == null ? null : devices.get(id);
		if (d == null || !d.owner.equals(u.name))
			throw new Fail(400, 31353, "设备不存在");
		return d;
	}

	/** own or granted */
	private Device visible(User u, String id) {
		Device d = id == null ? null : devices.get(id);
		if (d == null || !(d.owner.equals(u.name) || d.grants.containsKey(String.valueOf(u.uid))))
			throw new Fail(400, 31353, "设备不存在");
		return d;
	}

	private Device shared(String shareid, String uk) {
		for (Device d : devices.values())
			if (d.shareid != null && d.shareid.equals(shareid) && String.valueOf(users.get(d.owner).uid).equals(uk))
				return d;
		return null;
	}

	private Device sharedDevice(Map<String, String> q) {
		Device d = shared(q.get("shareid"), q.get("uk"));
		if (d == null)
			throw new Fail(400, 31365, "分享已取消");
		return d;
	}

	private static String[] find(List<String[]> subs, String shareid, String uk) {
		for (String[] s : subs)
			if (s[0].equals(shareid) && s[1].equals(uk))
				return s;
		return null;
	}

	private boolean linked(Device d) {
		return Boolean.TRUE.equals(links.get(d.id));
	}

	private int status(Device d) {
		return linked(d) && !d.asleep ? 1 : 0;
	}

	/** opens or closes the recorded span as the camera comes online or goes offline */
	private void touch(Device d) {
		long[] last = d.spans.isEmpty() ? null : d.spans.get(d.spans.size() - 1);
		boolean open = last != null && last[1] == OPEN;
		if (status(d) == 1 && !open)
			d.spans.add(new long[] { now(), OPEN });
		else if (status(d) == 0 && open)
			last[1] = now();
	}

	/** recorded spans within [st, et], cut to it */
	private static List<long[]> recorded(Device d, long st, long et) {
		List<long[]> out = new ArrayList<long[]>();
		for (long[] s : d.spans) {
			long a = Math.max(s[0], st), b = Math.min(s[1] == OPEN ? now() : s[1], et);
			if (a <= b)
				out.add(new long[] { a, b });
		}
		return out;
	}

	private JsonObject devList(List<Device> list, String key) {
		JsonArray a = new JsonArray();
		for (Device d : list) {
			JsonObject o = obj("deviceid", d.id, "stream_id", d.streamId, "description", d.desc, "status", status(d),
					"share", d.share, "uk", users.get(d.owner).uid, "thumbnail", thumbUrl(d), "cvr_day", 7,
					"cvr_end_time", String.valueOf(d.registered + 365 * 86400L),
					"expire_time", String.valueOf(d.registered + 365 * 86400L));
			if (d.shareid != null)
				o.addProperty("shareid", d.shareid);
			a.add(o);
		}
		JsonObject o = ok("count", list.size());
		o.add(key, a);
		return o;
	}

	private String thumbUrl(Device d) {
		return url() + "/thumb/" + d.id + ".png";
	}

	/** the camera's settings as it reports them before any change (ChanneData's fields) */
	private static Map<String, String> defaults(String id) {
		String h = Long.toHexString(Long.parseLong(id));
		if (h.length() % 2 == 1)
			h = "0" + h;
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < h.length(); i += 2)
			if (h.length() == 12)
				mac.insert(0, h.substring(i, i + 2) + (i == 0 ? "" : ":"));
			else
				mac.append(h.substring(i, i + 2)).append(i + 2 < h.length() ? ":" : "");
		String[] kv = { "strDeviceType", "IPC-3518", "strManagerVersion", "2.1.0", "strCapturerVersion", "2.1.0",
				"strClientVersion", "2.1.0", "strMacAddr", mac.toString().toUpperCase(), "strStationIpAddr", "192.168.1.108",
				"strAPIpAddr", "192.168.62.1", "i64DeviceId", id, "i64ReleaseDate", "1420070400", "iVideoChannelNum", "1",
				"iAudioChannelNum", "1", "iAlarmInNum", "0", "iAlarmOutNum", "0", "iWiFiChannelNum", "6",
				"iEnableAudioIn", "1", "iMainStreamUserOption", "2", "iFlipImage", "0", "iNTSCPAL", "2", "iScene", "0",
				"iLightFilterMode", "0", "iEnableEvent", "0", "iObjDetectLevel", "6", "iEnableRecord", "1",
				"iEnableDeviceStatusLed", "1", "iEnableOSDTime", "1", "iDeviceControl", "2", "iStreamFps", "12",
				"strDeviceSn", "SN" + id, "iStreamBitrate", "768", "iImageResolution", "2", "iAudioVol", "95" };
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	// ---------------------------------------------------------------- small helpers

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String need(Map<String, String> q, String key) {
		String v = q.get(key);
		if (v == null || v.isEmpty())
			throw new Fail(400, 31023, "参数错误");
		return v;
	}

	private static long num(Map<String, String> q, String key) {
		try {
			return Long.parseLong(need(q, key).trim());
		} catch (NumberFormatException e) {
			throw new Fail(400, 31023, "参数错误");
		}
	}

	private JsonObject ok(Object... kv) {
		JsonObject o = obj(kv);
		o.addProperty("request_id", ++requestId);
		return o;
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof Number)
				o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof JsonElement)
				o.add((String) kv[i], (JsonElement) v);
			else if (v != null)
				o.addProperty((String) kv[i], String.valueOf(v));
		}
		return o;
	}

	private static byte[] text(JsonObject o) {
		try {
			return o.toString().getBytes("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** a plain grey placeholder picture */
	private synchronized byte[] png() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 90; y++)
				for (int x = 0; x < 160; x++)
					img.setRGB(x, y, 0x606060);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			png = bos.toByteArray();
		}
		return png;
	}

	/** a small zip; it is no signed APK, so the app's package/signature check refuses it */
	private synchronized byte[] apk() throws IOException {
		if (apk == null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bos);
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("update " + latestVersion + "\n").getBytes("UTF-8"));
			zip.closeEntry();
			zip.close();
			apk = bos.toByteArray();
		}
		return apk;
	}
}
