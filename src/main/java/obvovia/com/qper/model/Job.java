/*
 * Serializable job entry with an id, image and title, and a list of JobSub items that starts
 * empty.
 */
package obvovia.com.qper.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Job implements Serializable {
    public String id;
    public String image;
    public String title;
    public ArrayList<JobSub> listSub = new ArrayList<>();
}
