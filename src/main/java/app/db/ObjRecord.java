/*
 * Row holder shared by the lsinfo and scinfo helpers; the defaults are id 0, objId 0 and empty
 * strings.
 */
package app.db;

public class ObjRecord {
	public long id;
	public Integer objId;
	public String objName;
	public String type;
	public ObjRecord()
	{
		id = 0;
		objId = 0;
		objName = "";
		type = "";
	}
}
