/*
 * Plain holder for a title and detail text pair.
 */
package obvovia.com.qper.model;

public class Port {
    public String title;
    public String detail;
}
