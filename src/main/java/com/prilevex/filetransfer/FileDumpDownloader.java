/*
 * Downloader whose source is a local file path: it opens the file, reports the file's size as the
 * content length, and pauses after every written block through onWriteData.
 */
package com.prilevex.filetransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileDumpDownloader extends Downloader {
    private String sourceFilePath;
    private FileInputStream stream;

    private int delay;

    public FileDumpDownloader(String sourceFilePath, String targetFilePath) {
        super(sourceFilePath, targetFilePath);
        this.sourceFilePath = sourceFilePath;

        this.delay = 900;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    protected void connectToSource() {
        try {
            this.stream = new FileInputStream(sourceFilePath);
        } catch (FileNotFoundException e) {
            // Wrapped in an unchecked exception because connectToSource declares no checked ones.
            throw new IllegalStateException("Source file not found: " + sourceFilePath, e);
        }
    }

    @Override
    protected int getContentLength() {
        return (int) new File(sourceFilePath).length();
    }

    @Override
    protected InputStream getInputStream() {
        return this.stream;
    }

    int count;

    @Override
    protected void onWriteData() {
        // count grows for the whole life of the instance, so the twelfth block written waits 57500
        // ms instead of the delay. This happens only once per instance, and it happens even when
        // delay is 0.
        count++;
        int milli = this.delay;
        if (count == 12) {
            milli = 57500;
        }
        if (milli > 0) {
            try {
                Thread.sleep(milli);
            } catch (InterruptedException e) {
                // The interrupt is printed and the copy carries on with the next block.
                e.printStackTrace();
            }
        }
    }
}
