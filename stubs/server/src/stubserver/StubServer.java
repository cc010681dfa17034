// Stands in for the app's own server (hosts 203.0.113.10 and 203.0.113.18), its object store
// (media-bucket.example, images.example) and its mail server (SMTP, through GreenMail), all in one
// process. The data comes from stubs/server/data.json at start; what the app sends changes it in
// memory. Pictures are generated one solid colour each; video and upgrade files are placeholder bytes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	public static final String DATA_FILE = "stubs/server/data.json";
	private static final String HOST_A = "http://203.0.113.10";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	// The data file's shapes (keys = field names).
	static final class Member { String id, account, password, openid, name, imageUrl, desc; List<String> collects = new ArrayList<>(); }
	static final class Topic { String youkuID, topicTitle; }
	static final class Course { String id, categoryId, teacherId, name, image, num_of_student, duration, course_desc; List<Topic> topics = new ArrayList<>(); }
	static final class Category { String id, name; }
	static final class Focus { String title, imageUrl, url, courseId; int type; }
	static final class Album { String id, name, title, content, imageUrl; List<String> imageUrls = new ArrayList<>(); }
	static final class AlbumGroup { String id, name; List<String> albums = new ArrayList<>(); }
	static final class Post { String id, userId, content, time, topicId, courseId; int type, suportCounts; List<String> images = new ArrayList<>(); }
	static final class Comment { String id, targetId, parentId, userId, content, comment_time; int type, support_num; }
	static final class Data {
		int pageSize = 10;
		List<String> hotWords;
		JsonObject version;
		Map<String, String> images;
		List<Category> categories;
		List<Member> lecturers, users;
		List<Course> courses;
		List<Focus> focusImage;
		List<Album> albums;
		List<String> albumFocus;
		List<AlbumGroup> albumGroups;
		List<Post> posts;
		List<Comment> comments;
	}

	interface Handler { Object handle(String[] g, Map<String, String> p); }

	private static final class Route {
		final String method; final Pattern pattern; final Handler handler;
		Route(String method, String regex, Handler handler) { this.method = method; this.pattern = Pattern.compile(regex); this.handler = handler; }
	}

	private final Data data;
	private final List<Route> routes = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, byte[]> media = new ConcurrentHashMap<>();
	private final Map<String, String> mediaTypes = new ConcurrentHashMap<>();
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
	private HttpServer http;
	private GreenMail mail;
	private ServerSocket smtps;
	private int nextId = 1000;

	private StubServer(Data data) {
		this.data = data;
		for (Map.Entry<String, String> e : data.images.entrySet())
			images.put(e.getKey(), solidPng(Integer.parseInt(e.getValue().substring(1), 16)));
		routes();
	}

	public static StubServer start(int port) throws IOException { return start(port, 0); }

	/** Port 0 takes a free port (for HTTP and for SMTP). */
	public static StubServer start(int port, int smtpPort) throws IOException {
		Data data;
		try (Reader reader = new FileReader(DATA_FILE, StandardCharsets.UTF_8)) { data = GSON.fromJson(reader, Data.class); }
		StubServer server = new StubServer(data);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::serve);
		server.http.setExecutor(server.executor);
		server.http.start();
		// The app's MailSender speaks SMTP over SSL with a login: GreenMail takes any login as a plain
		// SMTP server inside, and a TLS front with GreenMail's own self-signed key passes the bytes
		// through (GreenMail's own SMTPS cannot start under Robolectric's security provider). javax.mail
		// clients in this JVM (MailSender reads System properties) are told to trust this host.
		server.mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort())
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		server.mail.start();
		server.startSmtps(smtpPort);
		if (System.getProperty("mail.smtp.ssl.trust") == null) System.setProperty("mail.smtp.ssl.trust", "127.0.0.1 localhost");
		return server;
	}

	public int port() { return http.getAddress().getPort(); }
	public String baseUrl() { return "http://127.0.0.1:" + port(); }
	public int smtpPort() { return smtps.getLocalPort(); }
	public MimeMessage[] receivedMails() { return mail.getReceivedMessages(); }

	public void stop() {
		http.stop(0);
		try { smtps.close(); } catch (IOException ignored) { }
		mail.stop();
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123, args.length > 1 ? Integer.parseInt(args[1]) : 2525);
		System.out.println(server.baseUrl());
		System.out.println("smtps 127.0.0.1:" + server.smtpPort());
		Thread.currentThread().join();
	}

	private void startSmtps(int port) throws IOException {
		try (InputStream in = GreenMail.class.getClassLoader().getResourceAsStream("greenmail.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			smtps = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		executor.execute(() -> {
			while (!smtps.isClosed()) {
				try {
					Socket client = smtps.accept(), plain = new Socket("127.0.0.1", mail.getSmtp().getPort());
					executor.execute(() -> pump(client, plain));
					executor.execute(() -> pump(plain, client));
				} catch (IOException closed) {
					// stop() closed the socket
				}
			}
		});
	}

	private static void pump(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException ignored) {
			// the other side closed
		} finally {
			try { from.close(); to.close(); } catch (IOException ignored) { }
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			Matcher m;
			if (path.startsWith("/media/")) {
				String key = path.substring(7);
				if (method.equals("PUT")) {
					media.put(key, ex.getRequestBody().readAllBytes());
					String type = ex.getRequestHeaders().getFirst("Content-Type");
					mediaTypes.put(key, type == null ? "application/octet-stream" : type);
					send(ex, 200, "text/plain", new byte[0]);
				} else {
					send(ex, media.containsKey(key) ? 200 : 404, mediaTypes.getOrDefault(key, "text/plain"), media.getOrDefault(key, new byte[0]));
				}
			} else if (path.startsWith("/images/")) {
				byte[] png = images.get(path.substring(8));
				send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
			} else if ((m = Pattern.compile("/video/(.+)\\.mp4").matcher(path)).matches()) {
				boolean known = false;
				for (Course c : data.courses) for (Topic t : c.topics) known |= m.group(1).equals(t.youkuID);
				send(ex, known ? 200 : 404, "video/mp4", known ? placeholder("placeholder video " + m.group(1), 8192) : new byte[0]);
			} else if (path.equals("/files/upgrade.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", placeholder("placeholder upgrade package", 16384));
			} else if ((m = Pattern.compile("/share/(course|recent)/([^/]+)").matcher(path)).matches()) {
				String title;
				synchronized (this) { title = m.group(1).equals("course") ? (course(m.group(2)) == null ? null : course(m.group(2)).name) : (post(m.group(2)) == null ? null : post(m.group(2)).content); }
				byte[] html = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
				send(ex, title == null ? 404 : 200, "text/html; charset=utf-8", title == null ? new byte[0] : html);
			} else {
				Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
				if (method.equals("POST")) params.putAll(parseBody(ex));
				Object answer = null;
				boolean found = false;
				synchronized (this) {
					for (Route r : routes) {
						if (r.method.equals(method) && (m = r.pattern.matcher(path)).matches()) {
							String[] g = new String[m.groupCount()];
							for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
							answer = r.handler.handle(g, params);
							found = true;
							break;
						}
					}
				}
				if (found && answer != null) send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
				else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Answers a "Range: bytes=a-b" request with 206 and that part. */
	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		String range = ex.getRequestHeaders().getFirst("Range");
		if (code == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] r = range.substring(6).split("-", -1);
			int from = Integer.parseInt(r[0]), to = r[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(r[1]), body.length - 1);
			if (from <= to) {
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
				body = Arrays.copyOfRange(body, from, to + 1);
				code = 206;
			}
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		// Videos go out slowly (1 KB every 150 ms), so a download's progress can be seen moving and paused.
		boolean slow = type.equals("video/mp4");
		int piece = slow ? 1024 : Math.max(1, body.length);
		for (int at = 0; at < body.length; at += piece) {
			ex.getResponseBody().write(body, at, Math.min(piece, body.length - at));
			if (slow) {
				ex.getResponseBody().flush();
				try { Thread.sleep(150); } catch (InterruptedException stopped) { return; }
			}
		}
	}

	private static Map<String, String> parseForm(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty())
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	/** Form-encoded bodies, or a JSON object. */
	private static Map<String, String> parseBody(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("json")) return parseForm(body);
		Map<String, String> map = new HashMap<>();
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
			map.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
		return map;
	}

	// ---- API ----

	private void on(String method, String regex, Handler handler) { routes.add(new Route(method, regex, handler)); }

	private void routes() {
		on("GET", "/mobile/hotsearch/get", (g, p) -> map("word", data.hotWords));
		on("GET", "/mobile/course/search", (g, p) -> {
			String[] words = p.getOrDefault("words", "").trim().toLowerCase().split("\\s+");
			List<Object> found = new ArrayList<>();
			for (Course c : data.courses) {
				String text = (c.name + " " + member(c.teacherId).name).toLowerCase();
				boolean all = !words[0].isEmpty();
				for (String w : words) all &= text.contains(w);
				if (all) found.add(courseItem(c));
			}
			return map("data", found, "totalPageCount", found.isEmpty() ? 0 : 1);
		});
		on("GET", "/mobile/course/detail/concern/([^/]+)/([^/]+)", (g, p) -> {
			Member user = user(g[1]);
			if (user == null || course(g[0]) == null) return status("1");
			if (!user.collects.remove(g[0])) user.collects.add(0, g[0]);
			return status("0");
		});
		on("GET", "/mobile/course/detail/([^/]+)", (g, p) -> {
			Course c = course(g[0]);
			if (c == null) return null;
			Map<String, Object> item = courseItem(c);
			item.put("course_desc", c.course_desc);
			List<Object> topics = new ArrayList<>();
			for (Topic t : c.topics) topics.add(map("youkuID", t.youkuID, "topicTitle", t.topicTitle, "shareUrl", HOST_A + "/share/course/" + c.id + "?topic=" + t.youkuID));
			item.put("topics", topics);
			return item;
		});
		on("GET", "/mobile/course/get/recentCourseUnderCategory", (g, p) -> {
			List<Object> focus = new ArrayList<>(), teachers = new ArrayList<>(), recent = new ArrayList<>();
			for (Focus f : data.focusImage) focus.add(map("title", f.title, "imageUrl", f.imageUrl, "type", f.type, "url", f.url, "courseId", f.courseId));
			for (Member t : data.lecturers) teachers.add(anchor(t));
			for (Category cat : data.categories) {
				List<Object> courses = new ArrayList<>();
				for (Course c : data.courses) if (cat.id.equals(c.categoryId) && courses.size() < 4) courses.add(courseItem(c));
				recent.add(map("id", cat.id, "name", cat.name, "course", courses));
			}
			return map("focusImage", focus, "new_teacher", teachers, "recent", recent);
		});
		on("GET", "/mobile/course/list/([^/]+)/(\\d+)", (g, p) -> {
			List<Object> all = new ArrayList<>();
			for (Course c : data.courses) if (g[0].equals(c.categoryId)) all.add(courseItem(c));
			return map("data", page(all, g[1]), "totalPageCount", pageCount(all));
		});
		on("GET", "/mobile/course/get/courseUnderTeacher/([^/]+)/(\\d+)", (g, p) -> {
			Member teacher = member(g[0]);
			List<Object> all = new ArrayList<>();
			for (Course c : data.courses) if (g[0].equals(c.teacherId)) all.add(courseItem(c));
			return map("teacher", teacher == null ? null : anchor(teacher), "course", page(all, g[1]), "totalPageCount", pageCount(all));
		});
		on("GET", "/mobile/member/get/([^/]+)", (g, p) -> {
			List<Object> all = new ArrayList<>();
			for (Member t : data.lecturers) all.add(anchor(t));
			return map("data", all);
		});
		on("GET", "/mobile/album/get/([^/]+)", (g, p) -> {
			List<Object> focus = new ArrayList<>(), recent = new ArrayList<>();
			for (String id : data.albumFocus) focus.add(albumItem(album(id), false));
			for (AlbumGroup group : data.albumGroups) {
				List<Object> albums = new ArrayList<>();
				for (String id : group.albums) albums.add(albumItem(album(id), false));
				recent.add(map("id", group.id, "name", group.name, "album", albums));
			}
			return map("focus", focus, "recent", recent);
		});
		on("GET", "/mobile/album/detail/([^/]+)", (g, p) -> {
			if (album(g[0]) != null) return albumItem(album(g[0]), true);
			for (Post post : data.posts) if (g[0].equals(post.topicId)) return postJson(post).get("imageTopic");
			return null;
		});
		on("GET", "/mobile/recent/get/(\\d+)/([^/]+)", (g, p) -> {
			List<Object> all = new ArrayList<>();
			for (Post post : data.posts) if (g[1].equals("-1") || g[1].equals(post.userId)) all.add(postJson(post));
			return map("dynamic", page(all, g[0]));
		});
		on("POST", "/mobile/recent/send", (g, p) -> {
			if (user(p.get("id")) == null || p.get("content") == null) return status("1");
			Post post = new Post();
			post.id = newId();
			post.userId = p.get("id");
			post.content = p.get("content");
			post.time = String.valueOf(System.currentTimeMillis());
			post.type = Integer.parseInt(p.getOrDefault("type", "-1"));
			if (post.type == 0) {
				post.topicId = newId();
				for (String url : p.getOrDefault("images", "").split(",")) if (!url.isEmpty()) post.images.add(url);
			}
			data.posts.add(0, post);
			return status("0");
		});
		on("GET", "/mobile/recent/delete/([^/]+)", (g, p) -> status(data.posts.remove(post(g[0])) ? "0" : "1"));
		on("GET", "/mobile/comment/get/incomment/([^/]+)", (g, p) -> {
			List<Object> list = new ArrayList<>();
			for (Comment c : data.comments) if (g[0].equals(c.parentId)) list.add(commentJson(c));
			return map("comments", list);
		});
		on("GET", "/mobile/comment/get/(-?\\d+)/([^/]+)", (g, p) -> {
			List<Object> list = new ArrayList<>();
			for (Comment c : data.comments) if (c.parentId == null && c.type == Integer.parseInt(g[0]) && g[1].equals(c.targetId)) list.add(commentJson(c));
			return map("comments", list);
		});
		on("GET", "/mobile/comment/send/(topic/|artical/)?([^/]+)/([^/]+)", (g, p) -> {
			String text = p.get("data");
			if (user(g[2]) == null || text == null || text.isEmpty()) return status("1");
			data.comments.add(0, comment(g[0] == null ? 1 : g[0].equals("topic/") ? 0 : -1, g[1], null, g[2], text));
			return status("0");
		});
		on("POST", "/mobile/comment/incomment/([^/]+)/([^/]+)", (g, p) -> {
			Comment parent = null;
			for (Comment c : data.comments) if (c.id.equals(g[0])) parent = c;
			String text = p.get("content");
			if (parent == null || user(g[1]) == null || text == null || text.isEmpty()) return status("1");
			data.comments.add(0, comment(parent.type, parent.targetId, parent.id, g[1], text));
			return status("0");
		});
		// type 0 = a post's picture topic, 1 = a post's video (a course id), 2 = a comment, other = a post
		on("GET", "/mobile/comment/support/([^/]+)/([^/]+)", (g, p) -> {
			int type = Integer.parseInt(p.getOrDefault("type", "-1"));
			boolean found = false;
			if (type == 2) {
				for (Comment c : data.comments) if (c.id.equals(g[0])) { c.support_num++; found = true; }
			} else {
				for (Post post : data.posts)
					if (g[0].equals(type == 0 ? post.topicId : type == 1 ? (post.type == 1 ? post.courseId : null) : post.id)) { post.suportCounts++; found = true; }
			}
			return status(found ? "0" : "1");
		});
		on("GET", "/mobile/android_up_version/([^/]+)", (g, p) -> data.version);
		on("GET", "/mobile/member/login", (g, p) -> {
			for (Member u : data.users)
				if (u.account != null && u.account.equals(p.get("account")) && u.password != null && u.password.equals(p.get("password"))) return login(u, "0");
			return map("id", "", "status", "0");
		});
		on("GET", "/mobile/member/openlogin", (g, p) -> {
			String openid = p.get("openid");
			if (openid == null || openid.isEmpty()) return map("id", "", "status", "0");
			for (Member u : data.users) if (openid.equals(u.openid)) return login(u, "0");
			Member u = new Member();
			u.id = newId();
			u.openid = openid;
			u.name = p.get("name");
			u.imageUrl = p.get("image");
			data.users.add(u);
			return login(u, "0");
		});
		on("GET", "/mobile/member/register", (g, p) -> {
			String account = p.get("account"), name = p.get("name");
			if (account == null || account.isEmpty() || accountTaken(account) || p.get("password") == null) return status("0");
			Member u = new Member();
			u.id = newId();
			u.account = account;
			u.password = p.get("password");
			u.name = name == null || name.isEmpty() ? account : name;
			data.users.add(u);
			return login(u, "1");
		});
		on("GET", "/mobile/member/check/account/(.+)", (g, p) -> status(accountTaken(g[0]) ? "1" : "0"));
		on("GET", "/mobile/member/check/name/(.+)", (g, p) -> status(nameOwner(g[0]) != null ? "1" : "0"));
		on("GET", "/mobile/member/update/name/([^/]+)/(.+)", (g, p) -> {
			Member u = user(g[0]), owner = nameOwner(g[1]);
			if (u == null || (owner != null && owner != u)) return status("1");
			u.name = g[1];
			return status("0");
		});
		on("GET", "/mobile/member/update/image/([^/]+)", (g, p) -> {
			Member u = user(g[0]);
			if (u == null || p.get("url") == null || p.get("url").isEmpty()) return status("1");
			u.imageUrl = p.get("url");
			return status("0");
		});
		on("GET", "/mobile/member/concern/([^/]+)", (g, p) -> {
			List<Object> list = new ArrayList<>();
			Member u = user(g[0]);
			if (u != null)
				for (String id : u.collects) {
					Course c = course(id);
					if (c == null) continue;
					String last = c.topics.isEmpty() ? "" : c.topics.get(c.topics.size() - 1).topicTitle;
					list.add(map("courseInfo", map("courseId", c.id, "courseName", c.name, "courseDuration", c.duration, "numOfStudent", c.num_of_student,
							"teacherName", member(c.teacherId).name, "imageUrl", c.image, "lastUpdateTopic", last, "totalTopic", String.valueOf(c.topics.size()))));
				}
			return list;
		});
	}

	// ---- lookups and JSON shapes ----

	private String newId() { return String.valueOf(nextId++); }

	private Member user(String id) {
		for (Member u : data.users) if (u.id.equals(id)) return u;
		return null;
	}

	/** A user or a lecturer. */
	private Member member(String id) {
		Member u = user(id);
		if (u == null) for (Member t : data.lecturers) if (t.id.equals(id)) return t;
		return u;
	}

	private boolean accountTaken(String account) {
		for (Member u : data.users) if (account.equals(u.account)) return true;
		return false;
	}

	private Member nameOwner(String name) {
		for (Member u : data.users) if (name.equals(u.name)) return u;
		for (Member t : data.lecturers) if (name.equals(t.name)) return t;
		return null;
	}

	private Course course(String id) {
		for (Course c : data.courses) if (c.id.equals(id)) return c;
		return null;
	}

	private Album album(String id) {
		for (Album a : data.albums) if (a.id.equals(id)) return a;
		return null;
	}

	private Post post(String id) {
		for (Post p : data.posts) if (p.id.equals(id)) return p;
		return null;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	private static Map<String, Object> status(String s) { return map("status", s); }

	private List<Object> page(List<Object> all, String page) {
		int from = (Integer.parseInt(page) - 1) * data.pageSize;
		return from < 0 || from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + data.pageSize)));
	}

	private int pageCount(List<Object> all) { return (all.size() + data.pageSize - 1) / data.pageSize; }

	private static Map<String, Object> anchor(Member m) {
		return map("id", m.id, "name", m.name, "imageUrl", m.imageUrl, "image_url", m.imageUrl, "desc", m.desc);
	}

	private static Map<String, Object> login(Member m, String status) {
		Map<String, Object> map = anchor(m);
		map.put("account", m.account);
		map.put("status", status);
		return map;
	}

	private Map<String, Object> courseItem(Course c) {
		Member teacher = member(c.teacherId);
		return map("id", c.id, "name", c.name, "image_url", c.image, "imageUrl", c.image, "num_of_student", c.num_of_student, "duration", c.duration,
				"videoTitle", c.topics.isEmpty() ? null : c.topics.get(c.topics.size() - 1).topicTitle, "teacher", teacher == null ? null : anchor(teacher));
	}

	private static Map<String, Object> albumItem(Album a, boolean withImages) {
		return map("id", a.id, "name", a.name, "title", a.title, "content", a.content, "imageUrl", a.imageUrl, "imageUrls", withImages ? a.imageUrls : null);
	}

	private Map<String, Object> postJson(Post p) {
		int comments = 0;
		for (Comment c : data.comments) if (c.parentId == null && c.type == -1 && p.id.equals(c.targetId)) comments++;
		Member user = member(p.userId);
		Map<String, Object> json = map("id", p.id, "type", p.type, "content", p.content, "time", p.time, "suportCounts", String.valueOf(p.suportCounts),
				"commentCounts", String.valueOf(comments), "shareUrl", HOST_A + "/share/recent/" + p.id, "user", user == null ? null : anchor(user));
		if (p.type == 0) json.put("imageTopic", map("id", p.topicId, "imageUrls", p.images, "content", p.content));
		if (p.type == 1 && course(p.courseId) != null) json.put("video", courseItem(course(p.courseId)));
		return json;
	}

	private Comment comment(int type, String targetId, String parentId, String userId, String content) {
		Comment c = new Comment();
		c.id = newId();
		c.type = type;
		c.targetId = targetId;
		c.parentId = parentId;
		c.userId = userId;
		c.content = content;
		c.comment_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return c;
	}

	private Map<String, Object> commentJson(Comment c) {
		Member user = member(c.userId);
		return map("id", c.id, "user_name", user == null ? "" : user.name, "user_image", user == null ? null : user.imageUrl,
				"support_num", String.valueOf(c.support_num), "content", c.content, "comment_time", c.comment_time);
	}

	// ---- placeholder files ----

	private static byte[] placeholder(String head, int size) {
		byte[] text = (head + "\n").getBytes(StandardCharsets.UTF_8), bytes = new byte[size];
		for (int i = 0; i < size; i++) bytes[i] = text[i % text.length];
		return bytes;
	}

	/** A 64x64 PNG of one colour (0xRRGGBB). */
	static byte[] solidPng(int rgb) {
		int size = 64;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < size; y++) {
					z.write(0);
					for (int x = 0; x < size; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
			chunk(png, "IDAT", raw.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		writeInt(out, body.length);
		out.write(t);
		out.write(body);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
	}
}
