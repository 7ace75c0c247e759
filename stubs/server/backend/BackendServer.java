/*
 * Backend replacement for tests and the start command (not the real server): an HTTP server on
 * 127.0.0.1 that speaks the app's protocol (POST /Appservice/*.html, parameters in the query
 * parameter req = Base64 of DESede of the JSON, files as multipart/form-data; reply = Base64 of
 * DESede of {"code","message","data"}) and serves the images, pay pages and APK it links to.
 * Usage: BackendServer s = BackendServer.start(0); System.setProperty("saomapay.server", s.baseUrl());
 */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {

	/** 与 common/util/DesEncrypt 相同的密钥 */
	private static final byte[] KEY = "REPLACE_WITH_24_BYTE_KEY".getBytes(StandardCharsets.UTF_8);

	private final HttpServer http;
	private final Store store;
	private final Api api;
	private volatile PaymentProcessor processor = PaymentProcessor.DECLINE;

	/** 启动服务器，port 为 0 时使用空闲端口 */
	public static BackendServer start(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		return new BackendServer(port);
	}

	private BackendServer(int port) throws Exception {
		store = new Store();
		api = new Api(this, store);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 数据恢复为初始状态，支付处理恢复为默认（未付款） */
	public void reset() throws Exception {
		synchronized (store) {
			store.reset();
			processor = PaymentProcessor.DECLINE;
		}
	}

	public Store store() {
		return store;
	}

	public void setPaymentProcessor(PaymentProcessor processor) {
		this.processor = processor;
	}

	PaymentProcessor processor() {
		return processor;
	}

	// ----------------------- 请求分发 -----------------------

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			synchronized (store) {
				if (path.startsWith("/Appservice/") && path.endsWith(".html")) {
					Map<String, byte[]> files = new HashMap<String, byte[]>();
					JSONObject params = params(ex, body, files);
					String name = path.substring("/Appservice/".length(), path.length() - ".html".length());
					String reply = api.handle(name, params, files).toString();
					send(ex, 200, "text/plain; charset=UTF-8", encrypt(reply).getBytes(StandardCharsets.UTF_8));
				} else if (path.matches("/images/solid/[0-9A-Fa-f]{6}\\.png")) {
					send(ex, 200, "image/png", solidPng(Integer.parseInt(path.substring(14, 20), 16), 640, 280));
				} else if (path.startsWith("/qrcode/") && path.endsWith(".png") && store.order(path.substring(8, path.length() - 4)) != null) {
					send(ex, 200, "image/png", qrPng(store.order(path.substring(8, path.length() - 4)).optString("qrcodeContent"), 300));
				} else if (store.files.containsKey(path)) {
					byte[] file = store.files.get(path);
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
				} else if (path.equals("/app/saomapay.apk")) {
					send(ex, 200, "application/vnd.android.package-archive", "saomapay test apk\n".getBytes(StandardCharsets.UTF_8));
				} else if (path.startsWith("/pay/")) {
					String html = api.payPage(path.substring(5), "POST".equals(ex.getRequestMethod()));
					if (html == null) {
						// 已支付：转到支付结果页（WebPayActivity 认地址结尾 /payResult.html?status=1）
						ex.getResponseHeaders().set("Location", "/payResult.html?status=1");
						send(ex, 303, "text/plain", new byte[0]);
					} else {
						send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
					}
				} else if (path.equals("/payResult.html")) {
					boolean paid = "status=1".equals(ex.getRequestURI().getQuery());
					send(ex, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>支付结果</title></head><body><h3>"
							+ (paid ? "支付成功" : "支付未成功") + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
				} else {
					throw new FileNotFoundException(path);
				}
			}
		} catch (FileNotFoundException e) {
			send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// 客户端已断开
			ex.close();
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** 解出 req 参数中的 JSON；multipart 中带 filename 的部分放入 files，其余作为字符串参数 */
	private static JSONObject params(HttpExchange ex, byte[] body, Map<String, byte[]> files) throws Exception {
		JSONObject params = new JSONObject();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("req=")) {
				// 未编码的 "+" 会被解成空格，Base64 中没有空格，换回 "+"
				String req = URLDecoder.decode(pair.substring(4), "UTF-8").replace(' ', '+');
				params = new JSONObject(decrypt(req));
			}
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/form-data") && b.find()) {
			byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			// 第一个分隔符前没有 CRLF，补上后统一查找
			byte[] all = new byte[body.length + 2];
			all[0] = '\r';
			all[1] = '\n';
			System.arraycopy(body, 0, all, 2, body.length);
			int pos = indexOf(all, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 >= all.length || (all[start] == '-' && all[start + 1] == '-')) {
					break;
				}
				int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = headEnd < 0 ? -1 : indexOf(all, delim, headEnd + 4);
				if (next < 0) {
					break;
				}
				String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(all, headEnd + 4, next);
				Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
				if (name.find()) {
					if (head.contains("filename=")) {
						files.put(name.group(1), content);
					} else {
						params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}
		return params;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ----------------------- 加解密（DESede/ECB/PKCS5Padding + Base64） -----------------------

	public static String encrypt(String json) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	// ----------------------- 图片 -----------------------

	static byte[] solidPng(int rgb, int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] row = new int[width];
		Arrays.fill(row, rgb);
		for (int y = 0; y < height; y++) {
			img.setRGB(0, y, width, 1, row, 0, width);
		}
		return png(img);
	}

	static byte[] qrPng(String content, int size) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
		BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		return png(img);
	}

	private static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
