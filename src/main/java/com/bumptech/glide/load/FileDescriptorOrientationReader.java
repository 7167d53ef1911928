/*
 * Reads the orientation for one parser by wrapping the descriptor returned from the rewinder in a
 * buffered stream backed by the array pool. It passes that stream and the pool to the parser, then
 * closes the stream and calls the rewinder again. ImageHeaderParserUtils.getOrientationFromReader
 * relies on this to give each parser its own read.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the orientation from a file descriptor, rewinding the descriptor after each read.
 */
public final class FileDescriptorOrientationReader
    implements ImageHeaderParserUtils.OrientationReader {
  public final ArrayPool arrayPool;
  public final ParcelFileDescriptorRewinder rewinder;

  public FileDescriptorOrientationReader(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
    this.rewinder = rewinder;
    this.arrayPool = arrayPool;
  }

  public int readOrientation(ImageHeaderParser parser) throws IOException {
    final int orientation;
    RecyclableBufferedInputStream is = null;
    try {
      is =
          new RecyclableBufferedInputStream(
              new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
      orientation = parser.getOrientation(is, arrayPool);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          // Do nothing
        }
      }
      // This is in the finally block, so the rewinder is called even when getOrientation throws.
      // The parser's result, with -1 meaning unknown to the callers, comes back unchanged.
      rewinder.rewindAndGet();
    }
    return orientation;
  }
}
