/*
 * Builds and hands out the single OfflineDatabase and the lazily built default subreddits.
 * getDatabase uses double-checked locking over OfflineDatabase's volatile instance field, so the
 * Room builder runs at most once. The build registers DatabaseCreateCallback and destructive
 * migration, so a schema version change with no migration drops and recreates the tables.
 */
package yy.offlinereader.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.List;

public final class OfflineDatabaseProvider {

    // Property reference of the lazily built defaultSubreddits list
    static final KProperty[] properties;

    private final OfflineDatabase buildDatabase(Context context) {
        // Both the builder and the callback get the application context, so the long-lived
        // singleton never holds the caller's own context; the name selects the on-disk database
        // file.
        RoomDatabase.Builder builder = Room.databaseBuilder(context.getApplicationContext(), OfflineDatabase.class, "Offline_database");
        builder.addCallback(new DatabaseCreateCallback(context.getApplicationContext()));
        // With no migration path, Room drops all tables on a version change;
        // OfflineDatabase_Impl's dropAllTables then notifies callbacks through
        // onDestructiveMigration.
        builder.fallbackToDestructiveMigration();
        RoomDatabase database = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(database, "Room.databaseBuilder(\n  \u2026\n                .build()");
        return (OfflineDatabase) database;
    }

    public final List getDefaultSubreddits() {
        Lazy lazy = OfflineDatabase.getDefaultSubredditsLazy();
        OfflineDatabaseProvider companion = OfflineDatabase.Companion;
        KProperty property = properties[0];
        // The first access runs DefaultSubredditsFactory, and later calls return the same list.
        return (List) lazy.getValue();
    }

    public final OfflineDatabase getDatabase(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Fast path: no locking once the instance exists.
        if (OfflineDatabase.getInstance() != null) {
            OfflineDatabase database = OfflineDatabase.getInstance();
            if (database == null) {
                Intrinsics.throwNpe();
            }

            return database;
        } else {
            synchronized (this) {
                // Rechecked inside the lock because another thread may have built the instance
                // between the first check and taking the lock.
                if (OfflineDatabase.getInstance() == null) {
                    OfflineDatabase built = OfflineDatabase.Companion.buildDatabase(context);
                    OfflineDatabase.setInstance(built);
                }

                OfflineDatabase database = OfflineDatabase.getInstance();
                if (database == null) {
                    Intrinsics.throwNpe();
                }

                return database;
            }
        }
    }

    private OfflineDatabaseProvider() {
    }

    public OfflineDatabaseProvider(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    static {
        KProperty[] propertyArray = new KProperty[1];
        // Reflective reference to the defaultSubreddits property, stored as the single entry of
        // properties.
        PropertyReference1Impl property = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OfflineDatabaseProvider.class), "defaultSubreddits", "getDefaultSubreddits()Ljava/util/List;");
        Reflection.property1(property);
        propertyArray[0] = property;
        properties = propertyArray;
    }
}
