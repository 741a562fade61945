/*
 * Serializable data holder for a provider's full profile. It holds identity, bank account,
 * contact, store, score, Qoins and status fields, plus a nested Level that starts as an empty
 * object. Most values are strings, and isCheckProvider, ProviderStatus and isOnline are ints.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class Profile implements Serializable {

    /**
     * A fixed serialVersionUID lets stored profiles deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    public int isCheckProvider;
    public String customerID;
    public String customerName;
    public String storeName;
    public String IDCard;
    public String AccountNo;
    public String BankID;
    public String AccountName;
    public String AccountBook;
    public String email;
    public String tel;
    public String details;
    public String languageID;
    public String password;
    public String picture;
    public String registerDate;
    public String notificationStatus;
    public String lastLogin;
    public String lastLocation;
    public String CoverImage;
    public String lastLocationDate;
    public String modifyDate;
    public String customerStatus;
    public String score;
    /**
     * Starts as an empty Level, so level fields can be read without a null check unless this is
     * reassigned.
     */
    public Level level = new Level();
    public String isModify;
    public String numberOrderSuccess;
    public String numberOrderApprove;
    public String numberFeedback;
    public String Qoins;
    public String SubName;
    public String AvgScore;
    public String facebookID;
    public String CategoryID;
    public int ProviderStatus;
    public String ProviderRef;
    public int isOnline;
}
