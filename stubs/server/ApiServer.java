// Stand-in for the vendor's API server (Constant.REQUEST_BASE_URL): serves the paths of
// api/RetrofitService.kt on 127.0.0.1 with the JSON of bean/, from what it stores and data.txt.
// Run: java stubs/server/ApiServer.java [port] [data file]; it prints "listening <url>".
// getcode prints the code it sends (the SMS stand-in).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    record User(String mobile, String password, LocalDate exp) {}

    static final Map<String, String> settings = new HashMap<>();
    static final Map<String, String> groups = new LinkedHashMap<>();
    static final List<String[]> servers = new ArrayList<>();
    static final Map<String, User> users = new ConcurrentHashMap<>();
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    static final Map<String, String> nodes = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();
    static String base;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8077;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data.txt");
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String key = line.substring(0, line.indexOf('=')), value = line.substring(line.indexOf('=') + 1);
            if (key.equals("group")) groups.put(value.split("\\|")[0], value.split("\\|")[1]);
            else if (key.equals("server")) servers.add(value.split("\\|"));
            else settings.put(key, value);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("listening " + base + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String[] p = exchange.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        String type = "application/json; charset=utf-8";
        if ("service=Client.exradius".equals(query)) {
            body = exradius(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("username"));
        } else switch (p[0]) {
            case "login" -> body = p.length == 4 ? login(p[1], p[2]) : null;
            case "getcode" -> body = p.length == 2 ? getcode(p[1]) : null;
            case "reg" -> body = p.length == 6 ? reg(p[1], p[2], p[3], p[4]) : null;
            case "list" -> body = p.length == 2 ? list(p[1]) : null;
            case "userinfo" -> body = p.length == 2 ? userinfo(p[1]) : null;
            case "upuser" -> body = p.length >= 2 && p.length <= 3 ? upuser(p[1], p.length == 3 ? p[2] : "") : null;
            case "appupdate" -> body = p.length == 2 ? appupdate(p[1]) : null;
            case "download" -> {
                body = "zlvpn " + settings.get("app.version") + " package from the API stand-in\n";
                type = "application/octet-stream";
            }
            case "buy", "kf", "" -> {
                body = "<html><body><h1>" + (p[0].equals("kf") ? settings.get("web.kftitle") : "购买") + "</h1><p>"
                        + (query == null ? "" : query.replace("<", "&lt;")) + "</p></body></html>";
                type = "text/html; charset=utf-8";
            }
            default -> body = null;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    static String q(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String reply(String ret, String msg, String data) {
        return "{\"ret\":" + ret + ",\"msg\":" + q(msg) + ",\"data\":" + data + "}";
    }

    static String login(String username, String password) {
        User user = users.get(username);
        if (user == null || !user.password().equals(password)) return reply(q("1001"), "账号或者密码错误", "{\"jwt\":\"\"}");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = java.util.HexFormat.of().formatHex(bytes);
        tokens.put(token, username);
        return reply(q("200"), "登陆成功", "{\"jwt\":" + q(token) + "}");
    }

    static String getcode(String mobile) {
        if (!mobile.matches("1\\d{10}")) return reply(q("1002"), "手机号格式错误", q(""));
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
        return reply(q("200"), "验证码已发送", q(""));
    }

    static String reg(String mobile, String username, String password, String code) {
        if (!code.equals(codes.get(mobile))) return reply(q("1003"), "验证码错误", q(""));
        if (users.putIfAbsent(username, new User(mobile, password, LocalDate.now().plusDays(Long.parseLong(settings.get("user.days"))))) != null)
            return reply(q("1004"), "用户已存在", q(""));
        codes.remove(mobile);
        return reply(q("200"), "注册成功", q(username));
    }

    static String list(String token) {
        if (!tokens.containsKey(token)) return reply("1401", "请重新登陆", "null");
        StringBuilder titles = new StringBuilder(), list = new StringBuilder();
        groups.forEach((id, title) -> titles.append(titles.length() == 0 ? "" : ",")
                .append("{\"title\":").append(q(title)).append(",\"id\":").append(id).append("}"));
        for (String[] s : servers) {
            list.append(list.length() == 0 ? "" : ",").append("{\"groupid\":").append(s[0]).append(",\"title\":").append(q(s[1]))
                    .append(",\"server\":").append(q(s[2])).append(",\"status\":").append(s[3]).append(",\"expand\":").append(s[4])
                    .append(",\"isros\":").append(s[5]).append(",\"port\":").append(s[6]).append(",\"id\":").append(s[7]).append("}");
        }
        String first = groups.keySet().iterator().next();
        return reply("200", "", "{\"usergoup\":" + first + ",\"usergouptile\":" + q(groups.get(first))
                + ",\"servergrouptile\":[" + titles + "],\"userlist\":[" + list + "]}");
    }

    static String userinfo(String token) {
        String username = tokens.get(token);
        if (username == null) return reply("1401", "请重新登陆", "null");
        String web = "{\"ID\":1,\"webid\":1,\"webhome\":" + q(base + settings.get("web.home")) + ",\"webbuy\":" + q(base + settings.get("web.buy"))
                + ",\"webkflink\":" + q(base + settings.get("web.kf")) + ",\"webkftitle\":" + q(settings.get("web.kftitle"))
                + ",\"webpclink\":" + q(base + settings.get("app.download")) + ",\"webandroidlink\":" + q(base + settings.get("app.download"))
                + ",\"webioslinlk\":" + q(base + settings.get("app.download")) + "}";
        return reply("200", "", "{\"userinfo\":{\"exp\":" + q(users.get(username).exp().toString()) + "},\"userweb\":" + web + "}");
    }

    static String exradius(String username) {
        User user = username == null ? null : users.get(username);
        if (user == null) return reply("1005", "用户不存在", "null");
        if (user.exp().isBefore(LocalDate.now())) return reply("1006", "账号已到期", "null");
        return reply("200", "验证通过", "null");
    }

    static String upuser(String username, String server) {
        if (!users.containsKey(username)) return reply(q("1005"), "用户不存在", q(""));
        nodes.put(username, server);
        return reply(q("200"), "ok", q(server));
    }

    static String appupdate(String adminid) {
        return reply("200", "", "{\"appname\":" + q(settings.get("app.name")) + ",\"appversion\":" + q(settings.get("app.version"))
                + ",\"appadminid\":" + Integer.parseInt(adminid) + ",\"appdownload\":" + q(base + settings.get("app.download"))
                + ",\"appos\":1,\"appforce\":" + settings.get("app.force") + ",\"ID\":1}");
    }
}
