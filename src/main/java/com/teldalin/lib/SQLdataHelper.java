/*
 * Keeps the app's local SQLite store of friends, chat messages, chat rooms, room members,
 * purchased items and alarms behind one process-wide instance. The constructor opens a writable
 * database through the nested SQLiteOpenHelper, which builds all six tables from the CreateDB
 * strings on a fresh install and, on upgrade from version 88, rebuilds only the alarm table. Every
 * data method is synchronized on that instance and spins until the database reports no lock held
 * by this or another thread. insertFriendAll sets the shared isInsertAll flag so the helpers it
 * calls inside its transaction skip that wait. Most writes update by a key such as fid, cid, aid
 * or sender plus time, and insert a full row when nothing matched; queries hand back raw Cursors
 * that the caller has to close.
 */
package com.teldalin.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.teldalin.CloneTalk_p.AppCon;

import java.util.List;
import java.util.Map;

/**
 * Because there is only one instance, every caller shares the single mDB connection and the single
 * isInsertAll flag. Every method except getInstance is synchronized on that instance, so calls
 * from different threads run one at a time, and a synchronized method may call another on the same
 * thread without blocking.
 */
public class SQLdataHelper {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * These strings are SQL column names. The CreateDB statements, the ContentValues keys and, in
	 * insertFriendAll, several of the map keys read from incoming friend data all use them.
	 * Changing a value changes the schema only for new installs, because onUpgrade does not
	 * rebuild these tables.
	 */
	final static public String FID = "fid";
	final static public String NAME = "name";
	final static public String NICKNAME = "nickname";
	final static public String MSG = "msg";
	/**
	 * The alarm table's on/off column is stored under the name onoff, not under the constant's
	 * name.
	 */
	final static public String ON = "onoff";
	/**
	 * REL and REL2 are stored as text in the friend table, and insertFriendAll copies them
	 * straight from the map keys rel and rel2.
	 */
	final static public String REL = "rel";
	final static public String REL2 = "rel2";
	final static public String OLD = "old";
	final static public String SEX = "sex";
	final static public String NEWF = "newf";
	final static public String PHOTO = "photo";
	final static public String LEVEL = "level";
	final static public String EXP = "exp";
	final static public String HONOR = "honor";
	final static public String BACKGROUND = "background";
	final static public String BOOKMARK = "bookmark";
	final static public String RANK = "rank";
	final static public String FRIEND = "friend";
	final static public String LIKECNT = "likecnt";
	final static public String CREATOR = "creator";
	/**
	 * The column is named man_id, and insertFriendAll also uses this constant as the map key.
	 * Renaming it changes both the incoming key that is read and the column that is written.
	 */
	final static public String MANAGER = "man_id";
	final static public String TEACH = "teach";
	final static public String MMS = "mms";
	final static public String PHONE = "phone";
	final static public String ROOMNAME = "roomname";
	final static public String RPHOTO = "roomphoto";
	final static public String NEWMEL = "newmel";
	final static public String MEMBER = "member";
	final static public String NOTISOUND = "notisound";
	/**
	 * The stored chatList column is spelled notisoundtile. Code that reads a Cursor by column name
	 * must use this constant rather than retyping the name.
	 */
	final static public String NOTISOUNDTITLE = "notisoundtile";
	final static public String NOTIOFF = "notioff";
	final static public String CLEVEL = "clevel";
	
	/**
	 * FRI belongs to the alarm table's weekday flags. The rest of this group names chat table
	 * columns, plus TYPE for friend and the shared _id key.
	 */
	final static public String FRI = "fri";
	final static public String FIDC = "fidc";
	final static public String PKG = "pkg";
	final static public String DID = "did";
	final static public String CTYPE = "ctype";
	final static public String CATE = "cate";
	final static public String SITU = "situ";
	final static public String MSGC = "msgc";
	final static public String TIME = "time";
	final static public String MSGB = "msgb";
	final static public String TYPE = "type";
	/**
	 * This has the same value as BaseColumns._ID. Inside the CreateDB classes the inherited
	 * BaseColumns field is the one actually resolved, and both spell _id, so every table's
	 * autoincrement key has the same name.
	 */
	final static public String _ID = "_id";
	final static public String CID = "cid";
	final static public String NEWME = "newme";
	final static public String READ_CONFIRM = "readconfirm";
	final static public String NOTREAD = "notread";
	final static public String SENT_RESULT = "sent";
	final static public String EMOTI = "emoti";
	final static public String PHOTOSEND = "photosend";
	
	/**
	 * This group names friend columns (friendship), item table columns (whether through etc) and
	 * alarm table columns (aid through text).
	 */
	final static public String FRIENDSHIP = "friendship";
	final static public String WHETHER = "whether";
	final static public String BUYQ = "buyq";
	final static public String USEQ = "useq";
	final static public String BUY_WHERE = "buy_where";
	final static public String USE_WHERE = "use_where";
	final static public String NOTE = "note";
	final static public String SERVER = "server";
	final static public String ETC = "etc";
	final static public String AID = "aid";
	final static public String ANAME = "aname";
	final static public String AM = "am";
	final static public String HOUR = "hour";
	final static public String MIN = "min";
	final static public String SUN = "sun";
	final static public String MON = "mon";
	final static public String TUE = "tue";
	final static public String WEN = "wen";
	final static public String THU = "thu";
	final static public String SAT = "sat";
	final static public String REPEAT = "repeat";
	final static public String NOTITYPE = "notitype";
	final static public String SOUND = "sound";
	final static public String SOUNDT = "soundt";
	final static public String ATYPE = "atype";
	final static public String TEXT = "text";

	/**
	 * These repeat the names given by each CreateDB._TABLENAME. The methods below use either
	 * CreateDB._TABLENAME or literals such as "friend", "chat" and "alarm", so renaming a table
	 * means changing all of those spellings.
	 */
	final static public String _TABLENAME_alarm = "alarm";
	final static public String _TABLENAME_chat = "chat";
	final static public String _TABLENAME_chatList = "chatList";
	final static public String _TABLENAME_chatMember = "chatMember";
	final static public String _TABLENAME_friend = "friend";
	final static public String _TABLENAME_item = "item";

	// set while insertFriendAll runs its transaction, so nested calls skip the lock wait
	private boolean isInsertAll = false;
	
    /**
     * Only the nested CreateDB constants are used, always as DataBases_Friend.CreateDB._CREATE or
     * _TABLENAME, so no instance of the wrapper is ever needed.
     */
    public final class DataBases_Friend{
        public  final class CreateDB implements  BaseColumns{
                public static final String _TABLENAME="friend";
                /**
                 * Every column except _id is not null, so each insert into friend has to supply
                 * all of them. That is why insertFriend and insertFriendChat put "" or 0 into
                 * columns they have no data for. Under SQLite's type affinity rules the declared
                 * type long gives exp and bookmark NUMERIC affinity, so numeric text is stored as
                 * a number and an empty string stays text.
                 */
                public static final String _CREATE =
        "create table "+_TABLENAME+"("
        +_ID+" integer primary key autoincrement, "          
        +TYPE+" text not null , "
        +FRIENDSHIP+" text not null , "
        +FID+" text not null , "
        +NAME+" text not null , "
        +NICKNAME+" text not null , "
        +MSG+" text not null,"
        +REL+" text not null,"
        +REL2+" text not null,"
        +OLD+" text not null,"
        +SEX+" text not null,"
        +NEWF+" integer not null,"
        +PHOTO+" text not null,"
        +LEVEL+" integer not null,"
        +EXP+" long not null,"
        +HONOR+" text not null, "
        + BACKGROUND+" text not null, "
        + BOOKMARK+" long not null,"
        +RANK+" integer not null,"
        +CLEVEL+" integer not null,"
        +FRIEND+" integer not null,"
        +LIKECNT+" integer not null,"
        +CREATOR+" text not null,"
        +MANAGER+" text not null,"
        +TEACH+" integer not null,"
        +MMS+" integer not null,"
        +PHONE+" text not null );";            
        }
}

    /**
     * Chat rows are located by cid together with time, or by fidc together with time, rather than
     * by _id. fidc is joined to friend.fid in the chat queries below.
     */
    public final class DataBases_Chat{
        public  final class CreateDB implements  BaseColumns{
                public static final String _TABLENAME="chat";
                /**
                 * All seventeen data columns are not null, so insertChat writes every one of them
                 * on both its update and its insert path.
                 */
                public static final String _CREATE =
        "create table "+_TABLENAME+"("
        +_ID+" integer primary key autoincrement, "          
        +CID+" text not null , "  
        +CTYPE+" text not null , "  
        +CATE+" text not null , "  
        +SITU+" text not null , "  
        +PKG+" text not null , "  
        +FIDC+" text not null , "  
        +MSGC+" text not null , " 
        +DID+" text not null , "
        +MSGB+" text not null , "
        +TIME+" long not null , "
        +NEWME+" integer not null,"
        +READ_CONFIRM+" integer not null,"
        +NOTREAD+" integer not null,"
        +SENT_RESULT+" integer not null,"
        +EMOTI+" text not null,"
        +PHOTOSEND+" text not null );";
    }
}

    /**
     * Each row links one fid to one room. The table has no unique constraint, so calling
     * insertChatMember twice with the same pair stores two rows, and queryChatMember then returns
     * that member twice.
     */
    public final class DataBases_ChatMember{
        public  final class CreateDB implements  BaseColumns{
                public static final String _TABLENAME="chatMember";
                public static final String _CREATE =
        "create table "+_TABLENAME+"("
        +_ID+" integer primary key autoincrement, "          
        +CID+" text not null , "  
        +FID+" text not null );";
    }
}

    /**
     * insertChatList keeps this at one row per cid by updating before it inserts. member holds the
     * member count that queryChatId tests for 2, and newmel is the unread counter that
     * updateChatListNewmePlus raises and updateChatNewme resets.
     */
    public final class DataBases_ChatList{
        public  final class CreateDB implements  BaseColumns{
                public static final String _TABLENAME="chatList";
                public static final String _CREATE =
        "create table "+_TABLENAME+"("
        +_ID+" integer primary key autoincrement, "          
        +CID+" text not null , "  
        +ROOMNAME+" text not null , "  
        +RPHOTO+" text not null , "
        +NEWMEL+" integer not null , "
        +MEMBER+" integer not null , "
        +NOTISOUND+" text not null , "
        +NOTISOUNDTITLE+" text not null , "
        +NOTIOFF+" text not null );";
    }
}


    /**
     * Every data column is text because insertOrder runs every value, numbers included, through
     * lib.enc2 before storing it.
     */
    public final class DataBases_Item{
        public  final class CreateDB implements  BaseColumns{
                public static final String _TABLENAME="item";
                public static final String _CREATE =
        "create table "+_TABLENAME+"("
        +_ID+" integer primary key autoincrement, "          
        +WHETHER+" text not null , "  
        +NAME+" text not null , "  
        +BUYQ+" text not null , "  
        +USEQ+" text not null,"
        +TIME+" text not null,"
        +BUY_WHERE+" text not null,"
        +USE_WHERE+" text not null,"
        +NOTE+" text not null,"
        +SERVER+" text not null,"
        +ETC+" text not null );";
    }
}
    
    
    /**
     * Holds one row per aid. The seven weekday columns, repeat, notitype, atype and onoff are
     * integers, while the time of day is split into am, hour and min.
     */
    public final class DataBases_Alarm{
        public  final class CreateDB implements  BaseColumns{
                public static final String _TABLENAME="alarm";
                public static final String _CREATE =
        "create table "+_TABLENAME+"("
        +_ID+" integer primary key autoincrement, "          
        +AID+" text not null , "  
        +ANAME+" text not null , "  
        +AM+" text not null , "
        +HOUR+" integer not null , "
        +MIN+" integer not null , "
        +SUN+" integer not null , "
        +MON+" integer not null , "
        +TUE+" integer not null , "
        +WEN+" integer not null , "
        +THU+" integer not null , "
        +FRI+" integer not null , "
        +SAT+" integer not null , "
        +REPEAT+" integer not null , "
        +NOTITYPE+" integer not null , "
        +SOUND+" text not null , "
        +SOUNDT+" text not null , "
        +ATYPE+" integer not null , "
        +TEXT+" text not null , "
        +ON+" integer not null , "
        +CID+" text not null );";
        }
    }

    /**
     * The file name is shared by every open of this helper, so all instances of the process read
     * and write the same database.
     */
    private static final String DATABASE_NAME = "clonetalk.db";
    /**
     * Raising this number makes the first open call onUpgrade with the installed version as
     * oldVersion. Only the cases listed in onUpgrade's switch act on that value.
     */
    private static final int DATABASE_VERSION = 94;
    /**
     * The instance is created when the class is initialized, which a call to getInstance triggers.
     * At that moment the constructor needs AppCon.getContext() to already return a usable Context.
     */
    private static final SQLdataHelper instance=new SQLdataHelper();
    /**
     * The Lib object supplies isNumber2 for the numeric parsing, dec3 and enc2 for stored values,
     * and getChatRoomId for insertFriendAll.
     */
    Lib lib = new Lib();
         
    private DatabaseHelper mDBhelper;
    /**
     * This is the one connection that every method below reads and writes through.
     */
    private SQLiteDatabase mDB;
    
    public static SQLdataHelper getInstance() {
		return instance;
	}

	/**
	 * getWritableDatabase is the call that runs onCreate or onUpgrade. Any schema work therefore
	 * happens inside this constructor, on whichever thread first calls getInstance.
	 */
	private SQLdataHelper() {
        mDB = new DatabaseHelper(AppCon.getContext()).getWritableDatabase();
	}

	/**
	 * Runs the schema for the database file named above. SQLiteOpenHelper calls onCreate when the
	 * file is new and onUpgrade when the stored version is lower than DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		    DatabaseHelper(Context context) {
		            super(context, DATABASE_NAME, null, DATABASE_VERSION);
		    }

		    @Override
		    public void onCreate(SQLiteDatabase db) {
		    	// Creates all six tables in one pass on a fresh install. A new table has to be
		    	// added here, and for existing installs also in onUpgrade.
		    	db.execSQL(SQLdataHelper.DataBases_Friend.CreateDB._CREATE);   
		    	db.execSQL(SQLdataHelper.DataBases_Chat.CreateDB._CREATE);   
		    	db.execSQL(SQLdataHelper.DataBases_ChatMember.CreateDB._CREATE);   
		    	db.execSQL(SQLdataHelper.DataBases_ChatList.CreateDB._CREATE);   
		    	db.execSQL(SQLdataHelper.DataBases_Item.CreateDB._CREATE);
		    	db.execSQL(SQLdataHelper.DataBases_Alarm.CreateDB._CREATE);
				Log.w("SQLdataHelper", "Database created!");
		    }

		    @Override
		    public void onUpgrade(SQLiteDatabase db, int oldVersion,
		        int newVersion) {
				Log.w("SQLdataHelper", "Database updated!");
		    	// The switch matches only the exact installed version. For example, going from 88
		    	// to 94 drops the alarm table, losing every stored alarm, and recreates it empty.
		    	// Going from 93 to 94 leaves all tables as they are and only writes the log line.
		    	switch(oldVersion) {
		    	case 88:
		    		db.execSQL("DROP TABLE IF EXISTS alarm");
		    		db.execSQL(SQLdataHelper.DataBases_Alarm.CreateDB._CREATE);
		    		break;
		    	}
		    }
	}

    /** ============================================================= 
     *  *************************** FRIEND ***************************
     * ============================================================= */
    
    private static final String[] FRIEND_COLUMNS = new String[] { SQLdataHelper._ID,
    	SQLdataHelper.TYPE, SQLdataHelper.FRIENDSHIP, SQLdataHelper.FID, SQLdataHelper.NAME, SQLdataHelper.NICKNAME, SQLdataHelper.MSG, SQLdataHelper.REL, SQLdataHelper.REL2, SQLdataHelper.OLD, SQLdataHelper.SEX, 
        SQLdataHelper.NEWF, SQLdataHelper.PHOTO, SQLdataHelper.LEVEL, SQLdataHelper.EXP, SQLdataHelper.HONOR, SQLdataHelper.BACKGROUND, SQLdataHelper.BOOKMARK, SQLdataHelper.RANK, SQLdataHelper.CLEVEL, SQLdataHelper.FRIEND, SQLdataHelper.LIKECNT, SQLdataHelper.CREATOR, SQLdataHelper.MANAGER, SQLdataHelper.TEACH, SQLdataHelper.MMS, SQLdataHelper.PHONE};	
    
	/**
	 * data is a list of Maps, each describing one friend. Every key read below must be present,
	 * because calling toString on a missing key throws. An exception ends the transaction without
	 * marking it successful, so none of the entries written so far are kept.
	 */
	synchronized public void insertFriendAll(List data) {
        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
        // Set before beginTransaction. While the transaction is open, this thread holds the
        // database lock, so the lock-wait loops in insertFriend, updateChatlistName and
        // queryChatId would never end. The flag tells those methods to skip the wait.
        isInsertAll = true;
        // From here on every insertFriend and updateChatlistName write belongs to one transaction.
        // The writes are committed together only when the loop finishes and
        // setTransactionSuccessful runs.
        mDB.beginTransaction();
        try {
        	for(Object entry : data)
    		{
        		// Any type containing the text clone anywhere selects the branch that stores name
        		// and nickname as received. All other types pass both values through lib.dec3
        		// first.
        		String type = ((Map)entry).get(SQLdataHelper.TYPE).toString().trim();
        		String friendship = ((Map)entry).get(SQLdataHelper.FRIENDSHIP).toString().trim();
        		// The friend id comes from the map key id, not from fid, although it is stored in
        		// the fid column.
        		String fid = ((Map)entry).get("id").toString().trim();
        		String name=""; 
        		String nickname=""; 
        		if( !type.contains("clone") ){
        			name = lib.dec3(((Map)entry).get(SQLdataHelper.NAME).toString()).trim();
        			nickname = lib.dec3(((Map)entry).get(SQLdataHelper.NICKNAME).toString()).trim();
        		}
        		else{
        			name = ((Map)entry).get(SQLdataHelper.NAME).toString().trim();
        			nickname = ((Map)entry).get(SQLdataHelper.NICKNAME).toString().trim();
        		}
        		// The status message arrives under the key statusmsg and is stored in the msg
        		// column.
        		String msg = ((Map)entry).get("statusmsg").toString().trim();
        		String rel = ((Map)entry).get("rel").toString().trim();
        		String rel2 = ((Map)entry).get("rel2").toString().trim();        		
                String old = ((Map)entry).get("old").toString().trim();
                String sex = ((Map)entry).get("sex").toString().trim();
                String newf = ((Map)entry).get("newf").toString().trim();
                String photo = ((Map)entry).get("photo").toString().trim();                
                String level = ((Map)entry).get("level").toString().trim();                
                String exp = ((Map)entry).get("exp").toString().trim();
                String honor = ((Map)entry).get("honor").toString().trim();
                String rank = ((Map)entry).get("rank").toString().trim();
                String clevel = ((Map)entry).get("clevel").toString().trim();
                String friend = ((Map)entry).get("friend").toString().trim();
                // From here on the map keys are the column constants themselves, so they have to
                // match what the incoming data uses.
                String likecnt = ((Map)entry).get(SQLdataHelper.LIKECNT).toString().trim();
                String creator = ((Map)entry).get(SQLdataHelper.CREATOR).toString().trim();
                // An empty creator is stored as "". Only a non-empty value goes through lib.dec3.
                if(!creator.equals(""))
                	creator = lib.dec3(creator);
                String manager = ((Map)entry).get(SQLdataHelper.MANAGER).toString().trim();
                String teach = ((Map)entry).get(SQLdataHelper.TEACH).toString().trim();
                String mms = ((Map)entry).get(SQLdataHelper.MMS).toString().trim();
                String phone = ((Map)entry).get(SQLdataHelper.PHONE).toString().trim();
                // entries without a name are skipped
        		if(!name.equals("")){
        			// The sex code "2" becomes the first label and any other code, including "",
        			// becomes the second. The locale decides whether Korean labels or female/male
        			// are stored.
        			if( AppCon.mlocale.equals("ko") )
        				sex = sex.equals("2")?"여자":"남자";
        			else 
        				sex = sex.equals("2")?"female":"male";
        			// The code "3" maps to the first label and "2" to the second. Every other
        			// value, for example "1" or "", falls to the third.
        			if( old.equals("3") )
        				old = "연하";
        			else if( old.equals("2") )
    	        			old = "동갑";
        			else
    	        			old = "연상";
        		}else continue;
                                
                // insertFriend sees isInsertAll set and skips its lock wait. It runs inside the
                // transaction opened above because it uses the same mDB.
                insertFriend(type, friendship, fid, name, nickname, msg, rel, rel2, old, sex, newf, photo, level, exp, honor, rank, clevel, friend, likecnt, creator, manager, teach, mms, phone);

                // When lib.getChatRoomId returns a non-empty room id for this friend, that room's
                // stored name is replaced by the friend's nickname.
                String cid = lib.getChatRoomId(fid); 
                if( !cid.equals("") )
                	updateChatlistName(cid, nickname);
                    
    		}
        	// This marks the transaction for commit. It is reached only if no entry threw.
        	mDB.setTransactionSuccessful();
        } finally {
        	// Without a preceding setTransactionSuccessful, endTransaction rolls back every write
        	// made since beginTransaction.
        	mDB.endTransaction();
        }
        // Clearing the flag restores the lock wait in insertFriend, updateChatlistName and
        // queryChatId for ordinary callers.
        isInsertAll = false;
	}
                            
	/**
	 * Upserts one friend row keyed by fid. Numeric text is turned into ints, an update is tried
	 * first, and a full insert follows only when the update matched no row.
	 */
	synchronized public void insertFriend(String type, String friendship, String fid, String name, String nickname, String msg, String rel, String rel2, String old, String sex, String newf, String photo, String level, String exp, String honor, String rank, String clevel, String friend, String like, String creator, String manager, String teach, String mms, String phone){
		// Each numeric field defaults to 0 and is parsed only when lib.isNumber2 accepts the text.
		// For example, newf "3" is stored as 3, while any rejected text is stored as 0.
		int newf2 =  0;
		if( lib.isNumber2(newf) )
			newf2 = Integer.parseInt(newf);
		
		int level2 =  0;
		if( lib.isNumber2(level) )
			level2 = Integer.parseInt(level);
		
		int exp2 =  0;
		if( lib.isNumber2(exp) )
			exp2 = Integer.parseInt(exp);
	
		int rank2 =  0;
		if( lib.isNumber2(rank) )
			rank2 = Integer.parseInt(rank);
		
		int clevel2 =  0;
		if( lib.isNumber2(clevel) )
			clevel2 = Integer.parseInt(clevel);
		
		int friend2 =  0;
		if( lib.isNumber2(friend) )
			friend2 = Integer.parseInt(friend);
		
		int like2 =  0;
		if( lib.isNumber2(like) )
			like2 = Integer.parseInt(like);
		
		int teach2 =  0;
		if( lib.isNumber2(teach) )
			teach2 = Integer.parseInt(teach);
		
		int mms2 =  0;
		if( lib.isNumber2(mms) )
			mms2 = Integer.parseInt(mms);
		
		// values is the complete row used for an insert, so it must include every not-null column.
		// background and bookmark start as "".
		ContentValues values = new ContentValues();
		values.put(SQLdataHelper.TYPE, type);	
		values.put(SQLdataHelper.FRIENDSHIP, friendship);	
		values.put(SQLdataHelper.FID, fid);
		values.put(SQLdataHelper.NAME, name);
		values.put(SQLdataHelper.NICKNAME, nickname);
		values.put(SQLdataHelper.MSG, msg);
		values.put(SQLdataHelper.REL, rel);
		values.put(SQLdataHelper.REL2, rel2);
		values.put(SQLdataHelper.OLD, old);
		values.put(SQLdataHelper.SEX, sex);
		values.put(SQLdataHelper.NEWF, newf2);
		values.put(SQLdataHelper.PHOTO, photo);
		values.put(SQLdataHelper.LEVEL, level2);
		values.put(SQLdataHelper.EXP, exp2);
		values.put(SQLdataHelper.HONOR, honor);
		values.put(SQLdataHelper.BACKGROUND, "");
		values.put(SQLdataHelper.BOOKMARK, "");
		values.put(SQLdataHelper.RANK, rank2);
		values.put(SQLdataHelper.CLEVEL, clevel2);
		values.put(SQLdataHelper.FRIEND, friend2);
		values.put(SQLdataHelper.LIKECNT, like2);
		values.put(SQLdataHelper.CREATOR, creator);
		values.put(SQLdataHelper.MANAGER, manager);
		values.put(SQLdataHelper.TEACH, teach2);
		values.put(SQLdataHelper.MMS, mms2);
		values.put(SQLdataHelper.PHONE, phone);
		// editValues leaves out background and bookmark. Refreshing an existing friend therefore
		// keeps what backgroundFriend and bookmarkFriend stored earlier.
		ContentValues editValues = new ContentValues();
        editValues.put(SQLdataHelper.TYPE, type);
        editValues.put(SQLdataHelper.FRIENDSHIP, friendship);
		editValues.put(SQLdataHelper.FID, fid);
		editValues.put(SQLdataHelper.NAME, name);
		editValues.put(SQLdataHelper.NICKNAME, nickname);
		editValues.put(SQLdataHelper.MSG, msg);
		editValues.put(SQLdataHelper.REL, rel);
		editValues.put(SQLdataHelper.REL2, rel2);
		editValues.put(SQLdataHelper.OLD, old);
		editValues.put(SQLdataHelper.SEX, sex);		
		editValues.put(SQLdataHelper.NEWF, newf2);
		editValues.put(SQLdataHelper.PHOTO, photo);
		editValues.put(SQLdataHelper.LEVEL, level2);
		editValues.put(SQLdataHelper.EXP, exp2);
		editValues.put(SQLdataHelper.HONOR, honor);		
		editValues.put(SQLdataHelper.RANK, rank2);
		editValues.put(SQLdataHelper.CLEVEL, clevel2);
		editValues.put(SQLdataHelper.FRIEND, friend2);
		editValues.put(SQLdataHelper.LIKECNT, like2);
		editValues.put(SQLdataHelper.CREATOR, creator);
		editValues.put(SQLdataHelper.MANAGER, manager);
		editValues.put(SQLdataHelper.TEACH, teach2);
		editValues.put(SQLdataHelper.MMS, mms);
		editValues.put(SQLdataHelper.PHONE, phone);
		// Inside insertFriendAll's transaction this thread already holds the database lock, so the
		// wait is skipped there.
		if( !isInsertAll )
			while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads()){
				Log.i("DB looping", "looping");
			};
		
		// update returns the number of rows changed. Zero means no row has this fid yet, so the
		// full row is inserted. If several rows share the fid, all of them are updated.
		if(mDB.update("friend", editValues, "fid= ?", new String[] {fid} ) <= 0)
			mDB.insert("friend", null, values);
}
	
	/**
	 * Marks the friend with friendship "nu", writes the given name into both name and nickname,
	 * and clears msg. Nothing is inserted when no row has this fid.
	 */
	synchronized public void updateFriendNotUse(String fid, String name) {
		ContentValues values = new ContentValues();		
		values.put(SQLdataHelper.FRIENDSHIP, "nu");
		values.put(SQLdataHelper.NAME, name);
		values.put(SQLdataHelper.NICKNAME, name);
		values.put(SQLdataHelper.MSG, "");
        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		mDB.update("friend", values, "fid= ?", new String[] {fid} );
	}      
	
	/**
	 * Sets level and exp on an existing friend, parsing each value the same way insertFriend does
	 * and using 0 for text that isNumber2 rejects.
	 */
	synchronized public void updateExpLevel(String fid, String level, String exp) {
		int level2 =  0;
		if( lib.isNumber2(level) )
			level2 = Integer.parseInt(level);

		int exp2 =  0;
		if( lib.isNumber2(exp) )
			exp2 = Integer.parseInt(exp);
		
		ContentValues values = new ContentValues();		
		values.put(SQLdataHelper.LEVEL, level2);
		values.put(SQLdataHelper.EXP, exp2);
        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		mDB.update("friend", values, "fid= ?", new String[] {fid} );
	}      

	
	//reco
    synchronized public void deleteFriendReco() {
        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	    // Removes only rows whose friendship is exactly reco or reco_new. Friends with any other
	    // friendship value stay.
	    mDB.delete(SQLdataHelper.DataBases_Friend.CreateDB._TABLENAME, SQLdataHelper.FRIENDSHIP + "='reco' or "+SQLdataHelper.FRIENDSHIP+"='reco_new'", null);
    }
    
	//chat
	synchronized public void insertFriendChat(String type, String fid, String name, String nickname, String msg, String rel, String rel2, String old, String sex, String newf, String photo, String level, String exp, String honor, String mms){
		int newf2 =  0;
		if( lib.isNumber2(newf) )
			newf2 = Integer.parseInt(newf);
		int level2 =  0;
		if( lib.isNumber2(level) )
			level2 = Integer.parseInt(level);
		int exp2 =  0;
		if( lib.isNumber2(exp) )
			exp2 = Integer.parseInt(exp);
		int mms2 =  0;
		if( lib.isNumber2(mms) )
			mms2 = Integer.parseInt(mms);
        
		// This smaller set is the update path, so an existing friend's friendship, level, exp and
		// other profile fields stay as they were.
		ContentValues editValues = new ContentValues();
        editValues.put(SQLdataHelper.FID, fid);
        editValues.put(SQLdataHelper.NAME, name);
        editValues.put(SQLdataHelper.NICKNAME, nickname);
        editValues.put(SQLdataHelper.MSG, msg);
        editValues.put(SQLdataHelper.PHOTO, photo);
		
        // This is the insert path. friendship is "" and the fields not passed in (rank, clevel,
        // friend, likecnt, teach) are 0, which satisfies the not-null columns.
        ContentValues values = new ContentValues();
        values.put(SQLdataHelper.TYPE, type);
        values.put(SQLdataHelper.FID, fid);
        values.put(SQLdataHelper.FRIENDSHIP, "");
        values.put(SQLdataHelper.NAME, name);
        values.put(SQLdataHelper.NICKNAME, nickname);
        values.put(SQLdataHelper.MSG, msg);
        values.put(SQLdataHelper.REL, rel);
        values.put(SQLdataHelper.REL2, rel2);
        values.put(SQLdataHelper.OLD, old);
        values.put(SQLdataHelper.SEX, sex);
        values.put(SQLdataHelper.NEWF, newf2);
        values.put(SQLdataHelper.PHOTO, photo);
        values.put(SQLdataHelper.LEVEL,level2 );
        values.put(SQLdataHelper.EXP, exp2);
        values.put(SQLdataHelper.HONOR, honor);
		values.put(SQLdataHelper.BACKGROUND, "");
		values.put(SQLdataHelper.BOOKMARK, "");
		values.put(SQLdataHelper.RANK, 0);
		values.put(SQLdataHelper.CLEVEL, 0);
		values.put(SQLdataHelper.FRIEND, 0);
		values.put(SQLdataHelper.LIKECNT, 0);
		values.put(SQLdataHelper.CREATOR, "");
		values.put(SQLdataHelper.MANAGER, "");
		values.put(SQLdataHelper.TEACH, 0);
		values.put(SQLdataHelper.MMS, mms2);
	    values.put(SQLdataHelper.PHONE, "");
	    
	    while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		if(mDB.update("friend", editValues, "fid= ?", new String[] {fid} ) <= 0)
			mDB.insert("friend", null, values);
	}

	/**
	 * Sets only the mms value of an existing friend. A fid without a row changes nothing.
	 */
	synchronized public void setMmsFriend(String fid, int mms){
		ContentValues values = new ContentValues();
		values.put(SQLdataHelper.MMS, mms);
        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		mDB.update("friend", values, SQLdataHelper.FID + "= ?", new String[] {fid} );
	}
	
	/**
	 * The bookmark string is kept across insertFriend refreshes, because insertFriend's update
	 * path leaves this column out.
	 */
	synchronized public void bookmarkFriend(String fid, String bookmark){
		ContentValues values = new ContentValues();
		values.put(SQLdataHelper.BOOKMARK, bookmark);
        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		mDB.update("friend", values, SQLdataHelper.FID + "= ?", new String[] {fid} );
	}
	
	/**
	 * Like bookmark, the background string is kept across insertFriend refreshes, because
	 * insertFriend's update path leaves this column out.
	 */
	synchronized public void backgroundFriend(String fid, String background){
		ContentValues values = new ContentValues();
		values.put(SQLdataHelper.BACKGROUND, background);
        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		mDB.update("friend", values, SQLdataHelper.FID + "= ?", new String[] {fid} );
	}

	
	/** ============================================================= 
	 *  *************************** CHAT ***************************
	 * ============================================================= */
	    /**
		 * Updates the chat row matching the sender and time2, or inserts a new one.
		 * 
		 * @return true if a new row was inserted, false if an existing row was updated
		 */
		synchronized public boolean insertChat(String cid, String fidc, String msgc, String time2, String time, int newme, int readConfirm, int notRead, String ctype, String cate, String situ, String pkg, String did, String msgb, boolean sent, String emoti, String photo) {
			// The existing row is found by sender fidc and time2, while the time column is written
			// from time. Passing a time2 that differs from time therefore moves the matched row to
			// the new time.
			ContentValues values = new ContentValues();
			values.put(SQLdataHelper.CID, cid);
			values.put(SQLdataHelper.FIDC, fidc);
			values.put(SQLdataHelper.MSGC, msgc);
			values.put(SQLdataHelper.TIME, time);
			values.put(SQLdataHelper.NEWME, newme);
			values.put(SQLdataHelper.READ_CONFIRM, readConfirm);
			values.put(SQLdataHelper.NOTREAD, notRead);
			// The boolean sent is stored as 1 or 0 because the column is an integer.
			if( sent )
				values.put(SQLdataHelper.SENT_RESULT, 1);
			else
				values.put(SQLdataHelper.SENT_RESULT, 0);
			values.put(SQLdataHelper.CTYPE, ctype);
			values.put(SQLdataHelper.CATE, cate);
			values.put(SQLdataHelper.SITU, situ);
			values.put(SQLdataHelper.PKG, pkg);
			values.put(SQLdataHelper.DID, did);
			values.put(SQLdataHelper.MSGB, msgb);
			values.put(SQLdataHelper.EMOTI, emoti);
			values.put(SQLdataHelper.PHOTOSEND, photo);
			
			while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			// When the update changes nothing, the same full set of values is inserted as a new
			// row. The boolean result tells the caller which of the two happened.
			if(mDB.update("chat", values, SQLdataHelper.FIDC + "= ? and " + SQLdataHelper.TIME + "= ?", new String[] {fidc, time2} ) <= 0){
				mDB.insert("chat", null, values);
				Log.i("insertChat", "insert instead update");
				return true;
			}
			else {
				Log.i("insertChat", "update instead insert");
				return false;
			}
		}
		
		/**
		 * Moves every row from room cidtemp to room cidroom in chat, chatMember and chatList. The
		 * three updates are separate statements outside any transaction, so each one is committed
		 * on its own.
		 */
		synchronized public void updateChatRoomIdTemp(String cidtemp, String cidroom) {
			ContentValues values = new ContentValues();
			values.put(SQLdataHelper.CID, cidroom);
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	        mDB.update("chat", values, SQLdataHelper.CID + "= ?", new String[] {cidtemp} );
	        mDB.update(SQLdataHelper.DataBases_ChatMember.CreateDB._TABLENAME, values, SQLdataHelper.CID + "= ?", new String[] {cidtemp} );
	        mDB.update(SQLdataHelper.DataBases_ChatList.CreateDB._TABLENAME, values, SQLdataHelper.CID + "= ?", new String[] {cidtemp} );
		}
		
		/**
		 * Rows are matched by time alone, across every room, and get timeOri as their new time.
		 */
		synchronized public void updateInviteTimeTemp(String timeTemp, String timeOri, String fidc) {
			ContentValues values = new ContentValues();
			values.put(SQLdataHelper.TIME, timeOri);
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	        mDB.update("chat", values, SQLdataHelper.TIME + "= ?", new String[] {timeTemp} );
		}
		
		/**
		 * Clears the newme flag on every chat row of the room and resets that room's newmel
		 * counter in chatList to 0.
		 */
		synchronized public void updateChatNewme(String cid) {
			ContentValues values = new ContentValues();
			values.put(SQLdataHelper.NEWME, 0);
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	        mDB.update("chat", values, SQLdataHelper.CID + "= ?", new String[] {cid} );
	        ContentValues values2 = new ContentValues();
			values2.put(SQLdataHelper.NEWMEL, 0);
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	        mDB.update(SQLdataHelper.DataBases_ChatList.CreateDB._TABLENAME, values2, SQLdataHelper.CID + "= ?", new String[] {cid} );
		}
		
		/**
		 * Writes the given value into readconfirm of the one message identified by cid and time3.
		 * The literal column name equals READ_CONFIRM.
		 */
		synchronized public void updateChatRead(String cid, String time3, int notRead) {
			ContentValues values = new ContentValues();
			values.put("readconfirm", notRead);
			while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			mDB.update("chat", values, CID + "= ? and " + TIME + "= ?", new String[] {cid, time3} );
		}
		
		/**
		 * Writes the given value into notread of the message identified by cid and time3. The
		 * literal column name equals NOTREAD.
		 */
		synchronized public void updateChatNotRead(String cid, String time3, int notRead) {
			ContentValues values = new ContentValues();
			values.put("notread", notRead);
			while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			mDB.update("chat", values, CID + "= ? and " + TIME + "= ?", new String[] {cid, time3} );
		}

		// lastReadTime is a comma separated list of message times
		synchronized public void updateChatNotReadMinus(String cid, String lastReadTime, int amount) {
			String[] times;
			times = lastReadTime.split(",");
			// One ? is built per time. For example, "100,200,300" gives "?,?,?" and args {cid,
			// "100", "200", "300"}. An empty lastReadTime splits into one empty string, which
			// gives one placeholder that is compared with "".
			String placeholders = "";
			for (int i = 0; i < times.length; i++) {
				if( placeholders.equals("") )
					placeholders = "?";
				else
					placeholders += ",?";	
			}
			// The first slot holds cid for the cid = ? placeholder, and the times follow in the
			// same order as their placeholders.
			String[] args = new String[times.length + 1];
			args[0] = cid;
			System.arraycopy(times, 0, args, 1, times.length);
				while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
					// amount is joined into the SQL as an integer, while cid and the times are
					// bound as arguments. The notread > 0 filter leaves rows already at 0
					// untouched.
					String sql = "update chat set notread = notread-" + amount + " where cid = ? and " + TIME + " in (" + placeholders + ") and notread > 0;";
					Log.i("SQLdataHelper", "updateChatNotReadMinus!" + sql);
					// With amount 1, a matching row at 3 becomes 2, while a row already at 0 is
					// left as it is.
					mDB.execSQL(sql, args);
		}
		
		/**
		 * The increment runs inside SQL, so the count is never read into Java and written back. A
		 * cid without a chatList row changes nothing.
		 */
		synchronized public void updateChatListNewmePlus(String cid) {
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
        	String sql = "update chatList set " + SQLdataHelper.NEWMEL + " = " + SQLdataHelper.NEWMEL + " + 1 where " + SQLdataHelper.CID + " = ?;";
			Log.i("SQLdataHelper", "updateChatListNewmePlus!" + sql);
			mDB.execSQL(sql, new Object[] {cid});
		}
		
		/**
		 * This is a plain insert with no duplicate check. Calling it twice for the same cid and
		 * fid stores two member rows.
		 */
		synchronized public void insertChatMember(String cid, String fid) {
	        ContentValues values = new ContentValues();
	        values.put(SQLdataHelper.CID, cid);
	        values.put(SQLdataHelper.FID, fid);
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
            mDB.insert(SQLdataHelper.DataBases_ChatMember.CreateDB._TABLENAME, null, values);
		}
		
		/**
		 * Upserts a room row keyed by cid. Both paths reset newmel to 0. Only a new row gets the
		 * empty notification columns.
		 */
		synchronized public void insertChatList(String cid, String roomname, int user_cnt, String roomphoto) {
			ContentValues values = new ContentValues();
	        values.put(SQLdataHelper.CID, cid);
	        values.put(SQLdataHelper.ROOMNAME, roomname);
	        values.put(SQLdataHelper.RPHOTO, roomphoto);
	        values.put(SQLdataHelper.NEWMEL, 0);
	        values.put(SQLdataHelper.MEMBER, user_cnt);
			values.put(SQLdataHelper.NOTISOUND, "");
			values.put(SQLdataHelper.NOTISOUNDTITLE, "");
			values.put(SQLdataHelper.NOTIOFF, "");
	        
	        // editValues leaves out notisound, notisoundtitle and notioff. An existing room
	        // therefore keeps the sound and mute settings written by updateChatlistNoti and
	        // updateChatlistNotiOff.
	        ContentValues editValues = new ContentValues();
	        editValues.put(SQLdataHelper.CID, cid);
	        editValues.put(SQLdataHelper.ROOMNAME, roomname);
	        editValues.put(SQLdataHelper.RPHOTO, roomphoto);
	        editValues.put(SQLdataHelper.NEWMEL, 0);
	        editValues.put(SQLdataHelper.MEMBER, user_cnt);
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
				if(mDB.update(SQLdataHelper.DataBases_ChatList.CreateDB._TABLENAME, editValues, SQLdataHelper.CID + "= ?", new String[] {cid} ) <= 0)
					mDB.insert(SQLdataHelper.DataBases_ChatList.CreateDB._TABLENAME, null, values);
		}
	    
		/**
		 * insertFriendAll calls this inside its transaction, which is why the lock wait depends on
		 * isInsertAll.
		 */
		synchronized public void updateChatlistName(String cid, String roomname) {
			ContentValues values = new ContentValues();
	        values.put(SQLdataHelper.ROOMNAME, roomname);
	        if( !isInsertAll )
	        	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	        mDB.update(SQLdataHelper.DataBases_ChatList.CreateDB._TABLENAME, values, SQLdataHelper.CID + "= ?", new String[] {cid} );
		}
		
		/**
		 * Sets the room's notification sound and its title together. A cid without a chatList row
		 * changes nothing.
		 */
		synchronized public void updateChatlistNoti(String cid, String notisound, String notisoundtitle) {
			ContentValues values = new ContentValues();
	        values.put(SQLdataHelper.NOTISOUND, notisound);
	        values.put(SQLdataHelper.NOTISOUNDTITLE, notisoundtitle);
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	        mDB.update(SQLdataHelper.DataBases_ChatList.CreateDB._TABLENAME, values, SQLdataHelper.CID + "= ?", new String[] {cid} );
		}
	    
		/**
		 * Stores the notioff text as given. insertChatList's update path leaves it untouched.
		 */
		synchronized public void updateChatlistNotiOff(String cid, String notioff) {
			ContentValues values = new ContentValues();
	        values.put(SQLdataHelper.NOTIOFF, notioff);
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	        mDB.update(SQLdataHelper.DataBases_ChatList.CreateDB._TABLENAME, values, SQLdataHelper.CID + "= ?", new String[] {cid} );
		}
		
	    /**
		 * Delete the friend with the given fid
		 * 
		 * @param fid id of the friend to delete
		 * @return true if deleted, false otherwise
		 */
		synchronized public boolean deleteFriend(String fid) {
			while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			// delete returns the number of removed rows, so true means at least one row had this
			// fid.
			return mDB.delete(SQLdataHelper.DataBases_Friend.CreateDB._TABLENAME, SQLdataHelper.FID + "= ?", new String[] {fid}) > 0;
		}
		
		synchronized public void updateFriendBlock(String fid, String block) {
	        ContentValues values = new ContentValues();
	        values.put("friendship", block);
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			// The given string replaces friendship as is. deleteFriendReco, updateFriendNotUse and
			// insertFriendChat write this same column.
			mDB.update("friend", values, "fid= ?", new String[] {fid} );
		}
		
		/**
		 * Delete the chat with the given time; for "me" only when its ctype is "me".
		 */
		synchronized public void deleteChat(String time1, String myId) {
	    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	    	// When myId is "me", only rows at that time whose ctype is also "me" are removed. Any
	    	// other myId is not used in the query, and every chat row at that time is removed, in
	    	// all rooms.
	    	if( myId.equals("me"))
	    		mDB.delete(SQLdataHelper.DataBases_Chat.CreateDB._TABLENAME, SQLdataHelper.TIME + " = ? and "+SQLdataHelper.CTYPE+" = ?", new String[] {time1, myId});
	    	else
	    		mDB.delete(SQLdataHelper.DataBases_Chat.CreateDB._TABLENAME, SQLdataHelper.TIME + " = ?", new String[] {time1});
	    }
		
		/**
		 * Delete the chat messages of the room with the given cid
		 * 
		 * @param cid id of the room
		 */
		synchronized public void deleteChatRoom(String cid) {
	    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	        // The result is used only for the log line, which is written only while
	        // AppCon.testmode is 1.
	        boolean result = mDB.delete(SQLdataHelper.DataBases_Chat.CreateDB._TABLENAME, SQLdataHelper.CID + "= ?", new String[] {cid}) > 0;
			if(AppCon.testmode==1)
				Log.i("leaveChatRoom", "delChatRoomMulti() cid - result: "+cid+" - "+result);
	    }
				
		/**
		 * Delete the messages, members and list entry of the room with the given cid
		 * 
		 * @param cid id of the room
		 */
	    synchronized public void deleteChatRoomMulti(String cid) {
	    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			// Messages, members and the list entry are removed in three separate statements
			// outside a transaction, so each delete is committed on its own.
			mDB.delete(DataBases_Chat.CreateDB._TABLENAME, SQLdataHelper.CID + "= ?", new String[] {cid});
			mDB.delete(DataBases_ChatMember.CreateDB._TABLENAME, SQLdataHelper.CID + "= ?", new String[] {cid});
	        mDB.delete(DataBases_ChatList.CreateDB._TABLENAME, SQLdataHelper.CID + "= ?", new String[] {cid});
	    }

		  /**
		    * leave chat room with the given cid & fid
		    * 
		    * @param cid id of the room
		    * @param fid id of the member leaving
		    */
			    synchronized public void leaveChatRoom(String cid, String fid) {
	        while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			// Only this member's link row is removed, but the whole chatList entry for the room
			// goes. Chat messages of the room stay in the chat table.
			mDB.delete(DataBases_ChatMember.CreateDB._TABLENAME, SQLdataHelper.CID + "= ? and "+SQLdataHelper.FID+" = ?", new String[] {cid, fid});
	        mDB.delete(DataBases_ChatList.CreateDB._TABLENAME, SQLdataHelper.CID + "= ?", new String[] {cid});
		    }
		    
		/**
		    	 * Delete all members of the room with the given cid.
		    	 */
		    	synchronized public boolean deleteChatMemberAll(String cid) {
		    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		    		// True when the room had at least one member row.
		    		return mDB.delete(DataBases_ChatMember.CreateDB._TABLENAME, SQLdataHelper.CID + "= ?", new String[] {cid}) > 0;
		    	}
		    	
		 /**
		    	 * Delete the member with the given fid from all rooms.
		    	 */
		    	synchronized public boolean deleteChatMember(String fid) {
		    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		    		// Removes this fid from every room it belongs to, and returns true when any
		    		// row was removed.
		    		return mDB.delete(DataBases_ChatMember.CreateDB._TABLENAME, SQLdataHelper.FID + "= ?", new String[] {fid}) > 0;
		    	}

	    /**
		    	 * Return a Cursor over the list of all friends in the database
		    	 * 
		    	 * @return Cursor over all friends
		    	 */
		    	synchronized public Cursor queryFriendAll() {
		    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		    		// FRIEND_COLUMNS lists every friend column in table order, so Cursor column
		    		// indexes follow the CREATE statement. Rows are sorted by nickname.
		    		return mDB.query(DataBases_Friend.CreateDB._TABLENAME, FRIEND_COLUMNS, null, null, null, null, "nickname asc");
		    	}
		
	    /**
		    	 * Return a Cursor over the friend with the given fid
		    	 */
		    	synchronized public Cursor queryFriend(String fid) {
	    	// Returns every column of the matching rows. The Cursor is empty when no row has the
	    	// fid.
	    	String sql = "select * from friend where fid = ?;";
		    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		    		return mDB.rawQuery(sql, new String[] {fid});
		    	}
	    
    	/**
    	 * Return a Cursor with the number of chat rows of the room that have a matching friend
    	 */
    	synchronized public Cursor queryCountChat(String cid) {	
    		// The inner join counts only chat rows whose sender fidc has a friend row. This is the
    		// same join queryChatAll pages through, so the count fits its paging.
    		String sql = "select count(*) as cnt from friend, chat where friend.fid = chat.fidc and chat.cid = ?;";
    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
    		return mDB.rawQuery(sql, new String[] {cid});
    	}
	    
	    	/**
	    	 * Return a page of the room's chat rows joined with their senders, oldest first
	    	 */
	    	synchronized public Cursor queryChatAll(String cid, int startNum, int pageRows) {	
	    		// SQLite reads LIMIT a, b as offset a and count b. For example, startNum 40 and
	    		// pageRows 20 return the 41st to 60th messages counted from the oldest.
	    		String sql = "select * from friend, chat where friend.fid = chat.fidc and chat.cid = ? order by chat.time ASC limit "+startNum+", "+pageRows+";";
	    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	    		return mDB.rawQuery(sql, new String[] {cid});
	    	}
      
	    /**
       * Return the new (newme = 1) chat rows of the room joined with their senders
       */	
      	synchronized public Cursor queryChat(String cid) {
      		// newme is unqualified but exists only in chat, so it filters messages. Messages from
      		// senders without a friend row are left out by the join.
      		String sql = "select * from friend, chat where friend.fid = chat.fidc and chat.cid = ? and newme = 1;";
      		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
      		return mDB.rawQuery(sql, new String[] {cid});
      	}
      	
        synchronized public Cursor queryChatNewme() {
          	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		    		// Covers every room and has no friend join, so messages from senders without a
		    		// friend row are included.
		    		return mDB.rawQuery("select * from chat where newme = 1;", null);
		    	}
				    
	    /**
		    	 * Return a Cursor over the members of the room with the given cid
		    	 */
			    synchronized public Cursor queryChatMember(String cid) {
			    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
				    // The three-way join returns a member only when the room has a chatList row
				    // and the member has a friend row.
				    return mDB.rawQuery("select * from friend, chatMember, chatList where friend.fid = chatMember.fid and chatMember.cid = chatList.cid and chatList.cid = ?;", new String[] {cid});
		    	}
	    	
			    // one-to-one rooms the given member belongs to
			    synchronized public Cursor queryChatId(String searchId) {
			    	// The member count stored in chatList decides which rooms count as one-to-one.
			    	// The lock wait depends on isInsertAll, as in updateChatlistName.
			    	String sql = "select * from chatList, chatMember where chatList.member = 2 and chatMember.fid = ? and chatList.cid = chatMember.cid";
			    	if( !isInsertAll )
			    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			    	return mDB.rawQuery(sql, new String[] {searchId});
		    	}

		    	// one row per room with its count of new messages, latest room first
		    	synchronized public Cursor queryChatList() {
			    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		    		// newmelist counts each room's chat rows with newme = 1. Only rooms that have
		    		// a chatList row and at least one message from a sender with a friend row
		    		// appear.
		    		String sql = "SELECT *, sum(case when chat.newme = 1 then 1 else 0 end) as newmelist FROM chat, chatList, friend WHERE chatList.cid = chat.cid and friend.fid = chat.fidc  GROUP BY chatList.cid  ORDER BY chat.time DESC;";
		    		return mDB.rawQuery(sql, null);
		    	}
			    	
		    	/**
			    	 * Return a Cursor over all chatrooms in the chatlist
			    	 */
			    	synchronized public Cursor queryChatListAll() {
			    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			    		// Returns every room row, including rooms with no messages, which
			    		// queryChatList leaves out.
			    		return mDB.rawQuery("SELECT * FROM chatList;", null);
			    	}
	    	/**
	    	 * Return a Cursor over a chatroom in the chatlist
	    	 * 
	    	 * @return Cursor over a chatroom in the chatlist
	    	 */
	    	synchronized public Cursor queryChatListNoti(String cid) {
	    		// Returns at most one row per room, as long as insertChatList remains the only
	    		// writer of chatList rows.
	    		String sql = "SELECT * FROM chatList WHERE cid = ?;";
	    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
	    		return mDB.rawQuery(sql, new String[] {cid});
	    	}
			    	
			    	/**
		    	* Return a Cursor over the last chat of the room
		    	* 
		    	* @return Cursor over room's lastChat
			 */
		    synchronized public Cursor queryLastChat(String cid) {
		    	// The message with the largest time is returned. The Cursor is empty when the room
		    	// has no messages.
		    	String sql = "SELECT * FROM chat WHERE cid = ? ORDER BY time DESC LIMIT 1;";
		    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		    	return mDB.rawQuery(sql, new String[] {cid});
		    }
			    	
	    /**
		    	 * Insert a purchase record; every value is stored encoded with enc2
		    	 */
		    	synchronized public void insertOrder (String inuse,
		    			String whichItem, int buyItem, int useItem, long w, String whereBuy, 
		    			String whereUse, String description, String server) {
		            // Each value is turned into text by concatenation before lib.enc2, so a null
		            // String argument becomes the text null. The row is always inserted; nothing
		            // is updated or deduplicated.
		            ContentValues dupValues = new ContentValues();
		    		dupValues.put(SQLdataHelper.WHETHER, lib.enc2("" + inuse));
		    		dupValues.put(SQLdataHelper.NAME, lib.enc2("" + whichItem));
		    		dupValues.put(SQLdataHelper.BUYQ, lib.enc2(buyItem+""));
		    		dupValues.put(SQLdataHelper.USEQ, lib.enc2(useItem+""));
		    		dupValues.put(SQLdataHelper.TIME, lib.enc2(w+""));
		    		dupValues.put(SQLdataHelper.BUY_WHERE, lib.enc2("" + whereBuy));
		    		dupValues.put(SQLdataHelper.USE_WHERE, lib.enc2("" + whereUse));
		    		dupValues.put(SQLdataHelper.NOTE, lib.enc2("" + description));
		    		dupValues.put(SQLdataHelper.SERVER, lib.enc2("" + server));

		    		// The sum is computed as a long because w is a long: w minus three times
		    		// buyItem plus five times useItem. For example, w 1000, buyItem 2 and useItem
		    		// 1 give 1000 - 6 + 5 = 999, which is then passed to lib.enc2.
		    		dupValues.put(SQLdataHelper.ETC, lib.enc2("" + (w - (buyItem * 3) + (useItem * 5))));								
		    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		    		mDB.insert(DataBases_Item.CreateDB._TABLENAME, null, dupValues);
		    	}
			    	
		    	/**
			    * Return a Cursor over the list of items or events purchased
			    * 
			    * @return Cursor over all items or events purchases
			    */
				synchronized public Cursor queryAllPurchasedItems() {
					while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
					// PURCHASED_COLUMNS leaves out etc, so the value derived in insertOrder is not
					// in the returned Cursor.
					return mDB.query(DataBases_Item.CreateDB._TABLENAME, PURCHASED_COLUMNS, null, null, null, null, null);
				}
			    	
				/**
				* Delete the item or event with the given columnId
				* 
				* @param columnId id of column to delete
				* @return true if deleted, false otherwise
				 */
			    synchronized public boolean deleteColumn(long columnId) {
			    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
				    // The long id is written straight into the where clause. The result is true
				    // when a row with that _id existed.
				    return mDB.delete(DataBases_Item.CreateDB._TABLENAME, SQLdataHelper._ID + "=" + columnId, null) > 0;
			    }
			    	
		        /**
		         * This is a static field, so it is set at class initialization, before
		         * queryAllPurchasedItems can run, even though it is declared below that method.
		         */
		        private static final String[] PURCHASED_COLUMNS = new String[] { SQLdataHelper._ID,
		        	SQLdataHelper.WHETHER,	SQLdataHelper.NAME, SQLdataHelper.BUYQ, SQLdataHelper.USEQ,
		            SQLdataHelper.TIME, BUY_WHERE, USE_WHERE, NOTE, SERVER};
			    	
			    	//alarm
			    	synchronized public void insertAlarm (String aid, String aname, String am, int hour,int min,int sun, int mon,int tue,int wen,int thu,int fri,int sat,int repeat,int notitype, String sound,String soundt,int atype,String text,int on,String cid) {
			            // The same values serve the update and the insert. An existing alarm with
			            // this aid has every column rewritten, aid included.
			            ContentValues values = new ContentValues();
			    		values.put(SQLdataHelper.AID, aid);
			    		values.put(SQLdataHelper.ANAME, aname);
			    		values.put(SQLdataHelper.AM, am);
			    		values.put(SQLdataHelper.HOUR, hour);
			    		values.put(SQLdataHelper.MIN, min);
			    		values.put(SQLdataHelper.SUN, sun);
			    		values.put(SQLdataHelper.MON, mon);
			    		values.put(SQLdataHelper.TUE, tue);
			    		values.put(SQLdataHelper.WEN, wen);
			    		values.put(SQLdataHelper.THU, thu);
			    		values.put(SQLdataHelper.FRI, fri);
			    		values.put(SQLdataHelper.SAT, sat);
			    		values.put(SQLdataHelper.REPEAT, repeat);
			    		values.put(SQLdataHelper.NOTITYPE, notitype);
			    		values.put(SQLdataHelper.SOUND, sound);
			    		values.put(SQLdataHelper.SOUNDT, soundt);
			    		values.put(SQLdataHelper.ATYPE, atype);
			    		values.put(SQLdataHelper.TEXT, text);
			    		values.put(SQLdataHelper.ON, on);
			    		values.put(SQLdataHelper.CID, cid);
			    		
			    		while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			    		// The upsert is keyed by aid. When no row has it, the alarm is inserted as
			    		// a new row.
			    		if(mDB.update("alarm", values, SQLdataHelper.AID + "= ?", new String[] {aid} ) <= 0)
			    			mDB.insert("alarm", null, values);
			    	}
			    	
			    	/**
			    	 * Switches an alarm on or off through the onoff column. An unknown aid changes
			    	 * nothing.
			    	 */
			    	synchronized public void updateAlarmOnOff (String aid, int on) {
			    		ContentValues values = new ContentValues();
			    		values.put(SQLdataHelper.ON, on);
			        	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
			    		mDB.update("alarm", values, SQLdataHelper.AID + "= ?", new String[] {aid} );
			    	}
			    	
			    	/**
			    	 * Lists every alarm column in table order, so the Cursor of queryAlarm() reads
			    	 * the same way as a select * on alarm.
			    	 */
			    	private static final String[] ALARM_COLUMNS = new String[] { SQLdataHelper._ID,
				            SQLdataHelper.AID,
				            SQLdataHelper.ANAME,
				            SQLdataHelper.AM,
				            SQLdataHelper.HOUR,
				            SQLdataHelper.MIN,
				            SQLdataHelper.SUN,
				            SQLdataHelper.MON,
				            SQLdataHelper.TUE,
				            SQLdataHelper.WEN,
				            SQLdataHelper.THU,
				            SQLdataHelper.FRI,
				            SQLdataHelper.SAT,
				            SQLdataHelper.REPEAT,
				            SQLdataHelper.NOTITYPE,
				            SQLdataHelper.SOUND,
				            SQLdataHelper.SOUNDT,
				            SQLdataHelper.ATYPE,
				            SQLdataHelper.TEXT,
				            SQLdataHelper.ON,
				            SQLdataHelper.CID};	
			    	
			    	synchronized public Cursor queryAlarm() {
				    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
					    	// _id is autoincrement, so ascending _id returns alarms in the order
					    	// they were first inserted. Later updates through insertAlarm keep
					    	// their place.
					    	return mDB.query(DataBases_Alarm.CreateDB._TABLENAME, ALARM_COLUMNS, null, null, null, null, SQLdataHelper._ID + " asc");
				    	}
					
			    	synchronized public Cursor queryAlarm(String aid) {
				    	String sql = "SELECT * FROM alarm WHERE aid = ?;";
				    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
				    	// The Cursor is empty for an unknown aid. If several rows share the aid,
				    	// all of them are returned.
				    	return mDB.rawQuery(sql, new String[] {aid});
			    	}
			    	
			    	/**
					* Delete the alarm
					* 
					* @param aid id of the alarm to delete
					* @return true if deleted, false otherwise
					 */
				    synchronized public boolean deleteAlarm(String aid) {
				    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
					    // True when at least one row with this aid was removed.
					    return mDB.delete(DataBases_Alarm.CreateDB._TABLENAME, SQLdataHelper.AID + "= ?", new String[] {aid}) > 0;
				    }
				    
				    /**
				     * Empties all six tables but keeps their schema. Each delete runs as its own
				     * statement. Because the keys use AUTOINCREMENT, SQLite keeps its sequence
				     * counters, so new rows continue numbering after the old _id values.
				     */
				    synchronized public void deleteAllTable() {
				    	while(mDB.isDbLockedByCurrentThread()||mDB.isDbLockedByOtherThreads());
		    			mDB.delete(DataBases_Friend.CreateDB._TABLENAME, null, null);
		    			mDB.delete(DataBases_Chat.CreateDB._TABLENAME, null, null);
		    			mDB.delete(DataBases_ChatMember.CreateDB._TABLENAME, null, null);
		    			mDB.delete(DataBases_ChatList.CreateDB._TABLENAME, null, null);
		    			mDB.delete(DataBases_Item.CreateDB._TABLENAME, null, null);
		    			mDB.delete(DataBases_Alarm.CreateDB._TABLENAME, null, null);
				    }
}
