/*
 * Plain data holder for one notification: its id, date, subject, detail, type, link target, topic,
 * read status and order id.
 */
package obvovia.com.qper.model;

public class Notification {
    public String NotificationID;
    public String NotificationDate;
    public String NotificationSubject;
    public String NotificationDetail;
    public String NotificationType;
    public String NotificationLinkTo;
    public String NotificationTopic;
    public String ReadStatus;
    public String OrderID;

    /**
     * Extra order and customer fields. OrderStatus is an int, while the fields above are all
     * strings.
     */
    public String CustomerID;
    public int OrderStatus;
    public String CustomerName;
    public String CustomerPicture;
    public String image;
}
