/*
 * Shows the provider's orders in three groups behind three buttons. Each resume posts the provider
 * ID to the order URL and uses Jsonparser to split the reply into three lists. It then shows
 * whichever group's button is selected. The buttons' selected state is the only record of the
 * current group. show() moves that selection and swaps the single adapter's contents.
 */
package obvovia.com.qper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.FragmentMy;
import obvovia.com.qper.R;
import obvovia.com.qper.activity.ActivityMyJobProgress;
import obvovia.com.qper.adapter.AdapterMyJob;
import obvovia.com.qper.model.MyJob;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * My-work tab: the provider's orders in three groups (in process, done, cancelled); a tapped
 * order opens ActivityMyJobProgress.
 */
public class FragmentMyJob extends FragmentMy {

    /**
     * One adapter serves all three groups; show() replaces its items.
     */
    private AdapterMyJob adapterMyJob;
    private ServiceConnection serviceConnection;
    private Profile profile;
    private TextView btnProcess, btnSuccess, btnCancel;
    /**
     * These start empty until the first reply, so a group button tapped before then shows an empty
     * list.
     */
    ArrayList<MyJob> listProcess = new ArrayList<>();
    ArrayList<MyJob> listSuccess = new ArrayList<>();
    ArrayList<MyJob> listCancel = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_job, container, false);
        setContext(getActivity(), view);
        profile = UtilApps.getProfile(getActivity());
        serviceConnection = new ServiceConnection(getActivity());
        adapterMyJob = new AdapterMyJob(getActivity());

        ListView list = view.findViewById(R.id.list);
        list.setAdapter(adapterMyJob);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityMyJobProgress.class);
                // position is read against the adapter's current items, so the ID comes from the
                // group on screen.
                intent.putExtra("id", adapterMyJob.getItem(position).orderID);
                startActivity(intent);
            }
        });

        btnProcess = view.findViewById(R.id.btn_process);
        btnSuccess = view.findViewById(R.id.btn_success);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(btnProcess, listProcess);
            }
        });
        btnSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(btnSuccess, listSuccess);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(btnCancel, listCancel);
            }
        });
        // Marks the in-process group before any data arrives. The first reply in onResume then
        // shows that group unless the user has picked another.
        btnProcess.setSelected(true);
        return view;
    }

    /**
     * Orders are reloaded on every resume, so a job changed in ActivityMyJobProgress moves to its
     * new group; the selected group stays.
     */
    @Override
    public void onResume() {
        super.onResume();
        Map<String, Object> param = new HashMap<>();
        param.put("ProviderID", profile.customerID);
        // true shows a progress dialog that cannot be cancelled until the reply or failure
        // arrives.
        serviceConnection.post(true, Constants.URL_GET_ORDER, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String json) {
                // Each reply assigns new list objects. The button listeners read these fields when
                // clicked, so they get the latest lists.
                listProcess = Jsonparser.parserOrderProcess(json);
                listSuccess = Jsonparser.parserOrderSuccess(json);
                listCancel = Jsonparser.parserOrderCancel(json);
                // Success and cancel are checked first, and in-process is the fallback. The first
                // load therefore shows in-process orders.
                if (btnSuccess.isSelected()) {
                    show(btnSuccess, listSuccess);
                } else if (btnCancel.isSelected()) {
                    show(btnCancel, listCancel);
                } else {
                    show(btnProcess, listProcess);
                }
            }

            @Override
            public void fail(String s) {
            }
        });
    }

    /**
     * Leaves exactly one button selected, because all three are cleared before the given one is
     * set. For example, show(btnCancel, listCancel) leaves only btnCancel selected and the adapter
     * holding only cancelled orders.
     */
    void show(TextView button, ArrayList<MyJob> list) {
        btnProcess.setSelected(false);
        btnSuccess.setSelected(false);
        btnCancel.setSelected(false);
        button.setSelected(true);
        // clear and addAll each tell the ListView to redraw, since ArrayAdapter notifies on change
        // by default.
        adapterMyJob.clear();
        adapterMyJob.addAll(list);
    }
}
