/*
 * Serializable holder for a chat member's photo and username only.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class ChatGroup implements Serializable {
    public String member_photo;
    public String member_username;
}
