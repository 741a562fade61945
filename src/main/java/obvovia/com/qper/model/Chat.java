/*
 * Serializable data holder for one chat message: its id, category, photo, text, time and read flag
 * as strings, plus the sending member's id, photo and username.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class Chat implements Serializable {
    public String chat_id;
    public String chat_cat;
    public String chat_photo;
    public String chat_text;
    public String chat_datetime;
    public String chat_read;
    public String member_id;
    public String member_photo;
    public String member_username;
}
