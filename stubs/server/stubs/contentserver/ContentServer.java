/*
 * Stand-in for the app's content server, which cannot be had here. It serves the feeds the app
 * reads (RequestListPackage, RequestListPackageById, SendPurchaseContentLog and the content behind
 * its url_request, ListPurchaseContentLog, CheckUpdate, ListNotifyPackage) and the images they
 * point at, from the packs in content.tsv. Every body is encrypted the way TrippleDesEncryption
 * decrypts it. The app reaches it through the JVM's http.proxyHost/http.proxyPort, so its own
 * URLs stay as they are.
 */
package stubs.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ContentServer {

	static final String BASE = "http://content-server.example/SanrioDecoServer/";
	private static final byte[] KEY = "DecoLandContentServerKey".getBytes(StandardCharsets.US_ASCII);

	/** One pack of content.tsv. */
	static class Pack {
		String id, type, free, charId, updateTime, name, title, message;
		List<String> icons = new ArrayList<>();
		int wallpapers, stickers;
	}

	/** One purchase as SendPurchaseContentLog recorded it. */
	public static class PurchaseRecord {
		public final String orderId, packId, state, deviceId;

		public PurchaseRecord(String orderId, String packId, String state, String deviceId) {
			this.orderId = orderId;
			this.packId = packId;
			this.state = state;
			this.deviceId = deviceId;
		}
	}

	private final List<Pack> packs = new ArrayList<>();
	private final Map<String, String[]> apps = new HashMap<>();
	public final List<PurchaseRecord> purchases = new CopyOnWriteArrayList<>();
	// token -> pack id, icon size code, wallpaper size code
	private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private HttpServer server;

	public ContentServer() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				ContentServer.class.getResourceAsStream("content.tsv"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			if (f[0].equals("app")) {
				apps.put(f[1], f);
				continue;
			}
			Pack p = new Pack();
			p.id = f[1];
			p.type = f[2];
			p.free = f[3];
			p.charId = f[4];
			if (!f[5].equals("-")) {
				p.icons = Arrays.asList(f[5].split(","));
			}
			p.wallpapers = Integer.parseInt(f[6]);
			p.stickers = Integer.parseInt(f[7]);
			p.updateTime = f[8];
			p.name = f[9];
			p.title = f[10];
			p.message = f[11];
			packs.add(p);
		}
	}

	/** Starts serving on 127.0.0.1; port 0 picks a free one. */
	public ContentServer start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			Map<String, String> q = query(uri.getRawQuery());
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] body;
			if (path.contains("/Image/")) {
				body = image(path);
			} else if (name.equals("RequestListPackage")) {
				body = listPacks(q, null);
			} else if (name.equals("RequestListPackageById")) {
				body = listPacks(q, Arrays.asList(q.getOrDefault("pid", "").split(",")));
			} else if (name.equals("SendPurchaseContentLog")) {
				body = sendPurchase(q);
			} else if (name.equals("RequestContent")) {
				body = content(q.get("token"));
			} else if (name.equals("ListPurchaseContentLog")) {
				body = listPurchases(q.get("deviceId"));
			} else if (name.equals("CheckUpdate")) {
				body = checkUpdate(q);
			} else if (name.equals("ListNotifyPackage")) {
				body = listNotify();
			} else {
				body = null;
			}
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] encrypted = encrypt(body);
				exchange.sendResponseHeaders(200, encrypted.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(encrypted);
				}
			}
		} catch (Exception e) {
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static byte[] encrypt(byte[] plain) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
		return Base64.getEncoder().encode(cipher.doFinal(plain));
	}

	private byte[] listPacks(Map<String, String> q, List<String> ids) {
		String charId = q.get("charId");
		List<Pack> found = new ArrayList<>();
		for (Pack p : packs) {
			if (p.type.equals(q.get("ptid")) && (ids == null ? charId == null || p.charId.equals(charId) : ids.contains(p.id))) {
				found.add(p);
			}
		}
		int limit = Integer.parseInt(q.getOrDefault("limit", "12"));
		int page = Integer.parseInt(q.getOrDefault("pageIndex", "1"));
		int totalPage = (found.size() + limit - 1) / limit;
		int from = (page - 1) * limit;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><deco_list>");
		for (int i = from; i < Math.min(found.size(), from + limit); i++) {
			xml.append("<item>");
			packTags(xml, found.get(i), q.get("iconSizeId"), q.get("wppSizeId"), false);
			xml.append(tag("pageIndex", "" + page)).append(tag("fCurrentPageAmount", "" + (from + 1)))
					.append(tag("tCurrentPageAmount", "" + Math.min(found.size(), from + limit)))
					.append(tag("totalAmount", "" + found.size())).append(tag("totalPage", "" + totalPage));
			xml.append("</item>");
		}
		return xml.append("</deco_list>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The tags of one pack; the full-size urls only when the pack's content was paid for. */
	private void packTags(StringBuilder xml, Pack p, String iconSize, String wppSize, boolean withUrls) {
		String color = String.format("%06X", (p.id.hashCode() * 0x3B5F1D) & 0xFFFFFF);
		xml.append(tag("pack_id", p.id)).append(tag("name", p.name)).append(tag("free", p.free))
				.append(tag("pack_type_id", p.type)).append(tag("charecter_id", p.charId));
		xml.append("<pv_pack>").append(tag("pack", imageUrl(120, 200, color))).append("</pv_pack>");
		if (p.type.equals("1")) {
			xml.append("<pv_deco>").append(tag("deco", imageUrl(120, 200, color)))
					.append(tag("deco", imageUrl(120, 200, color))).append("</pv_deco>");
		}
		int icon = iconPixels(iconSize);
		if (!p.icons.isEmpty()) {
			xml.append("<icon_pack>");
			for (int i = 0; i < p.icons.size(); i++) {
				String url = imageUrl(icon, icon, color);
				xml.append("<icon>").append(tag("icon_id", p.id + "-" + i)).append(tag("icon_name", p.icons.get(i)))
						.append(tag("image", url)).append(withUrls ? tag("url", url) : "").append("</icon>");
			}
			xml.append("</icon_pack>");
		}
		if (p.wallpapers > 0) {
			int[] wpp = wallpaperPixels(wppSize);
			xml.append("<wallpaper_pack>");
			for (int i = 0; i < p.wallpapers; i++) {
				xml.append("<wallpaper>").append(tag("image", imageUrl(120, 200, color)))
						.append(withUrls ? tag("url", imageUrl(wpp[0], wpp[1], color)) : "").append("</wallpaper>");
			}
			xml.append("</wallpaper_pack>");
		}
		if (p.stickers > 0) {
			xml.append("<sticker_pack>");
			for (int i = 0; i < p.stickers; i++) {
				xml.append("<sticker>").append(tag("image", imageUrl(96, 96, color)))
						.append(withUrls ? tag("url", imageUrl(240, 240, color)) : "").append("</sticker>");
			}
			xml.append("</sticker_pack>");
		}
	}

	private static String tag(String name, String text) {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + escaped + "</" + name + ">";
	}

	private static String imageUrl(int width, int height, String color) {
		return BASE + "Image/" + width + "x" + height + "/" + color + ".png";
	}

	/** Icon size codes 21..26 are 36, 48, 72, 96, 144 and 192 pixels. */
	static int iconPixels(String code) {
		int[] sizes = {36, 48, 72, 96, 144, 192};
		int i = code == null ? 3 : Integer.parseInt(code) - 21;
		return sizes[Math.max(0, Math.min(sizes.length - 1, i))];
	}

	/** Wallpaper size codes 11..17, from a small low-density screen to an extra large one. */
	static int[] wallpaperPixels(String code) {
		int[][] sizes = {{240, 320}, {320, 480}, {240, 400}, {480, 800}, {720, 1280}, {600, 1024}, {800, 1280}};
		int i = code == null ? 4 : Integer.parseInt(code) - 11;
		return sizes[Math.max(0, Math.min(sizes.length - 1, i))];
	}

	private byte[] image(String path) throws Exception {
		String spec = path.substring(path.indexOf("/Image/") + 7);
		byte[] png = images.get(spec);
		if (png == null) {
			String[] parts = spec.replace(".png", "").split("[x/]");
			BufferedImage img = new BufferedImage(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
					BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new Color(Integer.parseInt(parts[2], 16)));
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			images.put(spec, png);
		}
		return png;
	}

	private Pack pack(String id) {
		for (Pack p : packs) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	private byte[] sendPurchase(Map<String, String> q) {
		String packId = q.get("packId");
		if (pack(packId) == null) {
			return null;
		}
		String state = q.get("purcState");
		if (!"AGAIN".equals(state)) {
			purchases.add(new PurchaseRecord(q.get("ordId"), packId, state, q.get("deviceId")));
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, new String[] {packId, q.get("iconSizeId"), q.get("wppSizeId")});
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + tag("token", token)
				+ tag("url_request", BASE + "RequestContent?token=" + token) + "</result>")
				.getBytes(StandardCharsets.UTF_8);
	}

	private byte[] content(String token) {
		String[] granted = token == null ? null : tokens.get(token);
		if (granted == null) {
			return null;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><deco_list><item>");
		packTags(xml, pack(granted[0]), granted[1], granted[2], true);
		return xml.append("</item></deco_list>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private byte[] listPurchases(String deviceId) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><purchase_list>");
		for (PurchaseRecord r : purchases) {
			if (r.deviceId != null && r.deviceId.equals(deviceId)) {
				xml.append("<item>").append(tag("order_id", r.orderId)).append(tag("pack_id", r.packId))
						.append(tag("purchase_state", r.state)).append("</item>");
			}
		}
		return xml.append("</purchase_list>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private byte[] checkUpdate(Map<String, String> q) {
		String[] app = apps.get(q.get("appId"));
		if (app == null) {
			return null;
		}
		boolean update = Integer.parseInt(q.getOrDefault("version", "0")) < Integer.parseInt(app[2]);
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><deco_pack>" + tag("app_id", app[1]) + tag("name", app[3])
				+ tag("detail", app[4]) + tag("url_http", app[5]) + tag("url_play", app[6])
				+ tag("update", "" + update) + "</deco_pack>").getBytes(StandardCharsets.UTF_8);
	}

	private byte[] listNotify() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><notify_list>");
		for (Pack p : packs) {
			if (!p.updateTime.equals("-")) {
				xml.append("<notify>");
				packTags(xml, p, null, null, false);
				xml.append(tag("title", p.title)).append(tag("message", p.message))
						.append(tag("update_time", p.updateTime)).append("</notify>");
			}
		}
		return xml.append("</notify_list>").toString().getBytes(StandardCharsets.UTF_8);
	}
}
