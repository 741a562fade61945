/*
 * Chat message row stored through Sugar ORM by extending SugarRecord. It holds the sender name,
 * the text, the file, the date and the customer and provider ids, with read kept as an int.
 */
package obvovia.com.qper.model;

import com.orm.SugarRecord;

public class ChatLog extends SugarRecord{
    public String Name;
    public String Message;
    public String file;
    public String date;
    public String iduser;
    public String customerid;
    public String providerid;
    public String image;
    public int read;
    /**
     * Sugar ORM builds records with this no-argument constructor, so it must stay if other
     * constructors are added.
     */
    public ChatLog() {
    }
}
