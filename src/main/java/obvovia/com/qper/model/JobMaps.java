/*
 * Plain holder for a job marker: an int image, title, int rate and latitude and longitude as
 * doubles.
 */
package obvovia.com.qper.model;

public class JobMaps {
    public int image;
    public String title;
    public int rate;
    public double lat;
    public double lon;
}
