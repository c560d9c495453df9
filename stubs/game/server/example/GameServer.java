package game.server.example;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's server at http://game.server.example/pkpoker/mobile/api.php, which is not
 * rebuilt. It listens on 127.0.0.1 and the JVM's proxy settings point the code's URLs at it.
 * c=report&a=getTime is answered with the system property gettime (unset: "0", a new period
 * began); any other request gets an empty 200. Each request is printed and kept in requests.
 */
public class GameServer {
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	/** Starts the server once and points http and https proxies at it. */
	public static synchronized void start() throws Exception
	{
		if (server != null)
		{
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
			System.out.println("game server: " + request);
			requests.add(request);
			String query = exchange.getRequestURI().getQuery();
			byte[] body = ("c=report&a=getTime".equals(query) ? System.getProperty("gettime", "0") : "").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		String port = String.valueOf(server.getAddress().getPort());
		for (String scheme : new String[] {"http", "https"})
		{
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
	}
}
