/*
 * Plain data holder whose fields start at zero or an empty string, never null.
 */
package app.model;

public class Profile {

    public int id = 0;
    public String name = "";
    public String phone = "";
    public String email = "";
}
