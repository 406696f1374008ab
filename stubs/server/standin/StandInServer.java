/*
 * Stand-in server for the hosts that the app calls (the tourism API with its SOAP service, the
 * developer's content page, the weather service, and Facebook's Graph "me" for the sign-in), none
 * of which can be reached here. It is written from the app's calls and keeps its state in memory,
 * seeded from stubs/server/seed.json.
 * The app reaches it as its HTTP and HTTPS proxy (useAsProxy), so no URL of the app changes;
 * HTTPS is answered with a certificate made here by keytool at run time. See README.md.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stands in for the app's four hosts, answering only the requests that the app makes and refusing
 * any other host with 403, where each real service would answer far more than these few paths.
 */
public class StandInServer {
    static final String API = "api.tourism-app.example";
    static final String DEVELOPER = "api.developer.example";
    static final String WEATHER = "servicos.cptec.inpe.br";
    static final String GRAPH = "graph.facebook.com";
    static final String PASSWORD = "standin";

    final File keyDir;
    final ServerSocket serverSocket;
    final SSLContext tls;
    final JSONArray categories, places, galleries, users, facebookAccounts;
    final JSONObject contents, forecasts;
    final Map<String, Integer> tokens = new HashMap<>();
    int nextRateId = 1000;

    public StandInServer(int port) throws Exception {
        JSONObject seed = new JSONObject(read(new File("stubs/server/seed.json")));
        categories = seed.getJSONArray("categories");
        places = seed.getJSONArray("places");
        galleries = seed.getJSONArray("galleries");
        users = seed.getJSONArray("users");
        facebookAccounts = seed.getJSONArray("facebookAccounts");
        contents = seed.getJSONObject("contents");
        forecasts = seed.getJSONObject("forecasts");

        keyDir = makeKeys();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(keyDir, "server.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "stand-in server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** Points this JVM's HTTP and HTTPS traffic at the server, and trusts its certificate. */
    public void useAsProxy() {
        String port = String.valueOf(getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", new File(keyDir, "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** One key pair and trust store per JVM, since the JVM reads its trust store once. */
    static synchronized File makeKeys() throws Exception {
        if (System.getProperty("standin.keys") != null) return new File(System.getProperty("standin.keys"));
        File dir = Files.createTempDirectory("standin-keys").toFile();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        String server = new File(dir, "server.p12").getPath(), cert = new File(dir, "server.pem").getPath();
        run(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + API, "-ext", "SAN=dns:" + API + ",dns:" + DEVELOPER + ",dns:" + WEATHER + ",dns:" + GRAPH,
                "-keystore", server, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        run(keytool, "-exportcert", "-rfc", "-alias", "standin", "-keystore", server, "-storepass", PASSWORD, "-file", cert);
        run(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cert,
                "-keystore", new File(dir, "trust.p12").getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        System.setProperty("standin.keys", dir.getPath());
        return dir;
    }

    static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket, null));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves one request; host is set inside an HTTPS tunnel. */
    void serve(Socket socket, String host) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            if (parts[0].equals("CONNECT")) {
                String target = parts[1].substring(0, parts[1].indexOf(':'));
                if (!target.equals(API) && !target.equals(DEVELOPER) && !target.equals(WEATHER) && !target.equals(GRAPH)) {
                    respond(out, 403, "text/plain", "Host refused".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), false);
                secure.setUseClientMode(false);
                serve(secure, target);
                return;
            }
            byte[] body = new byte[0];
            // Only a body with Content-Length is read; a chunked body, which any HTTP/1.1 server
            // must accept, is read here as empty.
            if (headers.containsKey("content-length")) {
                body = in.readNBytes(Integer.parseInt(headers.get("content-length")));
            }
            URI uri = new URI(parts[1]);
            if (host == null) host = uri.getHost() != null ? uri.getHost() : headers.get("host");
            handle(out, parts[0], host, uri, headers, new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // The client went away, or sent what no app call sends.
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.UTF_8);
    }

    static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        // Every answer closes its connection, so a client gets one request per connection, where a
        // real HTTP/1.1 server or proxy may keep the connection open for more.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    synchronized void handle(OutputStream out, String method, String host, URI uri, Map<String, String> headers, String body) throws Exception {
        String path = uri.getPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String json = "application/json; charset=utf-8";
        if (API.equals(host)) {
            if (method.equals("POST") && path.equals("/Handlers/ClienteEcommerce/Acoes.asmx")) {
                String action = headers.getOrDefault("soapaction", "").replace("\"", "");
                action = action.substring(action.lastIndexOf('/') + 1);
                String result = soap(action, soapParameters(body));
                respond(out, 200, "text/xml; charset=utf-8", soapEnvelope(action, result).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/Handlers/TipoEstabelecimentoComercial/Listar.ashx") && "3094".equals(query.get("SiteId"))) {
                respond(out, 200, json, categories.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/handlers/estabelecimentoComercial/Listar.ashx") && "3094".equals(query.get("SiteId"))) {
                respond(out, 200, json, places.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/Handlers/GaleriaFotos/Listar.ashx") && "3094".equals(query.get("SiteId"))) {
                respond(out, 200, json, galleries.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/Handlers/ClienteEcommerce/ListarEstabelecimentosFavoritos.ashx")) {
                JSONArray list = new JSONArray();
                JSONObject user = userById(query.get("clienteId"));
                if (user != null) {
                    JSONArray favourites = user.getJSONArray("Favoritos");
                    for (int i = 0; i < favourites.length(); i++) list.put(new JSONObject().put("Id", favourites.getInt(i)));
                }
                respond(out, 200, json, list.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/Fotos/Foto.ashx")) {
                File photo = new File("stubs/server/photos", query.get("Id") + ".png");
                if (query.get("Id") != null && query.get("Id").matches("\\d+") && photo.isFile()) {
                    respond(out, 200, "image/png", Files.readAllBytes(photo.toPath()));
                    return;
                }
            }
        } else if (DEVELOPER.equals(host) && path.equals("/Handlers/Conteudo/Ler.ashx")) {
            String id = query.get("Id");
            if (id != null && contents.has(id)) {
                respond(out, 200, "text/html; charset=utf-8", contents.getString(id).getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (WEATHER.equals(host)) {
            Matcher m = Pattern.compile("/XML/cidade/(\\d+)/previsao\\.xml").matcher(path);
            if (m.matches() && forecasts.has(m.group(1))) {
                respond(out, 200, "text/xml; charset=utf-8", forecast(forecasts.getJSONArray(m.group(1))).getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (GRAPH.equals(host)) {
            if (method.equals("GET") && path.matches("/v\\d+\\.\\d+/me")) {
                // A token counts only if a seeded account holds it; Graph accepts any valid user
                // token, and here any other token gets Graph's error 190.
                JSONObject account = facebookAccount(query.get("access_token"));
                if (account == null) {
                    JSONObject error = new JSONObject().put("message", "Invalid OAuth access token.")
                            .put("type", "OAuthException").put("code", 190);
                    respond(out, 400, json, new JSONObject().put("error", error).toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject me = new JSONObject().put("id", account.getString("id"));
                for (String field : query.getOrDefault("fields", "").split(",")) {
                    if (account.has(field) && !field.equals("access_token")) me.put(field, account.get(field));
                }
                respond(out, 200, json, me.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else {
            respond(out, 403, "text/plain", "Host refused".getBytes(StandardCharsets.UTF_8));
            return;
        }
        respond(out, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    /** The days from today on, in the form that the weather service gives. */
    static String forecast(JSONArray days) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><cidade><nome>Pomerode</nome><uf>SC</uf><atualizacao>")
                .append(format.format(day.getTime())).append("</atualizacao>");
        for (int i = 0; i < days.length(); i++) {
            JSONArray d = days.getJSONArray(i);
            xml.append("<previsao><dia>").append(format.format(day.getTime())).append("</dia><tempo>").append(d.getString(0))
                    .append("</tempo><maxima>").append(d.getInt(1)).append("</maxima><minima>").append(d.getInt(2))
                    .append("</minima><iuv>10.0</iuv></previsao>");
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return xml.append("</cidade>").toString();
    }

    static Map<String, String> soapParameters(String envelope) {
        Map<String, String> parameters = new HashMap<>();
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(envelope);
        while (m.find()) {
            parameters.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&"));
        }
        return parameters;
    }

    static String soapEnvelope(String action, String result) {
        String escaped = result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + action + "Response xmlns=\"http://tempuri.org/\"><" + action + "Result>" + escaped
                + "</" + action + "Result></" + action + "Response></soap:Body></soap:Envelope>";
    }

    String soap(String action, Map<String, String> p) throws Exception {
        switch (action) {
            case "Login": {
                JSONObject user = userByEmail(p.get("email"));
                if (user == null || !user.getString("Senha").equals(p.get("senha"))) return "ERRO: e-mail ou senha inválidos";
                return String.valueOf(user.getInt("Id"));
            }
            case "AddUpdateComSenha": {
                String email = p.getOrDefault("email", "");
                if (email.isEmpty() || userByEmail(email) != null) return "ERRO: e-mail já cadastrado";
                return String.valueOf(addUser(p.getOrDefault("nome", ""), email, p.getOrDefault("senha", "")).getInt("Id"));
            }
            case "LoginOrRegister":
            case "LoginOrRegisterGoogle": {
                String token = p.containsKey("accesstoken") ? p.get("accesstoken") : p.get("accessToken");
                if (token == null || token.isEmpty()) return "ERRO: token inválido";
                // Facebook's tokens are checked against its accounts, whose name and e-mail a new user gets.
                JSONObject account = action.equals("LoginOrRegister") ? facebookAccount(token) : new JSONObject();
                if (account == null) return "ERRO: token inválido";
                String key = action + ":" + token;
                if (!tokens.containsKey(key))
                    tokens.put(key, addUser(account.optString("name"), account.optString("email"), "").getInt("Id"));
                return String.valueOf(tokens.get(key));
            }
            case "ForgotPass":
                if (userByEmail(p.get("email")) == null) return "ERRO: e-mail não cadastrado";
                return "Enviamos as instruções para " + p.get("email");
            case "EstabelecimentoComercialFavorito": {
                JSONObject user = userById(p.get("clienteId"));
                JSONObject place = placeById(p.get("estabelecimentoId"));
                if (user == null || place == null) return "ERRO: cliente ou estabelecimento inválido";
                JSONArray favourites = user.getJSONArray("Favoritos");
                for (int i = 0; i < favourites.length(); i++) {
                    if (favourites.getInt(i) == place.getInt("Id")) {
                        favourites.remove(i);
                        return "0";
                    }
                }
                favourites.put(place.getInt("Id"));
                return "1";
            }
            case "EstabelecimentoComercialAvaliacao": {
                JSONObject user = userById(p.get("clienteId"));
                JSONObject place = placeById(p.get("estabelecimentoId"));
                if (user == null || place == null || p.get("nota") == null || !p.get("nota").matches("[0-5]"))
                    return "ERRO: avaliação inválida";
                JSONObject rate = new JSONObject().put("Id", ++nextRateId).put("Comentario", p.getOrDefault("comentario", ""))
                        .put("Cliente", user.getString("Nome")).put("Nota", Integer.parseInt(p.get("nota"))).put("Resposta", "")
                        .put("Data", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
                place.getJSONArray("Avaliacoes").put(rate);
                return String.valueOf(nextRateId);
            }
        }
        return "ERRO: ação desconhecida";
    }

    JSONObject addUser(String name, String email, String password) throws Exception {
        int id = users.getJSONObject(users.length() - 1).getInt("Id") + 1;
        JSONObject user = new JSONObject().put("Id", id).put("Nome", name).put("Email", email)
                .put("Senha", password).put("Favoritos", new JSONArray());
        users.put(user);
        return user;
    }

    JSONObject userByEmail(String email) throws Exception {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (!user.getString("Email").isEmpty() && user.getString("Email").equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    JSONObject facebookAccount(String token) throws Exception {
        return find(facebookAccounts, "access_token", token);
    }

    JSONObject userById(String id) throws Exception {
        return find(users, "Id", id);
    }

    JSONObject placeById(String id) throws Exception {
        return find(places, "Id", id);
    }

    static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.getJSONObject(i).get(key)).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
