package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the IP camera (a device): HTTP on 127.0.0.1 serving GET /snapshot.cgi behind Basic
 * auth with the image it was given; 401 for a wrong user or password.
 */
public class Camera {

	private final HttpServer server;

	public Camera(String user, String password, byte[] image) throws IOException {
		String expected = "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/snapshot.cgi", exchange -> {
			boolean ok = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
			exchange.sendResponseHeaders(ok ? 200 : 401, ok ? image.length : -1);
			if (ok) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(image);
				}
			}
			exchange.close();
		});
		server.start();
	}

	/** host:port, as a camera's address is stored. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
