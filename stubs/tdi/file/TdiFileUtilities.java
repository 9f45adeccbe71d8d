// Stand-in for the maker's file library (tdi.file), which no registry serves: creating and
// deleting folders.
package tdi.file;

import java.io.File;

public class TdiFileUtilities
{
	public static void createDirectory( String path )
	{
		new File( path ).mkdirs();
	}

	public static void deleteRecursivo( String path )
	{
		File file = new File( path );
		File[] children = file.listFiles();
		if ( children != null )
		{
			for ( int i = 0; i < children.length; i++ )
			{
				deleteRecursivo( children[i].getPath() );
			}
		}
		file.delete();
	}
}
