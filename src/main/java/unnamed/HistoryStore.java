/*
 * Keeps a browsing history of names and a list of collected items in one SQLite database, behind a
 * single process-wide instance. getInstance builds it on the first call and opens the database at
 * once, so the other methods rely on open() having run. Each insert, delete or clear notifies the
 * ObserverList kept for that table, which observers join through registerObserver. Rows are read
 * newest first, ordered by the autoincrement _id.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.ArrayMap;

import com.dralaza.v14.upgrade.UpgradeManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryStore
{
	public static final String TABLE_HISTORY="history";
	public static final String TABLE_COLLECTS="collects";
	private static final String DATABASE_NAME="android_frame.db";
	private static HistoryStore instance;
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;
	private Context context;
	/**
	 * Keyed by table name. Only TABLE_HISTORY and TABLE_COLLECTS have lists, so any other table
	 * name passed to the observer or clear methods finds null.
	 */
	ArrayMap<String,ObserverList>observers;
	private DatabaseHelper helper;
	private HistoryStore(Context context)
	{
		this.context=context;
		observers=new ArrayMap<>();
		observers.put(TABLE_HISTORY,new ObserverList());
		observers.put(TABLE_COLLECTS,new ObserverList());
	}
	public static HistoryStore getInstance(Context context)
	{
		if (instance == null)
		{
			// An Activity is swapped for its application context because the instance outlives it;
			// any other context is kept as given.
			if (context instanceof Activity)
				context = context.getApplicationContext();
			instance = new HistoryStore(context);
			instance.open();
		}
		return instance;
	}
	public void open() {
		// The database version is the app's version code, so a newer app version makes the helper
		// run onUpgrade.
		helper=new DatabaseHelper(context, DATABASE_NAME, UpgradeManager.getVersionCode(context));
		writableDb = helper.getWritableDatabase();
		readableDb = helper.getReadableDatabase();
		
	}

/**
 添加一条记录
 */
	public void addHistory(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// Nothing makes names unique: adding a name twice stores two rows, and getHistory lists it
		// twice. A failed insert, such as a null name in the NOT NULL column, returns -1
		// unnoticed, and observers are still told.
		writableDb.insert(TABLE_HISTORY, null, values);
		observers.get(TABLE_HISTORY).notifyChanged();
		
	}
/**
	 获取最近的浏览记录
 */
	public ArrayList<String> getHistory() {
		ArrayList<String> history = new ArrayList<String>();
		Cursor c = readableDb.query(TABLE_HISTORY, new String[]{"name"}, null, null, null, null, "_id DESC");
		int name_index=c.getColumnIndex("name");
		while (c.moveToNext())
		{
			history.add(c.getString(name_index));
		}
		c.close();
		return history;
	}
	public boolean removeHistory(String name) {
		// Deletes every row with this name and returns true if at least one went.
		int row=writableDb.delete(TABLE_HISTORY, "name=?", new String[]{name});
		observers.get(TABLE_HISTORY).notifyChanged();
		return row != 0;
	}
	
	public List<ArrayMap<String,String>> getCollects() {
		List<ArrayMap<String,String>> collects = new ArrayList<>();
		// Each row becomes a map whose nine keys match the column names, with each value read as a
		// string and null where the column is empty.
		Cursor c = readableDb.query(TABLE_COLLECTS, new String[]{"id", "count","digest","user", "title", "type", "link", "current", "total"}, null, null, null, null, "_id DESC");
		int id_index=c.getColumnIndex("id");
		int title_index=c.getColumnIndex("title");
		int count_index=c.getColumnIndex("count");
		int digest_index=c.getColumnIndex("digest");
		int user_index=c.getColumnIndex("user");
		int type_index=c.getColumnIndex("type");
		int link_index=c.getColumnIndex("link");
		int current_index=c.getColumnIndex("current");
		int total_index=c.getColumnIndex("total");
		while (c.moveToNext())
		{
			ArrayMap<String,String>collect=new ArrayMap<>();
			collect.put("id",c.getString(id_index));
			collect.put("digest",c.getString(digest_index));
			collect.put("title",c.getString(title_index));
			collect.put("count",c.getString(count_index));
			collect.put("user",c.getString(user_index));
			collect.put("link",c.getString(link_index));
			collect.put("type",c.getString(type_index));
			collect.put("current",c.getString(current_index));
			collect.put("total",c.getString(total_index));
			collects.add(collect);
		}
		c.close();
		return collects;
	}
	public boolean isCollected(String id)
	{
		int col_id = -1;
		Cursor c = readableDb.query(TABLE_COLLECTS, new String[]{"_id"}, "id=?", new String[]{id}, null, null, null);
		// True when at least one row has this id.
		while (c.moveToNext())
		{
			col_id = c.getInt(c.getColumnIndex("_id"));
		}
		c.close();
		return col_id != -1;
	}
	public boolean removeCollect(String id) {
		int row=writableDb.delete(TABLE_COLLECTS, "id=?",new String[]{id});
		observers.get(TABLE_COLLECTS).notifyChanged();
		return row != 0;
	}
	public void addCollect(String id,String title, String digest, String count,String user, String type, String link, String current, String total)
	{
		// Null and empty ids both throw here. Title and type are NOT NULL columns too, but a null
		// there only makes the insert fail and return -1.
		if(id==null||"".equals(id))
			throw new NullPointerException("id can't be null");
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("count", count);
		values.put("digest", digest);
		values.put("user", user);
		values.put("type", type);
		values.put("link", link);
		values.put("current", current);
		values.put("total", total);
		// Calling again with the same id adds a second row; removeCollect then deletes both.
		writableDb.insert(TABLE_COLLECTS, null, values);
		observers.get(TABLE_COLLECTS).notifyChanged();
	}
	public void registerObserver(DataObserver observer, String table)
	{
		observers.get(table).register(observer);
	}
	public void unregisterObserver(DataObserver observer, String table)
	{
		observers.get(table).unregister(observer);
	}
	public void clearTable(String table)
	{
		writableDb.delete(table,null,null);
		observers.get(table).notifyChanged();
	}
	static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(" create table " + TABLE_HISTORY + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL) ");
			db.execSQL(" create table " + TABLE_COLLECTS + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT NOT NULL,count TEXT,user TEXT,digest TEXT,title TEXT NOT NULL,type TEXT NOT NULL,link TEXT,current TEXT,total TEXT) ");

		}



		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Both tables are dropped and recreated empty, so history and collects are lost on
			// each upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLLECTS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
			onCreate(db);

		}
	}
}
