/*
 * Shows a list of Job entries and returns the chosen job's id and title to the activity that
 * started this one. A job whose listSub is empty is returned at once. Otherwise the job is passed
 * to ActivityJobSub, and onActivityResult forwards that screen's RESULT_OK answer under request
 * code 1234. The list is filled with five Job objects built with the no-argument constructor.
 */
package obvovia.com.qper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterState;
import obvovia.com.qper.model.Job;

public class ActivityStatement extends AppCompatActivity {
Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        context=this;
        final AdapterState adapterJob = new AdapterState (context);
        ListView  list = findViewById(R.id.grid);
        list.setAdapter(adapterJob);

        for (int i = 0; i <5; i++) {
            adapterJob.add (new Job ());
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The same position is read from the adapter on each line below, so each extra
                // comes from the row that was tapped.
                if(adapterJob.getItem(position).listSub.isEmpty()){
                    // The launching intent is reused as the result, so any extras it already
                    // carried go back to the caller along with id and title.
                    Intent intent=getIntent();
                    intent.putExtra("id", adapterJob.getItem(position).id );
                    intent.putExtra("title", adapterJob.getItem(position).title );
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Intent intent = new Intent(context, ActivityJobSub.class);
                    // The cast throws ClassCastException at run time if Job does not implement
                    // Serializable.
                    intent.putExtra("model", (Serializable) adapterJob.getItem(position));
                    // onActivityResult hands a choice made in ActivityJobSub on to the caller.
                    startActivityForResult(intent, 1234);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code must match the one passed to startActivityForResult. A cancelled or other
        // result leaves this screen open, so the user can pick again.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            Intent intent = getIntent();
            intent.putExtra("id", data.getStringExtra("id"));
            intent.putExtra("title", data.getStringExtra("title"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
