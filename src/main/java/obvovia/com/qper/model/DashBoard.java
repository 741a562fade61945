/*
 * Serializable data holder for a provider's dashboard figures. Counts, score, Qoins balance and
 * remaining time are all kept as strings, beside a nested Level that starts as an empty object.
 */
package obvovia.com.qper.model;

import java.io.Serializable;

public class DashBoard implements Serializable {
    /**
     * A fixed id keeps serialized dashboards readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty Level rather than null, so its fields can be read directly.
     */
    public Level level = new Level();
    public String isModify;
    public String numberOrderSuccess;//ที่ลุยไปแล้ว
    public String numberOrderApprove;//ที่นัดไว้
    public String numberFeedback;//Feedback
    public String Score;//คะแนน
    public String Qoins;//Qoins ของ Provider
    public String RemainingTime;//เหลืออีกกี่นาที/ชั่วโมง
    public String NumberOrderNew;//จำนวน Order ใหม่ที่เข้ากำลังรอรับ Order
    public String NumberInterestedAll;
    public String NumberInterestedOnlyYou;
}
