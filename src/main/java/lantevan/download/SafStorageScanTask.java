/*
 * Runs as a two-argument suspend lambda that walks the saved storage-access tree breadth-first,
 * listing each document's children and classifying every entry by its extension. An entry with no
 * extension is treated as a folder, and its child listing Uri is queued, so the walk descends into
 * subfolders until the queue is empty. Media entries that pass the AppUtils show checks go into
 * "data", which is sorted by the "sort" preference, and other entries with an extension go into
 * "etc". Both invoke and create build a new instance with the same $videoOnly flag, and the result
 * is a HashMap holding both lists.
 */
package lantevan.download;

import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import application.WApplication;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import app.parcel.ParcelData.StorageData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

// SAF 트리를 하위 폴더까지 순회하여 미디어 목록("data")과 기타 파일 목록("etc")을 얻습니다.
@DebugMetadata(c = "com.zaltalix.lantevan.util.MediaUtil$getStorageMediaList$2", f = "MediaUtil.kt", l = {}, m = "invokeSuspend")
public final class SafStorageScanTask extends SuspendLambda implements Function2<Object, Object, Object>
{
    // When true, audio, image and archive entries are kept out of "data", leaving video as the
    // only media type.
    public final boolean $videoOnly;

    @Override
    public final Object invoke(Object o1, Object o2)
    {
        Continuation completion = (Continuation) o2;
        // The receiver o1 is ignored; each call runs a fresh instance, so the lists and queue
        // never carry over between calls.
        return new SafStorageScanTask(this.$videoOnly, completion)
            .invokeSuspend(Unit.INSTANCE);
    }

    public SafStorageScanTask(boolean videoOnly, Continuation completion)
    {
        super(2, completion);
        this.$videoOnly = videoOnly;
    }

    @Override
    public final Continuation<Unit> create(Object o1, Continuation<?> completion)
    {
        Continuation continuation = new SafStorageScanTask(this.$videoOnly, completion);
        return continuation;
    }

    @Override
    public final Object invokeSuspend(Object o)
    {
        // Unlike the MediaStore scan, this map always receives both keys, even when no entries are
        // found.
        final HashMap dataMap = new HashMap();

        // Every queued child listing Uri is built on this same tree Uri, with only the document id
        // changing.
        final Uri tree = AppUtils.instance.findLanteVanUri(WApplication.Companion.getAppContext());
        final ArrayList etcList = new ArrayList();
        final ArrayList dataList = new ArrayList();

        // Only the document id is requested; the file path, name, size and modified date are all
        // derived from it.
        final String[] cols = new String[] {"document_id"};
        final Uri treeUri = DocumentsContract.buildChildDocumentsUriUsingTree(tree,
            DocumentsContract.getTreeDocumentId(
                tree));
        // This is a FIFO queue of child listing Uris. Removing from index 0 makes the walk
        // breadth-first, so the root's direct entries are read before any subfolder's.
        final ArrayList pendingUris = new ArrayList();
        pendingUris.add(treeUri);
        while (!pendingUris.isEmpty())
        {
            final Uri uri = (Uri)pendingUris.remove(0);

            Cursor cursor =
                WApplication.Companion.getAppContext().getContentResolver().query(uri, cols, null, null, null);

            // A null cursor skips that folder, and the walk goes on with the rest of the queue.
            if (cursor != null)
            {
                try
                {
                    while (cursor.moveToNext())
                    {
                        String id = cursor.getString(cursor.getColumnIndex("document_id"));
                        String storagePathString = AppUtils.instance.getStoragePath();
                        // The document id becomes a filesystem path by swapping the primary:
                        // prefix for the storage path. If getStoragePath returned /sdcard/, then
                        // primary:Download/a.mp4 becomes /sdcard/Download/a.mp4, and size and date
                        // are then read from that File.
                        File file = new File(id.replace("primary:", storagePathString));
                        // The document Uri is built from the current listing Uri and the child's
                        // id, and that string is stored as the entry's uri.
                        String safUri = DocumentsContract.buildDocumentUriUsingTree(uri, id).
                            toString();
                        int fileType = MediaUtil.classifyExtension(FilesKt.getExtension(file));

                        // An entry without an extension is taken as a folder: its children Uri is
                        // queued, and nothing is added to either list for it.
                        if (fileType == 105)
                        {
                            pendingUris.add(
                                DocumentsContract.buildChildDocumentsUriUsingTree(
                                    tree,
                                    id));
                        }
                        else
                        {
                            StorageData mediaData = null;
                            switch (fileType) {
                                case 100:
                                    // Video depends only on its show setting; $videoOnly hides
                                    // only the other three media types.
                                    if (AppUtils.instance.isVideoDataShown()) {
                                        String path = file.getPath();
                                        String name = file.getName();
                                        long fileSize = file.length();
                                        long modified = file.lastModified();
                                        mediaData = new StorageData( path, name, fileSize, modified, safUri, fileType);
                                    } else {
                                        mediaData = null;
                                    }
                                    break;
                                case 101:
                                    if (AppUtils.instance.isAudioDataShown() && !this.$videoOnly) {
                                        String path = file.getPath();
                                        String name = file.getName();
                                        long fileSize = file.length();
                                        long modified = file.lastModified();
                                        mediaData = new StorageData( path, name, fileSize, modified, safUri, fileType);
                                    } else {
                                        mediaData = null;
                                    }
                                    break;
                                case 102:
                                    if (AppUtils.instance.isImageDataShown() && !this.$videoOnly) {
                                        String path = file.getPath();
                                        String name = file.getName();
                                        long fileSize = file.length();
                                        long modified = file.lastModified();
                                        mediaData = new StorageData( path, name, fileSize, modified, safUri, fileType);
                                    } else {
                                        mediaData = null;
                                    }
                                    break;
                                case 103:
                                    if (AppUtils.instance.isZipDataShown() && !this.$videoOnly) {
                                        String path = file.getPath();
                                        String name = file.getName();
                                        long fileSize = file.length();
                                        long modified = file.lastModified();
                                        mediaData = new StorageData( path, name, fileSize, modified, safUri, fileType);
                                    } else {
                                        mediaData = null;
                                    }
                                    break;
                                // Type 104 lands here, because 105 never reaches this switch after
                                // being queued above.
                                default:
                                    // 기타 파일은 etc 목록으로 분리합니다.
                                    String path = file.getPath();
                                    String name = file.getName();
                                    long fileSize = file.length();
                                    long modified = file.lastModified();
                                    etcList.add(new StorageData( path, name, fileSize, modified, safUri, fileType));
                                    break;
                            }

                            StorageData storageData = mediaData;
                            if (storageData != null)
                            {
                                dataList.add(storageData);
                            }
                        }

                    }
                }
                catch (Throwable e)
                {
                    // Rethrowing inside try/finally closes the cursor with the exception attached
                    // and ends the whole walk, so entries already collected are not returned.
                    try
                    {
                        throw e;
                    }
                    finally
                    {
                        CloseableKt.closeFinally(cursor, e);
                    }
                }
                CloseableKt.closeFinally(cursor, null);
            }
        }
        // Only the media list is sorted by the stored option, and etc keeps the order in which it
        // was traversed.
        MediaUtil.sortByPreference(dataList);

        dataMap.put("etc", etcList);
        dataMap.put("data", dataList);

        return dataMap;
    }

}
