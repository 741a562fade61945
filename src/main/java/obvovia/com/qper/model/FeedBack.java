/*
 * Plain data holder for one feedback entry: customer, provider and order ids, the customer's name
 * and picture, and the score, remark and date as strings.
 */
package obvovia.com.qper.model;

public class FeedBack {
    public String customerID;
    public String providerID;
    public String orderID;
    public String customerName;
    public String ImageProfile;
    public String score;
    public String remark;
    public String createDate;
}
