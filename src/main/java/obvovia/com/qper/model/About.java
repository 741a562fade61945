/*
 * Plain data holder for a titled text entry with an int image value that stays 0 unless set.
 */
package obvovia.com.qper.model;

public class About {
    public String title;
    public String detail;
    public int image = 0;
}
