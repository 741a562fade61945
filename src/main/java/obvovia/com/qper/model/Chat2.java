/*
 * Data holder for one chat entry: an int type and status, the text, file and detail, a boolean
 * read flag, the customer and provider ids, an invoice string and the time.
 */
package obvovia.com.qper.model;

public class Chat2 {
    public String id;
    public int type;
    public String name;
    public String file;
    public String detail;
    public String chat_text;
    public String image_profile;
    public boolean chat_read;
    public String customerid;
    public String providerid;
    public String invoice;
    public int status;
    public String chat_datetime;
}
