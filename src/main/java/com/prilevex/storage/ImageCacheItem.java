/*
 * One image cache entry: its key, its source (resource id or file path), the decoded bitmap and
 * its size, a count of consumers holding it, an access stamp, and its heap position. ImageCache
 * creates it, and loadImage fills it on a pool task. The heap reads the count, stamp and loading
 * flag to order evictions.
 */
package com.prilevex.storage;

import android.graphics.Bitmap;

import com.prilevex.AppContext;
import com.prilevex.ds.IBinaryHeapItem;
import com.prilevex.imaging.ImageHelper;
import com.prilevex.tools.StringHelper;

public class ImageCacheItem 
	implements IBinaryHeapItem
{
	private int binaryHeapIndex;
	private String key;
	private int lastAccessTime;
	private Bitmap bitmap;
	private int size;
	private int referenceCount;
	private boolean isLoadingCompleted;
	/**
	 * A counter shared by all items; each setAcessTime call takes the next value, which gives a
	 * logical access order rather than a clock time.
	 */
	private static int nextAcessTime;
	private int resourceId;
	private String filePath;
	
	public void setResourceId( int resourceId )
	{
		this.resourceId = resourceId;
	}
	
	public void setFilePath( String filePath )
	{
		this.filePath = filePath;
	}
	
	public int getLastAcessTime()
	{
		return lastAccessTime;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public Bitmap getBitmap()
	{
		return bitmap;
	}
	
	public int getSize()
	{
		return size;
	}
	
	public boolean isLoadingCompleted()
	{
		return isLoadingCompleted;
	}
	
	public int getReferenceCount()
	{
		return referenceCount;
	}
	
	public void increaseReferenceCount()
	{
		++ referenceCount;
	}
	
	public void decreaseReferenceCount()
	{
		-- referenceCount;
		// The count is clamped so an extra release leaves it at zero.
		if ( referenceCount < 0 )
		{
			referenceCount = 0;
		}
	}
	
	public void setAcessTime()
	{
		lastAccessTime = nextAcessTime;
		++ nextAcessTime;
	}
	
	public boolean isRecycled()
	{
		return bitmap == null || bitmap.isRecycled();
	}
	
	public void recycleImage()
	{
		if ( !isRecycled() )
		{
			bitmap.recycle();
			// The bitmap is set to null so that getBitmap and isRecycled report the item as empty
			// afterwards.
			bitmap = null;
		}
	}
	
	public ImageCacheItem( String key )
	{
		this.key = key;
	}
	
	@Override
	public int getIndex()
	{
		return binaryHeapIndex;
	}

	@Override
	public void setIndex( int value )
	{
		binaryHeapIndex = value;
	}

	public void loadImage( int limitSize )
	{
		long startTime = System.currentTimeMillis();
		// A positive resource id takes priority. ImageCache passes 0 for file requests, so those
		// read from filePath.
		if ( resourceId > 0 )
		{
			bitmap = ImageHelper.loadImageFromResource( AppContext.getApplication(), this.resourceId, limitSize );
		}
		else
		{
			bitmap = ImageHelper.loadImageFromFile( this.filePath, limitSize );
		}
		int elapsed = (int)( System.currentTimeMillis() - startTime );
		if ( bitmap != null )
		{
			System.out.println( "image item " + elapsed + " // " + bitmap.getWidth() + ", " + bitmap.getHeight() + ", " + filePath );
		}
		
		// The size and the completed flag are set even when decoding returned null.
		size = ImageHelper.getBitmapSize( bitmap );
		isLoadingCompleted = true;
	}
	
	public boolean targets( ICachedImageConsumer consumer )
	{
		// Uses the same source rule as loadImage: match by resource id when it is positive,
		// otherwise by file path.
		return resourceId > 0 ? resourceId == consumer.getResourceId() : StringHelper.equals( filePath, consumer.getFilePath() );
	}
}
