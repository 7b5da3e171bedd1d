package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.manager.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeStorageTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
    }

    @Test
    public void removedAndClearedKeysStayGoneInANewInstanceAndEachKeyKeepsOneRow() {
        NativeStorage store = NativeStorage.create("test_store");
        store.edit().putString("a", "1").putString("b", "2").commit();
        store.edit().remove("a").commit();
        store.edit().putString("b", "3").commit();

        NativeStorage reloaded = NativeStorage.create("test_store");
        assertFalse(reloaded.contains("a"));
        assertEquals("3", reloaded.getString("b", null));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("nativestorage_test_store.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "nativestorage"));
        db.close();

        reloaded.edit().clear().commit();
        assertTrue(NativeStorage.create("test_store").getAll().isEmpty());
    }
}
