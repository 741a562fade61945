/*
 * Plain holder for a review's title, detail and int image value.
 */
package obvovia.com.qper.model;

public class Review {
    public String title;
    public String detail;
    public int image;
}
