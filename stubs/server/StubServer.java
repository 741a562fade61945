/*
 * Each request goes through handle under the server's own lock, which reset and markPaid also
 * take, so the maps and db are changed by one call at a time. A path is tried as a seed image,
 * then an upload, then a pay page, then a route, in that order; every path under img/ gets the
 * same PNG bytes. Routes get the query and body fields merged by form. A Refusal thrown by need or
 * myOrder becomes an error answer with its status, and any other exception gives a 500 with plain
 * text.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, the REST server at Constants.HEADER, which cannot be had here.
 * A small server on the JDK's built-in HTTP server: state in memory, seeded from seed.json (on
 * start and on reset()), form posts in (urlencoded or multipart with image file parts), JSON
 * {status, message, data} out in the shapes Jsonparser and the screens read. Status 0 is success;
 * a refusal is status 2 (status 1 for Provider_Buy_Qoins, whose caller tests 1).
 * An OTP is the last four digits of the provider's Tel; each new one asked for is the previous
 * plus one. Images are served from the server itself: seed pictures under /img/, uploads under
 * /uploads/. The payment page (/pay/id) stays unpaid: the billing stand-in; only markPaid, a
 * test's own call, marks a purchase paid.
 */
public class StubServer implements HttpHandler {

    interface Endpoint {
        JSONObject answer(Map<String, String> p) throws Exception;
    }

    /** A refusal of the request, answered with its status and message. */
    static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mP4my6FFTEMLQkAibNfgUjBye8AAAAASUVORK5CYII=");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final String base;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, JSONObject> purchases = new HashMap<>();
    private JSONObject db;
    private int counter;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes.put("Provider_Check_Login", this::login);
        routes.put("Provider_Register", this::register);
        routes.put("Provider_Check_Otp", this::checkOtp);
        routes.put("Provider_Create_Otp", p -> otpSent(provider(p), "reg"));
        routes.put("Customer_Get_Category", p -> ok("", db.getJSONArray("categories")));
        routes.put("Customer_Save_Category_Request", p -> store("categoryRequests", p, "Request saved"));
        routes.put("Provider_Get_Profile", p -> ok("", profile(provider(p))));
        routes.put("Provider_Update_Profile", this::updateProfile);
        routes.put("Provider_Get_Dashboard", this::dashboard);
        routes.put("Provider_Update_Status", this::online);
        routes.put("Provider_Update_Last_LatLong", this::location);
        routes.put("Provider_Update_PlayerID", this::playerId);
        routes.put("Provider_Get_OrderList", this::orders);
        routes.put("Provider_Get_OrderDetail", p -> ok("", order(myOrder(p))));
        routes.put("Provider_ApproveReject_Order", this::approveReject);
        routes.put("Provider_Finish_Order", this::finish);
        routes.put("Customer_Get_Profile", p -> ok("", customer(need("customers", "CustomerID", p.get("CustomerID")))));
        routes.put("Customer_Save_Rate", this::rate);
        routes.put("Customer_Get_Wallet", this::wallet);
        routes.put("Customer_Save_Invoice", p -> store("invoices", p, "Invoice sent"));
        routes.put("Provider_Push_To_Customer", p -> store("pushes", p, "Sent"));
        routes.put("Provider_Get_Timeline", this::timelines);
        routes.put("Provider_Insert_Timeline", this::postTimeline);
        routes.put("Provider_Edit_Timeline", this::editTimeline);
        routes.put("Provider_Delete_Timeline", this::deleteTimeline);
        routes.put("Provider_Get_Feedback", this::feedbacks);
        routes.put("Provider_Get_Notification", this::notifications);
        routes.put("Provider_Get_Number_Unread_Notification", this::unread);
        routes.put("Provider_Update_Read_Notification", this::read);
        routes.put("Provider_Update_Notification_Status", this::notificationSetting);
        routes.put("Provider_Get_Transaction", this::transactions);
        routes.put("Provider_Wating_Pay", this::waiting);
        routes.put("Provider_Get_Qoins2Day", p -> ok("", db.getJSONArray("packages")));
        routes.put("Provider_Buy_Qoins", this::buy);
        routes.put("Provider_Withdraw_Otp", p -> otpSent(provider(p), "wd"));
        routes.put("Provider_Withdraw_Qoins", this::withdraw);
        routes.put("Provider_Get_Bank", p -> ok("", db.getJSONArray("banks")));
        routes.put("Customer_Get_Ads", this::ads);
        routes.put("Provider_Update_Banner", p -> ok("", null).put("pic1", db.getString("banner")));
        routes.put("Get_FeedbackCategory", p -> ok("", db.getJSONArray("problemCategories")));
        routes.put("Save_Problem_Report", p -> store("problemReports", p, "Report saved"));
        routes.put("Upload_Photo", this::upload);
        reset();
    }

    /** Starts the server on 127.0.0.1 at the port (0: a free one), seeded. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops every change: the state is the seed again. */
    public synchronized void reset() {
        try {
            String seed = new String(read(StubServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8);
            db = new JSONObject(seed.replace("\"@/", "\"" + base));
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
        uploads.clear();
        otps.clear();
        purchases.clear();
        counter = 0;
    }

    /**
     * Test-only: marks the purchase behind a form_link (the link or its last part) paid, which
     * adds the package's Qoins and days. Nothing else marks a purchase paid.
     */
    public synchronized void markPaid(String formLink) {
        JSONObject buy = purchases.get(formLink.substring(formLink.lastIndexOf('/') + 1));
        if (buy == null || buy.optBoolean("Paid")) {
            return;
        }
        try {
            buy.put("Paid", true);
            JSONObject pr = need("providers", "ProviderID", buy.getString("ProviderID"));
            JSONObject pack = need("packages", "PackageID", buy.getString("Package"));
            double qoins = Double.parseDouble(pr.getString("Qoins")) + Double.parseDouble(pack.getString("NumQoins"));
            pr.put("Qoins", num(qoins));
            pr.put("RemainingTime", num(Double.parseDouble(pr.getString("RemainingTime")) + Double.parseDouble(pack.getString("NumDay"))));
            transaction(pr, pack.getString("NumDay"), "0", pack.getString("NumQoins"), buy.optString("THB"),
                    "Top up " + pack.getString("PackageName"), "+" + pack.getString("NumQoins"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend running; run the app with -Dqper.header=" + server.base);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        synchronized (this) {
            try {
                if (path.startsWith("img/")) {
                    out = PNG;
                    type = "image/png";
                } else if (uploads.containsKey(path)) {
                    out = uploads.get(path);
                    type = "image/jpeg";
                } else if (path.startsWith("pay/") && purchases.containsKey(path.substring(4))) {
                    out = payPage(purchases.get(path.substring(4))).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else if (routes.containsKey(path)) {
                    JSONObject answer;
                    try {
                        answer = routes.get(path).answer(form(ex));
                    } catch (Refusal r) {
                        answer = error(r.status, r.getMessage());
                    }
                    out = answer.toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    code = 404;
                    out = error(2, "No such endpoint: " + path).toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                code = 500;
                out = e.toString().getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    // ---- sign in and sign up

    JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject pr = find("providers", "Tel", p.get("Tel"));
        if (pr == null || !pr.getString("Password").equals(p.get("Password"))) {
            return error(2, "Wrong phone number or password");
        }
        if (!pr.optBoolean("Verified")) {
            return error(2, "Please confirm your phone number with the OTP code first");
        }
        pr.put("LastLogin", now());
        return ok("Signed in", profile(pr));
    }

    JSONObject register(Map<String, String> p) throws JSONException {
        if (find("providers", "Tel", p.get("Tel")) != null) {
            return error(2, "This phone number is already registered");
        }
        JSONObject pr = new JSONObject();
        for (String key : ("ProviderName StoreName Email FacebookID Detail Picture CoverImage IDCard AccountBook AccountName"
                + " AccountNo BankID LastLocation LastLocationDate LastLogin PlayerID").split(" ")) {
            pr.put(key, "");
        }
        pr.put("ProviderID", nextId("providers", "ProviderID")).put("Tel", p.get("Tel")).put("Password", p.get("Password"))
                .put("SubCategoryID", p.get("SubCategoryID")).put("LanguageID", "th").put("NotificationStatus", "2")
                .put("RegisterDate", now()).put("ModifyDate", now()).put("isCheckProvider", 0).put("ProviderStatus", 0)
                .put("isOnline", 0).put("isModify", "0").put("Qoins", "0").put("RemainingTime", "0")
                .put("NumberInterestedAll", "0").put("NumberInterestedOnlyYou", "0").put("FeePercent", "3")
                .put("Verified", false);
        pr.put("ProviderRef", String.format(Locale.US, "QP%04d", Integer.parseInt(pr.getString("ProviderID"))));
        db.getJSONArray("providers").put(pr);
        return otpSent(pr, "reg");
    }

    JSONObject checkOtp(Map<String, String> p) throws JSONException {
        JSONObject pr = provider(p);
        String key = "reg" + pr.getString("ProviderID");
        if (!otps.containsKey(key) || !otps.get(key).equals(p.get("Otp"))) {
            return error(2, "Wrong OTP code");
        }
        otps.remove(key);
        pr.put("Verified", true);
        return ok("Phone number confirmed", new JSONObject().put("ProviderID", pr.getString("ProviderID")));
    }

    /** Issues an OTP ("reg" for sign-up, "wd" for withdrawal) and answers where it was sent. */
    JSONObject otpSent(JSONObject pr, String kind) throws JSONException {
        return ok("The OTP code has been sent by SMS to " + pr.getString("Tel"), new JSONObject()
                .put("ProviderID", pr.getString("ProviderID")).put("Tel", pr.getString("Tel")).put("Otp", otp(kind, pr)));
    }

    // ---- profile and dashboard

    JSONObject updateProfile(Map<String, String> p) throws JSONException {
        JSONObject pr = provider(p);
        if (p.containsKey("AccountNo") && !p.get("AccountNo").matches("(\\d{10,12})?")) {
            return error(2, "The bank account number must have 10 to 12 digits");
        }
        for (String key : ("ProviderName StoreName Tel Detail Email AccountName AccountNo BankID Picture IDCard"
                + " AccountBook CoverImage").split(" ")) {
            if (p.containsKey(key)) {
                pr.put(key, p.get(key));
            }
        }
        pr.put("ModifyDate", now()).put("isModify", "1");
        return ok("Profile saved", profile(pr));
    }

    JSONObject dashboard(Map<String, String> p) throws JSONException {
        JSONObject pr = provider(p);
        int[] n = counts("ProviderID", pr.getString("ProviderID"));
        JSONObject d = new JSONObject().put("NumberFeedback", "" + feedbacksOf(pr).size())
                .put("NumberOrderApprove", "" + n[1]).put("NumberOrderSuccess", "" + n[2]).put("NumberOrderNew", "" + n[0])
                .put("Score", score(pr)).put("LevelDetail", level(n[2]));
        for (String key : "RemainingTime Qoins NumberInterestedAll NumberInterestedOnlyYou isModify".split(" ")) {
            d.put(key, pr.get(key));
        }
        return ok("", d);
    }

    JSONObject online(Map<String, String> p) throws JSONException {
        int status = Integer.parseInt(p.get("Status"));
        provider(p).put("ProviderStatus", status).put("isOnline", status);
        return ok(status == 1 ? "Open" : "Closed", null);
    }

    JSONObject playerId(Map<String, String> p) throws JSONException {
        provider(p).put("PlayerID", p.get("PlayerID"));
        return ok("Saved", null);
    }

    JSONObject location(Map<String, String> p) throws JSONException {
        provider(p).put("LastLocation", p.get("LatLong")).put("LastLocationDate", now());
        return ok("Saved", null);
    }

    // ---- orders

    JSONObject orders(Map<String, String> p) throws JSONException {
        String id = provider(p).getString("ProviderID");
        JSONArray process = new JSONArray(), success = new JSONArray(), cancel = new JSONArray();
        for (JSONObject o : all("orders")) {
            if (o.getString("ProviderID").equals(id)) {
                int s = Integer.parseInt(o.getString("OrderStatus"));
                (s <= 0 ? cancel : s == 4 ? success : process).put(order(o));
            }
        }
        return ok("", new JSONObject().put("Process", process).put("Success", success).put("Cancel", cancel));
    }

    JSONObject approveReject(Map<String, String> p) throws JSONException {
        JSONObject o = myOrder(p);
        String to = String.valueOf(p.get("OrderStatus"));
        if (!o.getString("OrderStatus").equals("1")) {
            return error(2, "This order is no longer waiting for an answer");
        }
        if (to.equals("2")) {
            status(o, to, "Accepted");
            return ok("Order accepted", null);
        }
        if (to.startsWith("-")) {
            o.put("Reason", p.get("Reason")).put("OtherReason", p.get("OtherReason"));
            status(o, to, "Cancelled by provider");
            return ok("Order cancelled", null);
        }
        return error(2, "Unknown order status " + to);
    }

    JSONObject finish(Map<String, String> p) throws JSONException {
        JSONObject o = myOrder(p);
        String s = o.getString("OrderStatus");
        if (!s.equals("2") && !s.equals("3")) {
            return error(2, "Only an accepted order can be finished");
        }
        status(o, "4", "Finished");
        return ok("Order finished", null);
    }

    JSONObject rate(Map<String, String> p) throws JSONException {
        need("customers", "CustomerID", p.get("CustomerID")).getJSONArray("Rates").put(p.get("Rate"));
        return ok("Thank you for the rating", null);
    }

    JSONObject wallet(Map<String, String> p) throws JSONException {
        JSONObject c = need("customers", "CustomerID", p.get("CustomerID"));
        return ok("", new JSONObject().put("wallet", c.getString("Wallet")));
    }

    JSONObject waiting(Map<String, String> p) throws JSONException {
        JSONObject pr = provider(p);
        JSONArray list = new JSONArray();
        double total = 0;
        for (JSONObject o : all("orders")) {
            String s = o.getString("OrderStatus");
            if (o.getString("ProviderID").equals(pr.getString("ProviderID")) && (s.equals("2") || s.equals("3"))) {
                JSONObject c = need("customers", "CustomerID", o.getString("CustomerID"));
                list.put(new JSONObject().put("customer_name", c.getString("CustomerName"))
                        .put("customer_picture", c.getString("Picture")).put("prices", o.getString("Prices")));
                total += Double.parseDouble(o.getString("Prices"));
            }
        }
        double fee = Double.parseDouble(pr.getString("FeePercent"));
        // With no order waiting the totals are null, as a database's sum of no rows is.
        boolean none = list.length() == 0;
        return ok("", new JSONObject().put("totalPrice", none ? JSONObject.NULL : String.format(Locale.US, "%.2f", total))
                .put("totalFee", none ? JSONObject.NULL : String.format(Locale.US, "%.2f", total * fee / 100))
                .put("feeAmount", pr.getString("FeePercent")).put("waitingList", list));
    }

    // ---- timeline and reviews

    JSONObject timelines(Map<String, String> p) throws JSONException {
        String id = provider(p).getString("ProviderID");
        JSONArray list = new JSONArray();
        List<JSONObject> all = all("timelines");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getString("ProviderID").equals(id)) {
                list.put(all.get(i));
            }
        }
        return ok("", list);
    }

    JSONObject postTimeline(Map<String, String> p) throws JSONException {
        JSONObject pr = provider(p);
        JSONObject t = new JSONObject().put("TimelineID", nextId("timelines", "TimelineID"))
                .put("ProviderID", pr.getString("ProviderID")).put("SubCategoryID", pr.getString("SubCategoryID"))
                .put("CreateDate", now()).put("TimelineStatus", "1");
        for (String key : "TimelineAddress TimelineDetail Photo1 Photo2 Photo3 Photo4 Photo5".split(" ")) {
            t.put(key, p.containsKey(key) ? p.get(key) : "");
        }
        db.getJSONArray("timelines").put(t);
        return ok("Posted", t);
    }

    JSONObject editTimeline(Map<String, String> p) throws JSONException {
        JSONObject t = need("timelines", "TimelineID", p.get("TimelineID"));
        for (String key : "TimelineAddress TimelineDetail Photo1 Photo2 Photo3 Photo4 Photo5".split(" ")) {
            if (p.containsKey(key)) {
                t.put(key, p.get(key));
            }
        }
        return ok("Saved", t);
    }

    JSONObject deleteTimeline(Map<String, String> p) throws JSONException {
        List<JSONObject> all = all("timelines");
        all.remove(need("timelines", "TimelineID", p.get("TimelineID")));
        db.put("timelines", new JSONArray(all));
        return ok("Deleted", null);
    }

    JSONObject feedbacks(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject f : feedbacksOf(provider(p))) {
            JSONObject c = need("customers", "CustomerID", f.getString("CustomerID"));
            list.put(new JSONObject(f.toString()).put("CustomerName", c.getString("CustomerName"))
                    .put("CustomerPicture", c.getString("Picture")));
        }
        return ok("", list);
    }

    // ---- notifications

    JSONObject notifications(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject n : notificationsOf(provider(p))) {
            JSONObject d = new JSONObject(n.toString());
            JSONObject c = find("customers", "CustomerID", n.getString("CustomerID"));
            JSONObject o = find("orders", "OrderID", n.getString("OrderID"));
            d.put("CustomerName", c == null ? "" : c.getString("CustomerName"))
                    .put("CustomerPicture", c == null ? "" : c.getString("Picture"))
                    .put("OrderStatus", o == null ? "" : o.getString("OrderStatus"));
            list.put(d);
        }
        return ok("", list);
    }

    JSONObject unread(Map<String, String> p) throws JSONException {
        JSONObject pr = provider(p);
        int unread = 0;
        for (JSONObject n : notificationsOf(pr)) {
            unread += n.getString("ReadStatus").equals("0") ? 1 : 0;
        }
        int[] n = counts("ProviderID", pr.getString("ProviderID"));
        return ok("", new JSONObject().put("UnreadNumber", unread).put("showNotiMyJob", n[0]));
    }

    JSONObject read(Map<String, String> p) throws JSONException {
        provider(p);
        need("notifications", "NotificationID", p.get("NotificationID")).put("ReadStatus", "1");
        return ok("Read", null);
    }

    JSONObject notificationSetting(Map<String, String> p) throws JSONException {
        provider(p).put("NotificationStatus", p.get("NotificationStatus"));
        return ok("Saved", null);
    }

    // ---- wallet and shop

    JSONObject transactions(Map<String, String> p) throws JSONException {
        String id = provider(p).getString("ProviderID");
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : Integer.MAX_VALUE;
        JSONArray list = new JSONArray();
        List<JSONObject> all = all("transactions");
        for (int i = all.size() - 1; i >= 0 && list.length() < limit; i--) {
            if (all.get(i).getString("ProviderID").equals(id)) {
                list.put(all.get(i));
            }
        }
        return ok("", list);
    }

    JSONObject buy(Map<String, String> p) throws JSONException {
        JSONObject pr = find("providers", "ProviderID", p.get("ProviderID"));
        JSONObject pack = find("packages", "PackageID", p.get("Package"));
        if (pr == null || pack == null) {
            return error(1, "Unknown provider or package");
        }
        String id = "b" + (++counter);
        purchases.put(id, new JSONObject().put("ProviderID", pr.getString("ProviderID")).put("Package", p.get("Package"))
                .put("THB", p.get("THB")).put("SKU", p.get("SKU")).put("Paid", false));
        return ok("", new JSONObject().put("form_link", base + "pay/" + id));
    }

    String payPage(JSONObject buy) {
        return "<html><head><meta charset=\"utf-8\"><title>Payment</title></head><body><h1>Payment</h1><p>"
                + buy.optString("SKU") + ": " + buy.optString("THB") + " THB</p><p>Status: "
                + (buy.optBoolean("Paid") ? "paid" : "unpaid") + "</p></body></html>";
    }

    JSONObject withdraw(Map<String, String> p) throws JSONException {
        JSONObject pr = provider(p);
        String key = "wd" + pr.getString("ProviderID");
        if (!otps.containsKey(key) || !otps.get(key).equals(p.get("Otp"))) {
            return error(2, "Wrong OTP code");
        }
        double amount, balance = Double.parseDouble(pr.getString("Qoins"));
        try {
            amount = Double.parseDouble(p.get("Qoins"));
        } catch (RuntimeException e) {
            return error(2, "Enter the amount of Qoins");
        }
        if (amount <= 0 || amount > balance) {
            return error(2, "Not enough Qoins");
        }
        otps.remove(key);
        pr.put("Qoins", num(balance - amount));
        transaction(pr, "0", num(amount), "0", num(amount), "Withdraw", "-" + num(amount));
        return ok("Withdrawal done", new JSONObject().put("Qoins", pr.getString("Qoins")));
    }

    JSONObject ads(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject a : all("ads")) {
            if (!p.containsKey("Ads_Type") || a.getString("ads_type").equals(p.get("Ads_Type"))) {
                list.put(a);
            }
        }
        return ok("", list);
    }

    JSONObject upload(Map<String, String> p) throws JSONException {
        if (!String.valueOf(p.get("UploadFile")).startsWith(base + "uploads/")) {
            return error(2, "No file sent");
        }
        return ok("Uploaded", p.get("UploadFile"));
    }

    // ---- answers computed from the state

    JSONObject profile(JSONObject pr) throws JSONException {
        JSONObject d = new JSONObject(pr.toString());
        int[] n = counts("ProviderID", pr.getString("ProviderID"));
        d.put("SubCategoryName", subCategoryName(pr.getString("SubCategoryID"))).put("Score", score(pr))
                .put("NumberFeedback", "" + feedbacksOf(pr).size()).put("NumberOrderApprove", "" + n[1])
                .put("NumberOrderSuccess", "" + n[2]).put("LevelDetail", level(n[2]));
        return d;
    }

    JSONObject customer(JSONObject c) throws JSONException {
        JSONObject d = new JSONObject(c.toString());
        JSONArray rates = c.getJSONArray("Rates");
        double sum = 0;
        for (int i = 0; i < rates.length(); i++) {
            sum += Double.parseDouble(rates.getString(i));
        }
        int[] n = counts("CustomerID", c.getString("CustomerID"));
        d.put("Score", rates.length() == 0 ? "0" : String.format(Locale.US, "%.1f", sum / rates.length()))
                .put("NumberFeedback", "" + rates.length()).put("NumberOrderApprove", "" + n[1])
                .put("NumberOrderSuccess", "" + n[2]).put("LevelDetail", level(n[2]));
        return d;
    }

    /** An order with its log, its customer and its sub-category, as the list and the detail read it. */
    JSONObject order(JSONObject o) throws JSONException {
        JSONObject c = need("customers", "CustomerID", o.getString("CustomerID"));
        return new JSONObject(o.toString()).put("CustomerName", c.getString("CustomerName"))
                .put("CustomerPicture", c.getString("Picture")).put("Email", c.getString("Email"))
                .put("Tel", c.getString("Tel")).put("SubCategoryName", subCategoryName(o.getString("SubCategoryID")));
    }

    /** {new (1), approved (2 to 4), finished (4)} orders of the provider or customer. */
    int[] counts(String key, String id) throws JSONException {
        int[] n = new int[3];
        for (JSONObject o : all("orders")) {
            if (o.getString(key).equals(id)) {
                int s = Integer.parseInt(o.getString("OrderStatus"));
                n[0] += s == 1 ? 1 : 0;
                n[1] += s >= 2 ? 1 : 0;
                n[2] += s == 4 ? 1 : 0;
            }
        }
        return n;
    }

    /** One level per 10 finished orders. */
    JSONObject level(int finished) throws JSONException {
        int number = 1 + finished / 10;
        return new JSONObject().put("LevelNumber", "" + number).put("LevelText", "Level " + number)
                .put("NextLevelScore", "" + number * 10).put("RemainingNextLevelScore", "" + (number * 10 - finished));
    }

    String score(JSONObject pr) throws JSONException {
        List<JSONObject> list = feedbacksOf(pr);
        double sum = 0;
        for (JSONObject f : list) {
            sum += Double.parseDouble(f.getString("Score"));
        }
        return list.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / list.size());
    }

    String subCategoryName(String id) throws JSONException {
        for (JSONObject cat : all("categories")) {
            if (cat.getString("CategoryID").equals(id)) {
                return cat.getString("CategoryName");
            }
            JSONArray subs = cat.getJSONArray("SubCategory");
            for (int i = 0; i < subs.length(); i++) {
                if (subs.getJSONObject(i).getString("SubCategoryID").equals(id)) {
                    return subs.getJSONObject(i).getString("SubCategoryName");
                }
            }
        }
        return "";
    }

    List<JSONObject> feedbacksOf(JSONObject pr) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : all("feedbacks")) {
            if (f.getString("ProviderID").equals(pr.getString("ProviderID"))) {
                list.add(f);
            }
        }
        return list;
    }

    /** The provider's own notifications and the broadcasts (ProviderID ""). */
    List<JSONObject> notificationsOf(JSONObject pr) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : all("notifications")) {
            String to = n.getString("ProviderID");
            if (to.isEmpty() || to.equals(pr.getString("ProviderID"))) {
                list.add(n);
            }
        }
        return list;
    }

    // ---- state changes

    void status(JSONObject o, String status, String name) throws JSONException {
        o.put("OrderStatus", status);
        o.getJSONArray("Log").put(new JSONObject().put("StatusID", status).put("StatusName", name)
                .put("StatusDate", now()).put("StatusTimeStamp", "" + System.currentTimeMillis()));
    }

    void transaction(JSONObject pr, String days, String pay, String topup, String thb, String text, String value)
            throws JSONException {
        db.getJSONArray("transactions").put(new JSONObject().put("ProviderID", pr.getString("ProviderID"))
                .put("LogDate", now()).put("NumDate", days).put("PayQoins", pay).put("TopupQoins", topup).put("THB", thb)
                .put("TotalQoins", pr.getString("Qoins")).put("TransactionText", text).put("TransactionValue", value));
    }

    /** Issues an OTP: the last four digits of the Tel, then the previous one plus one. */
    String otp(String kind, JSONObject pr) throws JSONException {
        String key = kind + pr.getString("ProviderID"), tel = pr.getString("Tel");
        String code = otps.containsKey(key) ? String.format(Locale.US, "%04d", (Integer.parseInt(otps.get(key)) + 1) % 10000)
                : tel.substring(Math.max(0, tel.length() - 4));
        otps.put(key, code);
        return code;
    }

    JSONObject store(String list, Map<String, String> p, String message) throws JSONException {
        if (!db.has(list)) {
            db.put(list, new JSONArray());
        }
        JSONObject item = new JSONObject(p).put("CreateDate", now());
        db.getJSONArray(list).put(item);
        return ok(message, null);
    }

    // ---- helpers

    JSONObject provider(Map<String, String> p) throws JSONException {
        return need("providers", "ProviderID", p.get("ProviderID"));
    }

    /** The provider's own order, posted as OrderID by its id or its reference, or a refusal. */
    JSONObject myOrder(Map<String, String> p) throws JSONException {
        JSONObject o = find("orders", "OrderRef", p.get("OrderID"));
        o = o != null ? o : need("orders", "OrderID", p.get("OrderID"));
        if (!o.getString("ProviderID").equals(provider(p).getString("ProviderID"))) {
            throw new Refusal(2, "Order not found: " + p.get("OrderID"));
        }
        return o;
    }

    JSONObject need(String list, String key, String value) throws JSONException {
        JSONObject item = find(list, key, value);
        if (item == null) {
            throw new Refusal(2, "Not found: " + key + " " + value);
        }
        return item;
    }

    JSONObject find(String list, String key, String value) throws JSONException {
        for (JSONObject item : all(list)) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    List<JSONObject> all(String list) throws JSONException {
        JSONArray array = db.getJSONArray(list);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    String nextId(String list, String key) throws JSONException {
        int max = 0;
        for (JSONObject item : all(list)) {
            max = Math.max(max, Integer.parseInt(item.getString(key)));
        }
        return "" + (max + 1);
    }

    static JSONObject ok(String message, Object data) throws JSONException {
        return new JSONObject().put("status", 0).put("message", message).put("data", data == null ? JSONObject.NULL : data);
    }

    static JSONObject error(int status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message).put("data", JSONObject.NULL);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String num(double d) {
        return d == Math.rint(d) ? "" + (long) d : String.format(Locale.US, "%.2f", d);
    }

    /**
     * The posted fields: query, urlencoded body or multipart body. A file part is stored as an
     * upload and its field holds the URL it is served from.
     */
    Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        byte[] body = read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            decode(new String(body, StandardCharsets.UTF_8), p);
            return p;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps bytes to chars one to one, so file bytes come back unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = FILENAME.matcher(part.substring(0, head));
            if (file.find()) {
                String path = "uploads/u" + (++counter) + ".jpg";
                uploads.put(path, content);
                p.put(name.group(1), base + path);
            } else {
                p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static void decode(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
