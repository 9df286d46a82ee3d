/*
 * Swipe-delete callback that removes the entry at the given position from the activity's records
 * list and deletes the matching history row from the database.
 */
package app.yst.ui;

import app.db.LsDbHelper;
import app.db.ObjRecord;
import app.list.SlipAdapter;
import com.solvotra.yst.UserLishiActivity;

public class HistoryRemoveListener implements SlipAdapter.SlipDeleteCallback {
    public final UserLishiActivity activity;
    @Override
    public void onDelete(final int position) {
        // The record is read before removal so its objId and type can build the delete condition,
        // which compares objid unquoted and type as a quoted string.
        ObjRecord record = activity.records.get(position);
        activity.records.remove(position);
        activity.db = LsDbHelper.getInstance(activity.context, 1);
        activity.db.openDatabase();
        String where = "objid=" + record.objId + " and type='" + record.type + "'";
        activity.db.deleteLsInfo(where);
        activity.db.closeDatabase();
    }
    public HistoryRemoveListener(UserLishiActivity activity){
        this.activity = activity;
    }
}
