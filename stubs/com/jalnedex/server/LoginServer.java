// Stand-in for the game's login server (not part of this project): a loopback HTTP server that reads
// the form that loginCheck posts to /login and answers resultCode 1001 with the user record and its
// own flags (ad, md, and adr when set), or 1002 for an empty token.
// By hand: java -cp target/classes com.jalnedex.server.LoginServer PORT [AD MD [ADR]]
package com.jalnedex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LoginServer {
    public int ad = 1, md = 1;
    public Integer adr = null;
    private final HttpServer server;

    public LoginServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<String, String>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                System.out.println("LoginServer: " + form);
                byte[] body = answer(form).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(Map<String, String> form) {
        String token = form.get("tn"), sd = form.get("sd");
        if (token == null || token.isEmpty() || sd == null || !sd.matches("\\d+")) {
            return "{\"resultCode\":1002,\"resultMsg\":\"invalid token\"}";
        }
        return "{\"resultCode\":1001,\"resultMsg\":{\"id\":" + sd + ",\"n\":\"player" + sd + "\",\"b\":0,\"p\":0,\"i\":\"\",\"s\":\"m\""
                + ",\"ac\":1,\"wp\":0,\"dp\":0,\"ad\":" + ad + ",\"md\":" + md + (adr != null ? ",\"adr\":" + adr : "") + "}}";
    }

    public static void main(String[] args) throws IOException {
        LoginServer login = new LoginServer(Integer.parseInt(args[0]));
        if (args.length > 2) {
            login.ad = Integer.parseInt(args[1]);
            login.md = Integer.parseInt(args[2]);
        }
        if (args.length > 3) {
            login.adr = Integer.parseInt(args[3]);
        }
        System.out.println("LoginServer on http://127.0.0.1:" + login.getPort() + "/login");
    }
}
