/*
 * Checks that NativeStorage, an edit-and-commit key-value store, keeps its writes for a new
 * instance created under the same name. The data lives in a SQLite file named nativestorage_ plus
 * the store name plus .db. The first test opens that file read-only to count the rows in its
 * nativestorage table.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.manager.AppContextHolder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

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
        // Writes a and b, removes a, then overwrites b, each step in its own commit.
        store.edit().putString("a", "1").putString("b", "2").commit();
        store.edit().remove("a").commit();
        store.edit().putString("b", "3").commit();

        NativeStorage reloaded = NativeStorage.create("test_store");
        assertFalse(reloaded.contains("a"));
        assertEquals("3", reloaded.getString("b", null));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("nativestorage_test_store.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // After the overwrite, exactly one row is left: b with the value 3.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "nativestorage"));
        db.close();

        reloaded.edit().clear().commit();
        // A clear followed by a commit must leave nothing for a new instance to read.
        assertTrue(NativeStorage.create("test_store").getAll().isEmpty());
    }

    @Test
    public void aStringSetReadsBackAsTheSameSetInANewInstance() {
        Set<String> trips = new HashSet<>(Arrays.asList("Lisbon", "New York", "Oslo"));
        NativeStorage.create("set_store").edit().putStringSet("trips", trips).putStringSet("none", new HashSet<>()).commit();

        NativeStorage reloaded = NativeStorage.create("set_store");
        assertEquals(trips, reloaded.getStringSet("trips", null));
        // An empty set must read back as an empty set, not as the null default.
        assertTrue(reloaded.getStringSet("none", null).isEmpty());
    }

    @Test
    public void aWriteThatFailsAnswersFalseAndLeavesLaterWritesFree() throws Exception {
        // a folder where the database file should be: it cannot be opened
        assertTrue(app.getDatabasePath("nativestorage_broken_store.db").mkdirs());
        // The commit must answer false rather than throw.
        assertFalse(NativeStorage.create("broken_store").edit().putString("a", "1").commit());

        NativeStorage other = NativeStorage.create("test_store");
        AtomicBoolean written = new AtomicBoolean();
        // A commit to another store, made on a separate thread, must finish within 10 seconds and
        // succeed; this shows the failed write did not leave the next writer blocked.
        Thread writer = new Thread(() -> written.set(other.edit().putString("b", "2").commit()));
        writer.start();
        writer.join(10_000);
        assertTrue(written.get());
    }
}
