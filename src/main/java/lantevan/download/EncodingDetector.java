/*
 * Recognizes UTF-32 and UTF-16 text in either byte order. Each detector returns a CharsetMatch
 * with confidence from 1 to 100, or null. The UTF-32 detectors count valid and invalid code points
 * over the whole input. The UTF-16 detectors keep a running score over at most the first 30 bytes
 * using scoreChar. A leading U+FEFF byte-order mark raises confidence in all four.
 */
package lantevan.download;

public abstract class EncodingDetector extends CharsetRecognizer {
    /**
     * Adjusts a running score for one 16-bit unit: NUL subtracts 10, and 32 to 255 or a newline
     * adds 10. Anything else leaves the score unchanged, and the result is clamped to 0..100. For
     * example, score 10 followed by NUL gives 0.
     */
    public static int scoreChar(int c, int score) {
        if (c == 0) {
            score -= 10;
        } else if ((c >= 32 && c <= 255) || (c == 10)) {
            score += 10;
        }
        if (score < 0) {
            score = 0;
        } else if (score > 100) {
            score = 100;
        }

        return score;
    }

    /**
     * Shared UTF-32 logic; subclasses supply only the byte order through readCodePoint, which
     * reads 4 bytes starting at the given index.
     */
    public abstract static class Utf32Detector extends EncodingDetector {
        public abstract int readCodePoint(byte[] byteBuffer, int index);

        @Override
        public final CharsetMatch match(ByteInput byteInput) {
            CharsetMatch charsetMatch = null;
            byte[] byteBuffer = byteInput.bytes;
            // Rounds down to whole 4-byte units, so 10 bytes yields 8 bytes (2 units) and fewer
            // than 4 bytes yields null.
            int length = (byteInput.length / 4) * 4;
            if (length == 0) {
                return null;
            }
            int confidence = 0;
            // 65279 is U+FEFF, the byte-order mark read in this detector's byte order.
            boolean hasBom = readCodePoint(byteBuffer, 0) == 65279;

            int invalidChars = 0;
            int validChars = 0;
            for (int value = 0; value < length; value += 4) {
                int tempVal = readCodePoint(byteBuffer, value);
                // Valid code points exclude the surrogate range
                if (tempVal >= 0 && tempVal < 1114111 && (tempVal < 55296 || tempVal > 57343)) {
                    validChars++;
                } else {
                    invalidChars++;
                }
            }
            // Example of the ladder. A BOM with no invalid units gives 100. No BOM with 5 valid
            // units gives 100, and with 2 valid units gives 80. 30 valid against 2 invalid gives
            // 25 (30 > 20). 5 valid against 1 invalid gives no match. A unit with the top bit set
            // reads as negative and counts as invalid.
            if (hasBom && invalidChars == 0) {
                confidence = 100;
            } else if (hasBom && validChars > invalidChars * 10) {
                confidence = 80;
            } else if (validChars > 3 && invalidChars == 0) {
                confidence = 100;
            } else if (validChars > 0 && invalidChars == 0) {
                confidence = 80;
            } else if (validChars > invalidChars * 10) {
                confidence = 25;
            }

            // Confidence 0 means no match, and the method returns null.
            if (confidence != 0) {
                charsetMatch = new CharsetMatch(byteInput, this, confidence);
            }

            return charsetMatch;
        }
    }

    public static final class Utf32BeDetector extends Utf32Detector {
        @Override
        public final String getName() {
            return "UTF-32BE";
        }

        @Override
        public final int readCodePoint(byte[] byteBuffer, int index) {
            return ((byteBuffer[index + 0] & 255) << 24) |
                    ((byteBuffer[index + 1] & 255) << 16) |
                    ((byteBuffer[index + 2] & 255) << 8) |
                    (byteBuffer[index + 3] & 255);
        }
    }

    public static final class Utf32LeDetector extends Utf32Detector {
        @Override
        public final String getName() {
            return "UTF-32LE";
        }

        @Override
        public final int readCodePoint(byte[] byteBuffer, int index) {
            return ((byteBuffer[index + 3] & 255) << 24) |
                    ((byteBuffer[index + 2] & 255) << 16) |
                    ((byteBuffer[index + 1] & 255) << 8) |
                    (byteBuffer[index + 0] & 255);
        }
    }

    public static final class Utf16BeDetector extends EncodingDetector {
        @Override
        public final String getName() {
            return "UTF-16BE";
        }

        @Override
        public final CharsetMatch match(ByteInput byteInput) {
            byte[] byteBuffer = byteInput.bytes;
            // Only the first 30 bytes (15 units) are examined.
            int maxIndex = Math.min(byteBuffer.length, 30);
            int confidence = 0;
            int score = 10;
            // Stopping at maxIndex - 1 keeps both bytes of a pair in range, so a trailing odd byte
            // is ignored.
            for (int index = 0; index < maxIndex - 1; index += 2) {
                int t = (byteBuffer[index + 0] & 255) << 8 | (byteBuffer[index + 1] & 255);
                // A BOM in the first unit settles the match at 100 without looking further.
                if (index == 0 && t == 65279) {
                    score = 100;
                    break;
                }
                score = scoreChar(t, score);
                // The loop stops once the score clamps; for example, 9 printable units starting
                // from 10 reach 100.
                if (score == 0 || score == 100) {
                    break;
                }
            }
            // Inputs shorter than 4 bytes without a BOM are rejected; for example, bytes 00 41
            // score 20 but give confidence 0 and null.
            if (maxIndex >= 4 || score >= 100) {
                confidence = score;
            }
            if (confidence > 0) {
                return new CharsetMatch(byteInput, this, confidence);
            }
            return null;
        }
    }

    public static final class Utf16LeDetector extends EncodingDetector {
        @Override
        public final String getName() {
            return "UTF-16LE";
        }

        @Override
        public final CharsetMatch match(ByteInput byteInput) {
            byte[] byteBuffer = byteInput.bytes;
            int maxIndex = Math.min(byteBuffer.length, 30);
            int confidence = 0;
            int score = 10;
            for (int index = 0; index < maxIndex - 1; index += 2) {
                // Little-endian: the second byte of each pair is the high byte, the reverse of the
                // big-endian detector.
                int t = (byteBuffer[index + 1] & 0xFF) << 8 | (byteBuffer[index] & 0xFF);
                if (index == 0 && t == 65279) {
                    score = 100;
                    break;
                }
                score = scoreChar(t, score);
                if (score == 0 || score == 100) {
                    break;
                }
            }
            if (maxIndex >= 4 || score >= 100) {
                confidence = score;
            }
            if (confidence > 0) {
                return new CharsetMatch(byteInput, this, confidence);
            }
            return null;
        }
    }
}
