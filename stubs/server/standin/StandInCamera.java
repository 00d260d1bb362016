// Stand-in for the camera: a UDP responder on <host>:7860 (its address on its own Wi-Fi hotspot).
// It checks each payload the app sends (CameraJson/CameraJson2: head.length = length of the data
// JSON text, head.verify = swapped MD5 over the configured fields), answers the sender with
// {"verify":<echoed>,"deviceid":<from its MAC>,"userid":<data.userId>}, and then is online at the
// stand-in server. A payload that fails the check gets no answer.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StandInCamera {

	/** the data fields covered by head.verify, in the order the app joins them */
	private static final String[] VERIFIED = { "opcode", "bssid", "ssid", "security", "identity", "pwd", "userId",
			"accessToken", "osType", "hexAscii", "dhcp", "ipaddr", "mask", "gateway", "url", "reserved" };

	private final DatagramSocket socket;
	private final String mac;
	private final StandInServer server;
	private volatile int received;
	private volatile JsonObject lastData;

	private StandInCamera(DatagramSocket socket, String mac, StandInServer server) {
		this.socket = socket;
		this.mac = mac;
		this.server = server;
	}

	public static StandInCamera start(String host, String mac, StandInServer server) throws IOException {
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(host, 7860));
		final StandInCamera cam = new StandInCamera(socket, mac, server);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				cam.loop();
			}
		}, "standin-camera");
		t.setDaemon(true);
		t.start();
		return cam;
	}

	public void stop() {
		socket.close();
	}

	public String mac() {
		return mac;
	}

	public String ssid() {
		String m = mac.toLowerCase();
		return "Joyshow_cam" + m.substring(m.length() - 6);
	}

	public int received() {
		return received;
	}

	/** the data of the last payload it answered */
	public JsonObject lastData() {
		return lastData;
	}

	/** the device id the app derives from the MAC (StringUtils.mac2DeviceID) */
	private String deviceId() {
		if (mac.length() == 14)
			return Long.toString(Long.parseLong(mac, 16));
		long id = 0;
		for (int i = 10; i >= 0; i -= 2)
			id = (id << 8) + Integer.parseInt(mac.substring(i, i + 2), 16);
		return Long.toString(id);
	}

	private void loop() {
		byte[] buf = new byte[8192];
		while (!socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
				String reply = answer(new String(p.getData(), 0, p.getLength(), "UTF-8"));
				if (reply == null)
					continue;
				received++;
				// a sender on this very address would get the answer back in this socket
				InetAddress to = p.getAddress().equals(socket.getLocalAddress()) ? InetAddress.getByName("127.0.0.1") : p.getAddress();
				byte[] b = reply.getBytes("UTF-8");
				socket.send(new DatagramPacket(b, b.length, to, p.getPort()));
				server.cameraOnline(deviceId(), true);
			} catch (IOException e) {
				if (!socket.isClosed())
					e.printStackTrace();
			}
		}
	}

	/** the answer to a valid payload, or null */
	private String answer(String s) {
		int end = s.lastIndexOf(",\"head\":");
		if (!s.startsWith("{\"data\":") || end < 0)
			return null;
		// the data JSON exactly as the app serialized it and measured it
		String dataText = s.substring("{\"data\":".length(), end);
		try {
			JsonObject all = JsonParser.parseString(s).getAsJsonObject();
			JsonObject data = all.getAsJsonObject("data");
			JsonObject head = all.getAsJsonObject("head");
			String verify = head.get("verify").getAsString();
			if (head.get("length").getAsInt() != dataText.length())
				return null;
			StringBuilder sb = new StringBuilder();
			for (String k : VERIFIED)
				sb.append(field(data, k));
			if (!swapChar(StandInServer.md5(sb.toString())).equalsIgnoreCase(verify))
				return null;
			JsonObject r = new JsonObject();
			r.addProperty("verify", verify);
			r.addProperty("deviceid", deviceId());
			r.addProperty("userid", field(data, "userId"));
			lastData = data;
			return r.toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** a missing (null) field is joined as "null", as StringBuilder.append(null) does */
	private static String field(JsonObject data, String key) {
		JsonElement e = data.get(key);
		return e == null || e.isJsonNull() ? "null" : e.getAsString();
	}

	/** StringUtils.swapChar: swaps the characters (1,6), (4,13), (20,25) and (21,29) */
	private static String swapChar(String s) {
		char[] c = s.toCharArray();
		int[] pairs = { 1, 6, 4, 13, 20, 25, 21, 29 };
		for (int i = 0; i < pairs.length; i += 2) {
			char t = c[pairs[i]];
			c[pairs[i]] = c[pairs[i + 1]];
			c[pairs[i + 1]] = t;
		}
		return new String(c);
	}
}
