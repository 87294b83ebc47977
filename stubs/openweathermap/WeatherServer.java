// Stand-in for the OpenWeatherMap weather service: serves GET /data/2.5/weather?q=CITY from a data
// file of lines city,country,kelvin,humidity,wind speed,description. appid is ignored.
package openweathermap;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class WeatherServer {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        Map<String, String[]> cities = new HashMap<>();
        for (String line : Files.readAllLines(dataFile)) {
            String[] fields = line.split(",");
            cities.put(fields[0].toLowerCase(Locale.ROOT), fields);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            // Only a q that leads the query is read here, unlike the real service, which takes its
            // parameters in any order.
            String city = String.valueOf(exchange.getRequestURI().getQuery()).replaceFirst("^q=([^&]*).*", "$1");
            String[] f = cities.get(city.toLowerCase(Locale.ROOT));
            String body = f == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}" : String.format(
                    "{\"name\":\"%s\",\"sys\":{\"country\":\"%s\"},\"main\":{\"temp\":%s,\"humidity\":%s},"
                            + "\"wind\":{\"speed\":%s},\"weather\":[{\"description\":\"%s\"}]}", (Object[]) f);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(f == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
