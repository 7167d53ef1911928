/*
 * Stand-in for the streaming SDK kr.co.icoxs.mstreamgrid.Streaming (native, not served).
 * startStreaming fetches the remote file that the key names into the app's streaming cache
 * (files/Streaming, the folder AppUtils.clearStreamingCache empties) in a background thread, and
 * serves it to the player on http://127.0.0.1:14240/ (any path: the current stream) with byte
 * ranges, handing out bytes as soon as they have arrived. A file already complete in the cache is
 * served without fetching it again.
 *
 * Key JSON (the item JSON that GridDataParser builds): serverIp, serverPort, serverPath (where the
 * file is: http://serverIp:serverPort/serverPath), filesize (its size in bytes), localfilename
 * (its name). The mode argument (the app passes 2) is not used.
 * Replies:
 *   startStreaming  {"err":"0"}; "-1" bad key JSON, "-3" the local server could not start
 *   stopStreaming   {"err":"0"}; "-1" when no stream was started
 *   getStreamingInfo "" before any stream, else {"state":..,"filesize":..,"current_file_size":..,
 *                   "err":..}: state 2 fetching, 3 all cached, 4 stopped or failed
 */
package kr.co.icoxs.mstreamgrid;

import android.app.ActivityThread;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class Streaming {
    private static final int PORT = 14240;
    private static final int STATE_FETCHING = 2;
    private static final int STATE_CACHED = 3;
    private static final int STATE_STOPPED = 4;

    private static final Map<String, Streaming> instances = new HashMap<>();

    private final String appName;
    private LocalServer server;
    private Stream current;

    private Streaming(String appName) {
        this.appName = appName;
    }

    public static synchronized Streaming getInstance(String appName) {
        Streaming streaming = instances.get(appName);
        if (streaming == null) {
            streaming = new Streaming(appName);
            instances.put(appName, streaming);
        }
        return streaming;
    }

    public synchronized String startStreaming(int mode, String key) {
        final Stream stream;
        try {
            JSONObject json = new JSONObject(key);
            String path = json.getString("serverPath");
            URL url = new URI("http", null, json.getString("serverIp"), json.getInt("serverPort"),
                    path.startsWith("/") ? path : "/" + path, null, null).toURL();
            String name = new File(json.optString("localfilename", path)).getName();
            File cache = new File(cacheFolder(), Integer.toHexString(url.toString().hashCode()) + "_" + name);
            stream = new Stream(url, cache, json.optLong("filesize", -1), name);
        } catch (Exception e) {
            return reply("-1");
        }
        try {
            if (server == null) {
                server = new LocalServer();
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            }
        } catch (IOException e) {
            server = null;
            return reply("-3");
        }
        if (current != null) {
            current.stop();
            current.awaitFetcher();
        }
        current = stream;
        stream.begin(appName);
        return reply("0");
    }

    public synchronized String getStreamingInfo() {
        if (current == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("state", current.state);
            json.put("filesize", current.size);
            json.put("current_file_size", current.received);
            json.put("err", current.error);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    public synchronized String stopStreaming() {
        if (current == null) {
            return reply("-1");
        }
        current.stop();
        return reply("0");
    }

    private synchronized Stream currentStream() {
        return current;
    }

    private File cacheFolder() {
        Application application = ActivityThread.currentApplication();
        File folder = new File(application.getFilesDir(), "Streaming");
        folder.mkdirs();
        return folder;
    }

    private static String reply(String err) {
        JSONObject json = new JSONObject();
        try {
            json.put("err", err);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /** One remote file being fetched into its cache file. */
    private static final class Stream {
        final URL url;
        final File cache;
        final String name;
        volatile long size;
        volatile long received;
        volatile int state = STATE_FETCHING;
        volatile String error = "0";
        volatile boolean stopped;
        private Thread fetcher;

        Stream(URL url, File cache, long size, String name) {
            this.url = url;
            this.cache = cache;
            this.size = size;
            this.name = name;
        }

        void begin(String appName) {
            if (size >= 0 && cache.length() == size) {
                received = size;
                state = STATE_CACHED;
                return;
            }
            try {
                cache.createNewFile();
            } catch (IOException e) {
                fail("-6");
                return;
            }
            fetcher = new Thread(this::fetch, "mstreamgrid-" + appName);
            fetcher.start();
        }

        /** Waits a moment for a stopped fetch to leave the cache file. */
        void awaitFetcher() {
            if (fetcher != null) {
                try {
                    fetcher.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        void stop() {
            stopped = true;
            state = STATE_STOPPED;
        }

        private void fetch() {
            HttpURLConnection connection = null;
            long already = cache.length();
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (already > 0) {
                    connection.setRequestProperty("Range", "bytes=" + already + "-");
                }
                int code = connection.getResponseCode();
                boolean append = already > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                if (code != HttpURLConnection.HTTP_OK && !append) {
                    fail(String.valueOf(code));
                    return;
                }
                received = append ? already : 0;
                long length = connection.getContentLengthLong();
                if (length >= 0) {
                    size = received + length;
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(cache, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while (!stopped && (read = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, read);
                        out.flush();
                        received += read;
                    }
                }
                if (!stopped) {
                    size = received;
                    state = STATE_CACHED;
                }
            } catch (IOException e) {
                fail("-5");
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void fail(String code) {
            error = code;
            state = STATE_STOPPED;
        }

        /** Waits until the total size is known; false when the stream ended without it. */
        boolean awaitSize() {
            while (size < 0) {
                if (state != STATE_FETCHING) {
                    return false;
                }
                pause();
            }
            return true;
        }

        private static void pause() {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Reads a byte range of the cache file, waiting for bytes that are still being fetched. */
    private static final class RangeStream extends InputStream {
        private final Stream stream;
        private final RandomAccessFile file;
        private long position;
        private final long end;

        RangeStream(Stream stream, long start, long end) throws IOException {
            this.stream = stream;
            this.file = new RandomAccessFile(stream.cache, "r");
            this.position = start;
            this.end = end;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (position > end) {
                return -1;
            }
            while (position >= stream.received) {
                if (stream.state != STATE_FETCHING) {
                    throw new IOException("stream ended at " + stream.received);
                }
                Stream.pause();
            }
            int count = (int) Math.min(length, Math.min(end + 1, stream.received) - position);
            file.seek(position);
            int read = file.read(buffer, offset, count);
            if (read > 0) {
                position += read;
            }
            return read;
        }

        @Override
        public void close() throws IOException {
            file.close();
        }
    }

    /** The player's end: any path answers with the current stream. */
    private final class LocalServer extends NanoHTTPD {
        LocalServer() {
            super("127.0.0.1", PORT);
        }

        @Override
        public Response serve(IHTTPSession session) {
            Stream stream = currentStream();
            if (stream == null || stream.stopped || !stream.awaitSize()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no stream");
            }
            long size = stream.size;
            long start = 0;
            long end = size - 1;
            String range = session.getHeaders().get("range");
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
            Response response;
            try {
                response = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                        getMimeTypeForFile(stream.name), new RangeStream(stream, start, end), end - start + 1);
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "cache unreadable");
            }
            response.addHeader("Accept-Ranges", "bytes");
            if (partial) {
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + size);
            }
            return response;
        }

        @Override
        protected boolean useGzipWhenAccepted(Response response) {
            return false;
        }
    }
}
