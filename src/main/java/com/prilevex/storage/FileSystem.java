/*
 * Static file helpers used across storage: UTF-8 text read and write, bitmap saving, directory
 * creation along a slash-separated path, and name and extension parsing. The read and write
 * helpers catch and print every exception, so callers get no error signal. A failed read returns
 * whatever text was gathered, often an empty string.
 */
package com.prilevex.storage;

import android.graphics.Bitmap;

import com.prilevex.StorageSize;
import com.prilevex.tools.StreamHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileSystem
{
	public static void writeText( String text, String path )
	{
		FileOutputStream stream = null;
		try 
		{
			stream = new FileOutputStream( new File( path ) );
			stream.write( text.getBytes( "UTF-8" ) );
			stream.flush();
			// Closing inside the try lets a close failure reach the catch; the finally close
			// covers the cases where an earlier step threw.
			stream.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			StreamHelper.closeQuietly( stream );
		}
	}
	
	public static String readText( String path )
	{
		StringBuilder text = new StringBuilder(); 
		InputStreamReader stream = null;
		try 
		{
			// Decoding through a reader keeps multi-byte characters intact across buffer boundaries
			stream = new InputStreamReader( new FileInputStream( new File( path ) ), "UTF-8" );
			char[] data = new char[ 1024 ];
			while ( true )
			{
				int count = stream.read( data, 0, 1024 );
				// read returns -1 at end of stream. Text gathered before an error is still
				// returned.
				if ( count <= 0 )
				{
					break;
				}
				text.append( data, 0, count );
			}
			stream.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			StreamHelper.closeQuietly( stream );
		}
		
		return text.toString();
	}

	public static void saveImage( Bitmap image, String path )
	{
		OutputStream stream = null;
		try 
		{
			stream = new FileOutputStream( new File( path ) );
			// Any path not ending in "jpg" is saved as PNG, so "x.jpeg" is written as PNG data at
			// full quality.
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
			if ( path.endsWith( "png" ) )
			{
				format = Bitmap.CompressFormat.PNG;
			}
			else if ( path.endsWith( "jpg" ) )
			{
				format = Bitmap.CompressFormat.JPEG;
			}
			image.compress( format, 100, stream );
			stream.flush();
			stream.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			StreamHelper.closeQuietly( stream );
		}
	}
	
	public static File getFile( String path )
	{
		int positionOfLastSlash = path.lastIndexOf( "/" );
		// The path must contain a slash. The folder part is created before the File is built.
		String folderPath = path.substring( 0, positionOfLastSlash );
		String fileName = path.substring( positionOfLastSlash + 1 );
		return new File( getAndMakeDirectory( folderPath ), fileName );
	}
	
	public static File getAndMakeDirectory( String path )
	{
		String[] sections = path.split( "/" );
		File current = new File( sections[ 0 ] );
		for ( int i = 1; i <= sections.length - 1; i++ )
		{
			String section = sections[ i ];
			// Empty sections, which come from a leading or doubled slash, are skipped rather than
			// made into folders.
			if ( section != null && section.length() > 0 )
			{
				current = new File( current, section );
				if ( !current.exists() )
				{
					current.mkdir();
				}
			}
		}
		return current;
	}
	
	public static boolean ensureDirectoryExists( String root, String shortPath )
	{
		String[] sections = shortPath.split( "/" );
		File current = new File( root );
		int bound = sections.length - 1;
		// A last section containing a dot is taken as a file name and not created
		if ( sections[ sections.length - 1 ].contains( "." ) )
		{
			-- bound;
		}
		// Levels are created in order, and the method returns false at the first mkdir failure,
		// leaving any levels already made. For example, "a/b/c.png" makes "a" and then "a/b" under
		// root.
		for ( int i = 0; i <= bound; i++ )
		{
			String section = sections[ i ];
			current = new File( current, section );
			if ( !current.exists() )
			{
				if ( !current.mkdir() )
				{
					return false;
				}
			}
		}
		return true;
	}
	
	public static void deleteFile( String filePath )
	{
		new File( filePath ).delete();
	}
	
	public static boolean fileExists( String filePath )
	{
		return new File( filePath ).exists();
	}
	
	public static String getFileName( String filePath )
	{
		int positionOfLastSlash = filePath.lastIndexOf( "/" );
		return positionOfLastSlash != -1 ? filePath.substring( positionOfLastSlash + 1 ) : filePath;
	}
	
	public static String getName( String filePath )
	{
		String fileName = getFileName( filePath );
		// Only the final dot counts, so "dir/photo.tar.gz" gives "photo.tar". Dots in folder names
		// are ignored because the file name is cut out first.
		int dotPosition = fileName.lastIndexOf( "." );
		if ( dotPosition != -1 )
		{
			fileName = fileName.substring( 0, dotPosition );
		}
		return fileName;
	}
	
	public static String getExtension( String filePath )
	{
		String fileName = getFileName( filePath );
		int dotPosition = fileName.lastIndexOf( "." );
		// A name with no dot gives an empty string, which matches none of AppStorageInfo's types.
		return dotPosition == -1 ? "" : fileName.substring( dotPosition + 1 );
	}
	
	public static String getSizeString( String filePath )
	{
		return new StorageSize( new File( filePath ).length() ).toString();
	}
}
