/*
 * Serializable group of channels. It holds the group's id, code, display names, an int ordering
 * value, timestamps and status.
 */
package obvovia.com.qper.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {
    public int iChGroupID;
    public String vChCode;
    public String vChGroupName;
    public String vDisplay;
    public String vShortDisplay;
    public int order_group;
    public String dtCreate;
    public String dtUpdate;
    public String cStatus;
    /**
     * Starts as an empty list, so callers can add to it or loop over it without a null check.
     */
    public ArrayList<Channel> Channels = new ArrayList<>();

    public Group() {
    }
}
