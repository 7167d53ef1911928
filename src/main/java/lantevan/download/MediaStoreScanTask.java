/*
 * Runs as a two-argument suspend lambda that queries the external MediaStore files table for rows
 * whose _data path contains Download/lantevan, classifies each file by its extension, and returns
 * a HashMap. Both invoke and create build a fresh instance carrying the same $videoOnly flag, and
 * invoke runs invokeSuspend at once, because the scan has no suspension points. Video, audio,
 * image and archive rows that pass the stored show* preferences go into "data", which is then
 * sorted by the "sort" preference. Files with other extensions go unsorted into "etc", and files
 * with no extension are dropped.
 */
package lantevan.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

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

// MediaStore 에서 Download/lantevan 경로의 파일을 조회하여 미디어 목록("data")과 기타 파일 목록("etc")을 얻습니다.
@DebugMetadata(c = "com.zaltalix.lantevan.util.MediaUtil$getStorageMediaList$4", f = "MediaUtil.kt", l = {}, m = "invokeSuspend")
public final class MediaStoreScanTask extends SuspendLambda implements Function2<Object, Object, Object>
{
    // When true, only video rows (type 100) can enter "data", and audio, image and archive rows
    // are skipped; the "etc" list is filled either way.
    public final boolean $videoOnly;

    @Override
    public final Object invoke(Object o1, Object o2)
    {
        Continuation completion = (Continuation) o2;
        // The receiver o1 is ignored; a new task is built for the given continuation, so each call
        // starts with its own empty lists.
        return new MediaStoreScanTask(this.$videoOnly, completion)
            .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o)
    {
        // This map is returned to the caller, and it stays empty when the query yields zero rows.
        final HashMap dataMap = new HashMap();

        final ArrayList etcList = new ArrayList();
        final ArrayList dataList = new ArrayList();

        // Only _id and _data are read below: _id is appended to a type-specific content Uri, and
        // _data gives the file path, name, size and date.
        final String[] projection = new String[] {"_id", "_data", "_display_name"};
        // With % on both sides the pattern matches anywhere in the path, so
        // ".../Download/lantevan2/a.mp4" is included as well.
        final String[] selectionArgs = new String[] {"%Download/lantevan%"};
        final ContentResolver contentResolver = WApplication.Companion.getAppContext().getContentResolver();
        final Uri queryUri = MediaUtil.filesUri;
        final String query = "_data like ?";

        // A null cursor skips the scan, and the method then returns a map with both keys mapped to
        // empty lists.
        final Cursor cursor = contentResolver.query(queryUri, projection, query, selectionArgs, null);
        if (cursor != null)
        {
            boolean isEmpty = false;
            try
            {
                // A zero-row result sets isEmpty, so the map is returned without the "etc" and
                // "data" keys, unlike the null-cursor case.
                if (cursor.getCount() == 0)
                {
                    isEmpty = true;
                }
                else
                {
                    while (cursor.moveToNext())
                    {
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        String pathString = cursor.getString(cursor.getColumnIndex("_data"));
                        File file = new File(pathString);
                        // The extension of the _data path picks the branch: a.mp4 gives 100 and is
                        // linked under videoUri, a.txt gives 104 and lands in etc, and a name with
                        // no extension gives 105 and is discarded.
                        int fileType = MediaUtil.classifyExtension(FilesKt.getExtension(file));

                        StorageData mediaData = null;
                        switch (fileType) {
                            case 100:
                                // Video is gated only by its own preference, which defaults to
                                // shown; the $videoOnly flag never hides it.
                                if (AppUtils.preferences.getBoolean("showVideoData", true)) {
                                    String path = file.getPath();
                                    String name = file.getName();
                                    long fileSize = file.length();
                                    long modified = file.lastModified();
                                    // The content Uri is the video collection plus the MediaStore
                                    // row id, so row 42 becomes the video media Uri ending in /42.
                                    String uriString = ContentUris.withAppendedId(MediaUtil.videoUri, id).toString();
                                    mediaData = new StorageData( path, name, fileSize, modified, uriString, fileType);
                                } else {
                                    mediaData = null;
                                }
                                break;
                            case 101:
                                // Audio needs both its preference (default shown) and $videoOnly
                                // false; image and archive below follow the same rule.
                                if (AppUtils.preferences.getBoolean("showAudioData", true) && !this.$videoOnly) {
                                    String path = file.getPath();
                                    String name = file.getName();
                                    long fileSize = file.length();
                                    long modified = file.lastModified();
                                    String uriString = ContentUris.withAppendedId(MediaUtil.audioUri, id).toString();
                                    mediaData = new StorageData( path, name, fileSize, modified, uriString, fileType);
                                } else {
                                    mediaData = null;
                                }
                                break;
                            case 102:
                                if (AppUtils.preferences.getBoolean("showImageData", true) && !this.$videoOnly) {
                                    String path = file.getPath();
                                    String name = file.getName();
                                    long fileSize = file.length();
                                    long modified = file.lastModified();
                                    String uriString = ContentUris.withAppendedId(MediaUtil.imageUri, id).toString();
                                    mediaData = new StorageData( path, name, fileSize, modified, uriString, fileType);
                                } else {
                                    mediaData = null;
                                }
                                break;
                            case 103:
                                if (AppUtils.preferences.getBoolean("showZipData", true) && !this.$videoOnly) {
                                    String path = file.getPath();
                                    String name = file.getName();
                                    long fileSize = file.length();
                                    long modified = file.lastModified();
                                    // Archives use the generic files table for their Uri, the same
                                    // table the query ran against.
                                    String uriString = ContentUris.withAppendedId(MediaUtil.filesUri, id).toString();
                                    mediaData = new StorageData( path, name, fileSize, modified, uriString, fileType);
                                } else {
                                    mediaData = null;
                                }
                                break;
                            case 105:
                                mediaData = null;
                                break;
                            // This covers type 104 and any other code, so etc collects every file
                            // outside the four media types and ignores $videoOnly and the
                            // preferences.
                            default:
                                // 기타 파일은 etc 목록으로 분리합니다.
                                String path = file.getPath();
                                String name = file.getName();
                                long fileSize = file.length();
                                long modified = file.lastModified();
                                String uriString = ContentUris.withAppendedId(MediaUtil.filesUri, id).toString();
                                etcList.add(new StorageData( path, name, fileSize, modified, uriString, fileType));
                                break;
                        }

                        StorageData storageData = mediaData;
                        // mediaData is null for a hidden type or a name without an extension, so
                        // only the accepted media rows reach the data list.
                        if (storageData != null)
                        {
                            dataList.add(storageData);
                        }
                    }
                }
            }
            catch (Throwable e)
            {
                // Rethrowing inside try/finally closes the cursor with the original exception
                // attached before it propagates, so the normal close below is reached only after
                // iteration finishes.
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
            // 조회 결과가 없으면 빈 맵을 반환합니다.
            if (isEmpty)
                return dataMap;
        }

        // Only the media list is sorted; etc keeps the cursor's order.
        MediaUtil.sortByPreference(dataList);

        dataMap.put("etc", etcList);
        dataMap.put("data", dataList);
        return dataMap;

    }

    public MediaStoreScanTask(boolean videoOnly, Continuation completion)
    {
        super(2, completion);
        this.$videoOnly = videoOnly;
    }

    @Override
    public final Continuation<Unit> create(Object o1, Continuation<?> completion)
    {
        Continuation continuation = new MediaStoreScanTask(this.$videoOnly, completion);
        return continuation;
    }
}
