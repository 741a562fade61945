/*
 * Serializable holder for the small and large photo strings of one gallery item.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class Gallery implements Serializable {
    public String gallery_photo_small;
    public String gallery_photo_big;
}
