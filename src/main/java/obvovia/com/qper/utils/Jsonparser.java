/*
 * Turns JSON text from the server into the app's model objects, one static method per kind of
 * response, with no shared state, so the methods can be called in any order. Each builds a
 * JSONObject, walks a fixed set of keys and fills new model instances. List parsers wrap the whole
 * loop in one try, so a JSONException stops the parse and returns only the items added before the
 * bad element. Single-object parsers return null on a JSONException, and parseResponse instead
 * returns a Response with status 2 and message "error".
 */
package obvovia.com.qper.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.model.Bank;
import obvovia.com.qper.model.Channel;
import obvovia.com.qper.model.Customer;
import obvovia.com.qper.model.DashBoard;
import obvovia.com.qper.model.FeedBack;
import obvovia.com.qper.model.FeedbackCat;
import obvovia.com.qper.model.Group;
import obvovia.com.qper.model.Job;
import obvovia.com.qper.model.JobSub;
import obvovia.com.qper.model.MyJob;
import obvovia.com.qper.model.MyJobLog;
import obvovia.com.qper.model.Notification;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.model.Timeline;
import obvovia.com.qper.model.Transaction;
import obvovia.com.qper.model.WaitingLog;

/**
 * Stateless holder of the parse methods; every member is static and nothing is cached between
 * calls.
 */
public class Jsonparser {

	/**
	 * Reads only the top-level "status" and "message" keys. Invalid JSON, a missing key or a
	 * status that cannot be read as an int lands in the catch, so the caller gets a non-null
	 * Response either way and must check status rather than null.
	 */
	public static Response parseResponse(String json) {

		Response result = new Response();

		try {
			JSONObject response = new JSONObject(json);

			result.status = response.getInt("status");
			result.message = response.getString("message");

		} catch (JSONException e) {
			e.printStackTrace();
			// A new object is built because status may already have been set when only "message"
			// failed; starting over guarantees the pair is exactly 2 and "error".
			result = new Response();
			result.status = 2;
			result.message = "error";
		}

		return result;
	}

	/**
	 * Reads the top-level "data" array of categories, each with a nested "SubCategory" array that
	 * fills job.listSub. A JSONException anywhere, even inside a sub-category, ends the outer
	 * loop, so the failing category and all later ones are missing from the result.
	 */
	public static ArrayList<Job> parserJob(String json) {
		ArrayList<Job> jobs = new ArrayList<Job>();
		try {
			JSONObject response = new JSONObject(json);
			JSONArray jresponse = response.getJSONArray("data");

			for (int i = 0; i < jresponse.length(); i++) {

				JSONObject jdata = jresponse.getJSONObject(i);

				Job job = new Job();
				job.id = jdata.getString("CategoryID");
				job.title = jdata.getString("CategoryName");
				job.image = jdata.getString("CategoryImage");

				// The sub-category loop runs before the category 7 check, so a malformed
				// sub-category under a category that would be dropped anyway still stops the whole
				// parse.
				JSONArray array = jdata
						.getJSONArray("SubCategory");
				for (int j = 0; j < array.length(); j++) {
					JSONObject aSub = array.getJSONObject(j);
					JobSub sub = new JobSub();
					sub.title = aSub.getString("SubCategoryName");
					sub.id = aSub.getString("SubCategoryID");
					// SubCategoryImage is the only optional key here: when it is missing,
					// sub.image keeps the JobSub default and the sub-category is still added.
					try {
						sub.image = aSub.getString("SubCategoryImage");
					} catch (Exception e) {
						e.printStackTrace();
					}

					job.listSub.add(sub);
				}
				// category 7 is never listed
				if (!jdata.getString("CategoryID").equals("7")) {
					jobs.add(job);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jobs;
	}

	/**
	 * Reads the "data" object into a Profile. Keys read with getString or getInt outside an inner
	 * try are required, and any one missing makes the method return null. Keys read through
	 * JsonData, or inside the inner try blocks, do not go through that outer catch.
	 */
	public static Profile parseProfile(String json) {

		Profile profile = null;

		try {

			JSONObject response = new JSONObject(json)
					.getJSONObject("data");
			profile = new Profile();
			profile.customerID = response.getString("ProviderID");
			profile.customerName = response.getString("ProviderName");
			profile.email = response.getString("Email");
			profile.facebookID = response.getString("FacebookID");
			profile.languageID = response.getString("LanguageID");
			profile.lastLocation = response.getString("LastLocation");
			profile.lastLocationDate = response
					.getString("LastLocationDate");
			profile.lastLogin = response.getString("LastLogin");
			profile.modifyDate = response.getString("ModifyDate");
			profile.notificationStatus = response
					.getString("NotificationStatus");
			profile.password = response.getString("Password");
			profile.picture = response.getString("Picture");
			profile.registerDate = response.getString("RegisterDate");
			profile.score = response.getString("Score");
			profile.tel = response.getString("Tel");

			profile.CategoryID = response.getString("SubCategoryID");
			// For SubCategoryID "9999" a fixed label is stored and SubCategoryName is never read,
			// so that key may be absent in this case only; for any other ID a missing name makes
			// the method return null.
			if (profile.CategoryID.equals("9999")) {
				profile.SubName = "\u0e23\u0e2d\u0e2d\u0e32\u0e0a\u0e35\u0e1e\u0e43\u0e2b\u0e21\u0e48";
			} else {
				profile.SubName = response.getString("SubCategoryName");
			}

			profile.storeName = response.getString("StoreName");

			profile.details = response.getString("Detail");
			profile.Qoins = response.getString("Qoins");

			// isCheckProvider falls back to 0 when the key is missing or its value cannot be read
			// as an int.
			try {
				profile.isCheckProvider = response
						.getInt("isCheckProvider");
			} catch (Exception e) {
				profile.isCheckProvider = 0;
			}

			// These keys are read through the JsonData helpers rather than getInt or getString, so
			// how an absent key is handled depends on JsonData, not on this method's catch.
			profile.ProviderStatus = JsonData
					.getIntData(response, "ProviderStatus");

			profile.isOnline = JsonData.getIntData(response, "isOnline");

			profile.ProviderRef = JsonData.getStringData(response,
					"ProviderRef");
			// IDCard and isModify sit between optional keys but are read directly, so a missing
			// one still makes the whole profile null.
			profile.IDCard = response.getString("IDCard");
			profile.isModify = response.getString("isModify");
			profile.AccountBook = JsonData.getStringData(response,
					"AccountBook");
			profile.AccountName = JsonData.getStringData(response,
					"AccountName");
			profile.AccountNo = JsonData.getStringData(response,
					"AccountNo");
			profile.CoverImage = JsonData.getStringData(response,
					"CoverImage");
			profile.BankID = JsonData.getStringData(response,
					"BankID");
			
			
			// The four counters are all-or-nothing: if any one key fails, all four are reset to
			// "0", including ones already read. AvgScore comes from the same "Score" key as
			// profile.score.
			try {
				profile.numberFeedback = response.getString("NumberFeedback");
				profile.numberOrderApprove = response.getString("NumberOrderApprove");
				profile.numberOrderSuccess = response.getString("NumberOrderSuccess");
				profile.AvgScore = response.getString("Score");
			} catch (Exception e) {
				e.printStackTrace();
				profile.numberFeedback = "0";
				profile.numberOrderApprove = "0";
				profile.numberOrderSuccess = "0";
				profile.AvgScore = "0";
			}

			
			// LevelDetail is optional. The code writes into profile.level without creating it, so
			// Profile must initialize that field. Otherwise the catch below would throw again
			// while writing the defaults.
			try {
				
				JSONObject levelDetail = response
						.getJSONObject("LevelDetail");
				
				profile.level.LevelNumber = levelDetail.getString("LevelNumber");
				profile.level.LevelText = levelDetail.getString("LevelText");
				profile.level.NextLevelScore = levelDetail.getString("NextLevelScore");
				profile.level.RemainingNextLevelScore = levelDetail.getString("RemainingNextLevelScore");
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				
				// Every level field, including the text one, falls back to "0", so callers see a
				// complete level even when LevelDetail was partly read before failing.
				profile.level.LevelNumber = "0";
				profile.level.LevelText = "0";
				profile.level.NextLevelScore = "0";
				profile.level.RemainingNextLevelScore = "0";
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
			profile = null;
		}

		return profile;

	}

	/**
	 * Reads data.Process into MyJob entries tagged with Status "Process". The same mapping is
	 * repeated in parserOrderSuccess and parserOrderCancel, which differ only in the array key,
	 * the Status tag and whether Prices is read, so a field change must be made in all three.
	 */
	public static ArrayList<MyJob> parserOrderProcess(String json) {
		ArrayList<MyJob> orders = new ArrayList<MyJob>();

		try {

			JSONObject response = new JSONObject(json)
					.getJSONObject("data");
			JSONArray array = response.getJSONArray("Process");
			for (int i = 0; i < array.length(); i++) {
				JSONObject job = array.getJSONObject(i);

				MyJob order = new MyJob();
				order.orderID = job.getString("OrderID");
				order.subCategoryID = job.getString("SubCategoryID");
				order.customerID = job.getString("CustomerID");
				order.customerName = job.getString("CustomerName");
				order.subCategoryName = job
						.getString("SubCategoryName");
				order.customerPicture = job
						.getString("CustomerPicture");
				// An empty picture string is replaced with "a", so entries from these order
				// parsers never carry an empty picture. Any non-empty value passes unchanged.
				if (order.customerPicture.isEmpty()) {
					order.customerPicture = "a";
				}
				order.appointmentDate = job
						.getString("AppointmentDate");
				order.AppointmentAddress = job
						.getString("AppointmentAddress");
				order.AppointmentLatLong = job
						.getString("AppointmentLatLong");
				order.Email = job.getString("Email");
				order.Tel = job.getString("Tel");
				// A non-numeric OrderStatus throws JSONException, which ends the list there.
				order.orderStatus = job.getInt("OrderStatus");
				order.Status = "Process";
				// Prices goes through JsonData, so its absence is left to JsonData rather than
				// ending the list like the keys above.
				order.Prices = JsonData
						.getStringData(job, "Prices");

				orders.add(order);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return orders;
	}

	/**
	 * Reads data.Success with the same field mapping as parserOrderProcess and tags each entry
	 * with Status "Success".
	 */
	public static ArrayList<MyJob> parserOrderSuccess(String json) {
		ArrayList<MyJob> orders = new ArrayList<MyJob>();

		try {

			JSONObject response = new JSONObject(json)
					.getJSONObject("data");
			JSONArray array = response.getJSONArray("Success");
			for (int i = 0; i < array.length(); i++) {
				JSONObject job = array.getJSONObject(i);

				MyJob order = new MyJob();
				order.orderID = job.getString("OrderID");
				order.subCategoryID = job.getString("SubCategoryID");
				order.customerID = job.getString("CustomerID");
				order.customerName = job.getString("CustomerName");
				order.subCategoryName = job
						.getString("SubCategoryName");
				order.customerPicture = job
						.getString("CustomerPicture");
				if (order.customerPicture.isEmpty()) {
					order.customerPicture = "a";
				}
				order.appointmentDate = job
						.getString("AppointmentDate");
				order.AppointmentAddress = job
						.getString("AppointmentAddress");
				order.AppointmentLatLong = job
						.getString("AppointmentLatLong");
				order.Email = job.getString("Email");
				order.Tel = job.getString("Tel");
				// As in the Process list, getInt accepts a number or a numeric string; any other
				// value throws and ends the list at this entry.
				order.orderStatus = job.getInt("OrderStatus");
				order.Status = "Success";
				order.Prices = JsonData
						.getStringData(job, "Prices");

				orders.add(order);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return orders;
	}

	/**
	 * Reads data.Cancel and tags entries with Status "Cancel". Prices is not read here, so it
	 * keeps its MyJob default.
	 */
	public static ArrayList<MyJob> parserOrderCancel(String json) {
		ArrayList<MyJob> orders = new ArrayList<MyJob>();

		try {

			JSONObject response = new JSONObject(json)
					.getJSONObject("data");
			JSONArray array = response.getJSONArray("Cancel");
			for (int i = 0; i < array.length(); i++) {
				JSONObject job = array.getJSONObject(i);

				MyJob order = new MyJob();
				order.orderID = job.getString("OrderID");
				order.subCategoryID = job.getString("SubCategoryID");
				order.customerID = job.getString("CustomerID");
				order.customerName = job.getString("CustomerName");
				order.subCategoryName = job
						.getString("SubCategoryName");
				order.customerPicture = job
						.getString("CustomerPicture");
				if (order.customerPicture.isEmpty()) {
					order.customerPicture = "a";
				}
				order.appointmentDate = job
						.getString("AppointmentDate");
				order.AppointmentAddress = job
						.getString("AppointmentAddress");
				order.AppointmentLatLong = job
						.getString("AppointmentLatLong");
				order.Email = job.getString("Email");
				order.Tel = job.getString("Tel");
				order.orderStatus = job.getInt("OrderStatus");
				order.Status = "Cancel";
				orders.add(order);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return orders;
	}

	/**
	 * Reads data.Log into MyJobLog entries in array order. A failing entry ends the list, keeping
	 * only the entries before it.
	 */
	public static ArrayList<MyJobLog> parserOrderLog(String json) {
		ArrayList<MyJobLog> logs = new ArrayList<MyJobLog>();

		try {

			JSONObject response = new JSONObject(json)
					.getJSONObject("data");
			JSONArray array = response.getJSONArray("Log");
			for (int i = 0; i < array.length(); i++) {
				JSONObject logData = array.getJSONObject(i);

				MyJobLog log = new MyJobLog();
				log.StatusDate = logData.getString("StatusDate");
				log.StatusID = logData.getString("StatusID");
				log.StatusName = logData.getString("StatusName");
				// StatusTimeStamp arrives as a string; one that is not numeric ends the parse.
				log.StatusTimeStamp = logData.getLong("StatusTimeStamp");
				// Entries are appended only after all four keys are read, so a half-filled log
				// never reaches the list.
				logs.add(log);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return logs;
	}

	/**
	 * Reads the top-level "data" array of feedback records. All eight keys are required, and a
	 * missing one ends the list at that record.
	 */
	public static ArrayList<FeedBack> parseFeedBack(String json) {
		ArrayList<FeedBack> feedBacks = new ArrayList<FeedBack>();

		try {

			JSONObject response = new JSONObject(json);
			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject feedBackData = array.getJSONObject(i);

				FeedBack feedBack = new FeedBack();
				feedBack.createDate = feedBackData
						.getString("CreateDate");
				feedBack.customerID = feedBackData
						.getString("CustomerID");
				feedBack.customerName = feedBackData
						.getString("CustomerName");
				feedBack.orderID = feedBackData.getString("OrderID");
				feedBack.providerID = feedBackData
						.getString("ProviderID");
				feedBack.remark = feedBackData.getString("Remark");
				feedBack.score = feedBackData.getString("Score");

				// CustomerPicture is copied as is, without the "a" replacement the order parsers
				// apply to an empty value.
				feedBack.ImageProfile = feedBackData
						.getString("CustomerPicture");

				feedBacks.add(feedBack);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return feedBacks;
	}

	/**
	 * Reads the top-level "data" array of timeline posts. The date comes from "CreateDate", not a
	 * timeline-specific key.
	 */
	public static ArrayList<Timeline> parseTimeline(String json) {
		ArrayList<Timeline> timelines = new ArrayList<Timeline>();

		try {

			JSONObject response = new JSONObject(json);
			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject timelineData = array.getJSONObject(i);

				Timeline timeline = new Timeline();
				timeline.TimelineID = timelineData
						.getString("TimelineID");
				timeline.ProviderID = timelineData
						.getString("ProviderID");
				timeline.SubCategoryID = timelineData
						.getString("SubCategoryID");
				timeline.TimelineDate = timelineData
						.getString("CreateDate");
				timeline.TimelineAddress = timelineData
						.getString("TimelineAddress");
				timeline.TimelineDetail = timelineData
						.getString("TimelineDetail");
						timeline.TimelineStatus = timelineData
						.getString("TimelineStatus");
				// Photo1 to Photo5 are appended in that order, so each call adds exactly five
				// entries to timeline.image, empty values included. All five keys are required,
				// and a missing one ends the list.
				timeline.image.add(timelineData.getString("Photo1"));
				timeline.image.add(timelineData.getString("Photo2"));
				timeline.image.add(timelineData.getString("Photo3"));
				timeline.image.add(timelineData.getString("Photo4"));
				timeline.image.add(timelineData.getString("Photo5"));

				timelines.add(timeline);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return timelines;
	}

	/**
	 * Reads the "data" object into a DashBoard. Only invalid JSON or a missing "data" object gives
	 * null. Failures further in are caught by the inner tries, so a partly filled DashBoard is
	 * returned instead.
	 */
	public static DashBoard parseDashBoard(String json) {

		DashBoard dashBoard = null;

		try {

			JSONObject response = new JSONObject(json)
					.getJSONObject("data");
			dashBoard = new DashBoard();
			// The fields are read one after another inside a single try. For example, if
			// "RemainingTime" is missing, the first four counters are set, but Qoins, the two
			// interest counts, Score and isModify keep their DashBoard defaults.
			try {
				dashBoard.numberFeedback = response
						.getString("NumberFeedback");
				dashBoard.numberOrderApprove = response
						.getString("NumberOrderApprove");
				dashBoard.numberOrderSuccess = response
						.getString("NumberOrderSuccess");
				dashBoard.NumberOrderNew = response
						.getString("NumberOrderNew");
				dashBoard.RemainingTime = response
						.getString("RemainingTime");
				dashBoard.Qoins = response.getString("Qoins");
				dashBoard.NumberInterestedAll = response
						.getString("NumberInterestedAll");
				dashBoard.NumberInterestedOnlyYou = response
						.getString("NumberInterestedOnlyYou");
				dashBoard.Score = response.getString("Score");

				
				
				dashBoard.isModify = response.getString("isModify");
				
				

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Unlike parseProfile and parseCustomer, a LevelDetail failure does not reset the
			// level to "0". Fields read before the failure stay set and the rest keep their
			// defaults, which requires dashBoard.level to be initialized by DashBoard.
			try {
				
				JSONObject levelDetail = response
						.getJSONObject("LevelDetail");
				
				dashBoard.level.LevelNumber = levelDetail.getString("LevelNumber");
				dashBoard.level.LevelText = levelDetail.getString("LevelText");
				dashBoard.level.NextLevelScore = levelDetail.getString("NextLevelScore");
				dashBoard.level.RemainingNextLevelScore = levelDetail.getString("RemainingNextLevelScore");
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
			dashBoard = null;
		}

		return dashBoard;
	}

	/**
	 * Reads the "data" object into a Customer. Every key read directly is required, so one missing
	 * key returns null; only UserRef and LevelDetail are handled separately.
	 */
	public static Customer parseCustomer(String json) {

		Customer customer = null;

		try {

			JSONObject response = new JSONObject(json)
					.getJSONObject("data");
			customer = new Customer();
			customer.customerID = response.getString("CustomerID");
			customer.customerName = response.getString("CustomerName");
			customer.customerStatus = response
					.getString("CustomerStatus");
			customer.email = response.getString("Email");
			customer.facebookID = response.getString("FacebookID");
			customer.languageID = response.getString("LanguageID");
			customer.lastLocation = response.getString("LastLocation");
			customer.lastLocationDate = response
					.getString("LastLocationDate");
			customer.lastLogin = response.getString("LastLogin");
			customer.modifyDate = response.getString("ModifyDate");
			customer.notificationStatus = response
					.getString("NotificationStatus");
			customer.password = response.getString("Password");
			customer.picture = response.getString("Picture");
			customer.registerDate = response.getString("RegisterDate");
			customer.score = response.getString("Score");
			customer.tel = response.getString("Tel");
			// LastLogin, LastLocation and LastLocationDate are read a second time into the
			// capitalized fields, so both spellings of each hold the same value.
			customer.LastLogin = response.getString("LastLogin");
			customer.LastLocation = response.getString("LastLocation");
			customer.LastLocationDate = response
					.getString("LastLocationDate");

			customer.NumberFeedback = response
					.getString("NumberFeedback");
			customer.NumberOrderApprove = response
					.getString("NumberOrderApprove");
			customer.NumberOrderSuccess = response
					.getString("NumberOrderSuccess");
			customer.UserRef = JsonData.getStringData(response,
					"UserRef");

			// Only an empty score is replaced; a non-empty, non-numeric score passes through
			// unchanged.
			if (customer.score.isEmpty()) {
				customer.score = "0";
			}
			
			
			// As in parseProfile, customer.level must already exist, and any failure in
			// LevelDetail sets all four level fields to "0".
			try {
				
				JSONObject levelDetail = response
						.getJSONObject("LevelDetail");
				
				customer.level.LevelNumber = levelDetail.getString("LevelNumber");
				customer.level.LevelText = levelDetail.getString("LevelText");
				customer.level.NextLevelScore = levelDetail.getString("NextLevelScore");
				customer.level.RemainingNextLevelScore = levelDetail.getString("RemainingNextLevelScore");
				
			} catch (Exception e) {
				e.printStackTrace();
				
				customer.level.LevelNumber = "0";
				customer.level.LevelText = "0";
				customer.level.NextLevelScore = "0";
				customer.level.RemainingNextLevelScore = "0";
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
			customer = null;
		}

		return customer;

	}

	/**
	 * Reads the top-level "data" array of notifications. OrderStatus is more lenient here than in
	 * the order parsers, and image is optional, defaulting to "".
	 */
	public static ArrayList<Notification> parseNotification(String json) {
		ArrayList<Notification> notifications = new ArrayList<Notification>();

		try {

			JSONObject response = new JSONObject(json);
			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject notificationData = array.getJSONObject(i);

				Notification notification = new Notification();
				notification.NotificationID = notificationData
						.getString("NotificationID");
				notification.NotificationType = notificationData
						.getString("NotificationType");
				notification.NotificationTopic = notificationData
						.getString("NotificationTopic");
				notification.NotificationSubject = notificationData
						.getString("NotificationSubject");
				notification.NotificationDetail = notificationData
						.getString("NotificationDetail");
				notification.NotificationLinkTo = notificationData
						.getString("NotificationLinkTo");
				notification.NotificationDate = notificationData
						.getString("NotificationDate");
				notification.ReadStatus = notificationData
						.getString("ReadStatus");
				notification.CustomerID = notificationData
						.getString("CustomerID");
				notification.CustomerPicture = notificationData
						.getString("CustomerPicture");
				notification.CustomerName = notificationData
						.getString("CustomerName");
				notification.OrderID = notificationData
						.getString("OrderID");
				// The OrderStatus key is still required, since getString throws when it is absent,
				// and that ends the list.
				String orderStatus = notificationData
						.getString("OrderStatus");

				try {
					notification.image = notificationData.getString("image");
				} catch (Exception e) {
					notification.image = "";
				}

				// Integer.parseInt turns "12" into 12, while "", "3a" or "1.5" fall back to 0
				// instead of ending the list.
				try {
					notification.OrderStatus = Integer.parseInt(orderStatus);
				} catch (Exception e) {
					notification.OrderStatus = 0;
				}

				notifications.add(notification);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return notifications;
	}

	/**
	 * Reads a single order from the "data" object. Unlike the list parsers, it reads
	 * AppointmentLandmark and OrderRef, does not read Email, does not set Status and keeps an
	 * empty CustomerPicture as is.
	 */
	public static MyJob parserJobDetail(String json) {

		MyJob order = null;

		try {

			JSONObject response = new JSONObject(json)
					.getJSONObject("data");
			order = new MyJob();
			order.orderID = response.getString("OrderID");
			order.subCategoryID = response
					.getString("SubCategoryID");
			order.customerID = response.getString("CustomerID");
			order.customerName = response.getString("CustomerName");
			order.subCategoryName = response
					.getString("SubCategoryName");
			order.customerPicture = response
					.getString("CustomerPicture");
			order.AppointmentAddress = response
					.getString("AppointmentAddress");
			// All spaces are removed from the coordinates, so "13.7, 100.5" is stored as
			// "13.7,100.5".
			order.AppointmentLatLong = response.getString(
					"AppointmentLatLong").replace(" ", "");
			order.appointmentDate = response
					.getString("AppointmentDate");
			order.AppointmentLandmark = response
					.getString("AppointmentLandmark");
			// A non-numeric OrderStatus returns null like a missing field.
			order.orderStatus = response.getInt("OrderStatus");
			order.Tel = response.getString("Tel");

			order.OrderRef = JsonData.getStringData(response,
					"OrderRef");
			order.Prices = JsonData.getStringData(response,
					"Prices");

		} catch (JSONException e) {
			e.printStackTrace();
			order = null;
		}

		return order;

	}

	/**
	 * Maps each element of the top-level "data" array to a FeedbackCat holding only an ID and a
	 * name. A failing element ends the list.
	 */
	public static ArrayList<FeedbackCat> parserFeedbackCat(String json) {
		ArrayList<FeedbackCat> categoryList = new ArrayList<FeedbackCat>();

		try {

			JSONObject response = new JSONObject(json);
			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject category = array.getJSONObject(i);

				FeedbackCat cat = new FeedbackCat();
				cat.CategoryID = category.getString("CategoryID");
				cat.CategoryName = category.getString("CategoryName");
				categoryList.add(cat);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return categoryList;
	}

	/**
	 * Every field goes through JsonData, so a JSONException here can come only from parsing the
	 * text, a missing "data" array or an element that is not an object.
	 */
	public static ArrayList<Transaction> parserTransaction(String json) {
		ArrayList<Transaction> trans = new ArrayList<Transaction>();

		try {

			JSONObject response = new JSONObject(json);
			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject onData = array.getJSONObject(i);

				Transaction tran = new Transaction();
				tran.logDate = JsonData.getStringData(onData,
						"LogDate");
				tran.numDate = JsonData.getStringData(onData,
						"NumDate");
				tran.payQoins = JsonData.getStringData(onData,
						"PayQoins");
				tran.tHB = JsonData.getStringData(onData, "THB");
				tran.topupQoins = JsonData.getStringData(onData,
						"TopupQoins");
				tran.totalQoins = JsonData.getStringData(onData,
						"TotalQoins");
				tran.TransactionText = JsonData.getStringData(onData,
						"TransactionText");
				tran.TransactionValue = JsonData.getStringData(onData,
						"TransactionValue");

				trans.add(tran);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return trans;
	}
	
	/**
	 * Reads the top-level "data" array of groups, each owning a nested "channels" array. Group and
	 * channel fields go through JsonData.
	 */
	public static ArrayList<Group> parserChannel(String json) {
		ArrayList<Group> groupList = new ArrayList<Group>();

		try {

			JSONObject response = new JSONObject(json);
			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject onData = array.getJSONObject(i);

				Group group = new Group();
				group.cStatus = JsonData.getStringData(onData, "cStatus");
				group.iChGroupID = JsonData.getIntData(onData, "iChGroupID");
				group.vChCode = JsonData.getStringData(onData, "vChCode");
				group.vChGroupName = JsonData.getStringData(onData, "vChGroupName");
				group.vDisplay = JsonData.getStringData(onData, "vDisplay");
				group.vShortDisplay = JsonData.getStringData(onData, "vShortDisplay");
				group.dtCreate = JsonData.getStringData(onData, "dtCreate");
				group.dtUpdate = JsonData.getStringData(onData, "dtUpdate");
				// order_group is read as an int, while a channel's order_channel is read as a
				// string.
				group.order_group = JsonData.getIntData(onData, "order_group");
				
				// The "channels" key is read directly, so a group without it throws, and that
				// group and every later one are left out.
				JSONArray channelArray = onData.getJSONArray("channels");
				for (int j = 0; j < channelArray.length(); j++) {
					
					JSONObject data = channelArray.getJSONObject(j);
					
					Channel channel = new Channel();
					channel.comment = JsonData.getStringData(data, "comment");
					channel.cStatus = JsonData.getStringData(data, "cStatus");
					channel.dtCreate = JsonData.getStringData(data, "dtCreate");
					channel.dtUpdate = JsonData.getStringData(data, "dtUpdate");
					channel.gateway_id = JsonData.getIntData(data, "gateway_id");
					channel.iChannelID = JsonData.getIntData(data, "iChannelID");
					channel.iChGroupID = JsonData.getIntData(data, "iChGroupID");
					channel.order_channel = JsonData.getStringData(data, "order_channel");
					channel.vCode = JsonData.getStringData(data, "vCode");
					channel.vName = JsonData.getStringData(data, "vName");
					channel.vValue = JsonData.getStringData(data, "vValue");
					
					group.Channels.add(channel);
				}
				groupList.add(group);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return groupList;
	}

	/**
	 * Takes an array the caller has already extracted rather than JSON text. The array must be
	 * non-null, since a null here throws NullPointerException from length(), which this catch does
	 * not handle.
	 */
	public static ArrayList<WaitingLog> parserWaitingLog(JSONArray array) {
		ArrayList<WaitingLog> waitingLogs = new ArrayList<WaitingLog>();

		try {
				
			for (int i = 0; i < array.length(); i++) {
				JSONObject onData = array.getJSONObject(i);

				WaitingLog log = new WaitingLog();
				log.customer_name = JsonData.getStringData(onData, "customer_name");
				log.customer_picture = JsonData.getStringData(onData, "customer_picture");
				log.prices = JsonData.getStringData(onData, "prices");

				waitingLogs.add(log);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return waitingLogs;
	}
	
	/**
	 * Maps each element of the top-level "data" array to a Bank, keeping the Thai and English
	 * names in separate fields. Field reads go through JsonData, so only a bad array or element
	 * ends the list.
	 */
	public static ArrayList<Bank> parserBank(String json) {
		ArrayList<Bank> banks = new ArrayList<Bank>();

		try {

			JSONObject response = new JSONObject(json);
			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject onData = array.getJSONObject(i);

				Bank bank = new Bank();
				bank.BankCode = JsonData.getStringData(onData, "BankCode");
				bank.BankIcon = JsonData.getStringData(onData, "BankIcon");
				bank.BankID = JsonData.getStringData(onData, "BankID");
				bank.BankName = JsonData.getStringData(onData, "BankName");
				bank.BankNameEn = JsonData.getStringData(onData, "BankNameEn");
				
				banks.add(bank);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return banks;
	}
	

}
