/*
 * Plain holder for a feedback category's id and name.
 */
package obvovia.com.qper.model;

public class FeedbackCat {
    public String CategoryID;
    public String CategoryName;
}
