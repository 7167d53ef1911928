/*
 * Asks a list of header parsers, in order, for an image's type or orientation, and stops at the
 * first definite answer: a type other than UNKNOWN or an orientation other than -1. Input may be a
 * stream, a ByteBuffer or a descriptor rewinder, and each form restores the read position between
 * parsers: streams by mark and reset, buffers by rewinding, descriptors through reader objects. A
 * null stream or buffer, or an empty parser list, gives the unknown value.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** Utility classes for retrieving information from an image header. */
public final class ImageHeaderParserUtils {
  // 5MB.
  private static final int MARK_POSITION = 5 * 1024 * 1024;

  /**
   * Example: with parsers A then B, if A returns -1 and B returns 6, the stream is reset after
   * each call and 6 is returned. If both return -1, so does this method.
   */
  public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
      throws IOException {
    // -1 stands for an unknown orientation.
    if (is == null) {
      return -1;
    }
    // A stream without mark support is wrapped, with the pool, in a buffered stream so that mark
    // and reset below can work.
    if (!is.markSupported()) {
       is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // The read limit is 5 * 1024 * 1024 = 5,242,880 bytes, which is how far a parser may read
    // while the stream is still bound to keep the mark.
    is.mark(MARK_POSITION);

    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);

      try {
        final int orientation = parser.getOrientation(is, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        // Reset in finally runs after a definite answer and after an exception, so the stream is
        // back at the mark either way.
        is.reset();
      }
    }

    return -1;
  }

  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    if (!is.markSupported()) {
       is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    is.mark(MARK_POSITION);

    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);

      try {
        final ImageHeaderParser.ImageType type = parser.getType(is);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        is.reset();
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  // Glide's own decoders also ask through a buffer or a file descriptor; each parser reads from
  // the start, as in the stream forms above.
  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, ByteBuffer buffer)
      throws IOException {
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        final ImageHeaderParser.ImageType type = parser.getType(buffer);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        // Rewinding after every parser, whether it returns or throws, puts the buffer back for the
        // next parser and for the caller.
        ByteBufferUtil.rewind(buffer);
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  public static int getOrientation(List<ImageHeaderParser> parsers, ByteBuffer buffer, ArrayPool byteArrayPool)
      throws IOException {
    if (buffer == null) {
      return -1;
    }
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        final int orientation = parser.getOrientation(buffer, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        ByteBufferUtil.rewind(buffer);
      }
    }
    return -1;
  }

  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
      ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) throws IOException {
    return getTypeFromReader(parsers, new FileDescriptorImageTypeReader(rewinder, byteArrayPool));
  }

  public static int getOrientation(List<ImageHeaderParser> parsers,
      ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) throws IOException {
    return getOrientationFromReader(parsers, new FileDescriptorOrientationReader(rewinder, byteArrayPool));
  }

  /**
   * This is a marker interface with no methods. getTypeFromReader casts its reader to
   * FileDescriptorImageTypeReader, so only that class can be passed there.
   */
  public interface ImageTypeReader {}

  /**
   * This interface is also empty, and the cast in getOrientationFromReader accepts only
   * FileDescriptorOrientationReader.
   */
  public interface OrientationReader {}

  /**
   * No mark is used here; the reader reopens a stream and calls the rewinder for each parser,
   * which takes the place of mark and reset.
   */
  public static int getOrientationFromReader(
      List<ImageHeaderParser> parsers, OrientationReader reader) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int orientation = ((FileDescriptorOrientationReader) reader).readOrientation(parser);
      if (orientation != -1) {
        return orientation;
      }
    }
    return -1;
  }

  public static ImageHeaderParser.ImageType getTypeFromReader(
      List<ImageHeaderParser> parsers, ImageTypeReader reader) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = ((FileDescriptorImageTypeReader) reader).readImageType(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
