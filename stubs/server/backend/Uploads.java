// 应用服务器的替身（stand-in for the app's servers）: 七牛上传 — upload tokens (cmweb get-token), the upload host
// upload.qiniu.com (multipart token, key, file) and the stored files, served by the image host.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Uploads {
	static final String PATH = "/upload/";
	static final long MAX_FILE_SIZE = 5 * 1024 * 1024;// 单张图片最大 5M
	static final int THUMB_WIDTH = 120;

	/** uptoken → {fileName (the key it allows), userId}; a token serves one upload */
	private static final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	/** image-host path → bytes of stored uploads and their thumbnails */
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	static void register(Backend b) {
		// 上传凭证：num 个文件各一个 key 和 token
		b.v1.put("/v1/file/qiniu/get-token.html", req -> {
			String userId = req.user().optString("userId");
			JSONArray data = new JSONArray();
			synchronized (tokens) {
				for (int i = 0; i < req.body().optInt("num"); i++) {
					String fileName = userId + "_" + b.db.newId();
					String uptoken = UUID.randomUUID().toString();
					tokens.put(uptoken, new JSONObject().put("fileName", fileName).put("userId", userId));
					data.put(new JSONObject().put("fileName", fileName).put("uptoken", uptoken).put("maxFileSize", MAX_FILE_SIZE));
				}
			}
			return new JSONObject().put("data", data);
		});
	}

	/** The upload host's answer to a multipart post: the URLs of the stored image, or 10902. */
	static JSONObject receive(byte[] body, String contentType) throws JSONException, IOException {
		Map<String, byte[]> parts = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
		String key = new String(parts.getOrDefault("key", new byte[0]), StandardCharsets.UTF_8);
		byte[] file = parts.get("file");
		JSONObject token;
		synchronized (tokens) {
			token = tokens.remove(new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8));
		}
		if (token == null || !token.optString("fileName").equals(key) || file == null || file.length == 0
				|| file.length > MAX_FILE_SIZE) {
			return new JSONObject().put("code", "10902").put("msg", "图片上传失败");
		}
		synchronized (files) {
			files.put(PATH + key + ".jpg", file);
			files.put(PATH + key + "-thumb.jpg", thumb(file));
		}
		String url = "http://" + Backend.IMAGE_HOST + ".hairapp.example" + PATH + key;
		return new JSONObject().put("code", "0").put("msg", "")
				.put("response", new JSONObject().put("img", url + ".jpg").put("thumbimg", url + "-thumb.jpg"));
	}

	/** Keeps a file the image host then serves at path. */
	static void store(String path, byte[] file) {
		synchronized (files) {
			files.put(path, file);
		}
	}

	/** A stored upload (or its thumbnail) by image-host path, or null. */
	static byte[] stored(String path) {
		synchronized (files) {
			return files.get(path);
		}
	}

	/** 上传后的照片 (QiNiuUploadImage 的 JSON 数组文本) → [{img, thumbimg}] */
	static JSONArray images(String imgSrc) throws JSONException {
		JSONArray img = new JSONArray();
		JSONArray src = imgSrc.isEmpty() ? new JSONArray() : new JSONArray(imgSrc);
		for (int i = 0; i < src.length(); i++) {
			img.put(new JSONObject().put("img", src.getJSONObject(i).optString("img"))
					.put("thumbimg", src.getJSONObject(i).optString("thumbimg")));
		}
		return img;
	}

	/** 缩略图：宽 120，等比；不是图片时原样 */
	private static byte[] thumb(byte[] file) throws IOException {
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(file));
		if (src == null) {
			return file;
		}
		int h = Math.max(1, src.getHeight() * THUMB_WIDTH / src.getWidth());
		BufferedImage t = new BufferedImage(THUMB_WIDTH, h, BufferedImage.TYPE_INT_RGB);
		t.createGraphics().drawImage(src, 0, 0, THUMB_WIDTH, h, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(t, "jpg", out);
		return out.toByteArray();
	}

	/** multipart/form-data parts by name */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
		Pattern name = Pattern.compile("; name=\"([^\"]*)\"");
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int next = indexOf(body, sep, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0) {
				break;
			}
			Matcher m = name.matcher(new String(body, start, head - start, StandardCharsets.UTF_8));
			if (m.find()) {
				parts.put(m.group(1), Arrays.copyOfRange(body, head + blank.length, next - 2));
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		for (int i = from; i <= a.length - b.length; i++) {
			int j = 0;
			while (j < b.length && a[i + j] == b[j]) {
				j++;
			}
			if (j == b.length) {
				return i;
			}
		}
		return -1;
	}
}
