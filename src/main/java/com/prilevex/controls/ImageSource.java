/*
 * Picks the bitmap a view shows from one of three sources, a drawable resource ID, a local file
 * path or a URL handed to UrlEntityDownloader, and delivers images and placeholders to one
 * Listener through acceptImage(image, isPlaceholder). Setting a resource or a file clears the
 * competing source fields. It then either asks ImageCache, which answers through
 * onProvideCachedImage, or decodes on a TaskPool concurrent task whose result is ignored if the
 * source changed meanwhile. Placeholder bitmaps are decoded once per resource ID into a static map
 * shared by all instances. The listener must be set before any call that reaches acceptImage.
 */
package com.prilevex.controls;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilevex.AppContext;
import com.prilevex.imaging.ImageHelper;
import com.prilevex.storage.ICachedImageConsumer;
import com.prilevex.storage.ImageCache;
import com.prilevex.task.DispatchAction;
import com.prilevex.task.DispatchComplete;
import com.prilevex.task.DispatchTask;
import com.prilevex.task.TaskPool;
import com.prilevex.tools.StringHelper;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ImageSource implements IUrlEntity, ICachedImageConsumer {

	/**
	 * Keyed by the decimal string of a placeholder resource ID; the shown code only adds entries,
	 * so a placeholder ID is decoded only on its first use.
	 */
	private static HashMap<String, Bitmap> placeholders = new HashMap<String, Bitmap>();

	// 是否使用图像缓存的惰性加载
	private boolean useImageCache = true;

	// 图像接收者
	private Listener listener;

	// 占位符资源ID
	private int placeholderResourceId;

	// 图像资源ID
	private int resourceID;

	// 本地文件路径
	private String filePath;

	// 图像URL
	private String url;

	// 图像URL的文件扩展名
	private String extension;

	// 图像限制大小
	private int limitSize = -1;

	public void setUseImageCache(boolean useImageCache) {
		this.useImageCache = useImageCache;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * 设置新的占位符。
	 * 
	 * @param placeholderResourceId
	 *            占位符资源ID。
	 */
	public void setPlaceholderResourceId(int placeholderResourceId) {
		this.placeholderResourceId = placeholderResourceId;
		// IDs of zero or below are never decoded, and getPlaceholderImage then yields null.
		if (placeholderResourceId > 0) {
			String key = String.valueOf(placeholderResourceId);
			if (!placeholders.containsKey(key)) {
				Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getApplication().getResources(),
						placeholderResourceId);
				placeholders.put(key, bitmap);
			}
		}
		if (resourceID == 0 && filePath == null) {
			// 如果当前没有图像，则立即加载占位符
			listener.acceptImage(getPlaceholderImage(), true);
		}
	}

	private Bitmap getPlaceholderImage() {
		return placeholderResourceId == 0 ? null : placeholders.get(String
				.valueOf(placeholderResourceId));
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setLimitSize(int limitSize) {
		this.limitSize = limitSize;
	}

	/**
	 * 设置显示的图像。
	 * 
	 * @param resourceID
	 *            图像资源ID。
	 */
	public void setImageResourceID(final int resourceID) {
		// Runs only when a file path is set or the ID differs, so repeating the current ID is a
		// no-op; clearing filePath and url makes the resource the active source.
		if ((filePath != null || this.resourceID != resourceID)) {
			this.resourceID = resourceID;
			filePath = null;
			url = null;

			if (useImageCache) {
				if (resourceID == 0) {
					// With the cache, ID 0 only unregisters this consumer; no placeholder is
					// delivered here.
					ImageCache.getInstance().removeConsumer(this);
				} else {
					ImageCache.getInstance().requestImage(resourceID, limitSize, this);
				}
			} else {
				if (resourceID == 0) {
					listener.acceptImage(getPlaceholderImage(), true);
				} else {
					TaskPool.obtainConcurrent().addTask(new DispatchTask<Bitmap>(
							new DispatchAction<Bitmap>() {
								@Override
								public Bitmap run() {
									return ImageHelper.loadImageFromResource(
											AppContext.getContext(), resourceID, limitSize);
								}
							}, new DispatchComplete<Bitmap>() {
								@Override
								public void handle(Bitmap data) {
									// The decode finishes asynchronously, so a result is dropped
									// if the ID changed. Setting 5 and then 7 before 5 is decoded
									// leaves resourceID at 7, and the bitmap for 5 is discarded.
									if (ImageSource.this.resourceID == resourceID) {
										listener.acceptImage(data, false);
									}
								}
							}));
				}
			}
		}
	}

	/**
	 * 设置显示的本地文件。
	 * 
	 * @param filePath
	 *            文件路径。
	 */
	public void setImageFilePath(final String filePath) {
		// Runs when a resource is active or the path differs; zeroing resourceID makes the file
		// the active source, so getResourceId then reports 0.
		if ((this.resourceID > 0 || !StringHelper.equals(this.filePath, filePath))) {
			this.filePath = filePath;
			resourceID = 0;

			if (useImageCache) {
				if (StringHelper.isNullOrEmpty(filePath)) {
					ImageCache.getInstance().removeConsumer(this);
				} else {
					ImageCache.getInstance().requestImage(filePath, limitSize, this);
				}
			} else {
				if (StringHelper.isNullOrEmpty(filePath)) {
					listener.acceptImage(getPlaceholderImage(), true);
				} else {
					TaskPool.obtainConcurrent().addTask(new DispatchTask<Bitmap>(
							new DispatchAction<Bitmap>() {
								@Override
								public Bitmap run() {
									return ImageHelper.loadImageFromFile(filePath, limitSize);
								}
							}, new DispatchComplete<Bitmap>() {
								@Override
								public void handle(Bitmap data) {
									// Same stale-result check as for resources, by path equality.
									if (StringHelper.equals(ImageSource.this.filePath, filePath)) {
										listener.acceptImage(data, false);
									}
								}
							}));
				}
			}
		}
	}

	@Override
	public void setFilePath(String filePath) {
		setImageFilePath(filePath);
	}

	/**
	 * 设置显示的URL图像。
	 * 
	 * @param url
	 *            图像URL。
	 * @param extension
	 *            文件扩展名。
	 */
	public void setImageUrl(String url, String extension) {
		if ((this.resourceID > 0 || !StringHelper.equals(this.url, url))) {
			this.url = url;
			this.extension = extension;
			// An empty or null URL delegates to setImageFilePath(null) instead of starting a
			// download.
			if (StringHelper.isNullOrEmpty(url)) {
				setImageFilePath(null);
			} else {
				UrlEntityDownloader.getInstance().submitDownload(this, url, extension);
			}
		}
	}

	@Override
	public void setWaitDownload() {
		listener.acceptImage(getPlaceholderImage(), true);
	}

	/**
	 * 放弃当前已加载的图像并显示占位符。
	 */
	@Override
	public void relinquishImage() {
		url = null;
		filePath = null;
		resourceID = 0;
		listener.acceptImage(getPlaceholderImage(), true);
	}

	@Override
	public int getResourceId() {
		return resourceID;
	}

	@Override
	public String getFilePath() {
		return this.filePath;
	}

	@Override
	public void onProvideCachedImage(Bitmap image) {
		// A null bitmap from the cache is replaced by the placeholder and reported with
		// isPlaceholder true.
		this.listener.acceptImage(image == null ? getPlaceholderImage() : image, image == null);
	}

	public void onOwnerAttachedToWindow() {
		// Images always go through ImageCache, even when useImageCache is false. The resource ID
		// takes precedence over the file path. A pending URL download is submitted again.
		if (resourceID > 0) {
			ImageCache.getInstance().requestImage(resourceID, limitSize, this);
		} else if (!StringHelper.isNullOrEmpty(filePath)) {
			ImageCache.getInstance().requestImage(filePath, limitSize, this);
		} else if (!StringHelper.isNullOrEmpty(url)) {
			UrlEntityDownloader.getInstance().submitDownload(this, url, extension);
		}
	}

	public void onOwnerDetachedFromWindow() {
		// 从下载器中移除
		UrlEntityDownloader.getInstance().remove(this);

		// 释放缓存中的所有引用
		ImageCache.getInstance().removeConsumer(this);
	}

	/**
	 * isPlaceholder is true exactly when the image came from getPlaceholderImage, and that image
	 * is null when no positive placeholder ID is set.
	 */
	public interface Listener {
		public void acceptImage(Bitmap image, boolean isPlaceholder);
	}
}
