/*
 * Holds an animation as a list of bitmap frames with per-frame delays, plus a canvas width and
 * height. It is either built one frame at a time with addFrame or filled by decodeGif from a GIF
 * file. decodeGif releases the current frames through recycle before replacing the list, and takes
 * its size from the decoder. saveGif writes the frames out at the stored size.
 */
package com.prilevex.imaging;

import android.graphics.Bitmap;

import com.prilevex.Size;
import com.prilevex.storage.ImageCache;
import com.prilevex.tools.StringHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AnimationImage {
    private String filePath;
    private int width;
    private int height;
    private ArrayList<AnimationImageFrame> frames = new ArrayList<>();

    public AnimationImage() {

    }

    public AnimationImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDecodedFromFile() {
        // 判断filePath是否被设置来决定该AnimationImage的类型
        return !StringHelper.isNullOrEmpty(this.filePath);
    }

    public void decodeGif(String filePath) {
        // The path is stored before decoding, so isDecodedFromFile reports true even if the read
        // yields no frames.
        this.filePath = filePath;

        recycle();

        GifDecoder decoder = new GifDecoder();
        decoder.setDecodeFirstFrame(false);
        decoder.read(filePath);

        this.frames = decoder.getFrames();

        Size frameSize = decoder.getFrameSize();
        this.width = frameSize.width;
        this.height = frameSize.height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the live list, so changes made by callers affect this image and what recycle
     * releases.
     */
    public ArrayList<AnimationImageFrame> getFrames() {
        return this.frames;
    }

    public void addFrame(Bitmap image, int delay) {
        this.frames.add(new AnimationImageFrame(image, delay));
    }

    public void recycle() {
        for (AnimationImageFrame frame : this.frames) {
            // Each bitmap is passed to ImageCache for release, then the list is cleared so no
            // released bitmap stays reachable from it.
            ImageCache.getInstance().recycleImage(frame.image);
        }
        this.frames.clear();
    }

    public void saveGif(String filePath) {
        AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();

        gifEncoder.setSize(width, height);

        try {
            gifEncoder.start(new FileOutputStream(filePath));
        } catch (FileNotFoundException e) {
            // The checked exception is rethrown unchecked, wrapped in RuntimeException.
            throw new RuntimeException(e);
        }
        gifEncoder.setRepeat(0);
        // At least one frame is required: an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        gifEncoder.setDelay(this.frames.get(0).delay);

        for(AnimationImageFrame frame : this.frames) {
            gifEncoder.addFrame(frame.image);
            gifEncoder.setDelay(frame.delay);
        }

        gifEncoder.finish();
    }
}
