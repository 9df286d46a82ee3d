package app.db;

/**
 * Row holder for the jrinfo table (家人信息); the fields follow its columns.
 */
public class JrRecord {
	public long id;
	public String face;
	public String nickname;
	public String manbing;
	public String tizhi;
	public String tizhifen;
	public String tizhitime;
	public JrRecord()
	{
		id = 0;
		face = "";
		nickname = "";
		manbing = "";
		tizhi = "";
		tizhifen = "";
		tizhitime = "";
	}
}
