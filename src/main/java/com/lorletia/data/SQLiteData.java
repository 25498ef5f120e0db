/*
 * Stores the single remembered car berth in a one-table SQLite database. rememberCarberth replaces
 * any stored row with the new one. getRememberCarberth reads the newest row back, into a
 * SinglePark that carries only the id and name. clearRememberCarberth empties the table. Each
 * method opens and closes its own database handle.
 */
package com.lorletia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorletia.CarParkMapView.CarBerthData;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;

import java.io.ByteArrayOutputStream;

/**
 * 记住的车位（只保留最近记住的一个）
 */
public class SQLiteData extends SQLiteOpenHelper {
    private static final String DB_NAME = "carparkmap.db";
    private static final String TABLE = "remember_carberth";

    public static class RememberCarBerthInfo {
        public CarParkDataList.SinglePark sp;
        public String dataKeys;
        public String floorName;
        public int carberthID;
        public String carberthName;
        /** 记车位时的照片，可为null */
        public Bitmap image;
    }

    public SQLiteData(Context context) {
        // Schema version 1; onCreate builds the table the first time the database is opened.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, carparkid INTEGER, parkname TEXT,"
                + " datakeys TEXT, floorname TEXT, carberthid INTEGER, carberthname TEXT, image BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 记住车位，替换之前记住的车位；image可为null
     */
    public void rememberCarberth(CarParkDataList.SinglePark sp, DataInfo floorInfo, CarBerthData berth, Bitmap image) {
        ContentValues cv = new ContentValues();
        cv.put("carparkid", sp.carparkid);
        cv.put("parkname", sp.name);
        cv.put("datakeys", floorInfo.dataKeys);
        cv.put("floorname", floorInfo.name);
        cv.put("carberthid", berth.id);
        cv.put("carberthname", berth.name);
        if (image != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so quality 100 has no effect and the photo is stored at full size.
            image.compress(Bitmap.CompressFormat.PNG, 100, bos);
            cv.put("image", bos.toByteArray());
        }
        SQLiteDatabase db = getWritableDatabase();
        // Delete and insert commit together, so the table holds only the newest berth, or keeps
        // the old one if the transaction fails.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            db.insert(TABLE, null, cv);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 最近记住的车位，没有时为null
     */
    public RememberCarBerthInfo getRememberCarberth() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE, new String[] { "carparkid", "parkname", "datakeys", "floorname", "carberthid",
                "carberthname", "image" }, null, null, null, null, "_id DESC", "1");
        RememberCarBerthInfo ret = null;
        if (c.moveToFirst()) {
            ret = new RememberCarBerthInfo();
            ret.sp = new CarParkDataList.SinglePark();
            ret.sp.carparkid = c.getInt(0);
            ret.sp.name = c.getString(1);
            ret.dataKeys = c.getString(2);
            ret.floorName = c.getString(3);
            ret.carberthID = c.getInt(4);
            ret.carberthName = c.getString(5);
            byte[] img = c.getBlob(6);
            // The column is null when no photo was saved, and the image field then stays null.
            if (img != null) {
                ret.image = BitmapFactory.decodeByteArray(img, 0, img.length);
            }
        }
        c.close();
        db.close();
        return ret;
    }

    public void clearRememberCarberth() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, null, null);
        db.close();
    }
}
