/*
 * Plain stand-in for the SDK's game server (not rebuilt), on the loopback address at a free port.
 * It verifies a Google purchase (/pay/google) from what it is sent: code 1 with the product's value,
 * a currency and the order id the first time a purchase token comes, -30 when it comes again, -2
 * for a product it doesn't sell. It takes log and tracking posts with code 1.
 */
package com.weltario.play.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GameServerStandIn {

    private final HttpServer http;
    private final Map<String, Double> prices;
    private final Set<String> credited = ConcurrentHashMap.newKeySet();

    /**
     * prices: the value of each product it sells, by Google product id.
     */
    public GameServerStandIn(Map<String, Double> prices) throws IOException {
        this.prices = prices;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    public String url() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", 1);
        if (exchange.getRequestURI().getPath().equals("/pay/google")) {
            JsonObject purchase = JsonParser.parseString(body).getAsJsonObject();
            String sku = purchase.get("sku").getAsString();
            if (!prices.containsKey(sku)) {
                reply.put("code", -2);
                reply.put("message", "Product not sold: " + sku);
            } else if (!credited.add(purchase.get("token").getAsString())) {
                reply.put("code", -30);
                reply.put("message", "Order already credited");
            } else {
                reply.put("data", Map.of("nutsValue", prices.get(sku), "tradeCurrency", "USD",
                        "transactionId", purchase.get("orderId").getAsString()));
            }
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
