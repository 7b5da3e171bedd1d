/*
 * Converts images between Base64 strings, JPEG or PNG bytes, Drawables and decoded Bitmaps, and
 * writes Bitmaps to disk as JPEG files. File decoding runs in two passes: a bounds-only decode
 * fills outWidth and outHeight, a sample-size routine picks inSampleSize from them, and a second
 * decode reads the pixels at that reduced size. compressImageFile chains these steps: it reads the
 * EXIF rotation, decodes at screen size, rotates, and hands the result to compressAndSave, which
 * writes a timestamp-named JPEG into the compressImage directory that getCompressDir resolves.
 * rotateBitmap always recycles the Bitmap it is given, and compressAndSave does so after a
 * successful write.
 */
package app.image;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.app.utility.ScreenUtils;
import app.extensions.DateKt;
import files.FileUtils;
import logging.Logger2;
import app.manager.AppContextHolder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 图片工具集：解码、编码、压缩、旋转及保存。
 */
public class BitmapUtils {

    /**
     * 将Base64编码字符串还原为Bitmap对象
     */
    public static Bitmap base64ToBitmap(String base64) {
        Bitmap bitmap = null;
        // Null or empty input returns null before any decoding. Malformed Base64 makes
        // Base64.decode throw IllegalArgumentException, which the catch logs, leaving bitmap null.
        if (TextUtils.isEmpty(base64)) {
            return null;
        } else {
            try {
                byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
                // decodeByteArray returns null rather than throwing when the bytes are not a
                // supported image, so a null result covers both bad Base64 and bad image data.
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            } catch (Exception e) {
                Logger2.info(e.getMessage());
            }
        }

        return bitmap;
    }

    /**
     * 将Bitmap转换为Base64字符串（JPEG编码）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap skips all encoding, and the method returns null.
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so transparency does not survive a round trip through
                // base64ToBitmap; 100 is the highest quality value.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output; base64ToBitmap decodes with
                // the same flag, which accepts them.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 将Bitmap转换为字节数组（PNG编码）
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Unlike bitmapToBase64, this keeps alpha because PNG is lossless, and the quality
        // argument has no effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapBytes;
    }

    /**
     * 计算缩放比例（inSampleSize）
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reads the size from a bounds-only decode. The result starts at 1 and only ever doubles,
        // so it is always a power of two.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within both limits keeps 1, so this never enlarges.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Doubles while both halved sides still exceed the request. With 4000x3000 against
            // 1080x1920, halfHeight 1500 is not above 1920, so this loop never runs and only the
            // area loop below can raise the sample.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }

            // 像素面积仍超过目标面积的两倍时继续增大采样率
            int targetArea = reqWidth * reqHeight;
            // width * height is multiplied as int before the cast to long, so sides whose product
            // passes Integer.MAX_VALUE overflow first. A sample size divides each side, so the
            // area by its square.
            long sampledArea = (long) (width * height) / (inSampleSize * inSampleSize);
            long areaLimit = targetArea * 2;
            // Example: 4000x3000 is 12,000,000 pixels against a limit of 2 * 1080 * 1920 =
            // 4,147,200, so the sample grows to 2 and gives 3,000,000.
            while (sampledArea > areaLimit) {
                inSampleSize *= 2;
                // Doubling the sample halves each side and so quarters the area, which keeps
                // sampledArea in step with inSampleSize.
                sampledArea /= 4;
            }
        }

        return inSampleSize;
    }

    /**
     * 解码本地文件（默认策略：不限制边长，总像素上限约160万）
     */
    public static Bitmap decodeFile(String filePath) {
        // 160 * 1024 * 10 is 1,638,400 pixels. A reqWidth of -1 tells computeInitialSampleSize to
        // apply no side limit.
        int maxNumPixels = 160 * 1024 * 10; // 约160万像素
        return decodeFileSampled(filePath, -1, maxNumPixels);
    }

    /**
     * 解码本地文件（支持目标宽度/像素估算）
     */
    public static Bitmap decodeFileSampled(String filePath, int reqWidth, int maxNumPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. If the file
        // can't be read they stay -1, and the sample computation then yields 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Example: a 4000x3000 file is 12,000,000 pixels. Against the 1,638,400 limit,
        // ceil(sqrt(12,000,000 / 1,638,400)) = ceil(2.71) = 3, which computePowerOfTwoSample
        // rounds up to 4, decoding 1000x750.
        options.inSampleSize = computePowerOfTwoSample(options, reqWidth, maxNumPixels);
        // This must be cleared before the second decode; otherwise BitmapFactory again returns
        // only bounds and a null bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            // 忽略OOM，返回null
        }
        return bitmap;
    }

    /**
     * 直接将Bitmap压缩为JPEG并缓存到外部目录（compressImage 子目录）
     */
    public static File compressToCache(Bitmap bitmap, float quality) {
        // A null baseDir makes getCompressDir resolve compressImage under the external cache
        // directory. compressAndSave recycles the bitmap once the file is written.
        return compressAndSave(bitmap, quality, null);
    }

    /**
     * 基于文件路径进行读取、解码、按EXIF方向纠正并压缩到缓存
     */
    public static File compressImageFile(String filePath, float quality) {
        // An exception from reading EXIF, decoding or saving is logged and yields null. A file
        // that decodes to null also yields null through compressToCache.
        File compressFile = null;

        // EXIF orientation is read before decoding because BitmapFactory does not apply it. The
        // decode is then bounded by the screen, with screen height passed as the width limit and
        // screen width as the height limit.
        try {
            // 尝试读取EXIF旋转角度
            final int rotationAngle = readExifRotation(filePath);

            // 按屏幕尺寸采样解码
            Bitmap sourceBitmap = decodeFileScaled(
                    filePath,
                    ScreenUtils.getScreenHeight(),
                    ScreenUtils.getScreenWidth()
            );

            // 若需要按EXIF方向校正，则进行旋转
            if (rotationAngle != 0) {
                // rotateBitmap recycles sourceBitmap itself, so the isRecycled check below
                // normally finds it already recycled, and only the reassignment takes effect.
                Bitmap rotated = rotateBitmap(sourceBitmap, rotationAngle);
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                    sourceBitmap = null;
                }
                // rotated is null only when sourceBitmap was null, and compressToCache then
                // returns null.
                if (rotated != null) {
                    sourceBitmap = rotated;
                }
            }

            // 压缩并保存到缓存目录
            compressFile = compressToCache(sourceBitmap, quality);
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }

        return compressFile;
    }

    /**
     * Gives an integer shrink factor from two limits, each disabled by -1. lowerBound is the
     * smallest factor that keeps the pixel count within maxNumOfPixels; upperBound is the largest
     * that keeps both sides at least minSideLength. Example: 4000x3000 with minSideLength 500 and
     * no pixel limit gives lowerBound 1 and upperBound min(8, 6) = 6, so the result is 6.
     */
    public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the two limits conflict, the pixel limit wins over the side length.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // With both limits off, lowerBound is 1 and upperBound 128, so the check above does not
        // fire and this returns 1.
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }
        return minSideLength == -1 ? lowerBound : upperBound;
    }

    /**
     * 采样率不超过8时取2的幂，否则向上取8的倍数
     */
    public static int computePowerOfTwoSample(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Small factors round up to a power of two: 3 becomes 4, and 5 or 6 become 8.
        int size = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int value = 1;
        if (size <= 8) {
            while (value < size) {
                value <<= 1;
            }
            return value;
        }
        // Factors above 8 round up to a multiple of 8: 10 becomes 16 and 17 becomes 24.
        // BitmapFactory rounds inSampleSize down to a power of two, so 24 decodes as 16.
        return (size + 7) / 8 * 8;
    }

    /**
     * Returns null for an empty path. A width or height that is not positive means a full-size
     * decode; otherwise the sample comes from calculateInSampleSize, with the same bounds-first
     * pattern as decodeFileSampled.
     */
    public static Bitmap decodeFileScaled(String filePath, int width, int height) {
        Bitmap scaledBitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            Logger2.debug("com.example.common.tool.image.BitmapUtils", "requestWidth: " + width);
            Logger2.debug("com.example.common.tool.image.BitmapUtils", "requestHeight: " + height);
            if (width > 0 && height > 0) {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, decodeOptions);

                Logger2.debug("com.example.common.tool.image.BitmapUtils", "original height: " + decodeOptions.outHeight);
                Logger2.debug("com.example.common.tool.image.BitmapUtils", "original width: " + decodeOptions.outWidth);

                // An outWidth or outHeight of -1 means the bounds pass could not read the header.
                // The EXIF image dimensions replace them, defaulting to 1 when the tags are
                // missing, which leaves the sample at 1.
                if (decodeOptions.outHeight == -1 || decodeOptions.outWidth == -1) {
                    try {
                        ExifInterface exif = new ExifInterface(filePath);
                        int original_height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                        int original_width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
                        Logger2.debug("com.example.common.tool.image.BitmapUtils", "exif height: " + original_height);
                        Logger2.debug("com.example.common.tool.image.BitmapUtils", "exif width: " + original_width);
                        decodeOptions.outWidth = original_width;
                        decodeOptions.outHeight = original_height;
                    } catch (IOException e) {
                        Logger2.debug("com.example.common.tool.image.BitmapUtils", e.getMessage());
                    }
                }

                // Example: 4000x3000 bounded to 1080x1920 gives 2, decoding at 2000x1500.
                decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, width, height);
                Logger2.debug("com.example.common.tool.image.BitmapUtils", "inSampleSize: " + decodeOptions.inSampleSize);
                decodeOptions.inJustDecodeBounds = false;
                scaledBitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
            } else {
                // No sampling is applied here, so a large file is decoded at full resolution.
                scaledBitmap = BitmapFactory.decodeFile(filePath);
            }
        }
        return scaledBitmap;
    }

    /**
     * Deletes the directory that getCompressDir resolves, together with its files. Any exception
     * is swallowed, so a failed delete goes unreported.
     */
    public static void clearCompressCache(String baseDir) {
        try {
            File dir = TextUtils.isEmpty(baseDir)
                    ? new File(AppContextHolder.getContext().getExternalCacheDir(), "compressImage")
                    : new File(baseDir, "compressImage");
            FileUtils.deleteDir(dir);
        } catch (Exception ignored) {
            // 无需处理
        }
    }

    /**
     * Returns true as soon as the broadcast is sent, not when scanning finishes. A null or missing
     * file returns false without broadcasting.
     */
    public static boolean scanMediaFile(Context context, File imageFile) {
        if (imageFile != null && imageFile.exists()) {
            String path = imageFile.getAbsolutePath();

            try {
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)
                );

                context.sendBroadcast(mediaScanIntent);
                Logger2.info("displayToGallery");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * 将Drawable转换为Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // Drawables without an intrinsic size (a color, a shape) report -1, and createBitmap
        // rejects sizes that are not positive, so they are drawn into a single pixel.
        final int width = Math.max(drawable.getIntrinsicWidth(), 1);
        final int height = Math.max(drawable.getIntrinsicHeight(), 1);

        // Any drawable not reported as OPAQUE gets ARGB_8888, which keeps alpha. Opaque drawables
        // use RGB_565, at 2 bytes per pixel instead of 4.
        final Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // draw() paints within the drawable's current bounds, so they are set to the full bitmap
        // first; this replaces any bounds the drawable already had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Fits the bitmap inside the limits while keeping its aspect ratio, and never enlarges it.
     * Only the longer side is tested: maxWidth applies to landscape bitmaps, and maxHeight to
     * portrait and square ones. A null bitmap gives {0, 0}.
     */
    @NonNull
    public static int[] calculateScaledSize(@Nullable Bitmap bitmap, int maxWidth, int maxHeight) {
        int[] size = new int[]{0, 0};
        if (bitmap == null) {
            return size;
        }

        int width = 0;
        int height = 0;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            if (bitmap.getWidth() > maxWidth) {
                width = maxWidth;
                // Example: 2000x1000 with maxWidth 800 gives a height of round(0.5 * 800) = 400,
                // so 800x400.
                height = Math.round(1.0f * bitmap.getHeight() / bitmap.getWidth() * maxWidth);
            } else {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
        } else {
            if (bitmap.getHeight() > maxHeight) {
                // Example: 1000x3000 with maxHeight 1200 gives a width of round(0.333 * 1200) =
                // 400, so 400x1200.
                width = Math.round(1.0f * bitmap.getWidth() / bitmap.getHeight() * maxHeight);
                height = maxHeight;
            } else {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
        }

        size[0] = width;
        size[1] = height;

        return size;
    }

    /**
     * The name is "IMG_" plus a timestamp to the millisecond plus the suffix, so two calls in the
     * same millisecond return the same name. The suffix is appended as given, so it must include
     * its own dot.
     */
    public static String generateImageName(String suffix) {
        String name = "IMG_";
        if (TextUtils.isEmpty(suffix)) {
            suffix = ".jpg";
        }
        name += DateKt.formatDate(new Date(), "yyyyMMdd_HHmmssSSS");
        name += suffix;
        return name;
    }

    /**
     * Uses the same naming scheme as generateImageName, with a "Video_" prefix and a ".3gp"
     * default.
     */
    public static String generateVideoName(String suffix) {
        String name = "Video_";
        if (TextUtils.isEmpty(suffix)) {
            suffix = ".3gp";
        }
        name += DateKt.formatDate(new Date(), "yyyyMMdd_HHmmssSSS");
        name += suffix;
        return name;
    }

    /**
     * Only resolves the path; compressAndSave creates the directory before writing.
     */
    public static File getCompressDir(String baseDir) {
        return TextUtils.isEmpty(baseDir)
                ? new File(AppContextHolder.getContext().getExternalCacheDir(), "compressImage")
                : new File(baseDir, "compressImage");
    }

    /**
     * Only the three pure rotation values map to an angle. Flipped or transposed orientations, a
     * missing tag and an IOException all give 0.
     */
    public static int readExifRotation(@Nullable String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Always recycles a non-null input, so callers must use only the returned bitmap.
     */
    @Nullable
    public static Bitmap rotateBitmap(@Nullable Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Encodes into memory first, then writes the bytes to a new timestamp-named JPEG. quality runs
     * from 0 to 1 and is truncated after scaling, so 0.855 gives 85. The bitmap is recycled only
     * on success; on failure the caller still owns it.
     */
    public static File compressAndSave(Bitmap bitmap, float quality, String baseDir) {
        if (bitmap == null) {
            return null;
        }
        File targetFile = null;
        FileOutputStream outputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        File dir = getCompressDir(baseDir);
        try {
            // The directory is created before the stream opens because FileOutputStream fails when
            // the parent directory is missing.
            FileUtils.createDirs(dir);
            String name = BitmapUtils.generateImageName(".jpg");
            targetFile = new File(dir, name);
            outputStream = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (quality * 100), byteArrayOutputStream);
            outputStream.write(byteArrayOutputStream.toByteArray());
            outputStream.flush();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            Logger2.info(e.getMessage());
            // null tells callers such as compressImageFile that nothing was saved.
            targetFile = null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {

                }
            }
        }
        return targetFile;
    }

    /**
     * 保存Bitmap到指定目录（建议使用线程池调用）
     *
     * @param bitmap 目标bitmap
     * @param dir    期望保存的目录
     * @return 已保存的文件
     */
    @Nullable
    public static File saveBitmapToDir(@Nullable Bitmap bitmap, @Nullable File dir) {
        return saveBitmapNamed(bitmap, dir, null);
    }

    /**
     * 保存Bitmap到指定目录，支持自定义文件名
     *
     * @param bitmap   目标bitmap
     * @param dir      期望保存的目录
     * @param filename 指定的文件名
     * @return 已保存的文件
     */
    @Nullable
    public static File saveBitmapNamed(@Nullable Bitmap bitmap, @Nullable File dir, @Nullable String filename) {
        return saveBitmapWithQuality(bitmap, dir, filename, 1f);
    }

    /**
     * 保存Bitmap到指定目录，支持自定义文件名和压缩质量
     *
     * @param bitmap   目标bitmap
     * @param dir      期望保存的目录
     * @param filename 指定的文件名
     * @param quality  压缩质量（0~1）
     * @return 已保存的文件
     */
    @Nullable
    public static File saveBitmapWithQuality(@Nullable Bitmap bitmap, @Nullable File dir, @Nullable String filename, float quality) {
        // A null bitmap or directory returns null, and a missing directory is created.
        if (bitmap == null || dir == null) {
            return null;
        }

        if (TextUtils.isEmpty(filename)) {
            // The default name has only second precision, so two saves to the same directory
            // within one second replace each other.
            filename = DateKt.formatDate(new Date(), "yyyyMMddHHmmss");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String fileName = filename;
        // A name that contains .jpg or .png anywhere is kept as it is; any other name gets ".jpg".
        // The data is always JPEG, whatever the extension.
        if (!filename.contains(".jpg") && !filename.contains(".png")) {
            fileName += ".jpg";
        }

        File target = new File(dir, fileName);
        if (target.exists()) {
            // An existing file with the same name is deleted and replaced.
            target.delete();
        }

        try {
            // Quality above 1 is capped, so 1.5 writes at 100, while 0.8 writes at 80.
            float safeQuality = quality > 1f ? 1f : quality;
            target.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (100 * safeQuality), bos);
            bos.flush();
            bos.close();
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按给定限制缩放Bitmap
     */
    @Nullable
    public static Bitmap scaleBitmap(@Nullable Bitmap bitmap, int maxWidth, int maxHeight) {
        // Returns a scaled bitmap and leaves the input as it is. When the computed size equals the
        // current size, createScaledBitmap can return the same instance, so recycling the input
        // could also recycle the result.
        if (bitmap == null) {
            return null;
        }
        int[] scaledSize = calculateScaledSize(bitmap, maxWidth, maxHeight);
        return Bitmap.createScaledBitmap(bitmap, scaledSize[0], scaledSize[1], true);
    }

    /**
     * 对图标着色（tint）
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // wrap may return the passed drawable itself or a wrapper. Use the returned drawable,
        // because it is the one that carries the tint.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
