/*
 * Keeps decoded bitmaps in memory for reuse under a 40 MB budget, keyed by source and size limit.
 * A request is answered at once with the cached bitmap, or with null while a pool task decodes it.
 * The task's onComplete then counts the bitmap's size, evicts from the heap until it fits, and
 * pushes it to every consumer mapped to that item. The consumers map records the one item each
 * consumer holds and drives the reference counts that, with access stamps, order eviction.
 */
package com.prilevex.storage;

import android.graphics.Bitmap;

import com.prilevex.StorageSize;
import com.prilevex.ds.BinaryHeap;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class ImageCache
{
	private static ImageCache instance;	
	
	private StorageSize maxCacheCapacity;
	private HashMap< String, ImageCacheItem > cache;
	private BinaryHeap< ImageCacheItem > sortedItems;
	/**
	 * Each consumer maps to at most one item: the one it was given last.
	 */
	private HashMap< ICachedImageConsumer, ImageCacheItem > consumers;
	/**
	 * The sum of the loaded items' sizes, in the same units as maxCacheCapacity.getSize().
	 */
	private int usedSize;
	private ArrayList< Bitmap > images = new ArrayList< Bitmap >();
	
	public static ImageCache getInstance()
	{
		if ( instance == null )
		{
			instance = new ImageCache();
		}
		return instance;
	}
	
	private ImageCache() 
	{
		consumers = new HashMap< ICachedImageConsumer, ImageCacheItem >();
		
		// Loaded items first; then unreferenced items; then least recently accessed
		Comparator< ImageCacheItem > comparator = new Comparator< ImageCacheItem >()
		{
			@Override
			public int compare( ImageCacheItem first, ImageCacheItem second )
			{
				return first.isLoadingCompleted() != second.isLoadingCompleted() ?
						( first.isLoadingCompleted() ? 0 : 1 ) - ( !second.isLoadingCompleted() ? 1 : 0 ) :
						( first.getReferenceCount() == 0 ? 1 : 0 ) != ( second.getReferenceCount() != 0 ? 0 : 1 ) ?
						first.getReferenceCount() - second.getReferenceCount() :
						first.getLastAcessTime() - second.getLastAcessTime();
			}
		};
		sortedItems = new BinaryHeap< ImageCacheItem >( comparator );
		cache = new HashMap< String, ImageCacheItem >();
		maxCacheCapacity = new StorageSize( 40.0, StorageSize.Unit.MB );
	}
	
	private void makeCurrentSizeNoMoreThan( long size )
	{
		// Evicts the heap's head until usedSize is at most size, and stops when the heap is empty,
		// so usedSize can stay above the target.
		while ( usedSize > size )
		{
			System.out.println( "makeCurrentSizeNoMoreThan" );
			if ( !removeItemWithLeastAccessTime() )
			{
				break;
			}
		}
	}
	
	private boolean removeItemWithLeastAccessTime()
	{
		boolean removed = false;
		ImageCacheItem item = sortedItems.pollFirst();
		if ( item != null )
		{
			removeItemFromCache( item );
			removed = true;
		}
		return removed;
	}

	public void removeUnreferencedImages()
	{
		ArrayList<ImageCacheItem> itemsToRemove = null;
		// Items are collected first because removeItemFromCache removes them from this map, which
		// would break the key iteration.
		for ( String key : cache.keySet() )
		{
			ImageCacheItem item = cache.get( key );
			if ( item.getReferenceCount() == 0 )
			{
				if ( itemsToRemove == null )
				{
					itemsToRemove = new ArrayList< ImageCacheItem >();
				}
				itemsToRemove.add( item );
			}
		}
		
		if ( itemsToRemove != null )
		{
			for ( ImageCacheItem item : itemsToRemove )
			{
				removeItemFromCache( item );
			}
		}
	}
	
	public void removeConsumer( ICachedImageConsumer consumer )
	{
		ImageCacheItem previousItem = consumers.get( consumer );
		consumers.remove( consumer );
		if ( previousItem != null )
		{
			// The consumer gives up its bitmap before the count drops. The heap is re-sorted only
			// when the item becomes unreferenced.
			consumer.relinquishImage();
			previousItem.decreaseReferenceCount();
			if ( previousItem.getReferenceCount() == 0 )
			{
				sortedItems.update( previousItem );
			}
		}
	}
	
	private void setConsumerForImage( ICachedImageConsumer consumer, ImageCacheItem image )
	{
		ImageCacheItem previous = consumers.get( consumer );
		// Re-requesting the item a consumer already holds leaves the count unchanged, so counts
		// track distinct holders.
		if ( previous != image )
		{
			if ( previous != null )
			{
				previous.decreaseReferenceCount();
				if ( previous.getReferenceCount() == 0 )
				{
					sortedItems.update( previous );
				}
			}
			
			image.increaseReferenceCount();
			consumers.put( consumer, image );
			// Index 0 marks an item that is not in the heap, so a new item is added and a known
			// one is re-sorted.
			if ( image.getIndex() == 0 )
			{
				sortedItems.add( image );
			}
			else
			{
				sortedItems.update( image );
			}
		}
	}
	
	private void removeItemFromCache( ImageCacheItem item )
	{
		// An item polled for eviction is already out of the heap, with index 0.
		if ( item.getIndex() > 0 )
		{
			sortedItems.remove( item );
		}
		usedSize -= item.getSize();
		if ( item.getBitmap() != null )
		{
			images.remove( item.getBitmap() );
		}
		// Consumers are detached before the bitmap is recycled, and the map entry is removed last.
		removeImageReferences( item );
		item.recycleImage();
		cache.remove( item.getKey() );
	}
	
	private void removeImageReferences( ImageCacheItem item )
	{
		if ( item.getReferenceCount() > 0 )
		{
			// The loop iterates over an array copy because entries are removed from the map inside
			// it.
			for ( Object key : consumers.keySet().toArray() )
			{
				ICachedImageConsumer consumer = (ICachedImageConsumer)key;
				if ( consumers.get( consumer ) == item )
				{
					consumer.relinquishImage();
					consumers.remove( consumer );
				}
			}
		}
	}
	
	private void addItemToCache( ImageCacheItem item )
	{
		// A new item has no bitmap yet, so its size adds zero here; the loaded size is added in
		// onComplete.
		usedSize += item.getSize();
		if ( item.getBitmap() != null )
		{
			images.add( item.getBitmap() );
		}
		cache.put( item.getKey(), item );
	}
	
	public void clear()
	{
		for ( ImageCacheItem item : cache.values() )
		{
			removeImageReferences( item );
			item.recycleImage();
		}
		images.clear();
		consumers.clear();
		sortedItems.clear();
		cache.clear();
		usedSize = 0;
	}
	
	public void recycleImage( Bitmap image )
	{
		// Bitmaps still registered in the cache are skipped, so they are not recycled while
		// consumers may show them. Null is ignored.
		if ( image == null || images.contains( image ) )
		{
			return;
		}
		
		if ( !image.isRecycled() )
		{
			image.recycle();
		}
	}
	
	public void requestImage( int resourceId, int limitSize, ICachedImageConsumer consumer )
	{
		// The key joins source and limit, so resource 12 at limit 200 becomes "12,200", and one
		// image at two limits gets two entries.
		getImage( String.format( "%d,%d", resourceId, limitSize ), resourceId, null, limitSize, consumer );
	}
	
	public void requestImage( String filePath, int limitSize, ICachedImageConsumer consumer )
	{
		getImage( String.format( "%s,%d", filePath, limitSize ), 0, filePath, limitSize, consumer );
	}
	
	private void getImage( String key, int resourceId, String filePath, final int limitSize, ICachedImageConsumer consumer )
	{
		ImageCacheItem item = cache.get( key );
		if ( item != null )
		{
			// A still-loading item keeps its stamp and heap position. The consumer receives the
			// null bitmap now and the real one from onComplete.
			if ( item.isLoadingCompleted() )
			{
				item.setAcessTime();
				sortedItems.update( item );
			}
			setConsumerForImage( consumer, item );
			consumer.onProvideCachedImage( item.getBitmap() );
		}
		else
		{
			ImageCacheItem newItem = new ImageCacheItem( key );
			newItem.setResourceId( resourceId );
			newItem.setFilePath( filePath );
			newItem.setAcessTime();
			addItemToCache( newItem );
			setConsumerForImage( consumer, newItem );
			consumer.onProvideCachedImage( null );
			
			final ImageCacheItem finalItem = newItem;
			Task task = new Task()
			{
				@Override
				public void execute() throws Exception
				{
					finalItem.loadImage( limitSize );
					// An oversized bitmap fails the task, and onComplete repeats the same size
					// check to drop the item.
					if ( finalItem.getSize() > maxCacheCapacity.getSize() )
					{
						throw new Exception( "Bitmap size exceeds cache size." );
					}
				}
				
				@Override
				public void onComplete()
				{
					// If the key was cleared or replaced during loading, the new bitmap belongs to
					// no entry and is recycled.
					if ( cache.get( finalItem.getKey() ) != finalItem )
					{
						finalItem.recycleImage();
						return;
					}
					if ( isSucceeded() )
					{
						sortedItems.update( finalItem );
						usedSize += finalItem.getSize();
						images.add( finalItem.getBitmap() );
						// For example, a 5 MB bitmap against the 40 MB capacity evicts until
						// usedSize, which already includes it, is at most 35 MB.
						makeCurrentSizeNoMoreThan( maxCacheCapacity.getSize() - finalItem.getSize() );
						for( Object item : consumers.keySet().toArray() )
						{
							ICachedImageConsumer consumer = (ICachedImageConsumer)item;
							// Every consumer holding this item gets the bitmap, not only the
							// requester.
							if ( consumers.get( consumer ) == finalItem )
							{
								consumer.onProvideCachedImage( finalItem.getBitmap() );
							}
						}
					}
					else if ( finalItem.getSize() > maxCacheCapacity.getSize() )
					{
						// removeItemFromCache subtracts the size, so adding it first leaves
						// usedSize unchanged for an item that was never counted.
						usedSize += finalItem.getSize();
						removeItemFromCache( finalItem );
					}
				}
			};
			task.setFeature( Task.Feature.LoadImage );
			TaskPool.obtainConcurrent().addTask( task );
		}
	}
}
