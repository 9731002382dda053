/*
 * Static bitmap utilities for decoding from resources or files with an optional byte budget,
 * downsizing, fitting into a view area, rotating, rendering a view and freeing an ImageView's
 * bitmap. When a budget is given, both loaders first decode bounds only, pass the dimensions to
 * computeSampleScale, then decode again with that sample size. createScaledBitmap gets a target
 * size from computeScaledSize using an IMAGE_FIT mode, then crops the source and places it by an
 * IMAGE_POSITION mode. Methods that draw write into a new ARGB_8888 bitmap and never recycle their
 * input.
 */
package com.prilevex.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class ImageHelper {

    /**
     * Fit modes for computeScaledSize: NONE keeps the source size, INSIDE scales so the whole
     * image fits in the area, and FILL scales so the image covers the area, overflowing on one
     * axis.
     */
    public final static int IMAGE_FIT_NONE = 0;
    public final static int IMAGE_FIT_INSIDE = 1;
    public final static int IMAGE_FIT_FILL = 2;

    /**
     * Position modes for createScaledBitmap: TOP_LEFT anchors both the crop and the drawing at the
     * origin, and CENTER centers both.
     */
    public final static int IMAGE_POSITION_TOP_LEFT = 0;
    public final static int IMAGE_POSITION_CENTER = 1;

    /**
     * 回收ImageView中的ImageDrawable中占用的内存
     */
    public static void recycleImageOfImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();

            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The drawable is detached before recycling so the view never draws a
                        // recycled bitmap; drawables other than BitmapDrawable are left untouched.
                        imageView.setImageDrawable(null);
                        bitmap.recycle();
                    }
                }

            }
        }

    }

    public static Bitmap loadImageFromResource(Context context, int imageId) {
        // A limit of -1 means decode at full size.
        return loadImageFromResource(context, imageId, -1);
    }

    public static Bitmap loadImageFromResource(Context context, int imageId, int limitSize) {
        Bitmap image = null;

        // Resource id 0 is treated as no image and yields null.
        if (imageId != 0) {
            if (limitSize == -1) {
                image =  BitmapFactory.decodeResource(context.getResources(), imageId);
            } else {
                // 首先读取图片的一些属性来决定是否对图片进行压缩
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(), imageId, options);

                // A -1 dimension means the bounds pass could not decode the resource.
                if (options.outWidth == -1 || options.outHeight == -1) {
                    return null;
                } else {
                    // 设置压缩率
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = computeSampleScale(limitSize, options.outWidth, options.outHeight);

                    // 告诉解码器需要读取图片内容
                    image = BitmapFactory.decodeResource(context.getResources(), imageId, options);
                }
            }
        }

        return image;
    }

    public static Bitmap loadImageFromFile(String filePath) {
        return loadImageFromFile(filePath, -1);
    }

    /**
     * Returns null for a null or missing path. A path ending in ".gif" (case-sensitive) returns
     * only the first frame and ignores limitSize.
     */
    public static Bitmap loadImageFromFile(String filePath, int limitSize) {
        Bitmap image = null;

        if (filePath != null && new File(filePath).exists()) {
            if (filePath.endsWith(".gif")) {
                GifDecoder gifDecoder = new GifDecoder();
                gifDecoder.setDecodeFirstFrame(true);
                gifDecoder.read(filePath);

                // A GIF with no frames leaves the result null.
                if (gifDecoder.getFrameCount() != 0) {
                    image = gifDecoder.getFrame(0);
                }
            } else {
                if (limitSize == -1) {
                    image = BitmapFactory.decodeFile(filePath);
                } else {
                    // 首先读取图片的一些属性来决定是否对图片进行压缩
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);

                    // Unlike the resource loader, an undecodable file falls through and returns
                    // null at the end.
                    if (options.outWidth != -1 && options.outHeight != -1) {
                        // 设置压缩率
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = computeSampleScale(limitSize, options.outWidth, options.outHeight);

                        // 告诉解码器需要读取图片内容
                        image = BitmapFactory.decodeFile(filePath, options);
                    }
                }
            }

        }

        return image;
    }

    /**
     * Example: 2000x1500 with limitSize 3,000,000 gives 12,000,000 / 3,000,000 = 4, sqrt 2, so a
     * 1000x750 decode. Images already under budget give at most 1, clamped to 1. BitmapFactory rounds
     * non-power-of-two values down, so the result can exceed the budget.
     */
    private static int computeSampleScale(int limitSize, int width, int height) {
        int result = 1;

        // With no limit the scale stays 1. The double cast makes width * height * 4 use floating
        // point, so large images cannot overflow int.
        if (limitSize != -1) {
            // 每个像素有4个字节(R-G-B-A)
            result = Math.max(1, (int) Math.ceil(Math.sqrt((double) width * height * 4 / limitSize)));
        }

        return result;
    }

    /**
     * Shrinks so the longer side equals maximumSize, keeping the aspect ratio, e.g. 4000x3000 with
     * maximum 1000 gives 1000x750. Square images take the width branch. The input object itself is
     * returned when both sides already fit.
     */
    public static Bitmap compress(Bitmap image, int maximumSize) {
        if (image.getWidth() > maximumSize || image.getHeight() > maximumSize) {
            int width = image.getWidth();
            int height = image.getHeight();

            if (image.getWidth() >= image.getHeight()) {
                width =  maximumSize;
                height = (int) ((double) maximumSize * image.getHeight() / image.getWidth());
            } else {
                height = maximumSize;
                width = (int) ((double) maximumSize * image.getWidth() / image.getHeight());
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(0, 0, width, height), new Paint());

            image = bitmap;
        }

        return image;
    }

    /**
     * Render a View to a bitmap.
     *
     * @param view  the view to draw
     * @param width   the bitmap width
     * @param height   the bitmap height
     * @return  a bitmap containing the drawn view
     */
    public static Bitmap renderViewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The view draws at its current layout bounds; any area it leaves uncovered stays
        // transparent.
        view.draw(canvas);

        return bitmap;
    }

    public static int getBitmapSize(Bitmap image) {
        int imageSize = 0;

        // Null or recycled bitmaps count as 0. Every config is counted at 4 bytes per pixel.
        if (image != null && !image.isRecycled()) {
            // 按每个像素4个字节计算
            imageSize = image.getWidth() * image.getHeight() * 4;
        }

        return  imageSize;
    }

    public static Bitmap createScaledBitmap(Bitmap bitmap, int limitViewWidth, int limitViewHeight, int fitMode, int positionMode, boolean noStretch) {
        Bitmap result;
        // 根据填充模式和容纳尺寸计算图片的缩放后尺寸
        int[] newSize = computeScaledSize(bitmap.getWidth(), bitmap.getHeight(), limitViewWidth, limitViewHeight, fitMode);

        int newBitmapWidth = newSize[0];
        int newBitmapHeight = newSize[1];

        // With noStretch the output shrinks to the scaled image where that is smaller than the
        // area, otherwise the output is always the full area and a smaller image is padded with
        // transparency.
        int newBitmapWidthLimit = noStretch ? Math.min(newSize[0], limitViewWidth) : limitViewWidth;
        int newBitmapHeightLimit = noStretch ? Math.min(newSize[1], limitViewHeight) : limitViewHeight;

        // 得到需要截取的源图片矩形大小
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        // When the scaled image overflows the limit, only the matching fraction of the source is
        // drawn. Example: 400x200 into 100x100 with FILL gives a scaled size of 200x100, so
        // srcWidth becomes 400 * 100 / 200 = 200 and srcHeight stays 200.
        if (newBitmapWidth > newBitmapWidthLimit) {
            srcWidth = (int) ((double) srcWidth * ((double) newBitmapWidthLimit / newBitmapWidth));
        }

        if (newBitmapHeight > newBitmapHeightLimit) {
            srcHeight = (int) ((double) srcHeight * ((double) newBitmapHeightLimit / newBitmapHeight));
        }

        int destWidth = Math.min(newBitmapWidth, newBitmapWidthLimit);
        int destHeight = Math.min(newBitmapHeight, newBitmapHeightLimit);

        // 得到需要渲染到新位图内部的矩形大小和偏移位置
        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;

        if (positionMode == IMAGE_POSITION_TOP_LEFT) {
            x1 = 0;
            y1 = 0;

            x2 = 0;
            y2 = 0;
        } else if (positionMode == IMAGE_POSITION_CENTER) {
            // Continuing the example with CENTER: x1 = (400 - 200) / 2 = 100 and x2 = y2 = 0, so
            // source (100,0)-(300,200) is drawn into (0,0)-(100,100). With INSIDE and noStretch
            // false the scaled size is 100x50, so y2 = (100 - 50) / 2 = 25 letterboxes it.
            x1 = (bitmap.getWidth() - srcWidth) / 2;
            y1 = (bitmap.getHeight() - srcHeight) / 2;

            x2 = (newBitmapWidthLimit - destWidth) / 2;
            y2 = (newBitmapHeightLimit - destHeight) / 2;
        } else {
            // An unknown position mode is rejected after sizing but before any bitmap is
            // allocated.
            throw new IllegalArgumentException("positionMode");
        }

        // 渲染图片在新的大小上
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        result = Bitmap.createBitmap(newBitmapWidthLimit, newBitmapHeightLimit, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, new Rect(x1, y1, x1 + srcWidth, y1 + srcHeight), new RectF(x2, y2, x2 + destWidth, y2 + destHeight), paint);

        return result;
    }

    private static int[] computeScaledSize(int imageWidth, int imageHeight, int limitViewWidth, int limitViewHeight, int fitMode) {
        int[] result = {0, 0};

        // INSIDE and FILL compare the area's aspect ratio with the image's to pick the axis that
        // touches the edge. Example: a 300x100 image (ratio 3) in 200x200 (ratio 1) gives 200x66
        // for INSIDE (66.67 truncated) and 600x200 for FILL.
        if (fitMode == IMAGE_FIT_NONE) {
            result[0] = imageWidth;
            result[1] = imageHeight;
        } else if (fitMode == IMAGE_FIT_INSIDE) {
            // 拉伸到图片显示尺寸有一个能接触显示区域边界
            double scaleFactor = limitViewWidth / (double) limitViewHeight;
            double imageFactor = imageWidth / (double) (imageHeight);

            if (scaleFactor <= imageFactor) {
                result[0] = limitViewWidth;
                result[1] = (int) (limitViewWidth * ((double) (imageHeight) / imageWidth));
            } else {
                result[1] = limitViewHeight;
                result[0] = (int) (limitViewHeight * ((double) (imageWidth) / imageHeight));
            }
        } else if (fitMode == IMAGE_FIT_FILL) {
            // 保持长宽比填满显示区域
            double scaleFactor = limitViewWidth / (double) limitViewHeight;
            double imageFactor = imageWidth / (double) (imageHeight);

            if (scaleFactor >= imageFactor) {
                result[0] = limitViewWidth;
                result[1] = (int) (limitViewWidth * ((double) (imageHeight) / imageWidth));
            } else {
                result[1] = limitViewHeight;
                result[0] = (int) (limitViewHeight * ((double) (imageWidth) / imageHeight));
            }
        } else {
            throw new IllegalArgumentException("fitMode");
        }

        return result;
    }

    /**
     * Angle is in degrees. 0 returns the input object; 180 keeps the dimensions and any other
     * angle swaps them.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        Bitmap image = bitmap;

        if (rotate != 0) {
            int rotateWidth = bitmap.getWidth();
            int rotateHeight = bitmap.getHeight();

            if (rotate == 0 || rotate == 180) {
                rotateWidth = bitmap.getWidth();
                rotateHeight = bitmap.getHeight();
            } else {
                rotateWidth = bitmap.getHeight();
                rotateHeight = bitmap.getWidth();
            }

            image = Bitmap.createBitmap(rotateWidth, rotateHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(image);

            Matrix matrix = new Matrix();
            // Rotating about the source center and then shifting by half the size difference moves
            // that center to the new bitmap's center. Example: 400x200 by 90 spans x 100..300 and
            // y -100..300 after rotation, and the shift (-100, 100) brings it to 200x400. Integer
            // halving can leave a one-pixel offset for odd sizes.
            matrix.postRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            matrix.postTranslate((rotateWidth - bitmap.getWidth()) / 2, (rotateHeight - bitmap.getHeight()) / 2);

            canvas.drawBitmap(bitmap, matrix, null);
        }

        return image;
    }
}
