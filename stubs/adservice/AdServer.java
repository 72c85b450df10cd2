// Stand-in for the ad service at ads.example (no real host; not rebuilt). JDK only. It answers
// POST /prank_adservice/getallads.php with {"success":1,"data":LIST}, LIST being the JSON list
// file it was started with, or {"success":0} when that file can't be read; a GET of another path
// returns that file from the list file's folder. It listens on 127.0.0.1:80 (http) and
// 127.0.0.1:443 (https, with the JVM's default key store: javax.net.ssl.keyStore).
// Start: java -Djavax.net.ssl.keyStore=target/ads.p12 -Djavax.net.ssl.keyStorePassword=changeit
//        stubs/adservice/AdServer.java stubs/ads.json
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.net.ssl.SSLContext;

public class AdServer implements HttpHandler {
	private final Path list;
	private final HttpServer http, https;

	public AdServer(Path list) throws Exception {
		this.list = list.toAbsolutePath();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		https = secure;
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this);
			server.start();
		}
	}

	public static void main(String[] args) throws Exception {
		new AdServer(Paths.get(args[0]));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		if (path.equals("/prank_adservice/getallads.php") && "POST".equals(exchange.getRequestMethod())) {
			body = (Files.isReadable(list) ? "{\"success\":1,\"data\":" + Files.readString(list) + "}"
					: "{\"success\":0}").getBytes(StandardCharsets.UTF_8);
		} else {
			Path file = list.resolveSibling(path.substring(1)).normalize();
			if (file.startsWith(list.getParent()) && Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			} else {
				body = new byte[0];
				status = 404;
			}
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}
}
