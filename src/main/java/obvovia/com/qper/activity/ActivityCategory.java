/*
 * Lets the user pick a job category and returns its id and title to the caller as the activity
 * result. Categories load from the server in the current language, and an extra "9999" entry is
 * appended for proposing a new job type. Tapping a category with no sub-items returns it at once.
 * One with sub-items opens ActivityJobSub (request 1234), and the "9999" entry opens
 * ActivityRegisterNewJob (request 2222). onActivityResult relays either result back to the caller.
 */
package obvovia.com.qper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterJob;
import obvovia.com.qper.model.Job;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

public class ActivityCategory extends AppCompatActivity {
    Context context;
    ServiceConnection serviceConnection;
    AdapterJob adapterJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        final String phone = getIntent().getStringExtra("phone");
        context = this;
        adapterJob = new AdapterJob(context);

        final GridView gridview = findViewById(R.id.grid);
        gridview.setAdapter(adapterJob);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // "9999" is the extra entry for proposing a new job type
                if (adapterJob.getItem(position).id.equals("9999")) {
                    Intent intent = new Intent(context, ActivityRegisterNewJob.class);
                    intent.putExtra("phone", phone);
                    startActivityForResult(intent, 2222);
                } else {
                    if (adapterJob.getItem(position).listSub.isEmpty()) {
                        // The result reuses this activity's own starting intent, so extras it
                        // arrived with, such as "phone", are returned as well.
                        Intent intent = ActivityCategory.this.getIntent();
                        intent.putExtra("id", adapterJob.getItem(position).id);
                        intent.putExtra("title", adapterJob.getItem(position).title);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(context, ActivityJobSub.class);
                        intent.putExtra("model", adapterJob.getItem(position));
                        startActivityForResult(intent, 1234);
                    }
                }
            }
        });

        serviceConnection = new ServiceConnection(context);
        Map<String, Object> map = new HashMap<>();
        map.put("language", UtilApps.getLang(context));
        serviceConnection.post(true, Constants.URL_GET_CATEGORY, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String result) {
                ArrayList<Job> list = Jsonparser.parserJob(result);
                if (!list.isEmpty()) {
                    adapterJob.addAll(list);
                }
                // The proposal entry is appended even when the parsed list is empty, which keeps
                // it last in the grid as onActivityResult expects for request 2222; after a failed
                // request the grid stays empty.
                Job job = new Job();
                job.id = "9999";
                job.title = "เสนออาชีพใหม่";
                adapterJob.add(job);
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sub-job choice is passed straight back as this activity's result, so the caller gets
        // one id and title pair whichever level it came from.
        if (requestCode == 1234) {
            // A cancelled sub-screen leaves this one open so another category can be picked.
            if (resultCode == RESULT_OK) {
                String id = data.getStringExtra("id");
                String title = data.getStringExtra("title");
                Intent intent = getIntent();
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == 2222 && resultCode == RESULT_OK) {
            // The id returned is the "9999" sentinel, and the title comes from the last grid
            // entry, the proposal entry, not from any data sent back by ActivityRegisterNewJob.
            Intent intent = ActivityCategory.this.getIntent();
            intent.putExtra("id", "9999");
            intent.putExtra("title", adapterJob.getItem(adapterJob.getCount() - 1).title);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
