/*
 * Serializable status-history entry: status id, name, date string and a long timestamp.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class MyJobLog implements Serializable {

    public String StatusID;
    public String StatusName;
    public String StatusDate;
    public long StatusTimeStamp;

}
