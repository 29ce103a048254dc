/*
 * Stores one row per merchant order id in a local SQLite table. insertNewRecord writes a row whose
 * paid flag defaults to 0; updatePayResult sets its channel order id and paid flag, then reads the
 * row back as a PaymentRecord. The helper is a shared singleton bound to the context AppUtil
 * holds.
 */
package com.library.paymentcore.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlevel.core.utils.AppUtil;
import com.library.paymentcore.PaymentType;
import com.library.paymentcore.data.PaymentRecord;

/**
 * The payments made on this install.
 */
public class PaymentDatabase extends SQLiteOpenHelper {
    private static PaymentDatabase instance;

    private final Context context;

    /** The helper of the current application context (a new one once that context changed). */
    public static synchronized PaymentDatabase getInstance() {
        Context context = AppUtil.getInstance().getContext();
        // The contexts are compared by identity. If AppUtil now holds a different context, the old
        // helper is closed and a new one opens the same file, so no helper keeps the old context.
        if (instance == null || instance.context != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new PaymentDatabase(context);
        }
        return instance;
    }

    private PaymentDatabase(Context context) {
        super(context, "payment.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With mch_order_id as the primary key, a second insert of the same order fails. time
        // holds milliseconds since the epoch.
        db.execSQL("CREATE TABLE payment_record (mch_order_id TEXT PRIMARY KEY, type TEXT NOT NULL,"
                + " order_id TEXT, paid INTEGER NOT NULL DEFAULT 0, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insertNewRecord(PaymentType type, String mchOrderId, String orderId) {
        try {
            // Any failure, a duplicate mch_order_id among them, returns false instead of throwing.
            getWritableDatabase().execSQL("INSERT INTO payment_record (mch_order_id, type, order_id, time) VALUES (?, ?, ?, ?)",
                    new Object[]{mchOrderId, type.name(), orderId, System.currentTimeMillis()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public PaymentRecord updatePayResult(String mchOrderId, String orderId, boolean paid) {
        getWritableDatabase().execSQL("UPDATE payment_record SET order_id = ?, paid = ? WHERE mch_order_id = ?",
                new Object[]{orderId, paid ? 1 : 0, mchOrderId});
        return getRecord(mchOrderId);
    }

    public PaymentRecord getRecord(String mchOrderId) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT type, order_id, paid FROM payment_record WHERE mch_order_id = ?", new String[]{mchOrderId})) {
            // Returns null when no row matches. type is read back by enum name, so a stored name
            // with no PaymentType constant throws.
            return c.moveToFirst() ? new PaymentRecord(PaymentType.valueOf(c.getString(0)), mchOrderId,
                    c.getString(1), c.getInt(2) == 1) : null;
        }
    }
}
