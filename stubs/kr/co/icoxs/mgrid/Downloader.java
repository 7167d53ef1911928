/*
 * Stand-in for the grid download SDK kr.co.icoxs.mgrid.Downloader (native, not served).
 * It downloads one file at a time over HTTP, in a background thread, from the host, port and path
 * that the job JSON names, into the local file that the job names, and reports its progress.
 *
 * Job JSON read by startDownload (the JSON that GridDataParser builds from a grid item):
 *   serverIp, serverPort, serverPath  where to fetch the file (http://serverIp:serverPort/serverPath)
 *   localfilename                     full local path of the file to write
 *   filesize                          expected size in bytes (used when the server sends no length)
 * Replies:
 *   startDownload  {"err":"0"} when the job is taken; "-1" bad job JSON, "-2" a download is running
 *   stopDownload   {"err":"0"} when a running download was told to stop, "-1" when none runs
 *   getDownInfo    {"state":..,"current_file_size":..,"filesize":..,"localfilename":..,"err":..}
 *                  state 0 idle, 2 downloading, 3 finished, 4 stopped, 5 server/network failure,
 *                  6 local file failure; filesize -1 while the total is unknown
 * Mode 0 writes the file from its start; any other mode resumes after the bytes already on disk.
 */
package kr.co.icoxs.mgrid;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class Downloader {
    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_FINISHED = 3;
    private static final int STATE_STOPPED = 4;
    private static final int STATE_NETWORK_FAILED = 5;
    private static final int STATE_FILE_FAILED = 6;

    private static final Map<String, Downloader> instances = new HashMap<>();

    private final String appName;
    private volatile int state = STATE_IDLE;
    private volatile long currentSize;
    private volatile long fileSize = -1;
    private volatile String localFileName = "";
    private volatile String error = "0";
    private volatile boolean stopRequested;
    private Thread worker;

    private Downloader(String appName) {
        this.appName = appName;
    }

    public static synchronized Downloader getInstance(String appName) {
        Downloader downloader = instances.get(appName);
        if (downloader == null) {
            downloader = new Downloader(appName);
            instances.put(appName, downloader);
        }
        return downloader;
    }

    public synchronized String startDownload(int mode, String job) {
        if (worker != null && worker.isAlive()) {
            return reply("-2");
        }
        final URL url;
        final File target;
        final long expected;
        try {
            JSONObject json = new JSONObject(job);
            String path = json.getString("serverPath");
            url = new URI("http", null, json.getString("serverIp"), json.getInt("serverPort"),
                    path.startsWith("/") ? path : "/" + path, null, null).toURL();
            target = new File(json.getString("localfilename"));
            expected = json.optLong("filesize", -1);
        } catch (Exception e) {
            return reply("-1");
        }
        localFileName = target.getPath();
        fileSize = expected;
        currentSize = mode != 0 && target.exists() ? target.length() : 0;
        error = "0";
        stopRequested = false;
        state = STATE_DOWNLOADING;
        worker = new Thread(() -> download(url, target, currentSize > 0), "mgrid-" + appName);
        worker.start();
        return reply("0");
    }

    private void download(URL url, File target, boolean resume) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (resume) {
                connection.setRequestProperty("Range", "bytes=" + currentSize + "-");
            }
            int code = connection.getResponseCode();
            boolean append = resume && code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                fail(STATE_NETWORK_FAILED, String.valueOf(code));
                return;
            }
            if (!append) {
                currentSize = 0;
            }
            long length = connection.getContentLengthLong();
            if (length >= 0) {
                fileSize = currentSize + length;
            }
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            OutputStream out;
            try {
                out = new FileOutputStream(target, append);
            } catch (IOException e) {
                fail(STATE_FILE_FAILED, "-6");
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream fileOut = out) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while (!stopRequested) {
                    try {
                        read = in.read(buffer);
                    } catch (IOException e) {
                        fail(STATE_NETWORK_FAILED, "-5");
                        return;
                    }
                    if (read < 0) {
                        break;
                    }
                    try {
                        fileOut.write(buffer, 0, read);
                    } catch (IOException e) {
                        fail(STATE_FILE_FAILED, "-6");
                        return;
                    }
                    currentSize += read;
                }
            }
            if (stopRequested) {
                state = STATE_STOPPED;
            } else if (fileSize >= 0 && currentSize != fileSize) {
                fail(STATE_NETWORK_FAILED, "-5");
            } else {
                fileSize = currentSize;
                state = STATE_FINISHED;
            }
        } catch (IOException e) {
            fail(STATE_NETWORK_FAILED, "-5");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(int failedState, String code) {
        error = code;
        state = failedState;
    }

    public String getDownInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put("current_file_size", currentSize);
            json.put("filesize", fileSize);
            json.put("localfilename", localFileName);
            json.put("err", error);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    public synchronized String stopDownload() {
        if (worker == null || !worker.isAlive()) {
            return reply("-1");
        }
        stopRequested = true;
        return reply("0");
    }

    private static String reply(String err) {
        JSONObject json = new JSONObject();
        try {
            json.put("err", err);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
