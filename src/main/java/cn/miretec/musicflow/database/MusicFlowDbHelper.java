/*
 * Opens the app's single SQLite database, seeded from a bundled asset. Every constructor ends in
 * the four-argument one, which finds the databases directory from the context and, when no
 * "musicflow.sqlite" file exists yet, copies the asset of that name into place. The copy therefore
 * runs before SQLiteOpenHelper first opens the file. onCreate and onUpgrade do nothing, so the
 * schema comes from the asset and from DAO calls such as PlayRecordDao.createTable.
 */
package cn.miretec.musicflow.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MusicFlowDbHelper extends SQLiteOpenHelper {

	private SQLiteDatabase database = null;
	/**
	 * Shared instance handed out by getInstance.
	 */
	private static MusicFlowDbHelper instance = null;
	/**
	 * Overwritten in the constructor with the real directory for the running package.
	 */
	private static String dbDirectory = "/data/data/cn.miretec.musicflow/databases/";
	private final Context context;
	

	/**
	 * Synchronized so two threads cannot build two helpers. The context given on the first call is
	 * the one kept, and later contexts are ignored.
	 */
	public synchronized static MusicFlowDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MusicFlowDbHelper(context);
		}
		return instance;
	}

	public MusicFlowDbHelper(Context context) 
	{
		this(context, "musicflow.sqlite");
	}
	
	public MusicFlowDbHelper(Context context, String dbName)
    {
        // Version 2 is what SQLiteOpenHelper compares with the stored version. Because onUpgrade
        // is empty, raising it changes no schema.
        this(context, dbName, 2);
    }

    public MusicFlowDbHelper(Context context, String dbName, int version)
    {
        this(context, dbName, null, version);
    }

    public MusicFlowDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) 
    {
        super(context, dbName, factory, version);
        this.context = context;
        // The trailing slash is needed because the file name is appended to dbDirectory by plain
        // string concatenation.
        dbDirectory = context.getDatabasePath("musicflow.sqlite").getParent() + "/";

        // Must happen before any getWritableDatabase call; otherwise SQLiteOpenHelper would create
        // an empty file, and the asset would then never be copied.
        copyDatabaseIfMissing();
    }

    /**
     * Streams the asset in 1024-byte chunks. read returns -1 at the end of the stream, which ends
     * the loop.
     */
    private void copyAssetDatabase() throws IOException
    {
       InputStream is = context.getAssets().open("musicflow.sqlite");
       String dbPath = dbDirectory + "musicflow.sqlite";
       OutputStream os = new FileOutputStream(dbPath);

       // copy the bundled asset into the database file
       byte[] buffer = new byte[1024];
       int len = 0;
       while ((len = is.read(buffer)) > 0)
       {
               os.write(buffer, 0, len);
       }
       os.flush();
       os.close();
       is.close();
    }
    
    
    private boolean databaseExists()
    {
        File dbFile = context.getDatabasePath("musicflow.sqlite");

        return dbFile.exists();
    }
    
    public void copyDatabaseIfMissing()
    {
    	// An existing database file is never overwritten, so the asset is copied only once per
    	// install, or again after the app data is cleared.
    	if(!databaseExists())
    	{         
            try
            {
            	File f = new File(dbDirectory);
            	
            	if(!f.exists()) {
            	      // On a fresh install the databases directory may not exist yet, and
            	      // FileOutputStream cannot create missing parent directories.
            	      f.mkdirs();
            	}
            	
            	File dbfile = new File(dbDirectory + "musicflow.sqlite");
            	if(dbfile.exists()) {
            		dbfile.delete();
            	}
            	
                copyAssetDatabase();
            }
            catch (IOException e)
            {
                    // A failed copy is only logged; the next open then produces an empty database
                    // with no tables from the asset.
                    e.printStackTrace();
            }
        }
    }
   

    @Override
    public synchronized void close() {
    	if(database != null) {
    		database.close();
    	}
        super.close();
    }   
	

	@Override
	public void onCreate(SQLiteDatabase db) {
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
