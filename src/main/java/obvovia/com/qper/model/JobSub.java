/*
 * Serializable sub-entry of a Job with an id, image and title.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class JobSub implements Serializable {
    public String id;
    public String image;
    public String title;
}
