/*
 * Shows a grid of the sub-categories held by the Job that the caller passed as "model", and
 * returns the tapped one to a caller that started this screen for a result. The Job's listSub
 * fills AdapterJobSub once in onCreate. A tap reads the item's id and title back from the adapter,
 * puts them on an intent and finishes with RESULT_OK.
 */
package obvovia.com.qper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterJobSub;
import obvovia.com.qper.model.Job;

/**
 * Lists the sub-categories of the Job passed as "model" and returns the picked one's id and title
 * to the caller.
 */
public class ActivityJobSub extends AppCompatActivity {
    Context context;
    AdapterJobSub adapterJobSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_sub);
        context = this;
        // The caller has to supply a Job with listSub set, because the next two lines use both
        // straight away.
        Job job = (Job) getIntent().getSerializableExtra("model");
        adapterJobSub = new AdapterJobSub(context);
        adapterJobSub.addAll(job.listSub);

        GridView gridview = findViewById(R.id.grid);
        gridview.setAdapter(adapterJobSub);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The intent that started this screen is reused as the result, so every extra the
                // caller put on it, including "model", comes back alongside id and title.
                Intent intent = ActivityJobSub.this.getIntent();
                intent.putExtra("id", adapterJobSub.getItem(position).id);
                intent.putExtra("title", adapterJobSub.getItem(position).title);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
