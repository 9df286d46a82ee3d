/*
 * Checks the InfoDbHelper reply cache. A reply stored under a path built from a prefix and an id
 * is read back by the full key, with a 19-character update time. A key that was never stored gives
 * an empty memo rather than null.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import app.common.text.util.TextBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reply cache every detail screen reads before it asks the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InfoCacheTest {
    @Test
    public void replySavedUnderPathAndIdIsReadBackAndAMissIsEmpty() {
        // Clearing the singleton makes getInstance build a helper for this test's application.
        InfoDbHelper.instance = null;
        InfoDbHelper db = InfoDbHelper.getInstance(RuntimeEnvironment.getApplication(), 1);
        db.openDatabase();
        // The id 12 is appended to the prefix, which gives the key read below.
        TextBuilder.appendAndSave(12, TextBuilder.newBuilder("/getjibing.aspx?type=3&id="), db, "{\"count\":1}");
        assertEquals("{\"count\":1}", db.getMemoByUrl("/getjibing.aspx?type=3&id=12"));
        InfoRecord rec = db.getInfoByUrl("/getjibing.aspx?type=3&id=12");
        assertEquals(19, rec.updateTime.length());
        // a miss: "" memo, so callers go to the server
        assertEquals("", db.getInfoByUrl("/getjibing.aspx?type=3&id=13").memo);
        assertEquals("", db.getMemoByUrl("/getjibing.aspx?type=3&id=13"));
        db.closeDatabase();
    }
}
