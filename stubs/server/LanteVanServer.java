/*
 * Stand-in for the app's server (the API host, placeholder https://www.storage-host.example/).
 * It listens on 127.0.0.1 and answers what the app calls:
 *   GET  status.php                 "ok"
 *   POST api/rest_api_android.php   form field "mode":
 *     init            cookie (JSON of the login cookies, or the raw cookie string) -> userNo (-1 when
 *                     no user has that login cookie), isChargeShopReady, chargeShopNative,
 *                     deleteStreamingCache
 *     chargeShop      locale -> the shop catalogue: {"korea"|"foreign": {"point": {"1":..}, "subscribe": {"1":..}}}
 *     purchase        type 1 registers a payment of a catalogue price for userNo and answers its payIdx;
 *                     type 2 verifies the purchase receipt (resultJson) against the registered payIdx
 *     forcingConsume  reports a consumed in-app purchase (orderId, resultJson, price) and credits it once
 *     n_streaming, n_download, h_streaming, h_download (countDownload)
 *                     boardidx, category, fileidx ("11,12"; empty = the whole board), encode_userno,
 *                     isSingle (first file only), counting -> {"result":true,"filelist":{"1":..}};
 *                     on failure {"result":false,"message":..}; n_ modes list plain items
 *                     (idx, name, path, size, session, regDate), h_ modes grid items (idx, fileName,
 *                     serverIp, serverPort, serverPath, fileSize, sub*, session, regDate); every
 *                     counted request adds one to each listed file's download count (downCount)
 *   GET  files/<board>/<name>       the board files, with byte ranges
 * The answers other than chargeShop carry "result" (1, or true, on success) and "message".
 * Its data come from JSON files in the data folder (default stubs/data under the working folder):
 * users.json (login cookie name, users), catalogue.json (shop per region), boards.json (boards and
 * their files). A board file is read from files/<board>/<name> when it exists there, otherwise its
 * content is generated from its name (the "size" given in boards.json). Subtitles are such small
 * files; with start(httpPort, ftpPort, user, password) they are also served read-only over FTP
 * (Apache FtpServer) from the files folder.
 * Start: java -cp <app class path> server.LanteVanServer [httpPort [ftpPort ftpUser ftpPassword]] [dataDir]
 * (default port 18080; no FTP unless its three values are given).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.ResponseException;

import static fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
import static fi.iki.elonen.NanoHTTPD.getMimeTypeForFile;
import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

public final class LanteVanServer {
    private final File dataDir;
    private final File filesDir;
    private final JsonObject users;
    private final JsonObject catalogue;
    private final JsonArray boards;

    /** Payments by payIdx: userNo, price, state (registered, verified, failed). */
    private final Map<Integer, Payment> payments = new HashMap<>();
    private final Set<String> usedOrderIds = new HashSet<>();
    private final Map<Long, Integer> downloadCounts = new HashMap<>();
    private final Map<Integer, Integer> points = new HashMap<>();
    private final Map<Integer, String> passes = new HashMap<>();
    private int nextPayIdx = 1;
    private FtpServer ftpServer;
    private int ftpPort;
    private Http http;

    private static final class Payment {
        final int userNo;
        final int price;
        String state = "registered";

        Payment(int userNo, int price) {
            this.userNo = userNo;
            this.price = price;
        }
    }

    public LanteVanServer() throws IOException {
        this(new File("stubs/data"));
    }

    public LanteVanServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        users = read("users.json").getAsJsonObject();
        catalogue = read("catalogue.json").getAsJsonObject();
        boards = read("boards.json").getAsJsonArray();
        for (JsonElement user : users.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            points.put(u.get("userNo").getAsInt(), u.get("point").getAsInt());
        }
    }

    private JsonElement read(String name) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** Starts the HTTP side on 127.0.0.1:port (0 picks a free port, see getPort). */
    public void start(int port) throws IOException {
        http = new Http(port);
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** The HTTP port listened on. */
    public int getPort() {
        return http.getListeningPort();
    }

    /** Starts the HTTP side and the FTP server of the files folder with one read-only user. */
    public void start(int port, int ftpPort, String ftpUser, String ftpPassword) throws IOException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(ftpPort);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(ftpUser);
        user.setPassword(ftpPassword);
        user.setHomeDirectory(filesDir.getAbsolutePath());
        try {
            factory.getUserManager().save(user);
            ftpServer = factory.createServer();
            ftpServer.start();
        } catch (FtpException e) {
            throw new IOException(e);
        }
        this.ftpPort = ftpPort;
        start(port);
    }

    public void stop() {
        if (http != null) {
            http.stop();
            http = null;
        }
        if (ftpServer != null) {
            ftpServer.stop();
            ftpServer = null;
        }
    }

    private final class Http extends NanoHTTPD {
        Http(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            return LanteVanServer.this.serve(session);
        }

        @Override
        protected boolean useGzipWhenAccepted(Response response) {
            return false;
        }
    }

    private Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (uri.equals("/status.php")) {
                return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "ok");
            }
            if (uri.equals("/api/rest_api_android.php") && session.getMethod() == Method.POST) {
                session.parseBody(new HashMap<>());
                Map<String, String> form = new HashMap<>();
                for (Map.Entry<String, List<String>> field : session.getParameters().entrySet()) {
                    form.put(field.getKey(), field.getValue().isEmpty() ? "" : field.getValue().get(0));
                }
                JsonObject answer = api(form, session.getHeaders().get("host"));
                return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", answer.toString());
            }
            if (uri.startsWith("/files/")) {
                return file(uri.substring("/files/".length()), session.getHeaders().get("range"));
            }
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
    }

    private synchronized JsonObject api(Map<String, String> form, String host) {
        String mode = form.getOrDefault("mode", "");
        switch (mode) {
            case "init":
                return init(form.getOrDefault("cookie", ""));
            case "chargeShop":
                return chargeShop(form.getOrDefault("locale", ""));
            case "purchase":
                return purchase(form);
            case "forcingConsume":
                return forcingConsume(form);
            case "n_streaming":
            case "n_download":
            case "h_streaming":
            case "h_download":
                return countDownload(mode, form, host);
            default:
                return reply(0, "Unknown mode.");
        }
    }

    private static JsonObject reply(int result, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("message", message);
        return answer;
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement user : users.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.get(key).getAsString().equals(value)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject init(String cookie) {
        String loginCookie = users.get("loginCookie").getAsString();
        String session = null;
        if (cookie.startsWith("{")) {
            JsonObject cookies = JsonParser.parseString(cookie).getAsJsonObject();
            if (cookies.has(loginCookie) && !cookies.get(loginCookie).isJsonNull()) {
                session = cookies.get(loginCookie).getAsString();
            }
        } else {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(loginCookie)) {
                    session = kv[1];
                }
            }
        }
        JsonObject user = session == null ? null : findUser("session", session);
        JsonObject answer = reply(1, user == null ? "Not logged in." : "");
        answer.addProperty("userNo", user == null ? -1 : user.get("userNo").getAsInt());
        answer.addProperty("isChargeShopReady", user != null && user.get("isChargeShopReady").getAsBoolean());
        answer.addProperty("chargeShopNative", user != null && user.get("chargeShopNative").getAsBoolean());
        answer.addProperty("deleteStreamingCache", users.get("deleteStreamingCache").getAsBoolean());
        return answer;
    }

    private JsonObject chargeShop(String locale) {
        String region = "ko".equals(locale) ? "korea" : "foreign";
        JsonObject shop = catalogue.getAsJsonObject(region);
        JsonObject lists = new JsonObject();
        for (String section : new String[]{"point", "subscribe"}) {
            JsonObject keyed = new JsonObject();
            int key = 1;
            for (JsonElement item : shop.getAsJsonArray(section)) {
                JsonObject copy = item.getAsJsonObject().deepCopy();
                copy.addProperty("isHeader", false);
                keyed.add(String.valueOf(key++), copy);
            }
            lists.add(section, keyed);
        }
        JsonObject answer = new JsonObject();
        answer.add(region, lists);
        return answer;
    }

    /** The catalogue product with this id, in any region, or null. */
    private JsonObject product(String productId) {
        for (Map.Entry<String, JsonElement> region : catalogue.entrySet()) {
            for (String section : new String[]{"point", "subscribe"}) {
                for (JsonElement item : region.getValue().getAsJsonObject().getAsJsonArray(section)) {
                    if (item.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                        return item.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static int price(JsonObject product) {
        return Integer.parseInt(product.get("priceString").getAsString().replace(",", ""));
    }

    private boolean catalogueHasPrice(int price) {
        for (Map.Entry<String, JsonElement> region : catalogue.entrySet()) {
            for (String section : new String[]{"point", "subscribe"}) {
                for (JsonElement item : region.getValue().getAsJsonObject().getAsJsonArray(section)) {
                    if (price(item.getAsJsonObject()) == price) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static int intField(Map<String, String> form, String name) {
        try {
            return Integer.parseInt(form.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    private JsonObject purchase(Map<String, String> form) {
        int userNo = intField(form, "userNo");
        if (findUser("userNo", String.valueOf(userNo)) == null) {
            return reply(-1, "Please log in first.");
        }
        int type = intField(form, "type");
        if (type == 1) {
            int price = intField(form, "price");
            if (!catalogueHasPrice(price)) {
                return reply(-2, "No product has this price.");
            }
            int payIdx = nextPayIdx++;
            payments.put(payIdx, new Payment(userNo, price));
            JsonObject answer = reply(1, "");
            answer.addProperty("payIdx", payIdx);
            return answer;
        }
        if (type != 2) {
            return reply(-3, "Unknown payment type.");
        }
        Payment payment = payments.get(intField(form, "payIdx"));
        if (payment == null || payment.userNo != userNo || !payment.state.equals("registered")) {
            return reply(-4, "No such payment is waiting.");
        }
        if (!Boolean.parseBoolean(form.getOrDefault("isSuccess", "false"))) {
            payment.state = "failed";
            return reply(-5, "The payment failed.");
        }
        JsonObject receipt;
        try {
            receipt = JsonParser.parseString(form.getOrDefault("resultJson", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(-6, "The receipt is unreadable.");
        }
        JsonObject product = receipt.has("productId") ? product(receipt.get("productId").getAsString()) : null;
        String orderId = receipt.has("orderId") ? receipt.get("orderId").getAsString() : "";
        if (product == null || price(product) != payment.price) {
            return reply(-7, "The receipt does not match the payment.");
        }
        if (orderId.isEmpty() || !receipt.has("purchaseToken") || usedOrderIds.contains(orderId)
                || (receipt.has("purchaseState") && receipt.get("purchaseState").getAsInt() == 4)) {
            return reply(-8, "The receipt is not valid.");
        }
        usedOrderIds.add(orderId);
        payment.state = "verified";
        credit(userNo, product);
        return reply(1, "Thank you: " + product.get(product.has("title") ? "title" : "pointTitle").getAsString() + " is yours.");
    }

    private void credit(int userNo, JsonObject product) {
        if (product.get("isAutoPay").getAsBoolean()) {
            passes.put(userNo, product.get("productId").getAsString());
        } else {
            points.put(userNo, points.get(userNo) + product.get("point").getAsInt()
                    + product.get("bPoint").getAsInt() + product.get("sbPoint").getAsInt());
        }
    }

    private JsonObject forcingConsume(Map<String, String> form) {
        int userNo = intField(form, "userNo");
        if (findUser("userNo", String.valueOf(userNo)) == null) {
            return reply(-1, "Please log in first.");
        }
        String orderId = form.getOrDefault("orderId", "");
        JsonObject receipt;
        try {
            receipt = JsonParser.parseString(form.getOrDefault("resultJson", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(-6, "The receipt is unreadable.");
        }
        JsonObject product = receipt.has("productId") ? product(receipt.get("productId").getAsString()) : null;
        if (product == null || price(product) != intField(form, "price")
                || !orderId.equals(receipt.has("orderId") ? receipt.get("orderId").getAsString() : null)) {
            return reply(-7, "The receipt does not match.");
        }
        if (usedOrderIds.contains(orderId)) {
            return reply(-8, "This purchase was already credited.");
        }
        usedOrderIds.add(orderId);
        credit(userNo, product);
        JsonObject answer = reply(1, "");
        answer.addProperty("point", points.get(userNo));
        return answer;
    }

    private JsonObject countDownload(String mode, Map<String, String> form, String host) {
        JsonObject falseAnswer = new JsonObject();
        falseAnswer.addProperty("result", false);
        if (findUser("encodedUserNo", form.getOrDefault("encode_userno", "")) == null) {
            falseAnswer.addProperty("message", "Please log in first.");
            return falseAnswer;
        }
        JsonObject board = null;
        for (JsonElement b : boards) {
            JsonObject candidate = b.getAsJsonObject();
            if (String.valueOf(candidate.get("boardIdx").getAsLong()).equals(form.get("boardidx"))
                    && String.valueOf(candidate.get("category").getAsInt()).equals(form.get("category"))) {
                board = candidate;
            }
        }
        if (board == null) {
            falseAnswer.addProperty("message", "This board does not exist.");
            return falseAnswer;
        }
        Set<String> wanted = new HashSet<>();
        for (String idx : form.getOrDefault("fileidx", "").split(",")) {
            if (!idx.trim().isEmpty()) {
                wanted.add(idx.trim());
            }
        }
        boolean counting = Boolean.parseBoolean(form.getOrDefault("counting", "false"));
        boolean single = Boolean.parseBoolean(form.getOrDefault("isSingle", "false"));
        String hostName = host == null ? "127.0.0.1" : host.split(":")[0];
        long boardIdx = board.get("boardIdx").getAsLong();
        JsonObject list = new JsonObject();
        int key = 1;
        for (JsonElement f : board.getAsJsonArray("files")) {
            JsonObject file = f.getAsJsonObject();
            long idx = file.get("idx").getAsLong();
            if ((!wanted.isEmpty() && !wanted.contains(String.valueOf(idx))) || (single && list.size() > 0)) {
                continue;
            }
            if (counting) {
                downloadCounts.merge(idx, 1, Integer::sum);
            }
            String name = file.get("name").getAsString();
            String path = "/files/" + boardIdx + "/" + encode(name);
            JsonObject item = new JsonObject();
            item.addProperty("idx", idx);
            if (mode.startsWith("n_")) {
                item.addProperty("name", name);
                item.addProperty("path", "http://" + hostName + ":" + getPort() + path);
                item.addProperty("size", size(boardIdx, file));
            } else {
                item.addProperty("fileName", name);
                item.addProperty("serverIp", hostName);
                item.addProperty("serverPort", getPort());
                item.addProperty("serverPath", "/files/" + boardIdx + "/" + name);
                item.addProperty("fileSize", size(boardIdx, file));
                String subtitle = file.has("subtitle") ? file.get("subtitle").getAsString() : "";
                File subtitleFile = new File(filesDir, boardIdx + "/" + subtitle);
                boolean hasSubtitle = !subtitle.isEmpty() && subtitleFile.isFile();
                item.addProperty("subIp", hasSubtitle ? hostName : "");
                item.addProperty("subPort", hasSubtitle ? ftpPort : 0);
                item.addProperty("subPath", hasSubtitle ? "/" + boardIdx + "/" + subtitle : "");
                item.addProperty("subName", hasSubtitle ? subtitle : "");
                item.addProperty("subSize", hasSubtitle ? subtitleFile.length() : 0);
            }
            item.addProperty("session", file.get("session").getAsInt());
            item.addProperty("regDate", file.get("regDate").getAsLong());
            item.addProperty("downCount", downloadCounts.getOrDefault(idx, 0));
            list.add(String.valueOf(key++), item);
        }
        if (list.size() == 0) {
            falseAnswer.addProperty("message", "The files were not found.");
            return falseAnswer;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        answer.addProperty("message", "");
        answer.add("filelist", list);
        return answer;
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private long size(long boardIdx, JsonObject file) {
        File stored = new File(filesDir, boardIdx + "/" + file.get("name").getAsString());
        return stored.isFile() ? stored.length() : file.get("size").getAsLong();
    }

    /** The bytes of a board file that has no stored copy: a pattern seeded by its name. */
    private static final class GeneratedContent extends InputStream {
        private final int seed;
        private long position;
        private final long end;

        GeneratedContent(String name, long start, long end) {
            this.seed = name.hashCode();
            this.position = start;
            this.end = end;
        }

        @Override
        public int read() {
            if (position > end) {
                return -1;
            }
            long i = position++;
            return (int) ((i * 31 + (i >> 8) * 7 + seed) & 0xff);
        }
    }

    private Response file(String relative, String range) throws IOException {
        String[] parts = relative.split("/", 2);
        JsonObject entry = null;
        long boardIdx = -1;
        if (parts.length == 2) {
            for (JsonElement b : boards) {
                JsonObject board = b.getAsJsonObject();
                if (String.valueOf(board.get("boardIdx").getAsLong()).equals(parts[0])) {
                    boardIdx = board.get("boardIdx").getAsLong();
                    for (JsonElement f : board.getAsJsonArray("files")) {
                        JsonObject file = f.getAsJsonObject();
                        if (file.get("name").getAsString().equals(parts[1])
                                || (file.has("subtitle") && file.get("subtitle").getAsString().equals(parts[1]))) {
                            entry = file;
                        }
                    }
                }
            }
        }
        File stored = new File(filesDir, relative);
        if (entry == null || (!stored.isFile() && !entry.get("name").getAsString().equals(parts[1]))) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        long size = stored.isFile() ? stored.length() : entry.get("size").getAsLong();
        long start = 0;
        long end = size - 1;
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] bounds = range.substring(6).split("-", 2);
            try {
                if (bounds[0].isEmpty()) {
                    start = Math.max(0, size - Long.parseLong(bounds[1]));
                } else {
                    start = Long.parseLong(bounds[0]);
                    if (bounds.length > 1 && !bounds[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(bounds[1]));
                    }
                }
            } catch (NumberFormatException e) {
                partial = false;
                start = 0;
            }
            if (partial && start > end) {
                Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                response.addHeader("Content-Range", "bytes */" + size);
                return response;
            }
        }
        InputStream data;
        if (stored.isFile()) {
            data = new FileInputStream(stored);
            data.skip(start);
        } else {
            data = new GeneratedContent(parts[1], start, end);
        }
        Response response = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                getMimeTypeForFile(parts[1]), data, end - start + 1);
        response.addHeader("Accept-Ranges", "bytes");
        if (partial) {
            response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        return response;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        List<String> values = new ArrayList<>(List.of(args));
        // An odd count after the port (1 value, or port + three FTP values) has no folder.
        File data = values.size() == 2 || values.size() == 5 ? new File(values.remove(values.size() - 1)) : new File("stubs/data");
        int port = values.isEmpty() ? 18080 : Integer.parseInt(values.get(0));
        LanteVanServer server = new LanteVanServer(data);
        if (values.size() == 4) {
            server.start(port, Integer.parseInt(values.get(1)), values.get(2), values.get(3));
        } else {
            server.start(port);
        }
        System.out.println("LanteVanServer on http://127.0.0.1:" + server.getPort() + "/"
                + (values.size() == 4 ? " and ftp://127.0.0.1:" + values.get(1) + "/" : ""));
        Thread.currentThread().join();
    }
}
