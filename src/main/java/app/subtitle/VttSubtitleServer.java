/*
 * Serves files from the Download folder of shared storage over HTTP, building the file path from
 * the request URI segments after one that contains primary:Download. serve checks that the path
 * stays inside that folder. It then sends .vtt names to openSubtitleStream, which reads the
 * subtitle of the same name from the subtitle folder of the document tree from
 * AppUtils.findLanteVanUri. Other files go to openSubtitleStream whole or, with a Range header, to
 * serveRange. A rejected path, a missing subtitle or an exception in the non-.vtt branch ends in a
 * 404.
 */
package app.subtitle;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import application.WApplication;

import lantevan.download.AppUtils;
import lantevan.download.MediaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import kotlin.text.StringsKt;

public final class VttSubtitleServer extends NanoHTTPD {

    // The port that CastMediaInfoBuilder puts into the addresses it hands to the receiver.
    public VttSubtitleServer() {
        super(14235);
    }

    /**
     * MimeTypeMap returns null when it has no entry, and each call in this class then falls back
     * to video/mp4.
     */
    public final String getMimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Expects one range after a leading bytes= and answers 206 with the stream moved to the start
     * byte, or 416 when start passes the clamped end; a non-numeric part throws
     * NumberFormatException, which serve turns into a 404.
     */
    public final NanoHTTPD.Response serveRange(String extension, File file, String rangeHeader) throws IOException {
        long end;
        long start;
        // strip the leading "bytes="
        String spec = StringsKt.trim((CharSequence) rangeHeader).toString().substring(6);
        // In this branch the number after the first character is the count of last bytes: for
        // example "bytes=-100" on a 1000-byte file gives 900-999.
        if (spec.startsWith("-")) {
            long lastIndex = file.length() - 1;
            long length = file.length();
            String suffix = spec.substring(1);
            end = lastIndex;
            start = length - Long.parseLong(suffix);
        } else {
            // bytes=200-499 gives 200 and 499; bytes=200- leaves an empty second part, so the end
            // is the file's last byte.
            List parts = StringsKt.split((CharSequence) spec, new String[]{"-"}, false, 0);
            long first = Long.parseLong((String) parts.get(0));
            end = (parts.size() <= 1 || ((CharSequence) parts.get(1)).length() <= 0) ? file.length() - 1 : Long.parseLong((String) parts.get(1));
            start = first;
        }
        // For example bytes=0-5000 on a 1000-byte file is cut back to 0-999.
        if (end > file.length() - 1) {
            end = file.length() - 1;
        }
        String defaultMimeType = "video/mp4";
        // bytes=1200- on a 1000-byte file gives start 1200 and end 999, and so 416; on an empty
        // file end is -1, so bytes=0- also gets 416.
        if (start <= end) {
            long contentLength = (end - start) + 1;
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.skip(start);
            String mimeType = getMimeType(extension);
            NanoHTTPD.Response contentResponse = new ContentResponse(NanoHTTPD.Response.Status.PARTIAL_CONTENT, mimeType != null ? mimeType : "video/mp4", fileInputStream, file.length());
            contentResponse.addHeader("Content-Length", String.valueOf(contentLength));
            // Inclusive bounds and then the total size, such as bytes 200-499/1000 for 300 bytes.
            contentResponse.addHeader("Content-Range", "bytes " + start + '-' + end + '/' + file.length());
            String contentType = getMimeType(extension);
            contentResponse.addHeader("Content-Type", contentType != null ? contentType : defaultMimeType);
            return contentResponse;
        }
        String mimeType = getMimeType(extension);
        return new ContentResponse(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE, mimeType != null ? mimeType : defaultMimeType, rangeHeader);
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        if (session == null) {
            return super.serve(session);
        }
        NanoHTTPD.IHTTPSession httpSession = session;
        String uri = httpSession.getUri();
        if (uri != null) {
            // On API 29+, /x/primary:Download/sub/a.mp4 splits into "", x, primary:Download, sub,
            // a.mp4; walking back builds a.mp4/ then sub/a.mp4/, and the tree segment prefixes
            // /storage/emulated/0//Download/, dropping everything before it.
            List segments = StringsKt.split((CharSequence) uri, new String[]{"/"}, false, 0);
            int index = segments.size() - 1;
            String extension = "";
            String path = "";
            // Stays null, and so yields a 404, when no segment contains primary:Download.
            File baseDir = null;
            // collect the segments after the Download tree id and put the storage root in front
            while (index >= 0) {
                if (!((String) segments.get(index)).contains("primary:Download")) {
                    path = ((String) segments.get(index)) + "/" + path;
                    index--;
                } else {
                    StringBuilder sb = new StringBuilder();
                    String storageRoot;
                    if (Build.VERSION.SDK_INT >= 29) {
                        storageRoot = "/storage/emulated/0/";
                    } else {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        storageRoot = externalStorageDirectory.getAbsolutePath();
                    }
                    baseDir = new File(storageRoot, "Download");
                    path = sb.append(storageRoot).append("/Download/").append(path).toString();
                    break;
                }
            }
            // Drops the slash added after the last segment; a URI ending at the tree segment
            // leaves only the Download folder itself, which isInsideDirectory rejects.
            String filePath = path.substring(0, path.length() - 1);
            if (baseDir == null || !isInsideDirectory(baseDir, new File(filePath))) {
                return new ContentResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/vtt", "File Not found");
            }
            try {
                // With no dot, lastIndexOf gives -1, substring throws and the extension stays
                // empty.
                String substring = uri.substring(uri.lastIndexOf("."));
                extension = substring;
            } catch (Exception e) {
                // no extension in the path
            }
            // Subtitles are sent whole even with a Range header, and because this call is outside
            // the try below, its exceptions leave serve.
            if (".vtt".equals(extension)) {
                return openSubtitleStream(extension, new File(filePath));
            }
            // NanoHTTPD stores header names in lower case, hence the key range.
            String range = (String) httpSession.getHeaders().get("range");
            try {
                // Any exception here, such as a malformed range or the IOException
                // openSubtitleStream rethrows, falls through to the 404.
                return (range == null || range.length() == 0) ? openSubtitleStream(extension, new File(filePath)) : serveRange(extension, new File(filePath), range);
            } catch (Exception e) {
            }
        }
        return new ContentResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/vtt", "File Not found");
    }

    /**
     * For .vtt only the file name is used: the subtitle is opened through ContentResolver from the
     * tree's subtitle folder, while the length given is that of the File at the requested path.
     * Other types stream the File whole with 200. IOException escapes unchecked.
     */
    public final NanoHTTPD.Response openSubtitleStream(String extension, File file) {
        try {
            NanoHTTPD.Response.Status status = NanoHTTPD.Response.Status.OK;
            if (".vtt".equals(extension)) {
                MediaUtil mediaUtil = MediaUtil.instance;
                WApplication.Companion companion = WApplication.Companion;
                Context context = companion.getAppContext();
                String name = file.getName();
                Uri treeUri = AppUtils.instance.findLanteVanUri(context);
                DocumentFile subtitleFile = null;
                if (treeUri != null) {
                    DocumentFile subtitleDir = DocumentFile.fromTreeUri(context, treeUri).findFile("subtitle");
                    if (subtitleDir != null) {
                        subtitleFile = subtitleDir.findFile(name);
                    }
                }
                // Without a grant or without the file there is nothing to send.
                if (subtitleFile == null) {
                    return new ContentResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/vtt", "File Not found");
                }
                ContentResolver contentResolver = companion.getAppContext().getContentResolver();
                InputStream openInputStream = contentResolver.openInputStream(subtitleFile.getUri());
                long length = file.length();
                NanoHTTPD.Response contentResponse = new ContentResponse(status, "text/vtt", openInputStream, length);
                contentResponse.addHeader("Access-Control-Allow-Origin", "*");
                contentResponse.addHeader("Access-Control-Max-Age", "3628800");
                contentResponse.addHeader("Access-Control-Allow-Methods", "GET, POST, PUT, OPTIONS");
                contentResponse.addHeader("Access-Control-Allow-Headers", "X-Requested-With");
                contentResponse.addHeader("Access-Control-Allow-Headers", "Authorization");
                return contentResponse;
            }
            String mimeType = getMimeType(extension);
            if (mimeType == null) {
                mimeType = "video/mp4";
            }
            return new ContentResponse(status, mimeType, new FileInputStream(file), file.length());
        } catch (IOException e) {
            // rethrown without being declared
            throw sneakyThrow(e);
        }
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before the prefix test; the added
     * separator stops /Download2 passing for /Download and makes the folder itself fail, and an
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String canonicalPath = file.getCanonicalPath();
            return canonicalPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The cast to T is erased, so the original exception is thrown unchanged; the RuntimeException
     * return type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
