package lantevan.download;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;
import app.parcel.ParcelData.StorageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Objects;

/*
    로컬저장소의 미디어파일(동영상,음악,이미지,기타) 목록을 제동하는 util 모음 클래스입니다.
 */
public final class MediaUtil {

    /**
     * Shared instance for the non-static helpers. All fields of the class are static and final.
     */
    public static final MediaUtil instance = new MediaUtil();

    /**
     * "external" names the primary shared-storage volume. MediaStoreScanTask queries this table
     * and builds archive and other-file URIs on it.
     */
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
    public static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * 저장된 정렬 옵션("sort", 1 ~ 6)에 따른 Comparator로 리스트를 정렬하는 메소드입니다.
     * 그 외의 값이면 정렬하지 않습니다.
     */
    public static void sortByPreference(ArrayList<StorageData> list) {
        Comparator<StorageData> comparator;
        // Option 1, the default when nothing is stored, orders by modified newest first. 2 is
        // oldest first, 3 is fileSize smallest first, 4 is largest first, 5 is name ascending and
        // 6 is name descending.
        switch (AppUtils.preferences.getInt("sort", 1)) {
            case 1:
                comparator = sizeDescComparator;
                break;
            case 2:
                comparator = sizeAscComparator;
                break;
            case 3:
                comparator = dateAscComparator;
                break;
            case 4:
                comparator = dateDescComparator;
                break;
            case 5:
                comparator = nameAscComparator;
                break;
            case 6:
                comparator = nameDescComparator;
                break;
            default:
                return;
        }
        // Collections.sort is stable, so entries that compare equal keep their scan order.
        Collections.sort(list, comparator);
    }

    /**
     * 해당 아이템과 같은 이름의 자막이 리스트에 있는지 확인을 하는 메소드입니다.
     * @param list 현재 아이템이 들어있는 미디어 리스트입니다.
     * @return 분석 결과 일치하는 파일이 있으면, 해당하는 StorageData를 반환합니다. 없다면, null 을 반환합니다.
     */
    public final StorageData findSubtitle(ArrayList<StorageData> list, StorageData item) {
        Iterator<StorageData> iterator = list.iterator();
        // The base is the path without the file's extension, so /v/Show.S01E01.mp4 looks for
        // /v/Show.S01E01.smi, .srt, .vtt, .ass and .ssa. A name without an extension is its own
        // base.
        String base = item.path.lastIndexOf(".") > item.path.lastIndexOf("/") ? item.path.substring(0, item.path.lastIndexOf(".")) : item.path;
        while (iterator.hasNext()) {
            StorageData data = iterator.next();
            if (Objects.equals(data.path, base + ".smi")
                    || Objects.equals(data.path, base + ".srt")
                    || Objects.equals(data.path, base + ".vtt")
                    || Objects.equals(data.path, base + ".ass")
                    || Objects.equals(data.path, base + ".ssa")) {
                // The first match in list order is returned, and the comparison is case-sensitive.
                return data;
            }
        }
        return null;
    }

    /**
     * 확장자를 분석하여, 정수값으로 분류하는 메소드입니다. ("mp3" -> 101 등등...)
     * @param extension 현재의 확장자를 받습니다.
     * @return 100 동영상 파일, 101 음악파일, 102 이미지파일, 103 압축파일, 104 기타 파일, 105 확장자 없음
     */
    public static int classifyExtension(String extension) {
        // Matching is exact and case-sensitive, so "MP4" falls through to 104. The groups are
        // checked in order and the first hit wins.
        for (String candidate : new String[] {"avi", "wmv", "mkv", "mov", "mp4", "mpeg", "mpg", "tp", "ts"}) {
            if (Objects.equals(extension, candidate)) {
                return 100;
            }
        }
        for (String candidate : new String[] {"mp3", "wma", "au", "mid", "flac", "aac", "wav"}) {
            if (Objects.equals(extension, candidate)) {
                return 101;
            }
        }
        for (String candidate : new String[] {"jpg", "png", "bmp", "gif"}) {
            if (Objects.equals(extension, candidate)) {
                return 102;
            }
        }
        for (String candidate : new String[] {"zip", "egg", "rar", "7z", "tar"}) {
            if (Objects.equals(extension, candidate)) {
                return 103;
            }
        }
        // extension must not be null: Objects.equals accepts null but length() does not. An empty
        // string means no extension (105), and any other unmatched value is 104.
        return extension.length() == 0 ? 105 : 104;
    }

    // 저장된 트리 Uri 의 루트 DocumentFile 을 얻습니다. 트리 Uri 가 없으면 null 을 반환합니다.
    public final DocumentFile getRootDocumentFile(Context context) {
        Uri uri = AppUtils.instance.findLanteVanUri(context);
        if (uri != null) {
            // Building a document URI from the tree's own document id gives the root folder of the
            // grant rather than the grant itself.
            return DocumentFile.fromTreeUri(context,
                    DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)));
        }
        return null;
    }

    public final DocumentFile getSingleDocumentFile(Context context, Uri uri) {
        return DocumentFile.fromSingleUri(context, uri);
    }

    // 수정일자 내림차순 정렬 코드
    public static final Comparator<StorageData> sizeDescComparator = (f1, f2) ->
        Long.compare(f1.modified, f2.modified) * -1;
    // 수정일자 오름차순 정렬 코드
    public static final Comparator<StorageData> sizeAscComparator = (f1, f2) ->
        Long.compare(f1.modified, f2.modified);
    // 크기 오름차순 정렬 코드
    public static final Comparator<StorageData> dateAscComparator = (f1, f2) ->
        Long.compare(f1.fileSize, f2.fileSize);
    // 크기 내림차순 정렬 코드
    public static final Comparator<StorageData> dateDescComparator = (f1, f2) ->
        Long.compare(f1.fileSize, f2.fileSize) * -1;
    // 이름 오름차순 정렬 코드
    public static final Comparator<StorageData> nameAscComparator = (f1, f2) ->
        f1.name.compareTo(f2.name);
    // 이름 내림차순 정렬 코드
    public static final Comparator<StorageData> nameDescComparator = (f1, f2) ->
        f1.name.compareTo(f2.name) * -1;
}
