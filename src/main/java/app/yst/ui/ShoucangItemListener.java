/*
 * Handles a swipe-delete in the favourites list. The record at the given position is removed from
 * the activity's in-memory list and deleted from the local favourites database. The server is then
 * told on a background thread with add=0. The local removal does not wait for the server call or
 * check its result.
 */
package app.yst.ui;

import app.common.text.util.TextBuilder;
import app.db.ObjRecord;
import app.db.ScDbHelper;
import app.list.SlipAdapter;
import app.richtext.TextLinkUtil;
import com.solvotra.yst.UserShoucangActivity;

public class ShoucangItemListener implements SlipAdapter.SlipDeleteCallback {
    public final UserShoucangActivity activity;

    public ShoucangItemListener(UserShoucangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        // The record is read before removal because the later steps need its objId and type;
        // position must be a valid index into favorites.
        final ObjRecord record = this.activity.favorites.get(position);
        this.activity.favorites.remove(position);
        this.activity.dbHelper = ScDbHelper.getInstance(this.activity.context, 1);
        this.activity.dbHelper.openDatabase();
        ScDbHelper helper = this.activity.dbHelper;
        // The text built is objid=<objId> and type='<type>', for example objid=15 and type='2',
        // and it is passed to deleteScInfo.
        StringBuilder where = TextBuilder.newBuilder("objid=");
        where.append(record.objId);
        where.append(" and type='");
        where.append(record.type);
        where.append("'");
        helper.deleteScInfo(where.toString());
        this.activity.dbHelper.closeDatabase();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder url = TextBuilder.newBuilder("http://");
                url.append(TextLinkUtil.host);
                url.append("/getuser.aspx?type=4&objid=");
                url.append(record.objId);
                url.append("&userid=");
                url.append(TextLinkUtil.prefix);
                url.append("&typeid=");
                url.append(record.type);
                url.append("&add=0");
                // The reply is discarded, so a failed request leaves the local deletion in place.
                app.util.AppUtil.httpGet(url.toString());
            }
        })).start();
    }
}
