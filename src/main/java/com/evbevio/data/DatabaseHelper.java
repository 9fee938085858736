/*
 * Wraps one SQLite database file through SQLiteOpenHelper, with tables for rooms, devices, login
 * pairs, camera entries and the saved network mode, and offers insert, update, query and delete
 * methods over them. getInstance hands out one shared helper; each method opens the database
 * itself and passes back the platform's row id (-1 on failure) or affected-row count. Devices are
 * tied to rooms by name: device rows copy the room name and the id that QueryNullRoom finds for
 * it, so a room must exist before devices are put in it, or their roomid becomes -1. A placeholder
 * room with id 254 is re-inserted by QueryRoom when no room carries its name, and by AllDelete.
 */
package com.evbevio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evbevio.model.DeviceData;
import com.evbevio.model.MonitoringInfo;
import com.evbevio.model.RoomData;

import java.util.ArrayList;

/* -------------------------------------------------------------------
 * 描述：SQLite数据库帮助类，负责增删改查
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/** 数据库版本号 */
	private static final int VERSION=1;
	/** 无房间，默认房间id和房间名称 */
	private static final int NULL_ID=254;
	/**
	 * Name of the placeholder room; QueryRoom looks for it by this name, and AllDelete and
	 * QueryRoom insert it with NULL_ID.
	 */
	private final String NULL_NAME="待定";
	/**
	 * Shared instance, created lazily and written only by getInstance.
	 */
	private static DatabaseHelper database=null;
	
	
	public DatabaseHelper(Context context) {
		// The file is only created or opened on the first getReadableDatabase or
		// getWritableDatabase call; raising VERSION makes that call run onUpgrade.
		super(context, "shan_tong", null, VERSION);		
	}
	
	/**
	 * Synchronized so that two threads making the first call cannot build two helpers; only the
	 * Context from the first call is kept, and later contexts are ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context mContext)
	{
		if(database==null)
		{
			database=new DatabaseHelper(mContext);
		}
			return database;		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The room _id has no autoincrement, so ids come from the caller through InsertRoom, and
		// inserting an id that already exists fails.
		String sqlRoom="CREATE TABLE IF NOT EXISTS room(_id integer primary key,name text)";
		db.execSQL(sqlRoom);
		String sqlDevice="CREATE TABLE IF NOT EXISTS device(_id integer primary key autoincrement,roomid integer,name text,room text, bt byte[], mac byte[])";
		db.execSQL(sqlDevice);
		// No key on this table: every InsertUser call appends a row unless deleteUser runs first.
		String sqlUser="CREATE TABLE IF NOT EXISTS user(name text,password text)";
		db.execSQL(sqlUser);
		// describe serves as the lookup value for updateMonitoring and deleteVideo but is not
		// unique, so rows with the same describe are changed or removed together.
		String sqlUserVideo="CREATE TABLE IF NOT EXISTS video(describe text,address text,user text,password text)";
		db.execSQL(sqlUserVideo);
		String sqlMode="CREATE TABLE IF NOT EXISTS mode(item integer)";
		db.execSQL(sqlMode);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only room, device, phone and user are dropped; video and mode rows survive an upgrade,
		// because onCreate uses CREATE TABLE IF NOT EXISTS.
		String sqlRoom="drop table if exists room";
		String sqlDevice="drop table if exists device";
		String sqlPhone="drop table if exists phone";
		String sqlUser="drop table if exists user";
		db.execSQL(sqlRoom);
		db.execSQL(sqlDevice);
		db.execSQL(sqlPhone);
		db.execSQL(sqlUser);
		onCreate(db);

	}
	/**插入Mode
	 * @param item
	 * @return
	 */
	public long insertMode(int item){
		// Appends a row each call; call deleteMode first to keep one saved mode.
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("item", item);
		long row=db.insert("mode", null, values);
		return row;
		
	}
	
	/**
	 * Walks every row and keeps the last value the cursor yields, so after inserts of 1 and then 3
	 * without a delete, it normally returns 3; an empty table returns 0.
	 */
	public int queryMode(){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.query("mode",null, null, null, null, null, null);
		String Id="0";
		while(cursor.moveToNext()){
			Id=cursor.getString(cursor.getColumnIndex("item"));	
		}
		cursor.close();
		return Integer.parseInt(Id);
		
	}
	public long deleteMode(){
		SQLiteDatabase db=this.getWritableDatabase();
		return db.delete("mode", null, null);
	}
	
	/**
	 * 插入用户名和密码
	 * 
	 * @param userName
	 * @param passWord
	 * @return
	 */
	public long InsertUser(String userName, String passWord) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", userName);
		values.put("password", passWord);
		long row = db.insert("user", null, values);
		return row;

	}

	/**
	 * 查询用户名和密码
	 * 
	 * @return
	 */
	public ArrayList<String> queryUser() {
		// Returns a flat list that alternates name and password per row: one stored pair gives two
		// entries, two pairs give four, and an empty table gives an empty list.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("user", null, null, null, null, null, null);
		ArrayList<String> userList = new ArrayList<String>();

		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String passWord = cursor.getString(cursor
					.getColumnIndex("password"));
			userList.add(name);
			userList.add(passWord);
		}
		cursor.close();
		return userList;
	}

	/**
	 * 删除用户名和密码
	 */
	public void deleteUser() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("user", null, null);
	}
	/**
	 * 插入监控地址及端口
	 */
	public long InsertMonitoring(String describe, String address, String user,
			String password) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("describe", describe);
		values.put("address", address);
		values.put("user", user);
		values.put("password", password);
		long row = db.insert("video", null, values);
		return row;
	}
	
	
	/**
	 * 更新监控地址和端口
	 */
	public long updateMonitoring(String describe, String address, String user,
			String pwd) {
		// describe itself is not changed; every row with that describe gets the new values, and
		// the return is 0 when none match.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("user", user);
		values.put("password", pwd);
		long row=db.update("video", values, "describe=?", new String[]{describe});
		return row;
	}


	/**
	 * 查询监控地址和端口
	 */
	public ArrayList<MonitoringInfo> queryMonitoring() {
		ArrayList<MonitoringInfo> list = new ArrayList<MonitoringInfo>();
		MonitoringInfo info;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("video", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String describe = cursor.getString(cursor.getColumnIndex("describe"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			String user = cursor.getString(cursor.getColumnIndex("user"));
			String password = cursor.getString(cursor.getColumnIndex("password"));
			info = new MonitoringInfo(describe, address, user, password);
			list.add(info);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 删除视频
	 */
	public long deleteVideo(String describe) {
		SQLiteDatabase db = this.getWritableDatabase();
		String whereclause = "describe = ?";
		String[] whereArgs = { describe };
		long row = db.delete("video", whereclause, whereArgs);
		return row;
	}

	/**
	 * 插入房间、ID及房间名称
	 * 
	 * @param roomId
	 * @param roomName
	 * @return
	 */
	public long InsertRoom(int roomId, String roomName) {
		// Because _id is the primary key, inserting an id already in use makes insert return -1
		// instead of replacing the row.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", roomId);
		values.put("name", roomName);
		long row=db.insert("room", null, values);
		return row;
	}
	/**
	 * 更新房间,ID及房间名称
	 * @param roomId
	 * @param roomName
	 */
	public long UpdateRoom(String roomId, String roomName) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", roomName);
		// Only the room row changes; device rows keep the old room name in their room column.
		long row=db.update("room", values, "_id=?", new String[] { roomId });
		return row;
	}

	/**
	 * 查询房间ID及名称
	 * 
	 * @return
	 */
	public ArrayList<RoomData> QueryRoom() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("room", null, null, null, null, null, null);
		ArrayList<RoomData> roomList = new ArrayList<RoomData>();
		RoomData data;
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			// _id is read as text and parsed back to int for RoomData.
			data=new RoomData(Integer.parseInt(id),name);
			roomList.add(data);
		}
		cursor.close();
		
		// The check is by name, not by id. The placeholder inserted here is not in the list
		// already built, so it shows up only on the next call.
		boolean b=false;
		for(RoomData rd:roomList)
		{
			if(rd.getRoomName().equals(NULL_NAME))
			{
				b=true;
				break;
			}
		}
		if(!b)
		{
			this.InsertRoom(NULL_ID, NULL_NAME);
		}
		
		return roomList;
		
	}
	/**
	 * 查询是否存在“待定”这一房间名
	 * @param NullRoom
	 * @return
	 */
	public int QueryNullRoom(String NullRoom) {
		// Returns the _id of the first room whose name equals the argument, or -1 when no room
		// matches; InsertDevice, RecInsertDevice and UpdataDevice store this result as roomid.
		SQLiteDatabase db=this.getReadableDatabase();
		String sql="select * from room where name=?";
		Cursor cursor=db.rawQuery(sql, new String[]{NullRoom});
		int roomId=-1;
		if(cursor.moveToFirst()){
			roomId=Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
		}
		cursor.close();
		return roomId;
	}


	public ArrayList<String> QueryDimRoom(String RoomName){
		SQLiteDatabase db=this.getReadableDatabase();
		// Prefix match: "客" finds "客厅". Any % or _ inside RoomName also acts as a LIKE wildcard.
		Cursor cursor=db.query("room", new String[]{"name"}, "name LIKE ?", new String[]{RoomName+"%"}, null, null, null);
		ArrayList<String> roomList=new ArrayList<String>();
		while(cursor.moveToNext()){
			String name=cursor.getString(cursor.getColumnIndex("name"));
			roomList.add(name);
		}
		cursor.close();
		return roomList;	
	}
	
	/**
	 * 删除全部房间(除“待定”房间)和对应设备
	 */
	public void AllDelete() {
		// Rooms and devices are cleared together, and then the placeholder room is put back, so it
		// is the only room afterwards.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("room", null, null);
		db.delete("device", null, null);
		this.InsertRoom(NULL_ID, NULL_NAME);
	}
	
	/**
	 * 删除房间
	 * @param roomName
	 * @return
	 */
	public long DeleteRoom(String roomName) {
		SQLiteDatabase db = this.getWritableDatabase();
		String whereclause = "name=?";
		String[] whereArgs = { roomName };
		// Deletes room rows only; devices that named this room keep their stored name and roomid.
		long row=db.delete("room", whereclause, whereArgs);
		return row;
	}
	
	/**
	 * 查询所有房间
	 */
	public ArrayList<String> InRoom() {
		// Returns names only, including the placeholder room when it exists.
		ArrayList<String> inRoom = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("room", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			inRoom.add(name);
		}
		cursor.close();
		return inRoom;
	}
	/**
	 * 
	 * @param deviceId
	 * @param inRoom
	 * @param deviceType
	 * @param MAC
	 * @return
	 */
	public long InsertDevice(int deviceId, String inRoom, String deviceType,byte[] MAC) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", deviceId);
		// The room name is resolved to its id at insert time, so a device placed in a room that
		// doesn't exist gets roomid -1; a reused deviceId makes insert return -1. bt stays null.
		values.put("roomid", QueryNullRoom(inRoom));
		values.put("room", inRoom);
		values.put("name", deviceType);
		values.put("mac", MAC);
		long row=db.insert("device", null, values);
		return row;
	}
	/**
	 * 设备state上报接收时插入
	 * @param deviceId
	 * @param inRoom
	 * @param deviceType
	 * @return
	 */
	public long RecInsertDevice(int deviceId, String inRoom, String deviceType) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", deviceId);
		// Same as InsertDevice but stores no mac.
		values.put("roomid", QueryNullRoom(inRoom));
		values.put("room", inRoom);
		values.put("name", deviceType);
		long row=db.insert("device", null, values);
		return row;
	}
	/**
	 * 设备state上报接收时插入
	 * @param deviceId
	 * @param roomid
	 * @param inRoom
	 * @param deviceType
	 * @param bt
	 * @return
	 */
	public long RecInsertDeviceState(int deviceId, int roomid, String inRoom, String deviceType,byte[] bt) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", deviceId);
		// roomid is taken as given rather than looked up from inRoom, so the caller keeps the two
		// consistent.
		values.put("roomid", roomid);
		values.put("room", inRoom);
		values.put("name", deviceType);
		values.put("bt", bt);
		long row=db.insert("device", null, values);
		return row;
	}
	
	//查询设备信息
	public ArrayList<DeviceData> QueryDevice() {
		ArrayList<DeviceData> deviceList =new ArrayList<DeviceData>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("device", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// mac is not read back; bt comes back null for rows inserted without it.
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String room=cursor.getString(cursor.getColumnIndex("room"));
			String roomid= cursor.getString(cursor.getColumnIndex("roomid"));
			byte[] bt=cursor.getBlob(cursor.getColumnIndex("bt"));
			deviceList.add(new DeviceData(Integer.parseInt(id),Integer.parseInt(roomid), name, room,bt));
		}
		cursor.close();
		return deviceList;
	}

	/**
	 * 更新设备
	 * @param DeviceId
	 * @param inRoom
	 */
	public long UpdataDevice(String DeviceId,String inRoom) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values=new ContentValues();
		// roomid and room are rewritten together so the moved device stays consistent with the
		// room table at the time of the call.
		values.put("roomid", QueryNullRoom(inRoom));
		values.put("room", inRoom);
		long row=db.update("device", values, "_id=?", new String[]{DeviceId});
		return row;
	}
	/**
	 * 删除设备
	 * @param DeviceId
	 * @return
	 */
	public long DeleteDevice(String DeviceId) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		String whereclause="_id=?";
		String[] whereArgs={ DeviceId };
		// Returns the number of rows removed, 0 when no device has that id.
		long row=db.delete("device", whereclause, whereArgs);
		return row;
	}
	
	




}
