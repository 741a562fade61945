/*
 * Serializable data holder for one of the provider's jobs. It holds the int order status, the
 * status text and the order and customer details, with the appointment kept both as a date string
 * and a long timestamp.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class MyJob implements Serializable{
    public int orderStatus;
    public String Status;
    public String customerID;
    public String orderID;
    public String OrderRef;
    public String appointmentDate;
    /**
     * Numeric form of the appointment time, usable for sorting or comparing without parsing
     * appointmentDate.
     */
    public long AppointmentTimeStamp;
    public String subCategoryID;
    public String customerName;
    public String subCategoryName;
    public String customerPicture;
    public String Prices;
    public String Tel;
    public String Email;
    public String AppointmentAddress;
    public String AppointmentLandmark;
    public String AppointmentLatLong;
    public String StoreName;
}
