/*
 * Chat conversation row stored through Sugar ORM, with boolean read and invoice flags rather than
 * ints.
 */
package obvovia.com.qper.model;

import com.orm.SugarRecord;

public class ChatLogGroup extends SugarRecord{
    public String Name;
    public String Message;
    public String date;
    public String MessageFrom;//C and P
    public String customerid;
    public String providerid;
    public String image;
    public boolean read;
    public boolean isInvoice;
    /**
     * Sugar ORM needs this no-argument constructor to build rows read from the database.
     */
    public ChatLogGroup() {
    }
}
