package app.db;

/**
 * In-memory row of ssinfo; rowId maps to the _id column.
 */
public class SsInfo {
    public long rowId = 0; //_id
    public String key = ""; //key
    public String type = ""; //type
    public String memo = ""; //memo
    public String updatetime = ""; //updatetime
	public SsInfo(){
		
	}
}
