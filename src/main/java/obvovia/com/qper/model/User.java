/*
 * Holds the summary of one chat: the customer's and provider's IDs, names and images, the last
 * message and who sent it, a date string and a read flag. Each has a getter and setter pair.
 * isInvoice is a public field with no accessor. The class keeps Java's implicit no-argument
 * constructor, which the realtime database needs to build it from a snapshot.
 */
package obvovia.com.qper.model;

/**
 * The summary of one chat kept in its "user" node. The realtime database stores it under the
 * property names of its getters (providerID, read, ...) and the public field isInvoice.
 */
public class User {
    private String customerID;
    private String customerName;
    private String customerImage;
    private String providerID;
    private String providerName;
    private String providerImage;
    private String lastMessage;
    private String lastMessageFrom;
    /**
     * Kept as plain text, so it holds whatever format the writer stores.
     */
    private String date;
    /**
     * A primitive, so it stays false when a stored node has no read value.
     */
    private boolean read;
    /**
     * Read and written directly. Like read, it is false unless the stored node or the caller sets
     * it.
     */
    public boolean isInvoice;

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public void setCustomerImage(String customerImage) {
        this.customerImage = customerImage;
    }

    public String getProviderID() {
        return providerID;
    }

    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderImage() {
        return providerImage;
    }

    public void setProviderImage(String providerImage) {
        this.providerImage = providerImage;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageFrom() {
        return lastMessageFrom;
    }

    public void setLastMessageFrom(String lastMessageFrom) {
        this.lastMessageFrom = lastMessageFrom;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
