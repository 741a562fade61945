/*
 * Serializable timeline post from a provider: ids, status, address, detail and date strings, and
 * its image strings.
 */
package obvovia.com.qper.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Timeline implements Serializable {
    public String TimelineID;
    public String ProviderID;
    public String SubCategoryID;
    public String TimelineStatus;
    public String TimelineAddress;
    public String TimelineDetail;
    public String TimelineDate;
    /**
     * Starts empty rather than null, so a post with no images has a zero-length list.
     */
    public ArrayList<String> image = new ArrayList<>();
}
