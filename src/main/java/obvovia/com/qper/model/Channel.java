/*
 * Serializable data holder for one channel record: ids, code, name, value, gateway id, ordering
 * text, comment, create and update times and a status string. Group keeps a list of these in its
 * Channels field.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class Channel implements Serializable {
    public int iChannelID;
    public String vCode;
    public int iChGroupID;
    public String vName;
    public String vValue;
    public int gateway_id;
    public String order_channel;
    public String comment;
    public String dtCreate;
    public String dtUpdate;
    public String cStatus;

}
