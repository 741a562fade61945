/*
 * Plain holder for a waiting entry's customer picture, name and prices.
 */
package obvovia.com.qper.model;

public class WaitingLog {
    public String customer_picture;
    public String customer_name;
    public String prices;
}
