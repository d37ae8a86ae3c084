// Stand-in for the app's own server (photo.example) and its Aliyun OSS bucket (hxphoto.oss-cn-beijing.aliyuncs.com): a small local HTTP server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Start: {@code java stubs/server/PhotoServer.java PORT [DATA_DIR]} from the project folder, then
 * run the app with {@code -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT}. Answers by Host and
 * path; users, messages and orders live in memory, OSS objects in DATA_DIR (or a temporary folder).
 * Membership is never granted by a request: only {@link #makeMember} does that.
 */
public class PhotoServer {
    static final String APP_HOST = "photo.example";
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static class User {
        int id;
        String idfa, token, email = "", totime = "";
        boolean islong, paid;
    }

    private final HttpServer http;
    private final Path root;
    private final boolean tempRoot;
    private final Properties data = new Properties();
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, List<Object>> messages = new HashMap<>();
    private final List<Object> orders = new ArrayList<>();
    private int nextId = 1;

    public static void main(String[] args) throws IOException {
        PhotoServer s = start(Integer.parseInt(args[0]), args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("PhotoServer on 127.0.0.1:" + s.port());
    }

    public static PhotoServer start(int port) throws IOException {
        return start(port, null);
    }

    public static PhotoServer start(int port, Path dir) throws IOException {
        return new PhotoServer(port, dir);
    }

    private PhotoServer(int port, Path dir) throws IOException {
        try (Reader r = Files.newBufferedReader(Path.of("stubs/server/data.properties"))) {
            data.load(r);
        }
        tempRoot = dir == null;
        root = tempRoot ? Files.createTempDirectory("photoserver") : Files.createDirectories(dir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (tempRoot) try (Stream<Path> w = Files.walk(root)) {
            w.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** A test's own call: makes the user of this device a member of plan 1 (month), 2 (year) or 3 (lifetime). */
    public synchronized void makeMember(String idfa, int plan) {
        User u = user(idfa);
        u.paid = true;
        if (plan == 3) u.islong = true;
        else u.totime = LocalDate.now().plusMonths(plan == 1 ? 1 : 12).toString();
    }

    /** A test's own call: the developer answers in the feedback conversation of this device. */
    public synchronized void reply(String idfa, String content) {
        messages.computeIfAbsent(idfa, k -> new ArrayList<>()).add(obj("content", content, "type", 1));
    }

    private synchronized void handle(HttpExchange ex) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? ex.getRequestURI().getHost() : host.replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath().substring(1);
        if (host != null && host.endsWith(".aliyuncs.com")) {
            oss(ex, host.substring(0, host.indexOf('.')), path);
        } else if (APP_HOST.equals(host) && path.startsWith("img/")) {
            byte[] png = image(path.substring(4).replace(".png", ""));
            send(ex, png == null ? 404 : 200, "image/png", png);
        } else if (APP_HOST.equals(host)) {
            Map<String, String> f = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            Object answer = app(path, f, ex.getRequestHeaders().getFirst("token"));
            if (answer == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/json;charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // ---- the app server ----

    private Object app(String path, Map<String, String> f, String token) throws Exception {
        String idfa = f.getOrDefault("idfa", "");
        User u = users.values().stream().filter(x -> x.token.equals(token)).findFirst().orElse(null);
        switch (path) {
            case "user/userinfo":
                return idfa.isEmpty() ? fail("缺少设备号") : ok(info(user(idfa)));
            case "index/showgg":
                return ok(obj("googleBannerShow", Integer.parseInt(data.getProperty("ads"))));
            case "index/email": {
                String email = f.getOrDefault("email", "");
                if (!isEmail(email)) return fail("邮箱格式不正确");
                if ("1".equals(f.get("type")) && users.values().stream().noneMatch(x -> x.email.equals(email))) {
                    return fail("该邮箱未绑定");
                }
                return ok(String.format("%04d", random.nextInt(10000)));
            }
            case "user/combination/":
                if (u == null || !String.valueOf(u.id).equals(f.get("uid"))) return fail("用户不存在");
                if (!isEmail(f.getOrDefault("email", ""))) return fail("邮箱格式不正确");
                u.email = f.get("email");
                return ok(null);
            case "index/dcwms": {
                if (idfa.isEmpty()) return fail("缺少设备号");
                List<Object> list = messages.computeIfAbsent(idfa, k -> new ArrayList<>());
                String content = f.getOrDefault("content", "");
                if (!content.isEmpty()) list.add(obj("content", content, "type", 0));
                return ok(list);
            }
            case "iospay/xgoodlist":
            case "user/goodlist":
                return ok(list("plan.", (n, v) -> obj("id", n, "product", v[0], "rulprice", v[1])));
            case "user/problem":
                return ok(list("question.", (n, v) -> obj("id", n, "question", v[0], "answer", v[1])));
            case "pay/wxpay":
            case "pay/alipay": {
                String[] plan = data.getProperty("plan." + f.get("productid"), "").split("\\|");
                if (u == null) return fail("用户不存在");
                if (plan.length < 2) return fail("商品不存在");
                String no = String.format("%d%04d", System.currentTimeMillis(), orders.size() + 1);
                orders.add(obj("out_trade_no", no, "uid", u.id, "productid", f.get("productid"), "amount", plan[1],
                        "channel", path.substring(4), "source", f.get("source"), "paid", false));
                if (path.equals("pay/alipay")) {
                    return ok("app_id=" + data.getProperty("alipay.appid") + "&method=alipay.trade.app.pay"
                            + "&out_trade_no=" + no + "&total_amount=" + plan[1] + "&subject=" + plan[2]);
                }
                Map<String, Object> wx = obj("appid", data.getProperty("wx.appid"), "noncestr", HexFormat.of().toHexDigits(random.nextLong()),
                        "package", "Sign=WXPay", "partnerid", data.getProperty("wx.partnerid"), "prepayid", "wx" + no,
                        "timestamp", System.currentTimeMillis() / 1000);
                StringJoiner s = new StringJoiner("&");
                new TreeSet<>(wx.keySet()).forEach(k -> s.add(k + "=" + wx.get(k)));
                wx.put("sign", HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))));
                return wx;
            }
            case "googlepay/googlepay":
                return u == null ? fail("用户不存在") : ok(null);
            case "user/withdraw":
                if (u == null) return fail("用户不存在");
                users.remove(u.idfa);
                messages.remove(u.idfa);
                return obj("code", 0, "msg", "注销成功");
            default:
        }
        String[] p = path.split("/");
        if (path.startsWith("banner/list/launage/") && p.length == 4) {
            return ok(list("banner." + p[3] + ".", (n, v) -> obj("photo", "http://" + APP_HOST + "/img/" + p[3] + "." + n + ".png",
                    "photourl", v[1], "title", v[0], "state", v[3])));
        }
        return null;
    }

    private User user(String idfa) {
        return users.computeIfAbsent(idfa, k -> {
            User u = new User();
            u.id = nextId++;
            u.idfa = k;
            u.token = HexFormat.of().toHexDigits(random.nextLong()) + HexFormat.of().toHexDigits(random.nextLong());
            return u;
        });
    }

    private static Map<String, Object> info(User u) {
        boolean inTime = !u.totime.isEmpty() && !LocalDate.parse(u.totime).isBefore(LocalDate.now());
        return obj("id", String.valueOf(u.id), "token", u.token, "email", u.email, "islong", u.islong ? "1" : "0",
                "uvip", inTime ? "1" : "0", "totime", u.islong ? "永久" : u.totime, "zhifu", u.paid ? "0" : "1");
    }

    private static boolean isEmail(String s) {
        return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    interface Row { Object make(String n, String[] fields); }

    /** The data file's entries under a prefix ("plan.1=a|b"), in key order, each made into a row. */
    private List<Object> list(String prefix, Row row) {
        List<Object> out = new ArrayList<>();
        data.stringPropertyNames().stream().filter(k -> k.startsWith(prefix)).sorted()
                .forEach(k -> out.add(row.make(k.substring(prefix.length()), data.getProperty(k).split("\\|"))));
        return out;
    }

    /** The banner picture: a plain PNG in the colour the data file gives the entry. */
    private byte[] image(String name) throws IOException {
        String entry = data.getProperty("banner." + name);
        if (entry == null) return null;
        String[] v = entry.split("\\|");
        BufferedImage img = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.decode(v[2]));
        g.fillRect(0, 0, 160, 60);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- the OSS bucket: objects are files under root/<bucket>/<key> ----

    private void oss(HttpExchange ex, String bucket, String key) throws Exception {
        String method = ex.getRequestMethod();
        Path file = root.resolve(bucket).resolve(key);
        if (key.isEmpty() && method.equals("GET")) {
            send(ex, 200, "application/xml", listObjects(bucket, form(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("PUT")) {
            Files.createDirectories(file.getParent());
            Files.write(file, ex.getRequestBody().readAllBytes());
            ex.getResponseHeaders().add("ETag", etag(file));
            send(ex, 200, "application/xml", new byte[0]);
        } else if (!Files.isRegularFile(file)) {
            // A missing key answers 404 NoSuchKey for DELETE as well, whereas OSS answers 204 when
            // asked to delete an object that does not exist.
            send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><Key>" + xml(key) + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("DELETE")) {
            Files.delete(file);
            send(ex, 204, null, null);
        } else {
            ex.getResponseHeaders().add("ETag", etag(file));
            // The whole file is sent and any Range header is ignored; OSS answers a valid range
            // with 206 and only those bytes.
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
        }
    }

    private String listObjects(String bucket, Map<String, String> q) throws Exception {
        String prefix = q.getOrDefault("prefix", ""), marker = q.getOrDefault("marker", "");
        // max-keys is used as given, with no upper bound; OSS never returns more than 1000 keys in
        // one page.
        int max = Integer.parseInt(q.getOrDefault("max-keys", "100"));
        Path dir = root.resolve(bucket);
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(dir)) try (Stream<Path> w = Files.walk(dir)) {
            w.filter(Files::isRegularFile).forEach(files::add);
        }
        List<String> keys = files.stream().map(f -> dir.relativize(f).toString().replace('\\', '/'))
                .filter(k -> k.startsWith(prefix) && k.compareTo(marker) > 0).sorted().toList();
        List<String> page = keys.subList(0, Math.min(max, keys.size()));
        // Any delimiter parameter is ignored, so every key under the prefix is listed flat and no
        // CommonPrefixes appear; OSS groups the keys under each delimiter into CommonPrefixes.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult><Name>").append(bucket)
                .append("</Name><Prefix>").append(xml(prefix)).append("</Prefix><Marker>").append(xml(marker))
                .append("</Marker><MaxKeys>").append(max).append("</MaxKeys><Delimiter></Delimiter><IsTruncated>")
                .append(keys.size() > page.size()).append("</IsTruncated>");
        if (keys.size() > page.size()) sb.append("<NextMarker>").append(xml(page.get(page.size() - 1))).append("</NextMarker>");
        for (String k : page) {
            Path f = dir.resolve(k);
            sb.append("<Contents><Key>").append(xml(k)).append("</Key><LastModified>")
                    .append(ISO.format(Files.getLastModifiedTime(f).toInstant())).append("</LastModified><ETag>").append(etag(f))
                    .append("</ETag><Type>Normal</Type><Size>").append(Files.size(f)).append("</Size><StorageClass>Standard</StorageClass></Contents>");
        }
        return sb.append("</ListBucketResult>").toString();
    }

    private static String etag(Path f) throws Exception {
        return "\"" + HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f))) + "\"";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- plumbing ----

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) body = null;
        // No kept-alive connections: a client never holds one to a stand-in that a later test replaced.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) ex.getResponseBody().write(body);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object result) {
        return obj("code", 0, "msg", "ok", "result", result);
    }

    private static Map<String, Object> fail(String msg) {
        return obj("code", 1, "msg", msg);
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
