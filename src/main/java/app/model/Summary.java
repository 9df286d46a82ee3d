/*
 * Plain data holder whose fields start at zero or an empty string, never null.
 */
package app.model;

public class Summary {

    public int id = 0;
    public String title = "";
    public int level = 0;
    public String remark = "";
}
