/*
 * Answers an image-type query for one parser. It opens a buffered stream, backed by the array
 * pool, on the descriptor the rewinder returns, and lets the parser read the header. It then
 * closes the stream and calls the rewinder again, so ImageHeaderParserUtils.getTypeFromReader can
 * try one parser after another on the same descriptor.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the image type from a file descriptor, rewinding the descriptor after each read.
 */
public final class FileDescriptorImageTypeReader implements ImageHeaderParserUtils.ImageTypeReader {
  public final ArrayPool arrayPool;
  public final ParcelFileDescriptorRewinder rewinder;

  public FileDescriptorImageTypeReader(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
    this.rewinder = rewinder;
    this.arrayPool = arrayPool;
  }

  public ImageHeaderParser.ImageType readImageType(ImageHeaderParser parser) throws IOException {
    final ImageHeaderParser.ImageType type;
    RecyclableBufferedInputStream is = null;
    try {
      is =
          new RecyclableBufferedInputStream(
              new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
      type = parser.getType(is);
    } finally {
      if (is != null) {
        try {
          // A close failure is swallowed so it cannot replace the parsed type or an exception
          // already thrown by getType.
          is.close();
        } catch (IOException e) {
          // Do nothing
        }
      }
      // This is in the finally block, so the rewinder is called whether getType returns or throws,
      // before the next parser's turn.
      rewinder.rewindAndGet();
    }
    return type;
  }
}
