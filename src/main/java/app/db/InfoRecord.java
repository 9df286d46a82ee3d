/*
 * Row holder for info; id starts at 0, names and url are empty, and memo and updateTime are null.
 */
package app.db;

public class InfoRecord {
	public long id;
	public String name2;
	public String name;
	public String url;
	public String memo;
	public String updateTime;
	public InfoRecord()
	{
		id = 0;
		name = "";
		name2 = "";
		url = "";
		memo = null;
		updateTime = null;
	}
}
