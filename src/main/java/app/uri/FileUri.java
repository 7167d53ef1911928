package app.uri;

import app.source.UriSource;

import java.io.File;
import java.io.UnsupportedEncodingException;

public final class FileUri implements UriSource {
    public String uri;

    public FileUri(File file) {
        String absolutePath = file.getAbsolutePath();
        if (absolutePath == null) {
            absolutePath = null;
        } else {
            String replace = absolutePath.replace(File.separatorChar, '/');
            int length = replace.length();
            // Capacity allows for every character growing into a three-character escape.
            StringBuffer stringBuffer = new StringBuffer(length * 3);
            stringBuffer.append("file://");
            if (length >= 2 && replace.charAt(1) == ':') {
                char upperCase = Character.toUpperCase(replace.charAt(0));
                if (upperCase >= 'A' && upperCase <= 'Z') {
                    stringBuffer.append('/');
                }
            }
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                char charAt = replace.charAt(i);
                if (charAt >= '\u0080') {
                    break;
                }
                if (UriEscapes.needsEscape[charAt]) {
                    stringBuffer.append('%');
                    stringBuffer.append(UriEscapes.escapeHigh[charAt]);
                    charAt = UriEscapes.escapeLow[charAt];
                }
                stringBuffer.append(charAt);
                i++;
            }
            boolean encoded = true;
            if (i < length) {
                try {
                    // Non-ASCII rest is percent-encoded byte by byte as UTF-8
                    for (byte b : replace.substring(i).getBytes("UTF-8")) {
                        int i2 = b;
                        char c;
                        // A negative byte plus 256 gives 0..255, and its high and low nibbles pick
                        // the two hex digits: byte -61 becomes 195 and uses hexDigits[12] and
                        // hexDigits[3].
                        if (b < 0) {
                            i2 += 256;
                            stringBuffer.append('%');
                            char[] cArr = UriEscapes.hexDigits;
                            stringBuffer.append(cArr[i2 >> 4]);
                            c = cArr[i2 & 15];
                        } else if (UriEscapes.needsEscape[i2]) {
                            stringBuffer.append('%');
                            stringBuffer.append(UriEscapes.escapeHigh[i2]);
                            c = UriEscapes.escapeLow[i2];
                        } else {
                            c = (char) i2;
                        }
                        stringBuffer.append(c);
                    }
                } catch (UnsupportedEncodingException unused) {
                    // Keeps the slash-separated path when UTF-8 is unavailable
                    encoded = false;
                }
            }
            absolutePath = encoded ? stringBuffer.toString() : replace;
        }
        this.uri = absolutePath;
    }

    public FileUri(String str) {
        this.uri = str;
    }

    public FileUri() {
    }
}
