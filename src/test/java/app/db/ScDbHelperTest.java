/*
 * Checks that a favourite saved with an object id and a type is found only under that same pair.
 * It also checks that deleting it with a raw where clause removes exactly one row.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScDbHelperTest {
    @Test
    public void favouriteIsFoundByIdAndTypeAndRemoved() {
        // Resetting the singleton gives a helper bound to this test's application.
        ScDbHelper.instance = null;
        ScDbHelper helper = ScDbHelper.getInstance(RuntimeEnvironment.getApplication(), 0);
        helper.openDatabase();
        helper.saveScInfo(7, "山药", "1");
        assertTrue(helper.isCollected(7, "1"));
        assertFalse(helper.isCollected(7, "2"));
        assertEquals(1, helper.deleteScInfo("objid=7 and type='1'"));
        assertFalse(helper.isCollected(7, "1"));
    }
}
