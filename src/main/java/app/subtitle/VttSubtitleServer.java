package app.subtitle;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import application.WApplication;

import lantevan.download.AppUtils;
import lantevan.download.MediaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Serves files under the shared Download folder over HTTP. ".vtt" files are read through the
 * document tree's "subtitle" folder; other files are read directly from disk, with byte-range
 * support.
 */
public final class VttSubtitleServer extends db.a_2 {

    public final String getMimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Serves one byte range of the file as 206, or 416 when the start lies past the end. For
     * example, "bytes=200-" on a 1000-byte file gives 200-999 with Content-Length 800.
     */
    public final db.a_2.l_2 serveRange(String extension, File file, String rangeHeader) throws IOException {
        long end;
        long start;
        // strip the leading "bytes="
        String spec = re.k_2.h0(rangeHeader).toString().substring(6);
        // In this branch the number after the first character is counted back from the last byte
        // of the file.
        if (re.i_2.L(spec, "-")) {
            long lastIndex = file.length() - 1;
            long lastIndex2 = file.length() - 1;
            String suffix = spec.substring(1);
            end = lastIndex;
            start = lastIndex2 - Long.parseLong(suffix);
        } else {
            List parts = re.k_2.Z(spec, new String[]{"-"}, 0, 6);
            long first = Long.parseLong((String) parts.get(0));
            // A missing or empty upper bound means "to the last byte".
            end = (parts.size() <= 1 || ((CharSequence) parts.get(1)).length() <= 0) ? file.length() - 1 : Long.parseLong((String) parts.get(1));
            start = first;
        }
        // An end past the file is clamped, so "bytes=0-5000" on a 1000-byte file ends at 999.
        if (end > file.length() - 1) {
            end = file.length() - 1;
        }
        String defaultMimeType = "video/mp4";
        // A start beyond the clamped end cannot be served and gets 416.
        if (start <= end) {
            long contentLength = (end - start) + 1;
            FileInputStream fileInputStream = new FileInputStream(file);
            // The stream is positioned at the first requested byte before it is handed to the
            // response.
            fileInputStream.skip(start);
            String mimeType = getMimeType(extension);
            db.a_2.l_2 contentResponse = new ContentResponse(db.a_2.l_2.c_2.PARTIAL_CONTENT, mimeType != null ? mimeType : "video/mp4", fileInputStream, file.length());
            contentResponse.a("Content-Length", String.valueOf(contentLength));
            contentResponse.a("Content-Range", "bytes " + start + '-' + end + '/' + file.length());
            String contentType = getMimeType(extension);
            contentResponse.a("Content-Type", contentType != null ? contentType : defaultMimeType);
            return contentResponse;
        }
        String mimeType = getMimeType(extension);
        return new ContentResponse(db.a_2.l_2.c_2.RANGE_NOT_SATISFIABLE, mimeType != null ? mimeType : defaultMimeType, rangeHeader);
    }

    /**
     * Maps the request URI to a file under Download. Anything that does not resolve inside that
     * folder, or fails to open, gets the same 404.
     */
    @Override
    public final db.a_2.l_2 d(db.a_2.k_2 session) {
        if (session == null) {
            return super.d(session);
        }
        db.a_2.j_2 httpSession = (db.a_2.j_2) session;
        String uri = httpSession.f;
        if (uri != null) {
            List segments = re.k_2.Z(uri, new String[]{"/"}, 0, 6);
            int index = segments.size() - 1;
            String extension = "";
            String path = "";
            File baseDir = null;
            // collect the segments after the Download tree id and put the storage root in front
            while (index >= 0) {
                if (!re.k_2.O((CharSequence) segments.get(index), "primary:Download")) {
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
                    path = androidx.fragment.app.a_2.e(sb, storageRoot, "/Download/", path);
                    break;
                }
            }
            // Drops the "/" left after the final segment.
            String filePath = path.substring(0, path.length() - 1);
            // Canonical containment rejects paths that climb out of Download, for example through
            // "..".
            if (baseDir == null || !isInsideDirectory(baseDir, new File(filePath))) {
                return new ContentResponse(db.a_2.l_2.c_2.NOT_FOUND, "text/vtt", "File Not found");
            }
            try {
                // The extension keeps its leading dot, so it compares as ".vtt".
                String substring = uri.substring(re.k_2.U(uri, ".", 6));
                extension = substring;
            } catch (Exception e) {
                // no extension in the path
            }
            // Subtitles are always sent whole, even when a Range header is present.
            if (".vtt".equals(extension)) {
                return openSubtitleStream(extension, new File(filePath));
            }
            // The header is looked up by its lower-case name.
            String range = (String) httpSession.i.get("range");
            try {
                // Any failure while opening the file falls through to the 404 below.
                return (range == null || range.length() == 0) ? openSubtitleStream(extension, new File(filePath)) : serveRange(extension, new File(filePath), range);
            } catch (Exception e) {
            }
        }
        return new ContentResponse(db.a_2.l_2.c_2.NOT_FOUND, "text/vtt", "File Not found");
    }

    /**
     * A ".vtt" file is read from the tree's "subtitle" folder, matched by file name. Its declared
     * length comes from the file at the resolved path.
     */
    public final db.a_2.l_2 openSubtitleStream(String extension, File file) {
        try {
            db.a_2.l_2.c_2 status = db.a_2.l_2.c_2.OK;
            if (".vtt".equals(extension)) {
                MediaUtil mediaUtil = MediaUtil.instance;
                WApplication.Companion companion = WApplication.Companion;
                Context context = companion.getAppContext();
                String name = file.getName();
                Uri treeUri = AppUtils.instance.findTreeUri(context);
                t1.a_2 subtitleFile = null;
                if (treeUri != null) {
                    t1.a_2 subtitleDir = new t1.d(null, context, DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri))).d("subtitle");
                    if (subtitleDir != null) {
                        subtitleFile = subtitleDir.d(name);
                    }
                }
                ContentResolver contentResolver = companion.getAppContext().getContentResolver();
                InputStream openInputStream = contentResolver.openInputStream(subtitleFile.f());
                long length = file.length();
                db.a_2.l_2 contentResponse = new ContentResponse(status, "text/vtt", openInputStream, length);
                // CORS headers let a player on another origin fetch the subtitle.
                contentResponse.a("Access-Control-Allow-Origin", "*");
                contentResponse.a("Access-Control-Max-Age", "3628800");
                contentResponse.a("Access-Control-Allow-Methods", "GET, POST, PUT, OPTIONS");
                contentResponse.a("Access-Control-Allow-Headers", "X-Requested-With");
                contentResponse.a("Access-Control-Allow-Headers", "Authorization");
                return contentResponse;
            }
            String mimeType = getMimeType(extension);
            if (mimeType == null) {
                mimeType = "video/mp4";
            }
            // Files other than ".vtt" are streamed whole with 200, using video/mp4 when the
            // extension has no known type.
            return new ContentResponse(status, mimeType, new FileInputStream(file), file.length());
        } catch (IOException e) {
            // rethrown without being declared
            throw sneakyThrow(e);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops "/Download2"
     * from matching "/Download". A path that cannot be resolved counts as outside.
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
     * Because the generic cast is unchecked, a checked exception can leave the method. The return
     * type lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
