// Stand-in for the dictionary's lemmas endpoint (GET /api/v2/lemmas/{lang}/{word}) that
// com.dalveza.Helpers.OxfordCheck asks; used by the tests and the start. Not the real service:
// a word is known when its lower-cased form is in /usr/share/dict/words.
package oxford;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LemmasServer {
	private final HttpsServer server;
	private final Set<String> words = new HashSet<String>();

	private LemmasServer() throws Exception {
		for (String w : Files.readAllLines(Paths.get("/usr/share/dict/words"), StandardCharsets.UTF_8)) {
			words.add(w.toLowerCase(Locale.ROOT));
		}
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("stubs.keystore"));
		try {
			ks.load(in, pass);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
	}

	/** Binds 127.0.0.1:443 with the key in the PKCS12 file named by -Dstubs.keystore and starts serving. */
	public static LemmasServer start() throws Exception {
		LemmasServer s = new LemmasServer();
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String[] p = ex.getRequestURI().getPath().split("/");
		byte[] body = null;
		int code = 404;
		// This stub only checks that the app_id and app_key headers are present, whatever their
		// values, while the real service answers 403 to credentials it does not accept.
		if (ex.getRequestHeaders().getFirst("app_id") == null || ex.getRequestHeaders().getFirst("app_key") == null) {
			code = 403;
		} else if ("GET".equals(ex.getRequestMethod()) && p.length == 6 && p[0].isEmpty()
				&& p[1].equals("api") && p[2].equals("v2") && p[3].equals("lemmas")
				&& words.contains(p[5].toLowerCase(Locale.ROOT))) {
			code = 200;
			body = ("{\"results\":[{\"id\":\"" + p[5]
					+ "\",\"language\":\"" + p[4].replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]}")
					.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json");
		}
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}
}
