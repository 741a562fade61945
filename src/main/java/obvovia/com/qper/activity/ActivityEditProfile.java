/*
 * Lets a signed-in provider edit their stored profile and upload an avatar, a cover, an ID card
 * and a bank-book image, then refreshes the locally cached profile. onCreate fills the form from
 * UtilApps.getProfile, starts the bank list load, and wires four image pickers; each picker's
 * result comes back through onActivityResult as a resized bitmap kept in a field. The save button
 * checks the form in a fixed order, then posts the text fields plus any bitmaps picked in this
 * session. After a successful save and a tap on OK, the edited values go into
 * ActivityProfileDetail's static lists and getUpdate fetches and stores the profile again before
 * the screen closes. The kyc extra decides whether closing first opens ActivityProfileDetail.
 */
package obvovia.com.qper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterBank;
import obvovia.com.qper.adapter.AdapterJobSpiner;
import obvovia.com.qper.model.Bank;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

public class ActivityEditProfile extends AppCompatActivity {

    /**
     * tvCount shows the detail length against 250, and the two buttons get a check icon once an
     * image is stored on the server or picked here.
     */
    private TextView tvCount, btnCardID;
    TextView btnBookBank;
    private ServiceConnection serviceConnection;
    Context context;
    /**
     * These request codes go to ImagePicker and are matched again in onActivityResult, so the four
     * values must stay distinct or one picker's result would land in another branch.
     */
    int PICK_PHOTO_FOR_AVATAR = 3333;
    int PICK_PHOTO_FOR_ID_CARD = 5555;
    int PICK_PHOTO_FOR_BOOK_BANK = 6666;
    int PICK_PHOTO_FOR_COVER = 7777;
    private Profile profile;
    private CircleImageView imageProfile;
    ImageView imageBG;
    /**
     * Each bitmap stays null until its picker returns an image. Null means nothing new was chosen,
     * so the save leaves that key out of the request.
     */
    Bitmap bitmapAvatar, bitmapIdCard, bitmapBookBank,bitmapBG;
    Spinner spn;
    AdapterJobSpiner adapterJobSpiner;
    /**
     * Read from the launching intent's "kyc" extra, false when absent; getUpdate uses it to choose
     * where to go after saving.
     */
    boolean kyc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // The isEmpty() and length() calls below assume CoverImage, IDCard, AccountBook, picture
        // and details are non-null strings. An empty value means nothing is stored for that item.
        profile = UtilApps.getProfile(this);
        kyc = getIntent().getBooleanExtra("kyc", false);
        context = this;
        imageProfile = findViewById(R.id.image_profile);
        EditText edtUser = findViewById(R.id.edt_user);
        TextView edtIdUser = findViewById(R.id.edt_id_user);
        EditText edtName = findViewById(R.id.edt_name);
        EditText edtShop = findViewById(R.id.edt_shop);
        TextView edtPhone = findViewById(R.id.edt_phone);
        EditText edtDetail = findViewById(R.id.edt_detail);
        EditText edtBankName = findViewById(R.id.edtBankName);
        EditText edtBankName2 = findViewById(R.id.edtBankName2);
        EditText edtBankNumber = findViewById(R.id.edtBankNumber);
        LinearLayout btnLogin = findViewById(R.id.btn_login);
        btnBookBank = findViewById(R.id.btnBookBank);
        tvCount = findViewById(R.id.tv_count);
        btnCardID = findViewById(R.id.btn_cardID);

        serviceConnection = new ServiceConnection(this);

        edtUser.setText(profile.email);
        edtPhone.setText(profile.tel);
        edtName.setText(profile.customerName);
        edtShop.setText(profile.storeName);
        edtDetail.setText(profile.details);
        edtIdUser.setText(profile.ProviderRef);
        spn = findViewById(R.id.spnBank);
        edtBankName.setText(profile.AccountName);
        edtBankNumber.setText(profile.AccountNo);
        adapterJobSpiner = new AdapterJobSpiner(context);
        // Asynchronous: the spinner stays empty until the bank list arrives; a save before then
        // keeps the profile's bank.
        getBank();
        imageBG = findViewById(R.id.image_bg);
        // With an empty cover URL the image view keeps whatever the layout gives it until a cover
        // is picked.
        if (!profile.CoverImage.isEmpty()){
            Glide.with(context).load(profile.CoverImage).into(imageBG);
        }
        imageBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.with(ActivityEditProfile.this)
                        .setToolbarColor(getResources().getString(R.color.colorPrimary))
                        .setFolderMode(true) // set folder mode
                        .setFolderTitle("Album") // folder selection title
                        .setDirectoryName("Camera") // image directory name
                        .setMultipleMode(false)
                        .setShowNumberIndicator(true)
                        .setMaxSize(10)
                        .setRequestCode(PICK_PHOTO_FOR_COVER) // identifies this picker's result in onActivityResult
                        .start();
            }
        });
        // The right-hand check icon marks an ID card already held on the server; the same
        // condition lets the save check at 230 pass without a new pick.
        if (!profile.IDCard.isEmpty()) {
            btnCardID.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edit_profile_idcard_icon, 0, R.drawable.edit_profile_check_icon, 0);
        }
        if (!profile.AccountBook.isEmpty()) {
            btnBookBank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank, 0, R.drawable.edit_profile_check_icon, 0);
        }

        // Starting value of the counter, for example a 40-character detail shows "40/250"; the
        // watcher below updates it on every edit.
        tvCount.setText(profile.details.length() + "/250");
        if (!profile.picture.isEmpty()) {
            Picasso.with(this).load(profile.picture).placeholder(R.drawable.default_pic).into(imageProfile);
        }
        btnCardID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.with(ActivityEditProfile.this)
                        .setToolbarColor(getResources().getString(R.color.colorPrimary))
                        .setFolderMode(true) // set folder mode
                        .setFolderTitle("Album") // folder selection title
                        .setDirectoryName("Camera") // image directory name
                        .setMultipleMode(false)
                        .setShowNumberIndicator(true)
                        .setMaxSize(10)
                        .setRequestCode(PICK_PHOTO_FOR_ID_CARD) // identifies this picker's result in onActivityResult
                        .start();
            }
        });
        btnBookBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.with(ActivityEditProfile.this)
                        .setToolbarColor(getResources().getString(R.color.colorPrimary))
                        .setFolderMode(true) // set folder mode
                        .setFolderTitle("Album") // folder selection title
                        .setDirectoryName("Camera") // image directory name
                        .setMultipleMode(false)
                        .setShowNumberIndicator(true)
                        .setMaxSize(10)
                        .setRequestCode(PICK_PHOTO_FOR_BOOK_BANK) // identifies this picker's result in onActivityResult
                        .start();
            }
        });
        edtDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, so the count stays right however the edit happened
                // (typing, deleting, pasting).
                tvCount.setText(s.length() + "/250");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.with(ActivityEditProfile.this)
                        .setToolbarColor(getResources().getString(R.color.colorPrimary))
                        .setFolderMode(true) // set folder mode
                        .setFolderTitle("Album") // folder selection title
                        .setDirectoryName("Camera") // image directory name
                        .setMultipleMode(false)
                        .setShowNumberIndicator(true)
                        .setMaxSize(10)
                        .setRequestCode(PICK_PHOTO_FOR_AVATAR) // identifies this picker's result in onActivityResult
                        .start();
            }
        });
        // Every highlight is reset first, so a field fixed since the last attempt loses its red
        // mark. Each check then returns on the first failure, so at most one field is marked red
        // at a time.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtName.setBackgroundResource(R.drawable.bg_line_white);
                edtShop.setBackgroundResource(R.drawable.bg_line_white);
                edtPhone.setBackgroundResource(R.drawable.bg_line_white);
                edtDetail.setBackgroundResource(R.drawable.bg_rec_round_grey4);
                edtUser.setBackgroundResource(R.drawable.bg_line_white);
                edtBankName.setBackgroundResource(R.drawable.bg_line_white);
                edtBankNumber.setBackgroundResource(R.drawable.bg_line_white);
                btnCardID.setBackgroundResource(R.drawable.bg_rec_round_grey4);
                btnBookBank.setBackgroundResource(R.drawable.bg_rec_round_grey4);
                // Checks run in this order: name, shop, phone, detail, empty email, ID card,
                // avatar, then email format. A maintainer adding a field should place its check
                // where its message should win.
                if (edtName.getText().toString().isEmpty()) {
                    Toast.makeText(context, R.string.enter_name, Toast.LENGTH_SHORT).show();
                    edtName.setBackgroundResource(R.drawable.bg_line_red);
                    return;
                }
                if (edtShop.getText().toString().isEmpty()) {
                    Toast.makeText(context, R.string.enter_shop_name, Toast.LENGTH_SHORT).show();
                    edtShop.setBackgroundResource(R.drawable.bg_line_red);
                    return;
                }

                if (edtPhone.getText().toString().isEmpty()) {
                    Toast.makeText(context, R.string.enter_number_phone, Toast.LENGTH_SHORT).show();
                    edtPhone.setBackgroundResource(R.drawable.bg_line_red);
                    return;
                }
                if (edtDetail.getText().toString().isEmpty()) {
                    Toast.makeText(context, R.string.enter_detail, Toast.LENGTH_SHORT).show();
                    edtDetail.setBackgroundResource(R.drawable.bg_rec_round_red);
                    return;
                }
                if (edtUser.getText().toString().isEmpty()) {
                    Toast.makeText(context, R.string.enter_email, Toast.LENGTH_SHORT).show();
                    edtUser.setBackgroundResource(R.drawable.bg_line_red);
                    return;
                }
                // The ID card is required but can come from either source: a URL already stored in
                // the profile or a bitmap picked on this screen.
                if (profile.IDCard.isEmpty() && bitmapIdCard == null) {
                    Toast.makeText(context, R.string.enter_id_card, Toast.LENGTH_SHORT).show();
                    btnCardID.setBackgroundResource(R.drawable.bg_rec_round_red);
                    return;
                }
                // Same either-source rule for the avatar; it has no button to highlight, so only
                // the toast is shown.
                if (profile.picture.isEmpty() && bitmapAvatar == null) {
                    Toast.makeText(context, R.string.enter_pic, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!edtUser.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    Toast.makeText(context, R.string.enter_email, Toast.LENGTH_SHORT).show();
                    edtUser.setBackgroundResource(R.drawable.bg_line_red);
                    return;
                }
                // Keys are the field names the update endpoint receives. Values mix Strings and
                // Bitmaps, and the image keys are added only for pictures chosen in this session.
                Map<String, Object> param = new HashMap<>();
                param.put("ProviderID", profile.customerID);
                param.put("ProviderName", edtName.getText().toString());
                param.put("StoreName", edtShop.getText().toString());
                param.put("Tel", edtPhone.getText().toString());
                param.put("Detail", edtDetail.getText().toString());
                param.put("Email", edtUser.getText().toString());
                param.put("AccountName", edtBankName.getText().toString());
                param.put("AccountNo", edtBankNumber.getText().toString());
                // Before the bank list has loaded getSelectedItem() is null, and the stored bank stays.
                param.put("BankID", spn.getSelectedItem() == null ? profile.BankID : ((Bank)spn.getSelectedItem()).BankID);

                // An image not re-picked here is not sent, so only changed images travel in the
                // request.
                if (bitmapAvatar != null)
                    param.put("Picture", bitmapAvatar);
                if (bitmapIdCard != null)
                    param.put("IDCard", bitmapIdCard);
                if (bitmapBookBank != null){
                    param.put("AccountBook",bitmapBookBank);
                }
                if (bitmapBG!=null){
                    param.put("CoverImage",bitmapBG);
                }
                serviceConnection.post(true, Constants.URL_UPDATE_PROFILE, param, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String data) {
                        // Status 2 is a refusal: its message shows and nothing is stored locally.
                        Response response = Jsonparser.parseResponse(data);
                        if (response.status == 2) {
                            UtilApps.alerDialog(context, response.message);
                            return;
                        }
                        // Updating the static lists and refreshing the profile both run from the
                        // OK button, so they happen only after the user acknowledges the success
                        // message.
                        new AlertDialog.Builder(context).setMessage(R.string.Update_Data_Successful).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // data is rebuilt as name, shop, detail in that order, and
                                // shopName holds only the shop. profileTitle is replaced only when
                                // a new avatar was picked, so otherwise it keeps its previous
                                // entry.
                                ActivityProfileDetail.data.clear();
                                ActivityProfileDetail.data.add(edtName.getText().toString());
                                ActivityProfileDetail.data.add(edtShop.getText().toString());
                                ActivityProfileDetail.data.add(edtDetail.getText().toString());
                                ActivityProfileDetail.shopName.clear();
                                ActivityProfileDetail.shopName.add(edtShop.getText().toString());
                                if (bitmapAvatar != null) {
                                    ActivityProfileDetail.profileTitle.clear();
                                    ActivityProfileDetail.profileTitle.add(bitmapAvatar);
                                }
                              // Fetches the saved profile back from the server so the locally
                              // stored copy matches what was just saved.
                              getUpdate(profile.customerID);
                            }
                        }).show();

                    }

                    @Override
                    public void fail(String data) {

                    }
                });
            }
        });
    }

    /**
     * Looks up the profile by ID, and on any status other than 2 stores the raw response through
     * saveJsonProfile, so later UtilApps.getProfile calls see the edits. It then closes this
     * screen, first opening ActivityProfileDetail when kyc is set. On status 2 the message is
     * shown and the screen stays open with the old cached profile.
     */
    void getUpdate(String profileID) {
        Map<String, Object> params = new HashMap<>();
        params.put("ProviderID", profileID);
        serviceConnection.post(true, Constants.URL_GET_PROFILE, params, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String data) {
                Log.i("Profile", data);
                Response response = Jsonparser.parseResponse(data);
                if (response.status == 2) {
                    UtilApps.alerDialog(context, response.message);
                } else {
                    UtilApps.saveJsonProfile(context, data);
                    if (kyc) {
                        Intent intent = new Intent(context, ActivityProfileDetail.class);
                        startActivity(intent);
                        finish();
                    } else finish();
                }
            }

            @Override
            public void fail(String data) {
            }
        });
    }
    /**
     * Loads the master bank list into the spinner and preselects the profile's bank. The adapter
     * is attached before it is filled. The loop stops at the first item whose BankID equals
     * profile.BankID; for example, IDs "1", "5", "9" with a stored "5" select position 1. With no
     * match the spinner keeps its default first item, which the save then sends as BankID.
     * profile.BankID must be non-null for equals().
     */
    void getBank() {
        serviceConnection.get(false, Constants.URL_MASTER_BANK, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String data) {
                Response response = Jsonparser.parseResponse(data);
                if (response.status != 2) {
                    AdapterBank adapterBank = new AdapterBank(context);
                    spn.setAdapter(adapterBank);
                    adapterBank.addAll(Jsonparser.parserBank(data));
                    for (int i = 0; i < adapterBank.getCount(); i++) {

                        if (profile.BankID.equals(adapterBank.getItem(i).BankID)) {
                            spn.setSelection(i);
                            return;
                        }
                    }
                } else UtilApps.alerDialog(context, response.message);

            }

            @Override
            public void fail(String data) {
            }
        });

    }

    /**
     * The branches are tested in order and at most one runs. Each picker works in single mode, so
     * only the first image is used, resized with resizeImageForImageView. The avatar and cover
     * bitmaps are both shown on screen and kept for upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (ImagePicker.shouldHandleResult(requestCode, resultCode, intent, PICK_PHOTO_FOR_AVATAR)) {
            ArrayList<Image> images = ImagePicker.getImages(intent);
            if (!images.isEmpty()) {
                Bitmap bm = serviceConnection.resizeImageForImageView(images.get(0).getPath());
                imageProfile.setImageBitmap(bm);
                bitmapAvatar = bm;
            }
        }else if (ImagePicker.shouldHandleResult(requestCode, resultCode, intent, PICK_PHOTO_FOR_ID_CARD)) {
            ArrayList<Image> images = ImagePicker.getImages(intent);
            if (!images.isEmpty()) {
              bitmapIdCard = serviceConnection.resizeImageForImageView(images.get(0).getPath());
                btnCardID.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edit_profile_idcard_icon, 0, R.drawable.edit_profile_check_icon, 0);

            }
        }else if (ImagePicker.shouldHandleResult(requestCode, resultCode, intent, PICK_PHOTO_FOR_BOOK_BANK)) {
            ArrayList<Image> images = ImagePicker.getImages(intent);
            if (!images.isEmpty()) {
                bitmapBookBank = serviceConnection.resizeImageForImageView(images.get(0).getPath());

                btnBookBank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank, 0, R.drawable.edit_profile_check_icon, 0);
            }
        }else if (requestCode == 9988 && resultCode == RESULT_OK){
            finish();
        }else if (ImagePicker.shouldHandleResult(requestCode, resultCode, intent, PICK_PHOTO_FOR_COVER)) {
            ArrayList<Image> images = ImagePicker.getImages(intent);
            if (!images.isEmpty()) {
                bitmapBG = serviceConnection.resizeImageForImageView(images.get(0).getPath());
                imageBG.setImageBitmap(bitmapBG);
            }
        }
    }
}
