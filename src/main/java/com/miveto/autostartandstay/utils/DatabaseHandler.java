package com.miveto.autostartandstay.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppBrcstRcvrOptions;
import com.miveto.autostartandstay.containers.AppOptions.AOIntent;
import com.miveto.autostartandstay.containers.Settings;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

	static final String TAG = DatabaseHandler.class.getName();
			
	//All Static variables
	// Database Version
    private static final int DATABASE_VERSION = 7;
 
    // Database Name
    private static final String DATABASE_NAME = "Autostart_And_Stay";
 
    // Apps main options table name
    private static final String TABLE_APPS_MAIN_OPTIONS = "AppsMainOptions";
    
    // Brodcast Receivers Options table name
    private static final String TABLE_APPS_BRCSTRSVR_OPTIONS = "AppsBrcstRcvrOptions";
    
    // Settings table name
    private static final String TABLE_SETTINGS = "Settings";
 
    // All common Table columns names
    private static final String KEY_ID = "id";
    private static final String KEY_PACKAGENAME = "packageName";
 
    // App Table Columns names
    private static final String KEY_AUTOSTART = "app_autostart";    
    private static final String KEY_AS_INTENT = "app_as_intent";
    private static final String KEY_AS_DELAY = "app_as_delay";
    private static final String KEY_AS_EXTRA1 = "app_as_extra_1";
    private static final String KEY_STAY = "app_stay";
    private static final String KEY_AUTOSTOP = "app_autostop";    
    private static final String KEY_ASTP_INTENT = "app_astp_intent";
    private static final String KEY_ASTP_DELAY = "app_astp_delay";
    private static final String KEY_ASTP_EXTRA1 = "app_astp_extra_1";
    private static final String KEY_PERSIST = "app_persist"; 
    
    //App Broadcast Receivers Options table columns
    private static final String KEY_BRCSTRSVR_NAME = "brcstRcvr_name";
    private static final String KEY_BRCSTRSVR_AS_INTENT = "brcstRcvr_as_intent";
    private static final String KEY_BRCSTRSVR_AS_INTENT_ACTION = "brcstRcvr_as_intentAction";
    private static final String KEY_BRCSTRSVR_AS_DELAY = "brcstRcvr_as_delay";
    private static final String KEY_BRCSTRSVR_AS_EXTRA1 = "brcstRcvr_as_extra_1";   
    
    private Context mContext;
    
    //Settings table columnss
    private static final String KEY_SRVC_AS = "service_autostart";
    private static final String KEY_SRVC_INTRV = "service_interval";
    private static final String KEY_RC_EN = "rc_enable";
    private static final String KEY_RC_DNAME = "rc_dname";
    private static final String KEY_RC_PORT = "rc_port";
    /**
     * These two are public so callers of getHintStatus and updateHintStatus can name the column.
     */
    public static final String KEY_HINT_ANDSY_APPS = "hint_andsy_apps";
    public static final String KEY_HINT_INSTALLED_APPS = "hint_installed_apps";
    private static final String KEY_PMODE_SCRN_ON = "pmode_scrn_on";
	
	
    //APPS_MAIN_OPTIONS_ALL
    private static final String APPS_MAIN_OPTIONS_ALL = KEY_ID+", "+KEY_PACKAGENAME+", "
    		+KEY_AUTOSTART+", "+KEY_AS_INTENT+", "+KEY_AS_DELAY+", "+KEY_AS_EXTRA1+", "
    		+KEY_AUTOSTOP+", "+KEY_ASTP_INTENT+", "+KEY_ASTP_DELAY+", "+KEY_ASTP_EXTRA1+", "
    		+KEY_STAY+", "+KEY_PERSIST;
    
    //Constructors
    public DatabaseHandler(Context context) {
        // The version passed here decides whether onUpgrade runs. Raising it runs every ALTER
        // TABLE in onUpgrade again.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
        // This must be set before cleanAppList runs. updateSharedPreferences and getSettings use
        // it later.
        mContext = context;
        //once opened or created - clean up database
        cleanAppList();
    }
    
    /**
	 * Clean apps list - Call it in all constructors
	 * If an app, has no options at all - then exclude it from the list
	 */
	private void cleanAppList() {
		// Opening the writable database here runs onCreate or onUpgrade when the handler is first
		// built.
		SQLiteDatabase db = this.getWritableDatabase();
		// A row with autostart, autostop, stay and persist all 0 carries no option, so it is
		// dropped. Its broadcast receiver rows stay in their own table.
		db.delete(TABLE_APPS_MAIN_OPTIONS, KEY_AUTOSTART+" = ? AND "
				+KEY_AUTOSTOP+" = ? AND "+KEY_STAY+" = ? AND "
				+KEY_PERSIST+" = ?", new String[]{"0","0","0","0"});
		db.close();
	}
    
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the indexes used by the SELECT * readers in this class.
        String CREATE_APPS_TABLE = "CREATE TABLE " + TABLE_APPS_MAIN_OPTIONS + "(" 
        					+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_PACKAGENAME + " TEXT," 
        					+ KEY_AUTOSTART + " INTEGER," + KEY_AS_INTENT + " TEXT," 
        					+ KEY_AS_DELAY + " INTEGER," + KEY_AS_EXTRA1 + " TEXT," 
        					+ KEY_AUTOSTOP + " INTEGER," + KEY_ASTP_INTENT + " TEXT," 
        					+ KEY_ASTP_DELAY + " INTEGER," + KEY_ASTP_EXTRA1 + " TEXT," 
        					+ KEY_STAY + " INTEGER," + KEY_PERSIST + " INTEGER"+")";
        
        
        db.execSQL(CREATE_APPS_TABLE);
        
        String CREATE_BRCSTRCVR_TABLE = "CREATE TABLE " + TABLE_APPS_BRCSTRSVR_OPTIONS + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_PACKAGENAME + " TEXT," 
				+ KEY_BRCSTRSVR_NAME + " TEXT," + KEY_BRCSTRSVR_AS_INTENT + " TEXT," 
				+ KEY_BRCSTRSVR_AS_INTENT_ACTION + " TEXT," + KEY_BRCSTRSVR_AS_DELAY + " INTEGER," 
				+ KEY_BRCSTRSVR_AS_EXTRA1 + " TEXT"+")";


		db.execSQL(CREATE_BRCSTRCVR_TABLE);
		
		
		// The column order here fixes indexes 1 to 6 as read by getSettings.
		String CREATE_SETTINGS_TABLE = "CREATE TABLE " + TABLE_SETTINGS + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_SRVC_AS + " INTEGER," 
				+ KEY_SRVC_INTRV + " INTEGER," + KEY_RC_EN + " INTEGER," 
				+ KEY_RC_DNAME + " TEXT," + KEY_RC_PORT + " INTEGER,"
				+ KEY_PMODE_SCRN_ON + " INTEGER,"
				+ KEY_HINT_ANDSY_APPS + " INTEGER,"
				+ KEY_HINT_INSTALLED_APPS + " INTEGER"
				+")";


		db.execSQL(CREATE_SETTINGS_TABLE);
		// This runs only on first creation and uses the same db handle, so the settings table
		// starts with exactly one row.
		addDefaultSettings(db);
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// This runs on any version change and adds all six columns without checking oldVersion.
    	// Existing rows take these defaults, and ALTER TABLE appends the new columns after the
    	// original ones.
    	String query = "ALTER TABLE " +TABLE_APPS_MAIN_OPTIONS+ " ADD COLUMN " 
    			+KEY_AS_EXTRA1+ " TEXT DEFAULT ''";
    	db.execSQL(query);
    	
    	query = "ALTER TABLE " +TABLE_APPS_MAIN_OPTIONS+ " ADD COLUMN " 
    			+KEY_AUTOSTOP+ " INTEGER DEFAULT 0";
    	db.execSQL(query);
    	    	
    	query = "ALTER TABLE " +TABLE_APPS_MAIN_OPTIONS+ " ADD COLUMN " 
    			+KEY_ASTP_INTENT+ " TEXT DEFAULT NONE";
    	db.execSQL(query);
    	
    	
    	query = "ALTER TABLE " +TABLE_APPS_MAIN_OPTIONS+ " ADD COLUMN " 
    			+KEY_ASTP_DELAY+ " INTEGER DEFAULT 0";
    	db.execSQL(query);
    	
    	query = "ALTER TABLE " +TABLE_APPS_MAIN_OPTIONS+ " ADD COLUMN " 
    			+KEY_ASTP_EXTRA1+ " TEXT DEFAULT ''";
    	db.execSQL(query);
    	
    	
    	query = "ALTER TABLE " +TABLE_APPS_BRCSTRSVR_OPTIONS+ " ADD COLUMN " 
    			+KEY_BRCSTRSVR_AS_EXTRA1+ " TEXT DEFAULT ''";
    	db.execSQL(query);
    }
    /* All CRUD(Create, Read, Update, Delete) Operations */
    
    
    // Apps main options table operations
    
    //Getting single App
    public App getApp(String packageName) {
    	SQLiteDatabase db = this.getReadableDatabase();
    	
     
        // The explicit projection keeps indexes 0 to 11 fixed, even where onUpgrade has appended
        // columns in a different order than onCreate uses.
        Cursor cursor = db.query(TABLE_APPS_MAIN_OPTIONS, new String[] { KEY_ID,
        		KEY_PACKAGENAME, KEY_AUTOSTART, KEY_AS_INTENT, 
        		KEY_AS_DELAY, KEY_AS_EXTRA1, KEY_AUTOSTOP, KEY_ASTP_INTENT, 
        		KEY_ASTP_DELAY, KEY_ASTP_EXTRA1, KEY_STAY, KEY_PERSIST }, KEY_PACKAGENAME + "=?",
                new String[] { packageName }, null, null, null, null);
        
        App app = null;
        if(cursor != null){
	        cursor.moveToFirst();
	        
	        // No row for this package returns null. addOrUpdate relies on that null to choose an
	        // insert.
	        if(cursor.getCount() == 0) {
	        	db.close();
	        	cursor.close();
	        	return app;
	        }
	        
			app = new App();
			app.sys_details.packageName = cursor.getString(1);
			// Flags are stored as 1 or 0, and any other value reads as false. A null in a numeric
			// column makes parseInt throw.
			if(Integer.parseInt(cursor.getString(2)) == 1) app.options.autostart.status = true;
			else app.options.autostart.status = false;
			// The stored text must be the name of an AOIntent constant, or valueOf throws
			// IllegalArgumentException.
			app.options.autostart.intent = AOIntent.valueOf(cursor.getString(3));
			app.options.autostart.delay = Integer.parseInt(cursor.getString(4));
			app.options.autostart.extra.extra_1 = cursor.getString(5);
			
			if(Integer.parseInt(cursor.getString(6)) == 1) app.options.autostop.status = true;
			else app.options.autostop.status = false;
			app.options.autostop.intent = AOIntent.valueOf(cursor.getString(7));
			app.options.autostop.delay = Integer.parseInt(cursor.getString(8));
			app.options.autostop.extra.extra_1 = cursor.getString(9);
			
			if(Integer.parseInt(cursor.getString(10)) == 1) app.options.stay = true;
			else app.options.stay = false;
			 if(Integer.parseInt(cursor.getString(11)) == 1) app.options.persist = true;
			 else app.options.persist = false;
			
			
			//query the other table for options about broadcast receivers
			app.options.brcstRcvr = getAllBrcstRcvrOptions(app.sys_details.packageName);
			
			
			
			cursor.close();
			db.close();
        }
        return app;
    }
    
 
    // Get All Apps in main options table
    public ArrayList<App> getAllApps(Activity callerActivity) {
        ArrayList<App> appList = new ArrayList<App>();
        // Select All Query
        String selectQuery = "SELECT "+APPS_MAIN_OPTIONS_ALL +" FROM " + TABLE_APPS_MAIN_OPTIONS;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Indexes follow the column order of APPS_MAIN_OPTIONS_ALL, not the table's physical
            // order.
            do {
                App app = new App();
                app.sys_details.packageName = cursor.getString(1);
                if(Integer.parseInt(cursor.getString(2)) == 1) app.options.autostart.status = true;
    			else app.options.autostart.status = false;
                app.options.autostart.intent = AOIntent.valueOf(cursor.getString(3));
                app.options.autostart.delay = Integer.parseInt(cursor.getString(4));
                app.options.autostart.extra.extra_1 = cursor.getString(5);
                if(Integer.parseInt(cursor.getString(6)) == 1) app.options.autostop.status = true;
    			else app.options.autostop.status = false;
                app.options.autostop.intent = AOIntent.valueOf(cursor.getString(7));
                app.options.autostop.delay = Integer.parseInt(cursor.getString(8));
                app.options.autostop.extra.extra_1 = cursor.getString(9);
                if(Integer.parseInt(cursor.getString(10)) == 1) app.options.stay = true;
    			else app.options.stay = false;
                if(Integer.parseInt(cursor.getString(11)) == 1) app.options.persist = true;
    			else app.options.persist = false;
                
                //query the other table for options about broadcast receivers
    			app.options.brcstRcvr = getAllBrcstRcvrOptions(app.sys_details.packageName);
    			
                
                // Adding app to list
                appList.add(app);
            } while (cursor.moveToNext());
        }
        
        //After the main options are added to the apps
        //add the ones with broadcast receivers as options
        //and which maybe has not autostart, autostop, stay or persist option enabled.
        fillRemainingOptions(appList);
        
        // With no caller activity, the titles are left unset.
        if(callerActivity != null) fillAppSysDetails(appList, callerActivity);        
        db.close();
        cursor.close();
        // return list
        return appList;
    }


	/**
	 * Appends packages that have broadcast receiver options but no row in the main options table.
	 * Packages already in appList keep their entry, and appended ones come in package name order.
	 * Every receiver app is compared with every listed app.
	 */
	private void fillRemainingOptions(ArrayList<App> appList) {
		//now get all broadcast receivers options from DB.
		//or else, get all packadgenames which have broadcast receivers as options
		//check with the precedent programs packagenames and exclude them
		// and add the remainings to the list with the rest packages
		
		ArrayList<App> brcstRcvrAppList = getAllBrcstRcvrOptions();
		ArrayList<App> to_add_appList = new ArrayList<App>();
		boolean exist;
		
		
		//for all the brcstRcvrApp app
		for(App brcstRcvrApp:brcstRcvrAppList) {
			// Reset for each receiver app. The inner loop keeps scanning after a match.
			exist = false;
			//check if it already exist in appList
			for(App app:appList) {
				if(brcstRcvrApp.sys_details.packageName.equals(app.sys_details.packageName)) 
					exist = true;
			}
			//if it doesnt, add it to the to_add_appList to move to appList later
			if(exist == false) to_add_appList.add(brcstRcvrApp);
		}
		
		//now add all apps in to_add_appList to appList
		appList.addAll(to_add_appList);
	}


	/**
	 * Fill remaining details about packages
	 * @param appList
	 * @param callerActivity
	 */
	private void fillAppSysDetails(ArrayList<App> appList, Activity callerActivity) {
		//retrieve the package manager
		PackageManager pm = callerActivity.getApplicationContext().getPackageManager();
		//for all the apps that just got from DB
		for(App app:appList) {
			//fill the app's details using the supplied pacakage manager
			app.sys_details.title = HelperFunctions.getInstance().getAppTitle(pm, app.sys_details.packageName);
		}
	}
    
 
    // Adding new App in main options table
    public void addApp(App app) {
        // Boolean options are stored as 1 or 0, the form the readers and cleanAppList compare
        // against. Readers turn the intent text back with AOIntent.valueOf, so it must equal the
        // constant name.
        SQLiteDatabase db = this.getWritableDatabase();
     
        ContentValues values = new ContentValues();
        values.put(KEY_PACKAGENAME, app.sys_details.packageName); // App
        values.put(KEY_AUTOSTART, app.options.autostart.status?1:0); // Autostart
        values.put(KEY_AS_INTENT, app.options.autostart.intent.toString()); // Autostart-intent
        values.put(KEY_AS_DELAY, app.options.autostart.delay); // Autostart-delay
        values.put(KEY_AS_EXTRA1, app.options.autostart.extra.extra_1); // Autostart-extra1
        values.put(KEY_AUTOSTOP, app.options.autostop.status?1:0); // Autostop
        values.put(KEY_ASTP_INTENT, app.options.autostop.intent.toString()); // Autostop-intent
        values.put(KEY_ASTP_DELAY, app.options.autostop.delay); // Autostop-delay
        values.put(KEY_ASTP_EXTRA1, app.options.autostop.extra.extra_1); // Autostop-extra1
        values.put(KEY_STAY, app.options.stay?1:0); // Stay
        values.put(KEY_PERSIST, app.options.persist?1:0); // Persist
     
        // Inserting Row
        db.insert(TABLE_APPS_MAIN_OPTIONS, null, values);
        db.close(); // Closing database connection
        
        // Runs after the insert so that hasPersist and hasStay see the new row.
        updateSharedPreferences();
    }
    
 // Updating an single App
    public int updateApp(App app) {
        // The package name is the match key and is not itself rewritten. Returns the number of
        // rows changed.
        SQLiteDatabase db = this.getWritableDatabase();
     
        ContentValues values = new ContentValues();
        values.put(KEY_AUTOSTART, app.options.autostart.status?1:0); // Autostart
        values.put(KEY_AS_INTENT, app.options.autostart.intent.toString()); // Autostart-intent
        values.put(KEY_AS_DELAY, app.options.autostart.delay); // Autostart-delay
        values.put(KEY_AS_EXTRA1, app.options.autostart.extra.extra_1); // Autostart-extra1
        values.put(KEY_AUTOSTOP, app.options.autostop.status?1:0); // Autostop
        values.put(KEY_ASTP_INTENT, app.options.autostop.intent.toString()); // Autostop-intent
        values.put(KEY_ASTP_DELAY, app.options.autostop.delay); // Autostop-delay
        values.put(KEY_ASTP_EXTRA1, app.options.autostop.extra.extra_1); // Autostop-extra1
        values.put(KEY_STAY, app.options.stay?1:0); // Stay
        values.put(KEY_PERSIST, app.options.persist?1:0); // Persist
        
     
        // updating row
        int updatedRows = db.update(TABLE_APPS_MAIN_OPTIONS, values, KEY_PACKAGENAME + " = ?",
                new String[] { app.sys_details.packageName });
        db.close();
        
        updateSharedPreferences();
        
        return updatedRows;
    }
 
    // Deleting single App from main options table
    public void deleteApp(String packagename) {
        // Only the main options row is deleted. The package's receiver rows are kept and still
        // appear through fillRemainingOptions.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_APPS_MAIN_OPTIONS, KEY_PACKAGENAME + " = ?",
                new String[] { packagename });
        db.close();
        
        updateSharedPreferences();
    }
    
    /**
     * Mirrors the database into default SharedPreferences so readers need not query it. commit()
     * writes synchronously before returning.
     */
    private void updateSharedPreferences() {
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);	
    	
    	//persist_app exist in database - set sharedPreference with persist, just for speed 
    	if(hasPersist()) sharedPref.edit().putBoolean("key_persist_status", true).commit();
    	else sharedPref.edit().putBoolean("key_persist_status", false).commit();
    	
    	//TODO:
    	//not the best way to do it - but it works - change it later
    	//stay_app exist in database - set sharedPreference with stay, just for speed 
    	if(hasStay()) {
    		//If this is true, stay_service should be started - AndSY is running.
    		if(sharedPref.getBoolean("key_stay_status", false) == true) {
    			//Toggle the updated flag, so that listeners get notified about the change
    			if(sharedPref.getBoolean("key_stay_updated", true) == true) {
    				// The stay status is already true, so flipping key_stay_updated is the only
    				// change that preference listeners see.
    				sharedPref.edit().putBoolean("key_stay_updated", false).commit();
    			}
    			else {
    				sharedPref.edit().putBoolean("key_stay_updated", true).commit();
    			}
    		} else {
    			// This is the first app with stay enabled. Switching the status on is itself the
    			// change listeners see, so the updated flag is left as it is.
    			sharedPref.edit().putBoolean("key_stay_status", true).commit();
    		}
    	} else {
    		sharedPref.edit().putBoolean("key_stay_status", false).commit();
    	}
    }
    
    /**
     * Add or update an app in the table, depending whether it already exists or not.
     * @param app 
     */
	public void addOrUpdate(App app) {
		// Decides by package name. getApp opens and closes its own connection before the write.
		App app_query = getApp(app.sys_details.packageName);
		if(app_query == null) {
			addApp(app);
		} else updateApp(app);
	}
	
	/**
     * Update or Delete an app in the table, depending on selected options.
     * @param app 
     */
	public void UpdateOrDelete(App app) {
		//first check if the db has an app with the same name - once we requested to update removal settings
		App app_query = getApp(app.sys_details.packageName);
		//if it is null?? - then something went terribly wrong!
		if(app_query == null) {
			// Execution continues, and updateApp then matches no row and returns 0.
			Log.e(TAG, "App not found in DB! Critical!");
		}
		//if requested options are not enabled, then delete - else update db
		if(app.options.autostart.status == false
		&& app.options.autostop.status == false
		&& app.options.stay == false
		&& app.options.persist == false) {
			// Rows in the broadcast receiver table are not touched.
			deleteApp(app.sys_details.packageName);
		} else updateApp(app);
	}

 
    // Checks if database has an app with the given persist option enabled
    public boolean hasPersist() {
        // Only the row count is used; the matched rows are not read.
        String countQuery = "SELECT * FROM " + TABLE_APPS_MAIN_OPTIONS + " WHERE "+KEY_PERSIST+"=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        boolean hasRows = ( cursor.getCount() > 0 );
        cursor.close();
        db.close();
 
        // return whether any row was found
        return hasRows;
    }
    
    // Checks if database has an app with the given stay option enabled
    public boolean hasStay() {
        String countQuery = "SELECT * FROM " + TABLE_APPS_MAIN_OPTIONS + " WHERE "+KEY_STAY+"=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        boolean hasRows = ( cursor.getCount() > 0 );
        cursor.close();
        db.close();
 
        // return whether any row was found
        return hasRows;
    } 
    
    //returns the package name of the app which the persist option in database is enabled to
    public String getPersistPackagename() {
    	
        // Returns the package of the first row with persist set, or an empty string when no row
        // has it.
        String countQuery = "SELECT * FROM " + TABLE_APPS_MAIN_OPTIONS + " WHERE "+KEY_PERSIST+"=1";
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.rawQuery(countQuery, null);
        boolean hasRows = ( cursor.getCount() > 0 );
        String packagename = "";
        //if it has rows, means that an entry in database exist with enabled persist option
        if(hasRows == true) {
	        // take the package name of the first matching row
	        if (cursor.moveToFirst()) {
	        	// Index 1 is packageName in the table's column order.
	        	packagename = cursor.getString(1);
	        }
        }
        cursor.close();
        db.close();
 
        return packagename;
    }

 

    /**
     * This method should be called only to add an independent empty broadcast receiver to the list
     * Not to existing broadcast receivers
     * @param app
     */
    public void addBrcstRcvr(App app) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	// Only the last entry of each parallel list is written. All five lists must have the same
    	// size and at least one element, or get(index) throws IndexOutOfBoundsException.
    	int index = app.options.brcstRcvr.br_name.size()-1;
    	
    	ContentValues values = new ContentValues();
    	values.put(KEY_PACKAGENAME, app.sys_details.packageName); // App
        values.put(KEY_BRCSTRSVR_NAME, app.options.brcstRcvr.br_name.get(index)); // brcstRcvr_name
        values.put(KEY_BRCSTRSVR_AS_INTENT, app.options.brcstRcvr.br_as_intent.get(index).toString()); // brcstRcvr_as_intent
        values.put(KEY_BRCSTRSVR_AS_INTENT_ACTION, app.options.brcstRcvr.br_as_intent_action.get(index)); // brcstRcvr_as_intentAction
        values.put(KEY_BRCSTRSVR_AS_DELAY, app.options.brcstRcvr.br_as_delay.get(index)); //  brcstRcvr_as_delay
        values.put(KEY_BRCSTRSVR_AS_EXTRA1, app.options.brcstRcvr.br_as_extra.get(index).extra_1); // brcstRcvr_as_extra_1

     
        // Inserting Row
        db.insert(TABLE_APPS_BRCSTRSVR_OPTIONS, null, values);
        db.close(); // Closing database connection
    }
    
    
    /**
     * Update the last broadcast receiver of the app's list,
     * matched by its name and autostart intent
     * @param app
     */
    public int updateBrcstRcvr(App app) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	// The same last-entry rule as in addBrcstRcvr applies.
    	int index = app.options.brcstRcvr.br_name.size()-1;
    	
    	ContentValues values = new ContentValues();
    	values.put(KEY_PACKAGENAME, app.sys_details.packageName); // App
        values.put(KEY_BRCSTRSVR_NAME, app.options.brcstRcvr.br_name.get(index)); // brcstRcvr_name
        values.put(KEY_BRCSTRSVR_AS_INTENT, app.options.brcstRcvr.br_as_intent.get(index).toString()); // brcstRcvr_as_intent
        values.put(KEY_BRCSTRSVR_AS_INTENT_ACTION, app.options.brcstRcvr.br_as_intent_action.get(index)); // brcstRcvr_as_intentAction
        values.put(KEY_BRCSTRSVR_AS_DELAY, app.options.brcstRcvr.br_as_delay.get(index)); //  brcstRcvr_as_delay
        values.put(KEY_BRCSTRSVR_AS_EXTRA1, app.options.brcstRcvr.br_as_extra.get(index).extra_1); // brcstRcvr_as_extra_1

     
        // updating rows
        int updatedRows = db.update(TABLE_APPS_BRCSTRSVR_OPTIONS, values, KEY_BRCSTRSVR_NAME + " = ? AND "+KEY_BRCSTRSVR_AS_INTENT+ " = ?",
        		new String[] {app.options.brcstRcvr.br_name.get(index), app.options.brcstRcvr.br_as_intent.get(index).toString()});
        db.close();
        
        return updatedRows;
    }
    
    public void addOrUpdateBrcstRcvr(App app) {
    	int index = app.options.brcstRcvr.br_name.size()-1;
    	// Existence is checked by name and intent across all packages.
    	if(hasBrcstRcvr (app.options.brcstRcvr.br_name.get(index), app.options.brcstRcvr.br_as_intent.get(index).toString())) {    		
    		updateBrcstRcvr(app);
    	} else addBrcstRcvr(app);
    }
    
    /**
     * Might be needed, just to know if a broadcast receiver with a certain name and action exists in the database
     * @param brcstname
     * @param as_intent
     * @return
     */
    private boolean hasBrcstRcvr(String brcstname, String as_intent) {
        String countQuery = "SELECT  * FROM " + TABLE_APPS_BRCSTRSVR_OPTIONS + " WHERE "+ 
        					KEY_BRCSTRSVR_NAME + "=?"+
        					" AND "+KEY_BRCSTRSVR_AS_INTENT+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null argument into the text "null", which is then matched
        // literally.
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(brcstname), String.valueOf(as_intent) });
        boolean hasRows = ( cursor.getCount() > 0 );
        cursor.close();
        db.close();
 
        // return whether
        return hasRows;
    }

 
    /**
     * Delete a brodcast receiver from database
     * @param brcstname
     * @param as_intent
     */
    public void deleteBrcstRcvr(String brcstname, String as_intent) {
    	SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_APPS_BRCSTRSVR_OPTIONS, KEY_BRCSTRSVR_NAME + " = ? AND "+KEY_BRCSTRSVR_AS_INTENT+ " = ?",
                new String[] { brcstname, as_intent });
        db.close();
    }
    
    /**
     * Removes every receiver row of the package. The main options row is handled by deleteApp.
     */
    public void deleteBrcstRcvr(String packageName) {
    	SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_APPS_BRCSTRSVR_OPTIONS, KEY_PACKAGENAME + " = ?",
                new String[] { packageName });
        db.close();
    }
    
    /** 
     * @param packageName
     * Get a full array of broadcast receivers for the given packagename
     * as AppBrcstRcvrOptions object
     */
    public AppBrcstRcvrOptions getAllBrcstRcvrOptions(String packageName) {
    	// The lists in the result stay empty when the package has no receivers.
    	AppBrcstRcvrOptions br_options = new AppBrcstRcvrOptions();
    	
    	AppBrcstRcvrOptions.Extra extra;

    	
    	// Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_APPS_BRCSTRSVR_OPTIONS +
        					" WHERE "+KEY_PACKAGENAME+" = ?" +
        					" ORDER BY "+KEY_BRCSTRSVR_NAME+" ASC";
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(packageName) });
 
        // looping through all rows and adding to list
        if(cursor != null) {
	        if (cursor.moveToFirst()) {
	            do {
	            	// SELECT * reads columns in table order: id, packageName, name, intent,
	            	// action, delay, extra. The extra column is at index 6 both in a fresh table
	            	// and after onUpgrade appends it.
	            	br_options.br_name.add(cursor.getString(2));
	            	br_options.br_as_intent.add(AOIntent.valueOf(cursor.getString(3)));
	            	br_options.br_as_intent_action.add(cursor.getString(4));
	            	br_options.br_as_delay.add(cursor.getInt(5));
	            	extra = br_options.new Extra();
	            	extra.extra_1 = cursor.getString(6);
	            	br_options.br_as_extra.add(extra);
	            	
	            } while (cursor.moveToNext());
	        }
	        db.close();
	
	        cursor.close();
        } 
    	
    	return br_options;
    	
    }

	public ArrayList<App> getAllBrcstRcvrOptions() {
		ArrayList<App> appList = new ArrayList<App>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_APPS_BRCSTRSVR_OPTIONS+
        					" ORDER BY "+KEY_PACKAGENAME+" ASC, "+KEY_BRCSTRSVR_NAME+" ASC";
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if(cursor != null) {
	        if (cursor.moveToFirst()) {
	            String packageName = "";
	            // Starts at -1 so that the first package change moves it to 0, the index of the
	            // first App added.
	            int app_index = -1;
	        	do {
	            	if(!packageName.equals(cursor.getString(1))) {
	            		packageName = cursor.getString(1);
	            		App app = new App();
	            		app.sys_details.packageName = packageName;
	            		appList.add(app);
	            		
	            		app_index++;
	            	}
	            	
	            	// Rows arrive sorted by package name, so each package's receivers are
	            	// adjacent. A new App is started whenever the package changes, and app_index
	            	// always points at the last App added.
	            	appList.get(app_index).options.brcstRcvr.br_name.add(cursor.getString(2));
	            	appList.get(app_index).options.brcstRcvr.br_as_intent.add(AOIntent.valueOf(cursor.getString(3)));
	            	appList.get(app_index).options.brcstRcvr.br_as_intent_action.add(cursor.getString(4));
	            	appList.get(app_index).options.brcstRcvr.br_as_delay.add(cursor.getInt(5));
	            	AppBrcstRcvrOptions.Extra extra = appList.get(app_index).options.brcstRcvr.new Extra();
	            	extra.extra_1 = cursor.getString(6);
	            	appList.get(app_index).options.brcstRcvr.br_as_extra.add(extra);
	            } while (cursor.moveToNext());
	        }
	        db.close();
	        cursor.close();
        }
		
		return appList;
	}
    
   
	/**
	 * The first insert into the empty table gets id 1. That is the row updateSettings and
	 * updateHintStatus target.
	 */
	private void addDefaultSettings(SQLiteDatabase db) {
		//that should be putted in database for the first time.
		ContentValues values = new ContentValues();
        values.put(KEY_SRVC_AS, 0); // ServiceAutostart bool
        // 8 * 1000 = 8000.
        values.put(KEY_SRVC_INTRV, 8*1000); // ServiceInterval int
 
        values.put(KEY_RC_EN, 0); // ServiceRemoteChecks is disabled by default
        values.put(KEY_RC_DNAME, "AndSY"); // Remote checks device name
        values.put(KEY_RC_PORT, 9090); // Remote checks port
        
        values.put(KEY_PMODE_SCRN_ON, 0); // Pmode screen on is disabled by default
        
        // Each bit stands for one hint: 7 = 0b111 enables bits 0, 1 and 2.
        values.put(KEY_HINT_ANDSY_APPS, 7); // First 3 hints are enabled, values 7 -> 111 on binary
        values.put(KEY_HINT_INSTALLED_APPS, 1); // Last list hint is also enabled
 
        // Inserting Row
        db.insert(TABLE_SETTINGS, null, values);
		
	}
    public Settings getSettings() {
    	// Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SETTINGS;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor != null)
        	cursor.moveToFirst();
        
    		
        Settings settings = new Settings();
		// Reads the first row, with indexes following the settings table order from onCreate. The
		// two hint columns are not read here.
		if(Integer.parseInt(cursor.getString(1)) == 1) settings.srvc_autostart = true;
		else settings.srvc_autostart = false;
		settings.srvc_interval = Integer.parseInt(cursor.getString(2));
        
		if(Integer.parseInt(cursor.getString(3)) == 1) settings.rc_en = true;
		else settings.rc_en = false;
		settings.rc_dname = cursor.getString(4);
		settings.rc_port = Integer.parseInt(cursor.getString(5));
		
		if(Integer.parseInt(cursor.getString(6)) == 1) settings.pmode_scrn_on = true;
		else settings.pmode_scrn_on = false;
		
		// anonym_statistics is not stored in this table. It comes from HelperFunctions and stays
		// unset when no context is held.
		if(mContext != null)
			settings.anonym_statistics = HelperFunctions.getInstance().getAnonymStatsStatus(mContext);
        
        return settings;
    }
 
    // Updating Settings
    public int updateSettings(Settings settings) {
        SQLiteDatabase db = this.getWritableDatabase();
     
        ContentValues values = new ContentValues();
        values.put(KEY_SRVC_AS, settings.srvc_autostart?1:0); // Service Autostart
        values.put(KEY_SRVC_INTRV, settings.srvc_interval); // Service interval
 
        values.put(KEY_RC_EN, settings.rc_en?1:0); // Remote checks enable
        values.put(KEY_RC_DNAME, settings.rc_dname); // Remote checks dname
        values.put(KEY_RC_PORT, settings.rc_port); // Remote checks port
        
        values.put(KEY_PMODE_SCRN_ON, settings.pmode_scrn_on?1:0); // Pmode screen on
        
        
     
        // updating row
        return db.update(TABLE_SETTINGS, values, KEY_ID + " = ?",
                new String[] { "1" });
    }
    
    public int getHintStatus(String hint) {
        // The hint is concatenated into the SQL as a column name, so pass KEY_HINT_ANDSY_APPS or
        // KEY_HINT_INSTALLED_APPS.
        String selectQuery = "SELECT "+hint+" FROM " + TABLE_SETTINGS;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor != null)
        	cursor.moveToFirst();
        
		return Integer.parseInt(cursor.getString(0));
    }
    
    
    /**
     * Writes into the single settings row with id 1 and returns the number of rows changed.
     */
    public int updateHintStatus(String hint, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
     
        ContentValues values = new ContentValues();
        values.put(hint, status); // Hint status
        
        return db.update(TABLE_SETTINGS, values, KEY_ID + " = ?",
                new String[] { "1" });
    }


}
