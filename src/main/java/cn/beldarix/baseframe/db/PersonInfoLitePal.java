/*
 * Caches one profile row per userId (head icon, nickname, vipStatus) in a local SQLite table. A
 * static helper is built lazily from the application context the first time db() runs.
 * saveOrUpdate writes this object's fields as a row, and find builds a fresh object from a stored
 * row. Setters therefore change nothing on disk until saveOrUpdate is called.
 */
package cn.beldarix.baseframe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.beldarix.baseframe.base.App;

/**
 * 本机缓存的聊天对象资料 (按 userId 一条), 存在 SQLite 里
 */
public class PersonInfoLitePal {

    private static final String TABLE = "person_info";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "person_info.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column order matters: find uses a null projection and reads columns 0 to 3 by
            // position.
            db.execSQL("CREATE TABLE " + TABLE + " (userId TEXT PRIMARY KEY, headIcon TEXT, nickname TEXT, vipStatus INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;

    private String userId;
    private String headIcon;
    private String nickname;
    private int vipStatus;

    /**
     * Synchronized so two threads cannot each build a helper; SQLiteOpenHelper keeps the opened
     * database for later calls.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(App.instance());
        }
        return helper.getWritableDatabase();
    }

    /**
     * 有同一 userId 的就更新, 没有就新增
     */
    public boolean saveOrUpdate() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("headIcon", headIcon);
        values.put("nickname", nickname);
        values.put("vipStatus", vipStatus);
        // CONFLICT_REPLACE deletes any row with this userId before inserting, so every column is
        // overwritten, nulls included. A return of -1 means the insert failed and gives false.
        return db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * 缓存里的一位, 没有时为 null
     */
    public static PersonInfoLitePal find(String userId) {
        // try-with-resources closes the cursor on every path, including the early null return.
        try (android.database.Cursor cursor = db().query(TABLE, null, "userId = ?", new String[]{userId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PersonInfoLitePal info = new PersonInfoLitePal();
            info.userId = cursor.getString(0);
            info.headIcon = cursor.getString(1);
            info.nickname = cursor.getString(2);
            info.vipStatus = cursor.getInt(3);
            return info;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }
}
