// Stands in for the servers NC Music calls: sign-in/accounts (music-api.example, accounts.example), trusted time (www.google.com), update download (downloads.example).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** One HTTPS server on 127.0.0.1 that answers for the four host names, routed by the Host header. */
public final class StandInServers {
    public static final String[] HOSTS = {"music-api.example", "accounts.example", "www.google.com", "downloads.example"};

    /** An account of the sign-in server, keyed by e-mail in {@link #accounts}. */
    public static final class Account {
        public final String name;
        public final String email;
        public String password;
        public String deviceId;
        public String state = "CONFIRMED";
        /** Device waiting for the mailed approval link, or null. */
        public String pendingDevice;
        /** New password waiting for the mailed reset link, or null. */
        public String pendingPassword;
        /** Whether the account has paid; always false here, only test code flips it. */
        public boolean paid;

        Account(String name, String email, String password, String deviceId) {
            this.name = name;
            this.email = email;
            this.password = password;
            this.deviceId = deviceId;
        }
    }

    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private static HttpsServer server;
    private static SSLContext sslContext;

    private StandInServers() {}

    public static synchronized void start() throws Exception {
        if (server != null) return;
        if (sslContext == null) sslContext = makeKeys(new File("target/standin"));
        int port = Integer.getInteger("standin.https.port", 443);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        s.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        s.createContext("/", StandInServers::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-https");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    /** The user clicked the mailed device-approval link: the pending device becomes the account's device. */
    public static boolean approveDevice(String email) {
        Account a = accounts.get(email);
        if (a == null) return false;
        synchronized (a) {
            if (a.pendingDevice == null) return false;
            a.deviceId = a.pendingDevice;
            a.pendingDevice = null;
            return true;
        }
    }

    /** The user clicked the mailed reset link: the pending new password takes effect. */
    public static boolean confirmReset(String email) {
        Account a = accounts.get(email);
        if (a == null) return false;
        synchronized (a) {
            if (a.pendingPassword == null) return false;
            a.password = a.pendingPassword;
            a.pendingPassword = null;
            return true;
        }
    }

    // A self-signed key for the four names, made once per run with the JDK's keytool, and trusted by this JVM.
    private static SSLContext makeKeys(File dir) throws Exception {
        dir.mkdirs();
        File keys = new File(dir, "standin-keys.p12");
        File trust = new File(dir, "standin-trust.p12");
        keys.delete();
        String pass = UUID.randomUUID().toString();
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", pass, "-keypass", pass, "-noprompt")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) { ks.load(in, pass.toCharArray()); }
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("standin", ks.getCertificate("standin"));
        try (FileOutputStream o = new FileOutputStream(trust)) { ts.store(o, pass.toCharArray()); }
        System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", pass);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            boolean post = ex.getRequestMethod().equals("POST"), get = ex.getRequestMethod().equals("GET");
            if (host.equals("www.google.com") && get && path.equals("/")) {
                ex.getResponseHeaders().set("Date", DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH)
                        .format(ZonedDateTime.now(ZoneOffset.UTC)));
                ex.sendResponseHeaders(200, -1);
            } else if (host.equals("downloads.example") && get && path.equals("/NCMUSICAPK/NC_Music_update.apk")) {
                String apk = System.getProperty("standin.update.apk");
                if (apk == null || !new File(apk).isFile()) { ex.sendResponseHeaders(404, -1); return; }
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, new File(apk).length());
                Files.copy(new File(apk).toPath(), ex.getResponseBody());
            } else if ((host.equals("music-api.example") || host.equals("accounts.example")) && post
                    && (path.equals("/api/login") || path.equals("/api/register") || path.equals("/api/reset-password"))) {
                Map<String, String> in = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String[] reply = path.equals("/api/login") ? login(in) : path.equals("/api/register") ? register(in) : reset(in);
                byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
                ex.getResponseBody().write(body);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        }
    }

    private static String[] error(int status, String code) {
        return new String[] {String.valueOf(status), "{\"error_code\":\"" + code + "\"}"};
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String[] register(Map<String, String> in) {
        String name = in.get("name"), email = in.get("email"), password = in.get("password"), device = in.get("device_id");
        if (blank(name) || blank(email) || blank(password) || blank(device)) return error(400, "INCOMPLETE_DATA");
        synchronized (accounts) {
            if (accounts.containsKey(email)) return error(409, "EMAIL_ALREADY_REGISTERED_AND_CONFIRMED");
            for (Account a : accounts.values()) if (device.equals(a.deviceId)) return error(409, "DEVICE_ALREADY_REGISTERED");
            accounts.put(email, new Account(name.trim(), email, password, device));
        }
        return new String[] {"200", "{}"};
    }

    static String[] login(Map<String, String> in) {
        String email = in.get("email"), password = in.get("password"), device = in.getOrDefault("device_id", "");
        if (blank(email) || blank(password)) return error(400, "INCOMPLETE_DATA");
        Account a = accounts.get(email);
        if (a == null) return error(404, "ACCOUNT_NOT_FOUND");
        synchronized (a) {
            if (!a.password.equals(password)) return error(401, "INCORRECT_PASSWORD");
            if (!a.state.equals("CONFIRMED")) return error(403, "EMAIL_NOT_CONFIRMED");
            if (!device.equals(a.deviceId)) {
                if (a.pendingDevice != null) return error(403, "ACTIVE_APPROVAL_LINK");
                a.pendingDevice = device;
                return error(403, "DEVICE_LIMIT_PENDING_APPROVAL");
            }
            return new String[] {"200", "{\"user_data\":{\"authorized\":" + a.paid + "}}"};
        }
    }

    static String[] reset(Map<String, String> in) {
        String email = in.get("email"), password = in.get("new_password");
        if (blank(email) || blank(password)) return error(400, "INCOMPLETE_DATA");
        Account a = accounts.get(email);
        if (a == null) return error(404, "ACCOUNT_NOT_FOUND");
        synchronized (a) {
            if (a.pendingPassword != null) return error(409, "ACTIVE_RESET_LINK");
            a.pendingPassword = password;
        }
        return new String[] {"200", "{}"};
    }

    private static final Pattern FIELD = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    // The string fields of a flat JSON object, which is all the app sends.
    static Map<String, String> parse(String json) {
        Map<String, String> m = new HashMap<>();
        Matcher f = FIELD.matcher(json);
        while (f.find()) m.put(unescape(f.group(1)), unescape(f.group(2)));
        return m;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') { b.append(c); continue; }
            c = s.charAt(++i);
            switch (c) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
