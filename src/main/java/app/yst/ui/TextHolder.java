/*
 * Holds one text value, set by the constructor.
 */
package app.yst.ui;

public class TextHolder {
    public String text;
    public TextHolder(String text, String letter){
        this.text=text;
    }
}
