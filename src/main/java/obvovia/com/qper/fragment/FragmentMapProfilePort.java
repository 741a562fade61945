/*
 * Shows a list of ten placeholder Port rows, each with title "title" and detail "detail", and
 * reports the list's scroll direction to a listener.
 */
package obvovia.com.qper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterPort;
import obvovia.com.qper.model.Port;
import obvovia.com.qper.view.CustomListView;
import obvovia.com.qper.view.OnScrollObserver;

public class FragmentMapProfilePort extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map_profile_port, container, false);
        CustomListView listView = rootView.findViewById(R.id.list);

        AdapterPort adapter = new AdapterPort(getActivity());
        listView.setAdapter(adapter);
        for (int i = 0; i < 10; i++) {
            Port port = new Port();
            port.detail = "detail";
            port.title = "title";
            adapter.add(port);
        }

        // Up scrolls report true and down scrolls false to the registered listener.
        listView.setOnScrollListener(new OnScrollObserver() {
            @Override
            public void onScrollUp() {
                mOnEventListener.scroll(true);
            }

            @Override
            public void onScrollDown() {
                mOnEventListener.scroll(false);
            }
        });

        return rootView;
    }
    /**
     * Must be called before the list can scroll, since both scroll callbacks call the listener
     * without a null check.
     */
    public void setScroll(scroll mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    /**
     * Callback that receives the scroll direction, true for up.
     */
    public interface scroll {
        void scroll(boolean isUp);

    }

    private scroll mOnEventListener;
}
