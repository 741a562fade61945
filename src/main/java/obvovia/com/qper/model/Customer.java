/*
 * Serializable data holder for a customer account. It holds contact and login details, order and
 * feedback counts and the score as strings, plus a nested Level that always starts as an empty
 * object.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class Customer implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized before a field change readable
     * afterwards, as long as the fields still match.
     */
    private static final long serialVersionUID = 1L;

    public String languageID;
    public String customerID;
    public String customerName;
    public String password;
    public String email;
    public String picture;
    public String tel;
    public String customerStatus;
    public String registerDate;
    public String facebookID;
    public String notificationStatus;
    public String lastLogin;
    public String lastLocation;
    public String lastLocationDate;
    public String modifyDate;
    public String NumberOrderSuccess;
    public String NumberOrderApprove;
    public String NumberFeedback;
    public String score;


    /**
     * Starts as an empty Level, so it is only null if something assigns null to it.
     */
    public Level level = new Level();

    /**
     * Java names are case-sensitive, so LastLogin, LastLocation and LastLocationDate are fields
     * separate from the lower-case ones above, and each holds its own value.
     */
    public String UserRef;
    public String LastLogin;
    public String LastLocation;
    public String LastLocationDate;
}
