package com.torrotra.agent.message.attachment;

import static java.lang.Math.max;
import static java.lang.Math.min;

import com.google.common.annotations.VisibleForTesting;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ImagingOpException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import javax.imageio.ImageIO;

/**
 * Static helpers for reading bounded input, detecting image types, resizing, and writing PNG.
 */
public class ImageUtils {

  @VisibleForTesting
  static final int THRESHOLD_SPEED = 1600;
  @VisibleForTesting
  static final int THRESHOLD_BALANCED = 800;

  private static final String OUTPUT_FORMAT = "png";

  @VisibleForTesting
  static final String DEFAULT_MIMETYPE = "application/octet-stream";

  public enum Method {
    SPEED, BALANCED, QUALITY
  }

  public enum Size {
    L(600);

    private final int value;

    Size(int value) {
      this.value = value;
    }

    public int value() {
      return value;
    }
  }

  public static BufferedImage readImage(byte[] imageData) throws IOException {
    try (ByteArrayInputStream bais = new ByteArrayInputStream(imageData)) {
      // ImageIO.read returns null when no installed reader recognises the data.
      return ImageIO.read(bais);
    }
  }

  public static byte[] readWithLimit(InputStream input, long maxSize) throws IOException {
    try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
      byte[] data = new byte[4096];
      int nRead;
      while ((nRead = input.read(data, 0, data.length)) != -1) {
        output.write(data, 0, nRead);
        // The check runs after each chunk is written, so up to 4096 bytes beyond maxSize may be
        // buffered before failing. A stream of exactly maxSize bytes passes.
        if (output.size() > maxSize) {
          throw new IOException("Maximum size for attachment exceeded");
        }
      }

      output.flush();
      return output.toByteArray();
    }
  }

  public static byte[] writeImage(BufferedImage image) throws IOException {
    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
      // Output is always PNG, whatever format the input had.
      ImageIO.write(image, OUTPUT_FORMAT, baos);
      baos.flush();
      return baos.toByteArray();
    }
  }

  /**
   * Resize image based on the requested size and returns the resized image.
   * If no requested size specified, the original size will be maintained.
   *
   * @param src   original image
   * @param requestedSize optional requested max size.
   * @return the resized image
   * @throws IllegalArgumentException
   * @throws ImagingOpException
   */
  public static BufferedImage resize(BufferedImage src, Size requestedSize)
    throws IllegalArgumentException, ImagingOpException {

    BufferedImage result = null;

    int currentWidth = src.getWidth();
    int currentHeight = src.getHeight();
    // A null size keeps the current dimensions, so the method returns src itself.
    Integer targetSize = requestedSize != null ? requestedSize.value() : null;

    // fit image size (max width OR height) to the requested size
    Dimension targetDimension = determineTargetDimensions(currentWidth, currentHeight, targetSize);
    int targetWidth = (int) targetDimension.getWidth();
    int targetHeight = (int) targetDimension.getHeight();

    // No scale
    if (targetHeight == currentHeight && targetWidth == currentWidth) {
      // Returns the same instance, not a copy.
      return src;
    }

    // The scaling method depends on the target dimensions, not the source ones.
    Method scalingMethod = determineScalingMethod(targetWidth, targetHeight);

    switch (scalingMethod) {

      // change size directly
      case SPEED:
        result = scaleImage(src, targetWidth, targetHeight, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        break;

      case BALANCED:
        result = scaleImage(src, targetWidth, targetHeight, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        break;

      // scale image, incrementally transform to reduce artifacts
      // (but only, when image really gets smaller; not when image size increases!)
      case QUALITY:
        // Halving in steps only works when both dimensions shrink. Enlarging, or shrinking one
        // side while growing the other, uses a single bicubic pass.
        if (targetWidth <= currentWidth && targetHeight <= currentHeight) {
          result = scaleImageIncrementally(src, targetWidth, targetHeight, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        } else {
          result = scaleImage(src, targetWidth, targetHeight, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        }
        break;
    }

    return result;

  }

  /**
   * Determine the image type from binary content
   *
   * @param imageData image as byte array
   * @return the mime type, returns "application/octet-stream" if the input is not an image
   */
  @VisibleForTesting
  static String determineImageType(byte[] imageData) {
    try (ByteArrayInputStream bais = new ByteArrayInputStream(imageData)) {
      // guessContentTypeFromStream needs mark/reset, which ByteArrayInputStream supports. Only the
      // leading bytes are inspected.
      String contentType = URLConnection.guessContentTypeFromStream(bais);

      // if content type is found and is an image, return it as is
      if (contentType != null && contentType.startsWith("image/")) {
        return contentType;
      }

      // if content type is not found or is not an image we return a general mime type
      return DEFAULT_MIMETYPE;

    } catch (IOException e) {
      return DEFAULT_MIMETYPE;
    }
  }

  /**
   * Check whether the binary content is an image
   * @param imageData  image as byte array
   * @return  true if it's an image, false otherwise
   */
  public static boolean isImage(byte[] imageData) {
    try (ByteArrayInputStream bais = new ByteArrayInputStream(imageData)) {
      String contentType = URLConnection.guessContentTypeFromStream(bais);
      return contentType != null && contentType.startsWith("image/");
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Return main dimension (width or height) size used to determine how much to reduce the image size.
   *
   * @param src input image
   * @return returns a <code>Size</code> enum element that defines the size. It returns null if no resizing is needed
   */
  public static Size determinePreviewSize(BufferedImage src) {
    int currentWidth = src.getWidth();
    int currentHeight = src.getHeight();

    // get main size
    int length = min(currentWidth, currentHeight);

    Size result = null;
    for (Size size : Size.values()) {
      if (size.value() >= length) {
        return result;
      } else {
        result = size;
      }
    }
    return result;
  }

  /**
   * Compute final image dimensions based on the optional target size
   * @param currentWidth image width
   * @param currentHeight image height
   * @param targetSize optional target width or height
   * @return new image dimensions
   */
  @VisibleForTesting
  static Dimension determineTargetDimensions(int currentWidth, int currentHeight, Integer targetSize) {

    // no size specified, nothing changes
    if (targetSize == null) {
      return new Dimension(currentWidth, currentHeight);
    }

    // requested resizing
    // compute both possible scaling rates, use smaller one
    // ratio from current to resized value (example: 100 -> 25 = ratio 0.25)
    float requestedHeightScaling = (float) targetSize / currentHeight;
    float requestedWidthScaling = (float) targetSize / currentWidth;

    // min(height, width)
    float actualScaling = min(requestedHeightScaling, requestedWidthScaling);

    // scale both dimensions by the same rate to keep the aspect ratio
    return new Dimension(
      Math.round(currentWidth * actualScaling),
      Math.round(currentHeight * actualScaling)
    );
  }

  @VisibleForTesting
  static Method determineScalingMethod(int targetWidth, int targetHeight) {
    // determine resize method based on rough size
    int length = max(targetWidth, targetHeight);

    // TODO make taking performance settings into account
    if (length <= THRESHOLD_BALANCED) {
      return Method.QUALITY;
    }

    if (length <= THRESHOLD_SPEED) {
      return Method.BALANCED;
    }

    return Method.SPEED;
  }

  private static BufferedImage scaleImage(BufferedImage src, int targetWidth, int targetHeight, Object interpolationHintValue) {
    // Opaque sources are drawn into RGB. Any other transparency uses ARGB so the alpha channel is
    // kept.
    int transparency = (src.getTransparency() == Transparency.OPAQUE) ?
      BufferedImage.TYPE_INT_RGB :
      BufferedImage.TYPE_INT_ARGB;

    BufferedImage result = new BufferedImage(targetWidth, targetHeight, transparency);
    Graphics2D resultGraphics = result.createGraphics();
    resultGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolationHintValue);
    resultGraphics.drawImage(src, 0, 0, targetWidth, targetHeight, null);
    // Releases the Graphics2D resources. The drawn image stays in result.
    resultGraphics.dispose();
    return result;
  }

  private static BufferedImage scaleImageIncrementally(BufferedImage src, int targetWidth, int targetHeight, Object interpolationHintValue) {
    boolean hasReassignedSrc = false;
    int currentWidth = src.getWidth();
    int currentHeight = src.getHeight();
    // Each pass halves a dimension and clamps it at the target. A width of 2400 goes to 1200, then
    // 600; a width of 1000 goes straight to 600.
    final int fraction = 2;
    do {
      int prevCurrentWidth = currentWidth;
      int prevCurrentHeight = currentHeight;

      if (currentWidth > targetWidth) {
        currentWidth -= (currentWidth / fraction);
        if (currentWidth < targetWidth) {
          currentWidth = targetWidth;
        }
      }

      if (currentHeight > targetHeight) {
        currentHeight -= (currentHeight / fraction);
        if (currentHeight < targetHeight) {
          currentHeight = targetHeight;
        }
      }

      // If neither dimension changed, no pass can make progress; returning here stops an endless
      // loop.
      if (prevCurrentWidth == currentWidth && prevCurrentHeight == currentHeight) {
        return src;
      }

      BufferedImage incrementalImage = scaleImage(src, currentWidth, currentHeight, interpolationHintValue);

      // Only intermediate images are flushed, never the caller's original src.
      if (hasReassignedSrc) {
        src.flush();
      }
      src = incrementalImage;
      hasReassignedSrc = true;

    } while (currentWidth != targetWidth || currentHeight != targetHeight);

    return src;
  }

}
