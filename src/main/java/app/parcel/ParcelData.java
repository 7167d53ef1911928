/*
 * Defines Parcelable value holders nested in one abstract base, so screens and components can pass
 * dialog texts, file and subtitle entries, purchases and shop rows inside a Parcel. For every
 * type, writeToParcel writes the fields in a fixed order, and the nested Creator's
 * createFromParcel reads them back in that same order through the full constructor. The two sides
 * must change together, because a Parcel stores bare values with no field names. Booleans travel
 * as the ints 1 and 0 and are read back as "not zero". Each type's equals, hashCode and toString
 * use all of its fields. The types with @SerializedName also map JSON keys onto fields through
 * Gson, and three types have a bit-mask constructor that chooses default arguments.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Objects;
import com.google.gson.annotations.SerializedName;

/**
 * Abstract base with no fields or methods of its own; it only gives the nested types a common
 * supertype, and each subclass supplies describeContents, writeToParcel and its own CREATOR.
 */
public abstract class ParcelData implements android.os.Parcelable {
    /**
     * An item streamed from the server whose subtitle is fetched from the host that it names: the
     * subtitle's host, its path there and its file name.
     */
    public interface Remote {
        /**
         * ParsedGridData implements this interface with its sub* fields, so the host returned is
         * the subtitle's address, not the video server's; no port is exposed here, so a caller
         * needing one must read it from the concrete type.
         */
        String getHost();

        String getRemotePath();

        String getFileName();
    }

    /**
     * Holds the texts, an int image code, a count and two flags for an alert dialog; every field
     * is public and mutable, so a change made after construction also changes what equals and
     * hashCode report.
     */
    public static final class AlertDialogInfo extends ParcelData  {
        /**
         * Android looks up a public static field named exactly CREATOR to rebuild a Parcelable, so
         * renaming or removing it breaks unparceling of this type.
         */
        public static final Parcelable.Creator<AlertDialogInfo> CREATOR = new AlertDialogInfoCreator();
        public String title;
        public String content;
        public String editTextContent;
        public String editHintText;
        public int imageType;
        public String topButtonText;
        public String bottomButtonText;
        public int alertCount;
        public boolean isHelp;
        public boolean isPay;

        /**
         * Stores the arguments as given, with no null checks or copies; null strings are allowed
         * and survive a Parcel round trip, because writeString and readString carry null.
         */
        public AlertDialogInfo(String title,
                               String content,
                               String editTextContent,
                               String editHintText,
                               int imageType,
                               String topButtonText,
                               String bottomButtonText,
                               int alertCount,
                               boolean isHelp, boolean isPay) {
            this.title = title;
            this.content = content;
            this.editTextContent = editTextContent;
            this.editHintText = editHintText;
            this.imageType = imageType;
            this.topButtonText = topButtonText;
            this.bottomButtonText = bottomButtonText;
            this.alertCount = alertCount;
            this.isHelp = isHelp;
            this.isPay = isPay;
        }

        @Override
        public int describeContents() {
            // Zero means no special contents such as file descriptors; every type here writes only
            // strings and primitives, so each one returns 0.
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            // A reference to the same object is equal at once, which skips the field-by-field
            // comparison.
            if (this == o) return true;
            // instanceof is false for null, so equals(null) returns false here without a separate
            // null check.
            if (!(o instanceof AlertDialogInfo)) return false;
            AlertDialogInfo other = (AlertDialogInfo) o;
            // Objects.equals treats two null strings as equal and a null and a non-null string as
            // unequal, so an empty string and null differ.
            return Objects.equals(title, other.title) && Objects.equals(content, other.content)
                    && Objects.equals(editTextContent, other.editTextContent)
                    && Objects.equals(editHintText, other.editHintText) && imageType == other.imageType
                    && Objects.equals(topButtonText, other.topButtonText)
                    && Objects.equals(bottomButtonText, other.bottomButtonText) && alertCount == other.alertCount
                    && isHelp == other.isHelp && isPay == other.isPay;
        }

        @Override
        public int hashCode() {
            // Each step multiplies the running value by 31 and adds the next field, so the fields'
            // order matters; it uses the same fields as equals, which keeps equal objects at equal
            // hashes.
            int result = Objects.hashCode(title);
            result = 31 * result + Objects.hashCode(content);
            result = 31 * result + Objects.hashCode(editTextContent);
            result = 31 * result + Objects.hashCode(editHintText);
            result = 31 * result + imageType;
            result = 31 * result + Objects.hashCode(topButtonText);
            result = 31 * result + Objects.hashCode(bottomButtonText);
            result = 31 * result + alertCount;
            // A boolean adds 1 when true and 0 when false; for example, isHelp true and isPay
            // false add 1 and then, after the next multiply by 31, add 0.
            result = 31 * result + (isHelp ? 1 : 0);
            result = 31 * result + (isPay ? 1 : 0);
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Write order is title, content, editTextContent, editHintText, imageType,
            // topButtonText, bottomButtonText, alertCount, isHelp, isPay; createFromParcel reads
            // in exactly this order, and the flags argument i is not used.
            parcel.writeString(title);
            parcel.writeString(content);
            parcel.writeString(editTextContent);
            parcel.writeString(editHintText);
            parcel.writeInt(imageType);
            parcel.writeString(topButtonText);
            parcel.writeString(bottomButtonText);
            parcel.writeInt(alertCount);
            // Parcel is written with an int for each boolean here, 1 for true and 0 for false; the
            // reader turns any nonzero int back into true.
            parcel.writeInt(isHelp ? 1 : 0);
            parcel.writeInt(isPay ? 1:0);
        }

        public static final class AlertDialogInfoCreator implements Parcelable.Creator<AlertDialogInfo>{
            @Override
            public AlertDialogInfo createFromParcel(Parcel parcel) {
                // Java evaluates constructor arguments left to right, so each readString or
                // readInt here runs in the order written above; reordering the arguments would
                // move values into the wrong fields without any error.
                return new AlertDialogInfo(parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0);
            }

            @Override
            public AlertDialogInfo[] newArray(int i) {
                // Parcel needs this to read arrays of this type; it returns an array of the given
                // size filled with nulls, which the reader then fills.
                return new AlertDialogInfo[i];
            }
        }

        @Override
        public String toString() {
            // String concatenation prints a null field as the word null, so the output cannot tell
            // null apart from the string "null".
            return "AlertDialogInfo(" +
                    "title=" + title +
                    ", content=" + content +
                    ", editTextContent=" + editTextContent +
                    ", editHintText=" + editHintText +
                    ", imageType=" + imageType +
                    ", topButtonText=" + topButtonText +
                    ", bottomButtonText=" + bottomButtonText +
                    ", alertCount=" + alertCount +
                    ", isHelp=" + isHelp +
                    ", isPay=" + isPay +
                    ")";
        }

    }

    /**
     * Holds two strings and four status flags; all fields are public and mutable, and
     * createFromParcel uses the six-argument constructor so that every flag is restored.
     */
    public static final class LanteVanServiceData extends ParcelData {
        public static final Parcelable.Creator<LanteVanServiceData> CREATOR = new LanteVanServiceDataCreator();
        public String data;
        public String name;
        public boolean hasSubtitle;
        public boolean isFailed;
        public boolean isCompleted;
        public boolean isDuplicated;

        // Set bits of defaults replace the matching arguments with their default values
        public LanteVanServiceData(String data, String name, boolean hasSubtitle, boolean isDuplicated, int defaults) {
            // Only bits 4 and 0x20 are read: bit 4 forces hasSubtitle to false and bit 0x20 forces
            // isDuplicated to false, while isFailed and isCompleted always start false here. For
            // example, defaults = 0x24 with both flags passed true gives false for both, and
            // defaults = 0 keeps the arguments.
            this(data, name, (defaults & 4) != 0 ? false : hasSubtitle, false, false,
                    (defaults & 0x20) != 0 ? false : isDuplicated);
        }

        /**
         * Full constructor whose argument order matches the parcel order, so createFromParcel can
         * pass its reads straight through.
         */
        public LanteVanServiceData(String data, String name, boolean hasSubtitle, boolean isFailed, boolean isCompleted, boolean isDuplicated) {
            this.data = data;
            this.name = name;
            this.hasSubtitle = hasSubtitle;
            this.isFailed = isFailed;
            this.isCompleted = isCompleted;
            this.isDuplicated = isDuplicated;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LanteVanServiceData)) return false;
            LanteVanServiceData other = (LanteVanServiceData) o;
            // All six fields take part, so toggling any status flag makes the object unequal to a
            // copy taken before the change.
            return Objects.equals(data, other.data) && Objects.equals(name, other.name)
                    && hasSubtitle == other.hasSubtitle && isFailed == other.isFailed
                    && isCompleted == other.isCompleted && isDuplicated == other.isDuplicated;
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(data);
            result = 31 * result + Objects.hashCode(name);
            result = 31 * result + (hasSubtitle ? 1 : 0);
            result = 31 * result + (isFailed ? 1 : 0);
            result = 31 * result + (isCompleted ? 1 : 0);
            result = 31 * result + (isDuplicated ? 1 : 0);
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order is data, name, hasSubtitle, isFailed, isCompleted, isDuplicated; it must match
            // the reads in createFromParcel.
            parcel.writeString(data);
            parcel.writeString(name);
            parcel.writeInt(hasSubtitle ? 1 : 0);
            parcel.writeInt(isFailed ? 1 : 0);
            parcel.writeInt(isCompleted ? 1 : 0);
            parcel.writeInt(isDuplicated ? 1 : 0);
        }

        public static final class LanteVanServiceDataCreator implements Parcelable.Creator<LanteVanServiceData>{
            @Override
            public LanteVanServiceData createFromParcel(Parcel parcel) {
                // The four readInt calls map, left to right, to hasSubtitle, isFailed, isCompleted
                // and isDuplicated, the same order in which writeToParcel wrote them.
                return new LanteVanServiceData(parcel.readString(), parcel.readString(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0);
            }

            @Override
            public LanteVanServiceData[] newArray(int i) {
                return new LanteVanServiceData[i];
            }
        }

        @Override
        public String toString() {
            return "LanteVanServiceData(" +
                    "data=" + data +
                    ", name=" + name +
                    ", hasSubtitle=" + hasSubtitle +
                    ", isFailed=" + isFailed +
                    ", isCompleted=" + isCompleted +
                    ", isDuplicated=" + isDuplicated +
                    ")";
        }
    }

    /**
     * Holds a name and a size that are fixed after construction, plus a selection flag that can
     * change.
     */
    public static final class ListData extends ParcelData {
        public static final Parcelable.Creator<ListData> CREATOR = new ListData.ListDataCreator();

        /**
         * name and size are final, but isSelected is not, and equals and hashCode both include it;
         * an instance held in a hash-based set or map should not have isSelected changed while it
         * is stored there, or lookups will miss it.
         */
        public final String name;
        public final long size;
        public boolean isSelected;

        /**
         * Stores the three values as given; the size is a long, so it is parceled with writeLong
         * and not writeInt.
         */
        public ListData(String name, long size, boolean isSelected) {
            this.name = name;
            this.size = size;
            this.isSelected = isSelected;
            System.currentTimeMillis();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ListData)) return false;
            ListData other = (ListData) o;
            return Objects.equals(name, other.name) && size == other.size && isSelected == other.isSelected;
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(name);
            // Folds the 64-bit size into an int by XOR of its high and low halves, as
            // Long.hashCode does; for example, size 0x1_0000_0005 gives 0x1_0000_0005 ^ 0x1 =
            // 0x1_0000_0004, and the cast keeps the low 32 bits, 4.
            result = 31 * result + (int) (size ^ (size >>> 32));
            result = 31 * result + (isSelected ? 1 : 0);
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order is name, size, isSelected; the creator reads a string, a long and an int in
            // the same order.
            parcel.writeString(name);
            parcel.writeLong(size);
            parcel.writeInt(isSelected ? 1:0);
        }

        public static final class ListDataCreator implements Parcelable.Creator<ListData>{

            @Override
            public ListData createFromParcel(Parcel parcel) {
                // Reads the three values in the order written, turning the final int back into
                // isSelected by comparing it with zero.
                return new ListData(parcel.readString(),
                        parcel.readLong(),
                        parcel.readInt() != 0);
            }

            @Override
            public ListData[] newArray(int i) {
                return new ListData[i];
            }
        }

        @Override
        public String toString() {
            return "ListData(" +
                    "name=" + name +
                    ", size=" + size +
                    ", isSelected=" + isSelected +
                    ")";
        }
    }

    /**
     * Holds an entry that is parsed from JSON through Gson and also parceled; the JSON keys path,
     * name, size, session, regDate and idx map onto the fields of the same names.
     */
    public static final class ParsedGenericData extends ParcelData {
        public static final Parcelable.Creator<ParsedGenericData> CREATOR = new ParsedGenericDataCreator();
        @SerializedName("path") public final String path;
        /**
         * Only name is non-final in this type, so it is the one field code may replace after
         * parsing; that also changes equals and hashCode.
         */
        @SerializedName("name") public String name;
        @SerializedName("size") public final long size;
        @SerializedName("session") public final int session;
        @SerializedName("regDate") public final long regDate;
        @SerializedName("idx") public final long idx;

        /**
         * Argument order path, name, size, session, regDate, idx is the parcel order too, so the
         * creator passes its reads through unchanged.
         */
        public ParsedGenericData(String path, String name, long size, int session, long regDate, long idx) {
            this.path = path;
            this.name = name;
            this.size = size;
            this.session = session;
            this.regDate = regDate;
            this.idx = idx;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ParsedGenericData)) return false;
            ParsedGenericData other = (ParsedGenericData) o;
            return Objects.equals(path, other.path) && Objects.equals(name, other.name) && size == other.size
                    && session == other.session && regDate == other.regDate && idx == other.idx;
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(path);
            result = 31 * result + Objects.hashCode(name);
            // Each long field is folded with the same high-XOR-low step before it is mixed in, so
            // values differing only in their upper 32 bits can still hash apart.
            result = 31 * result + (int) (size ^ (size >>> 32));
            result = 31 * result + session;
            result = 31 * result + (int) (regDate ^ (regDate >>> 32));
            result = 31 * result + (int) (idx ^ (idx >>> 32));
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order is path, name, size, session, regDate, idx: two strings, a long, an int and
            // two longs, mirrored by the reads in createFromParcel.
            parcel.writeString(path);
            parcel.writeString(name);
            parcel.writeLong(size);
            parcel.writeInt(session);
            parcel.writeLong(regDate);
            parcel.writeLong(idx);
        }

        public static final class ParsedGenericDataCreator implements Parcelable.Creator<ParsedGenericData> {
            @Override
            public ParsedGenericData createFromParcel(Parcel parcel) {
                // The readLong, readInt, readLong, readLong sequence here must match the long,
                // int, long, long sequence written above; reading an int where a long was written
                // would shift every value after it.
                return new ParsedGenericData(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readLong(),
                        parcel.readLong());
            }

            @Override
            public ParsedGenericData[] newArray(int i) {
                return new ParsedGenericData[i];
            }
        }

        @Override
        public String toString() {
            return "ParsedGenericData(" +
                    "path=" + path +
                    ", name=" + name +
                    ", size=" + size +
                    ", session=" + session +
                    ", regDate=" + regDate +
                    ", idx=" + idx +
                    ")";
        }
    }

    /**
     * Holds two endpoints from JSON: the video's server address, port, path, index, name and size,
     * and the subtitle's address, port, path, name and size, plus a session and a date. Through
     * Remote it gives out only the subtitle side.
     */
    public static final class ParsedGridData extends ParcelData implements Remote {
        public static final Parcelable.Creator<ParsedGridData> CREATOR = new ParsedGridDataCreator();
        /**
         * The server* fields and the sub* fields describe separate hosts; getHost, getRemotePath
         * and getFileName read only the sub* fields.
         */
        @SerializedName("serverIp") public final String serverIp;
        @SerializedName("serverPort") public final int serverPort;
        @SerializedName("serverPath") public final String serverPath;
        /**
         * The JSON key is "idx" while the field is fileIdx, so JSON input must use the short key;
         * changing the annotation string changes which key Gson reads.
         */
        @SerializedName("idx") public final long fileIdx;
        @SerializedName("fileName") public String fileName;
        @SerializedName("fileSize") public final long fileSize;
        @SerializedName("subIp") public final String subIp;
        @SerializedName("subPort") public final int subPort;
        @SerializedName("subPath") public final String subPath;
        @SerializedName("subName") public String subName;
        @SerializedName("subSize") public final long subSize;
        @SerializedName("session") public final int session;
        @SerializedName("regDate") public final long regDate;

        /**
         * Returns subIp, not serverIp, so any code that fetches through Remote contacts the
         * subtitle host.
         */
        @Override
        public String getHost() {
            return subIp;
        }

        /**
         * Returns subPath, the subtitle's path on that host; serverPath is not exposed through
         * Remote.
         */
        @Override
        public String getRemotePath() {
            return subPath;
        }

        /**
         * The subtitle's file name (Remote); the video's own name is the field fileName.
         */
        @Override
        public String getFileName() {
            return subName;
        }

        /**
         * Thirteen arguments in the same order as the parcel layout; fileName and subName stay
         * mutable, while every other field is final.
         */
        public ParsedGridData(String serverIp, int serverPort, String serverPath, long fileIdx, String fileName,
                              long fileSize, String subIp, int subPort, String subPath, String subName,
                              long subSize, int session, long regDate) {
            this.serverIp = serverIp;
            this.serverPort = serverPort;
            this.serverPath = serverPath;
            this.fileIdx = fileIdx;
            this.fileName = fileName;
            this.fileSize = fileSize;

            this.subIp = subIp;
            this.subPort = subPort;
            this.subPath = subPath;
            this.subName = subName;
            this.subSize = subSize;
            this.session = session;
            this.regDate = regDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ParsedGridData)) return false;
            ParsedGridData other = (ParsedGridData) o;
            // Compares all thirteen fields, so two entries for the same video with different
            // subtitle data are unequal.
            return Objects.equals(serverIp, other.serverIp) && serverPort == other.serverPort
                    && Objects.equals(serverPath, other.serverPath) && fileIdx == other.fileIdx
                    && Objects.equals(fileName, other.fileName) && fileSize == other.fileSize
                    && Objects.equals(subIp, other.subIp) && subPort == other.subPort
                    && Objects.equals(subPath, other.subPath) && Objects.equals(subName, other.subName)
                    && subSize == other.subSize && session == other.session && regDate == other.regDate;
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(serverIp);
            result = 31 * result + serverPort;
            result = 31 * result + Objects.hashCode(serverPath);
            result = 31 * result + (int) (fileIdx ^ (fileIdx >>> 32));
            result = 31 * result + Objects.hashCode(fileName);
            result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
            result = 31 * result + Objects.hashCode(subIp);
            result = 31 * result + subPort;
            result = 31 * result + Objects.hashCode(subPath);
            result = 31 * result + Objects.hashCode(subName);
            result = 31 * result + (int) (subSize ^ (subSize >>> 32));
            result = 31 * result + session;
            result = 31 * result + (int) (regDate ^ (regDate >>> 32));
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Thirteen values in a fixed order: serverIp, serverPort, serverPath, fileIdx,
            // fileName, fileSize, subIp, subPort, subPath, subName, subSize, session, regDate. An
            // added field must go into this list, into createFromParcel at the same position, and
            // into the constructor.
            parcel.writeString(serverIp);
            parcel.writeInt(serverPort);
            parcel.writeString(serverPath);
            parcel.writeLong(fileIdx);
            parcel.writeString(fileName);
            parcel.writeLong(fileSize);
            parcel.writeString(subIp);
            parcel.writeInt(subPort);
            parcel.writeString(subPath);
            parcel.writeString(subName);
            parcel.writeLong(subSize);
            parcel.writeInt(session);
            parcel.writeLong(regDate);
        }

        public static final class ParsedGridDataCreator implements Parcelable.Creator<ParsedGridData> {
            @Override
            public ParsedGridData createFromParcel(Parcel parcel) {
                // Reads the thirteen values in the written order, relying on left-to-right
                // evaluation of the constructor's arguments to keep each value paired with its
                // field.
                return new ParsedGridData(
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readLong());
            }

            @Override
            public ParsedGridData[] newArray(int i) {
                return new ParsedGridData[i];
            }
        }

        @Override
        public String toString() {
            return "ParsedGridData(" +
                    "serverIp=" + serverIp +
                    ", serverPort=" + serverPort +
                    ", serverPath=" + serverPath +
                    ", fileIdx=" + fileIdx +
                    ", fileName=" + fileName +
                    ", fileSize=" + fileSize +
                    ", subIp=" + subIp +
                    ", subPort=" + subPort +

                    ", subPath=" + subPath +
                    ", subName=" + subName +
                    ", subSize=" + subSize +
                    ", session=" + session +
                    ", regDate=" + regDate +
                    ")";
        }
    }

    /**
     * Holds a parsed JSON message with a mode string, a board index, a category, a file field and
     * a user number; every field is final, so instances are fixed once built.
     */
    public static final class ReceivedData extends ParcelData {
        public static final Parcelable.Creator<ReceivedData> CREATOR = new ReceivedDataCreator();
        @SerializedName("mode") public final String mode;
        /**
         * JSON keys here are lower case or use underscores ("boardidx", "fileidx",
         * "encode_userno"), while the Java names differ; the annotations keep the two in step.
         */
        @SerializedName("boardidx") public final long boardIdx;
        @SerializedName("category") public final int category;
        /**
         * The key "fileidx" fills a String field named fileList, so its contents are kept as raw
         * text and are not parsed into a list here.
         */
        @SerializedName("fileidx") public final String fileList;
        @SerializedName("encode_userno") public final String userNo;

        public ReceivedData(String mode, long boardIdx, int category, String fileList, String userNo) {
            this.mode = mode;
            this.boardIdx = boardIdx;
            this.category = category;
            this.fileList = fileList;
            this.userNo = userNo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ReceivedData)) return false;
            ReceivedData other = (ReceivedData) o;
            // Compares the strings with Objects.equals and the number fields with ==, so a null
            // mode equals only another null mode.
            return Objects.equals(mode, other.mode) && boardIdx == other.boardIdx && category == other.category
                    && Objects.equals(fileList, other.fileList) && Objects.equals(userNo, other.userNo);
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(mode);
            result = 31 * result + (int) (boardIdx ^ (boardIdx >>> 32));
            result = 31 * result + category;
            result = 31 * result + Objects.hashCode(fileList);
            result = 31 * result + Objects.hashCode(userNo);
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order is mode, boardIdx, category, fileList, userNo: a string, a long, an int and
            // two strings.
            parcel.writeString(mode);
            parcel.writeLong(boardIdx);
            parcel.writeInt(category);
            parcel.writeString(fileList);
            parcel.writeString(userNo);
        }

        public static final class ReceivedDataCreator implements Parcelable.Creator<ReceivedData> {

            @Override
            public ReceivedData createFromParcel(Parcel parcel) {
                // Reads a string, a long, an int and two strings in the order they were written.
                return new ReceivedData(parcel.readString(),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString());
            }

            @Override
            public ReceivedData[] newArray(int i) {
                return new ReceivedData[i];
            }
        }

        @Override
        public String toString() {
            return "ReceivedData(" +
                    "mode=" + mode +
                    ", boardIdx=" + boardIdx +
                    ", category=" + category +
                    ", fileList=" + fileList +
                    ", userNo=" + userNo +
                    ")";

        }
    }

    /**
     * Holds a file with its path, name, size, modified time, uri string and int media type, plus a
     * subtitle path and name that can be set later.
     */
    public static final class StorageData extends ParcelData {
        public static final Parcelable.Creator<StorageData> CREATOR = new StorageDataCreator();

        public final String path;
        public final String name;
        public final long fileSize;
        public final long modified;
        public final String uri;
        public final int mediaType;
        /**
         * subPath and subName are the only mutable fields; assigning them changes equals and
         * hashCode, like the other mutable fields in this file.
         */
        public String subPath;
        public String subName;

        public StorageData(String path, String name, long fileSize,
                           long modified, String uri, int mediaType) {
            // Six-argument form, for a file with no subtitle: subPath and subName become "" rather
            // than null, so such an object is never equal to one built with null subtitle fields.
            this(path, name, fileSize, modified, uri, mediaType, "", "");
        }

        /**
         * Argument order puts subPath before subName, unlike VideoData, whose constructor takes
         * subName first; mixing up the two swaps the values without any compile error, because
         * both are Strings.
         */
        public StorageData(String path, String name, long fileSize, long modified,
                           String uri, int mediaType, String subPath, String subName) {
            this.path = path;
            this.name = name;
            this.fileSize = fileSize;
            this.modified = modified;
            this.uri = uri;
            this.mediaType = mediaType;

            this.subPath = subPath;
            this.subName = subName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StorageData)) return false;
            StorageData other = (StorageData) o;
            return Objects.equals(path, other.path) && Objects.equals(name, other.name)
                    && fileSize == other.fileSize && modified == other.modified && Objects.equals(uri, other.uri)
                    && mediaType == other.mediaType && Objects.equals(subPath, other.subPath)
                    && Objects.equals(subName, other.subName);
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(path);
            result = 31 * result + Objects.hashCode(name);
            result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
            result = 31 * result + (int) (modified ^ (modified >>> 32));
            result = 31 * result + Objects.hashCode(uri);
            result = 31 * result + mediaType;
            result = 31 * result + Objects.hashCode(subPath);
            result = 31 * result + Objects.hashCode(subName);
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order is path, name, fileSize, modified, uri, mediaType, subPath, subName;
            // createFromParcel reads the same eight values in this order.
            parcel.writeString(path);
            parcel.writeString(name);
            parcel.writeLong(fileSize);
            parcel.writeLong(modified);
            parcel.writeString(uri);
            parcel.writeInt(mediaType);

            parcel.writeString(subPath);
            parcel.writeString(subName);
        }

        public static final class StorageDataCreator implements Parcelable.Creator<StorageData> {
            @Override
            public StorageData createFromParcel(Parcel parcel) {
                // Uses the eight-argument constructor so that subPath and subName come back as
                // written, including null, rather than being replaced by "".
                return new StorageData(parcel.readString(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString());
            }

            @Override
            public StorageData[] newArray(int i) {
                return new StorageData[i];
            }
        }

        @Override
        public String toString() {
            return "StorageData(" +
                    "path=" + path +
                    ", name=" + name +
                    ", fileSize=" + fileSize +
                    ", modified=" + modified +
                    ", uri=" + uri +
                    ", mediaType=" + mediaType +
                    ", subPath=" + subPath +
                    ", subName=" + subName +
                    ")";
        }
    }

    /**
     * Holds only the subtitle half of ParsedGridData's fields (address, port, path, name, size),
     * in the same relative order, but it does not implement Remote.
     */
    public static final class SubtitleData extends ParcelData {
        public static final Parcelable.Creator<SubtitleData> CREATOR = new SubtitleDataCreator();

        /**
         * Every field but subName is final; subName can be replaced after construction, which
         * changes equals and hashCode.
         */
        public final String subIp;
        public final int subPort;
        public final String subPath;
        public String subName;
        public final long subSize;

        /**
         * Argument order matches the parcel order: subIp, subPort, subPath, subName, subSize.
         */
        public SubtitleData(String subIp, int subPort, String subPath, String subName, long subSize) {
            this.subIp = subIp;
            this.subPort = subPort;
            this.subPath = subPath;
            this.subName = subName;
            this.subSize = subSize;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SubtitleData)) return false;
            SubtitleData other = (SubtitleData) o;
            return Objects.equals(subIp, other.subIp) && subPort == other.subPort
                    && Objects.equals(subPath, other.subPath) && Objects.equals(subName, other.subName)
                    && subSize == other.subSize;
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(subIp);
            result = 31 * result + subPort;
            result = 31 * result + Objects.hashCode(subPath);
            result = 31 * result + Objects.hashCode(subName);
            result = 31 * result + (int) (subSize ^ (subSize >>> 32));
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes a string, an int, two strings and a long; the creator must read with the same
            // calls in the same order.
            parcel.writeString(subIp);
            parcel.writeInt(subPort);
            parcel.writeString(subPath);
            parcel.writeString(subName);
            parcel.writeLong(subSize);
        }

        public static final class SubtitleDataCreator implements Parcelable.Creator<SubtitleData> {

            @Override
            public SubtitleData createFromParcel(Parcel parcel) {
                // Reads a string, an int, two strings and a long, left to right, into the five
                // constructor arguments.
                return new SubtitleData(parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readLong());
            }

            @Override
            public SubtitleData[] newArray(int i) {
                return new SubtitleData[i];
            }
        }

        @Override
        public String toString() {
            return "SubtitleData(" +
                    "subIp=" + subIp +
                    ", subPort=" + subPort +
                    ", subPath=" + subPath +
                    ", subName=" + subName +
                    ", subSize=" + subSize +
                    ")";
        }
    }

    /**
     * Holds a video's path, name, size and a long history value, the subtitle name and path, and a
     * free-form jsonData string; every field is public and mutable.
     */
    public static final class VideoData extends ParcelData {
        public static final Parcelable.Creator<VideoData> CREATOR = new VideoDataCreator();
        public String path;
        public String name;
        public long size;
        public long history;
        public String subName;
        public String subPath;
        public String jsonData;

        public VideoData(String path, String name, long size, long history, String subName, String subPath) {
            // Six-argument form, which sets jsonData to "" rather than null; an object built this
            // way is never equal to one whose jsonData is null.
            this(path, name, size, history, subName, subPath, "");
        }

        /**
         * Takes subName before subPath, the order used for the parcel layout too; StorageData uses
         * the opposite order, so take care when copying values between the two.
         */
        public VideoData(String path, String name, long size, long history, String subName, String subPath, String jsonData) {
            this.path = path;
            this.name = name;
            this.size = size;
            this.history = history;
            this.subName = subName;
            this.subPath = subPath;
            this.jsonData = jsonData;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VideoData)) return false;
            VideoData other = (VideoData) o;
            return Objects.equals(path, other.path) && Objects.equals(name, other.name) && size == other.size
                    && history == other.history && Objects.equals(subName, other.subName)
                    && Objects.equals(subPath, other.subPath) && Objects.equals(jsonData, other.jsonData);
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(path);
            result = 31 * result + Objects.hashCode(name);
            result = 31 * result + (int) (size ^ (size >>> 32));
            result = 31 * result + (int) (history ^ (history >>> 32));
            result = 31 * result + Objects.hashCode(subName);
            result = 31 * result + Objects.hashCode(subPath);
            result = 31 * result + Objects.hashCode(jsonData);
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order is path, name, size, history, subName, subPath, jsonData; all seven are
            // written, so jsonData survives a round trip.
            parcel.writeString(path);
            parcel.writeString(name);
            parcel.writeLong(size);
            parcel.writeLong(history);
            parcel.writeString(subName);
            parcel.writeString(subPath);
            parcel.writeString(jsonData);
        }

        public static final class VideoDataCreator implements Parcelable.Creator<VideoData> {

            @Override
            public VideoData createFromParcel(Parcel parcel) {
                // Reads two strings, two longs and three strings, matching the written order, and
                // uses the seven-argument constructor so that jsonData keeps its written value.
                return new VideoData(parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString());
            }

            @Override
            public VideoData[] newArray(int i) {
                return new VideoData[i];
            }
        }

        @Override
        public String toString() {
            return "VideoData(" +
                    "path=" + path +
                    ", name=" + name +
                    ", size=" + size +
                    ", history=" + history +
                    ", subName=" + subName +
                    ", subPath=" + subPath +
                    ", jsonData=" + jsonData +
                    ")";
        }
    }

    /**
     * Holds one purchase's product id, an index, a points flag, a price, a user number and an
     * auto-pay flag; every field is final, so instances are fixed once built.
     */
    public static final class InAppPurchaseData extends ParcelData {
        public static final Parcelable.Creator<InAppPurchaseData> CREATOR = new InAppPurchaseDataCreator();
        public final String productId;
        public final int payIdx;
        public final boolean isPoint;
        public final int price;
        public final int userNo;
        public final boolean isAutoPay;

        /**
         * Price and userNo are int here, while ReceivedData carries its user number as a String,
         * so converting between the two needs parsing.
         */
        public InAppPurchaseData(String productId, int payIdx, boolean isPoint, int price, int userNo, boolean isAutoPay) {
            this.productId = productId;
            this.payIdx = payIdx;
            this.isPoint = isPoint;
            this.price = price;
            this.userNo = userNo;
            this.isAutoPay = isAutoPay;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof InAppPurchaseData)) return false;
            InAppPurchaseData other = (InAppPurchaseData) o;
            // Compares all six fields; two purchases of the same product differ if any index,
            // price or flag differs.
            return Objects.equals(productId, other.productId) && payIdx == other.payIdx && isPoint == other.isPoint
                    && price == other.price && userNo == other.userNo && isAutoPay == other.isAutoPay;
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(productId);
            result = 31 * result + payIdx;
            result = 31 * result + (isPoint ? 1 : 0);
            result = 31 * result + price;
            result = 31 * result + userNo;
            result = 31 * result + (isAutoPay ? 1 : 0);
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order is productId, payIdx, isPoint, price, userNo, isAutoPay; the two flags travel
            // as 1 or 0 ints.
            parcel.writeString(productId);
            parcel.writeInt(payIdx);
            parcel.writeInt(isPoint ? 1:0);
            parcel.writeInt(price);
            parcel.writeInt(userNo);
            parcel.writeInt(isAutoPay ? 1:0);
        }

        public static final class InAppPurchaseDataCreator implements Parcelable.Creator<InAppPurchaseData> {

            @Override
            public InAppPurchaseData createFromParcel(Parcel parcel) {
                // The third and sixth readInt calls are compared with zero to give back isPoint
                // and isAutoPay, and the others are used as plain ints.
                return new InAppPurchaseData(parcel.readString(), parcel.readInt(), parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0);
            }

            @Override
            public InAppPurchaseData[] newArray(int i) {
                return new InAppPurchaseData[i];
            }
        }

        @Override
        public String toString() {
            return "InAppPurchaseData(" +
                    "productId=" + productId +
                    ", payIdx=" + payIdx +
                    ", isPoint=" + isPoint +
                    ", price=" + price +
                    ", userNo=" + userNo +
                    ", isAutoPay=" + isAutoPay +
                    ")";
        }
    }

    /**
     * Holds one row of a points shop, which is either a header or a product, parsed from JSON; two
     * display strings, priceWithUnit and subject, stay mutable.
     */
    public static final class PointShopData extends ParcelData {
        public static final Parcelable.Creator<PointShopData> CREATOR = new PointShopDataCreator();
        @SerializedName("isHeader") public final boolean isHeader;
        @SerializedName("productId") public final String productId;     // default : "" to string
        @SerializedName("priceString") public final String priceString; // default : "" to string
        @SerializedName("pointTitle") public final String pointTitle;   // default : "" to string
        @SerializedName("point") public final int point;                // default : 0
        @SerializedName("pointString") public final String pointString; // default : "" to string
        @SerializedName("bPoint") public final int bPoint;              // default : 0
        @SerializedName("bPointString") public final String bPointString;      // default : "" to string
        @SerializedName("sbPoint") public final int sbPoint;              // default : 0
        @SerializedName("sbPointString") public final String sbPointString;      // default : "" to string
        @SerializedName("coupon") public final int coupon;              // default : 0
        @SerializedName("lotto") public final int lotto;                // default : 0

        @SerializedName("isPopularity") public final boolean isPopularity;
        @SerializedName("isSuggestion") public final boolean isSuggestion;
        @SerializedName("isEvent") public final boolean isEvent;
        @SerializedName("isAutoPay") public final boolean isAutoPay;

        public String priceWithUnit;
        public String subject;

        public PointShopData(){
            // 262143 is 0x3FFFF, bits 0 through 17 all set, so every bit read by the next
            // constructor is on: isHeader is forced false, all eight string fields become "", the
            // ints are 0 and the four flags are false.
            this(false, 262143);
        }

        // Set bits of defaults give the matching string arguments "", clear bits leave them null
        public PointShopData(boolean isHeader, int defaults) {
            // Bit 1 forces isHeader false; bits 2, 4, 8, 0x20, 0x80 and 0x200 select productId,
            // priceString, pointTitle, pointString, bPointString and sbPointString; 0x10000 and
            // 0x20000 select priceWithUnit and subject. Other bits are ignored. For example,
            // defaults = 3 gives isHeader false, productId "" and the other strings null.
            this((defaults & 1) != 0 ? false : isHeader, (defaults & 2) != 0 ? "" : null,
                    (defaults & 4) != 0 ? "" : null, (defaults & 8) != 0 ? "" : null,
                    0, (defaults & 0x20) != 0 ? "" : null, 0,
                    (defaults & 0x80) != 0 ? "" : null, 0, (defaults & 0x200) != 0 ? "" : null, 0, 0,
                    false, false, false, false,
                    (defaults & 0x10000) != 0 ? "" : null, (defaults & 0x20000) != 0 ? "" : null);
        }

        /**
         * Eighteen arguments in parcel order; every field except priceWithUnit and subject is
         * final after this constructor returns.
         */
        public PointShopData(boolean isHeader, String productId, String priceString, String pointTitle,
                             int point, String pointString, int bPoint, String bPointString,
                             int sbPoint, String sbPointString, int coupon, int lotto,
                             boolean isPopularity, boolean isSuggestion, boolean isEvent, boolean isAutoPay,
                             String priceWithUnit, String subject) {
            this.isHeader = isHeader;
            this.productId = productId;
            this.priceString = priceString;
            this.pointTitle = pointTitle;
            this.point = point;
            this.pointString = pointString;
            this.bPoint = bPoint;
            this.bPointString = bPointString;
            this.sbPoint = sbPoint;
            this.sbPointString = sbPointString;
            this.coupon = coupon;
            this.lotto = lotto;

            this.isPopularity = isPopularity;
            this.isSuggestion = isSuggestion;
            this.isEvent = isEvent;
            this.isAutoPay = isAutoPay;

            this.priceWithUnit = priceWithUnit;
            this.subject = subject;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PointShopData)) return false;
            PointShopData other = (PointShopData) o;
            return isHeader == other.isHeader && Objects.equals(productId, other.productId)
                    && Objects.equals(priceString, other.priceString) && Objects.equals(pointTitle, other.pointTitle)
                    && point == other.point && Objects.equals(pointString, other.pointString)
                    && bPoint == other.bPoint && Objects.equals(bPointString, other.bPointString)
                    && sbPoint == other.sbPoint && Objects.equals(sbPointString, other.sbPointString)
                    && coupon == other.coupon && lotto == other.lotto && isPopularity == other.isPopularity
                    && isSuggestion == other.isSuggestion && isEvent == other.isEvent && isAutoPay == other.isAutoPay
                    && Objects.equals(priceWithUnit, other.priceWithUnit) && Objects.equals(subject, other.subject);
        }

        @Override
        public int hashCode() {
            // Starts from isHeader as 1 or 0 and then mixes in the other seventeen fields with the
            // factor 31, in the same order as equals.
            int result = isHeader ? 1 : 0;
            result = 31 * result + Objects.hashCode(productId);
            result = 31 * result + Objects.hashCode(priceString);
            result = 31 * result + Objects.hashCode(pointTitle);
            result = 31 * result + point;
            result = 31 * result + Objects.hashCode(pointString);
            result = 31 * result + bPoint;
            result = 31 * result + Objects.hashCode(bPointString);
            result = 31 * result + sbPoint;
            result = 31 * result + Objects.hashCode(sbPointString);
            result = 31 * result + coupon;
            result = 31 * result + lotto;
            result = 31 * result + (isPopularity ? 1 : 0);
            result = 31 * result + (isSuggestion ? 1 : 0);
            result = 31 * result + (isEvent ? 1 : 0);
            result = 31 * result + (isAutoPay ? 1 : 0);
            result = 31 * result + Objects.hashCode(priceWithUnit);
            result = 31 * result + Objects.hashCode(subject);
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Eighteen values: isHeader, then productId through lotto alternating strings and ints
            // as declared, then the four flags, then priceWithUnit and subject. An added field
            // must take the same position in createFromParcel.
            parcel.writeInt(isHeader ? 1 : 0);
            parcel.writeString(productId);
            parcel.writeString(priceString);
            parcel.writeString(pointTitle);
            parcel.writeInt(point);
            parcel.writeString(pointString);
            parcel.writeInt(bPoint);
            parcel.writeString(bPointString);
            parcel.writeInt(sbPoint);
            parcel.writeString(sbPointString);
            parcel.writeInt(coupon);
            parcel.writeInt(lotto);

            parcel.writeInt(isPopularity ? 1 : 0);
            parcel.writeInt(isSuggestion ? 1 : 0);
            parcel.writeInt(isEvent ? 1 : 0);
            parcel.writeInt(isAutoPay ? 1 : 0);

            parcel.writeString(priceWithUnit);
            parcel.writeString(subject);
        }

        public static final class PointShopDataCreator implements Parcelable.Creator<PointShopData> {

            @Override
            public PointShopData createFromParcel(Parcel parcel) {
                // Reads in the written order; the first readInt and the four readInts before the
                // last two strings become booleans by comparing them with zero.
                return new PointShopData(parcel.readInt() != 0,parcel.readString(),
                        parcel.readString(), parcel.readString(),
                        parcel.readInt(), parcel.readString(),
                        parcel.readInt(), parcel.readString(),
                        parcel.readInt(), parcel.readString(),
                        parcel.readInt(), parcel.readInt(),
                        parcel.readInt() != 0,parcel.readInt() != 0,parcel.readInt() != 0,parcel.readInt() != 0,
                        parcel.readString(), parcel.readString());
            }

            @Override
            public PointShopData[] newArray(int i) {
                return new PointShopData[i];
            }
        }

        @Override
        public String toString() {
            return "PointShopData(" +
                    "isHeader=" + isHeader +
                    ", productId=" + productId +
                    ", priceString=" + priceString +
                    ", pointTitle=" + pointTitle +
                    ", point=" + point +
                    ", pointString=" + pointString +
                    ", bPoint=" + bPoint +
                    ", bPointString=" + bPointString +
                    ", sbPoint=" + sbPoint +
                    ", sbPointString=" + sbPointString +
                    ", coupon=" + coupon +
                    ", lotto=" + lotto +

                    ", isPopularity=" + isPopularity +
                    ", isSuggestion=" + isSuggestion +
                    ", isEvent=" + isEvent +
                    ", isAutoPay=" + isAutoPay +
                    ", priceWithUnit=" + priceWithUnit +
                    ", subject=" + subject +
                    ")";

        }
    }

    /**
     * Holds one row of a subscription shop, a header or a product, with four texts, four flags and
     * a mutable priceWithUnit.
     */
    public static final class SubscribeShopData extends ParcelData {
        public static final Parcelable.Creator<SubscribeShopData> CREATOR = new SubscribeShopDataCreator();
        @SerializedName("isHeader") public final boolean isHeader;
        @SerializedName("productId") public final String productId; // default : "" to string
        @SerializedName("priceString") public final String priceString;
        @SerializedName("title") public final String title;
        @SerializedName("subject") public final String subject;

        @SerializedName("isPopularity") public final boolean isPopularity;
        @SerializedName("isSuggestion") public final boolean isSuggestion;
        @SerializedName("isEvent") public final boolean isEvent;
        @SerializedName("isAutoPay") public final boolean isAutoPay;
        public String priceWithUnit;

        public SubscribeShopData() {
            // 1023 is 0x3FF, bits 0 through 9 all set: isHeader is forced false, productId,
            // priceString, title, subject and priceWithUnit become "", and because bit 0x100 is
            // set, isAutoPay comes out true while the other three flags are false.
            this(false, 1023);
        }

        // Set bits of defaults give the matching string arguments "", clear bits leave them null;
        // bit 0x100 sets isAutoPay
        public SubscribeShopData(boolean isHeader, int defaults) {
            // Bit 1 forces isHeader false; bits 2, 4, 8 and 0x10 select productId, priceString,
            // title and subject; 0x200 selects priceWithUnit. Bits 0x20, 0x40 and 0x80 are not
            // read, so isPopularity, isSuggestion and isEvent always start false here.
            this((defaults & 1) != 0 ? false : isHeader, (defaults & 2) != 0 ? "" : null,
                    (defaults & 4) != 0 ? "" : null, (defaults & 8) != 0 ? "" : null,
                    (defaults & 0x10) != 0 ? "" : null,
                    false, false, false, (defaults & 0x100) != 0, (defaults & 0x200) != 0 ? "" : null);
        }

        /**
         * Ten arguments in parcel order: isHeader, four strings, four flags, then priceWithUnit.
         */
        public SubscribeShopData(boolean isHeader, String productId, String priceString,
                                 String title, String subject,
                                 boolean isPopularity, boolean isSuggestion, boolean isEvent, boolean isAutoPay,
                                 String priceWithUnit) {
            this.isHeader = isHeader;
            this.productId = productId;
            this.priceString = priceString;
            this.title = title;
            this.subject = subject;

            this.isPopularity = isPopularity;
            this.isSuggestion = isSuggestion;
            this.isEvent = isEvent;
            this.isAutoPay = isAutoPay;

            this.priceWithUnit = priceWithUnit;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SubscribeShopData)) return false;
            SubscribeShopData other = (SubscribeShopData) o;
            return isHeader == other.isHeader && Objects.equals(productId, other.productId)
                    && Objects.equals(priceString, other.priceString) && Objects.equals(title, other.title)
                    && Objects.equals(subject, other.subject) && isPopularity == other.isPopularity
                    && isSuggestion == other.isSuggestion && isEvent == other.isEvent && isAutoPay == other.isAutoPay
                    && Objects.equals(priceWithUnit, other.priceWithUnit);
        }

        @Override
        public int hashCode() {
            int result = isHeader ? 1 : 0;
            result = 31 * result + Objects.hashCode(productId);
            result = 31 * result + Objects.hashCode(priceString);
            result = 31 * result + Objects.hashCode(title);
            result = 31 * result + Objects.hashCode(subject);
            result = 31 * result + (isPopularity ? 1 : 0);
            result = 31 * result + (isSuggestion ? 1 : 0);
            result = 31 * result + (isEvent ? 1 : 0);
            result = 31 * result + (isAutoPay ? 1 : 0);
            result = 31 * result + Objects.hashCode(priceWithUnit);
            return result;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order is isHeader, productId, priceString, title, subject, the four flags, then
            // priceWithUnit; createFromParcel reads the values in exactly this sequence.
            parcel.writeInt(isHeader ? 1 : 0);
            parcel.writeString(productId);
            parcel.writeString(priceString);
            parcel.writeString(title);
            parcel.writeString(subject);

            parcel.writeInt(isPopularity ? 1: 0);
            parcel.writeInt(isSuggestion ? 1 : 0);
            parcel.writeInt(isEvent ? 1 : 0);
            parcel.writeInt(isAutoPay ? 1 : 0);

            parcel.writeString(priceWithUnit);
        }

        /**
         * The plain name Creator resolves to Parcelable.Creator, because this class inherits that
         * member type through ParcelData's implements clause.
         */
        public static final class SubscribeShopDataCreator implements Creator<SubscribeShopData> {

            @Override
            public SubscribeShopData createFromParcel(Parcel parcel) {
                // The first readInt becomes isHeader and the next four, after the four strings,
                // become the flags, each by comparing it with zero; the final string is
                // priceWithUnit.
                return new SubscribeShopData(parcel.readInt() != 0, parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readInt() != 0,parcel.readInt() != 0,parcel.readInt() != 0,parcel.readInt() != 0,
                        parcel.readString());
            }

            @Override
            public SubscribeShopData[] newArray(int i) {
                return new SubscribeShopData[i];
            }
        }

        @Override
        public String toString() {
            return "SubscribeShopData(" +
                    "isHeader=" + isHeader +
                    ", productId=" + productId +
                    ", priceString=" + priceString +
                    ", title=" + title +
                    ", subject=" + subject +

                    ", isPopularity=" + isPopularity +
                    ", isSuggestion=" + isSuggestion +
                    ", isEvent=" + isEvent +
                    ", isAutoPay=" + isAutoPay +
                    ", priceWithUnit=" + priceWithUnit +
                    ")";
        }
    }
}
