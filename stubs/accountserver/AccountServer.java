/*
 * Stand-in for the account server, a sign-in service that can't be had here. Keeps accounts and
 * codes in memory; "sending" a code prints it, in place of the SMS gateway.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AccountServer {

    private static final Map<String, String> accounts = new HashMap<>();
    public static final Map<String, String> codes = new HashMap<>();

    /** Listens on the port of the string resource xy_account_server. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(8765), 0);
        server.createContext("/", AccountServer::handle);
        server.start();
        return server;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(pair[0], URLDecoder.decode(pair[1], UTF_8));
        }
        String account = form.get("account");
        String password = form.get("password");
        String refusal = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/register":
                refusal = accounts.putIfAbsent(account, password) == null ? null : "账号已存在";
                break;
            case "/login":
                refusal = password.equals(accounts.get(account)) ? null : "账号或密码错误";
                break;
            case "/sendCode":
                codes.put(account, String.format("%04d", new Random().nextInt(10000)));
                System.out.println("verification code for " + account + ": " + codes.get(account));
                break;
            case "/setPassword":
                if (!form.get("code").equals(codes.get(account))) {
                    refusal = "验证码错误";
                } else if (accounts.putIfAbsent(account, password) != null) {
                    refusal = "该手机号已注册";
                }
                break;
            default:
                refusal = "未知操作";
        }
        byte[] answer = ("{\"state\":" + (refusal == null ? "1,\"desc\":\"成功\"}" : "0,\"desc\":\"" + refusal + "\"}")).getBytes(UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start();
    }
}
