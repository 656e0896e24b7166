/*
 * Room callback that, when the database file is first created, launches a background coroutine
 * given this callback, through which it can reach the stored application context.
 * OfflineDatabaseProvider.buildDatabase registers it.
 */
package yy.offlinereader.db;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class DatabaseCreateCallback extends RoomDatabase.Callback {
    final Context context;

    DatabaseCreateCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        // GlobalScope with an empty context runs the coroutine on the default dispatcher, outside
        // any screen's lifetime; onCreate returns at once, so the coroutine's work may still be
        // running after Room hands out the database.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PopulateDatabaseCoroutine(this));
    }
}
