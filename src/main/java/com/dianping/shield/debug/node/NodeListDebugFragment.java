/*
 * Builds its adapter's entries once, from the debug manager's groups as they stand when the view
 * is made, so groups added later show only after the view is made again. Each entry holds a group
 * index and a section index, shown as one text line and handed with the adapter to
 * NodeEditFragment on tap.
 */
package com.dianping.shield.debug.node;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.shield.debug.ShieldDebugManager;
import com.dianping.shield.node.cellnode.CellNodeItem;

import java.util.ArrayList;

/**
 * Lists the node sets of the debugged page, one line per agent's section set in each group; a tap
 * opens the node editor for that set.
 */
public class NodeListDebugFragment extends Fragment {
    public RecyclerView listView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(new NodeListAdapter());
        return listView;
    }

    /**
     * One entry per (group, section set) of the debug manager's groups.
     */
    class NodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Each array is {group index, section index}.
         */
        private final ArrayList<int[]> entries = new ArrayList<>();

        NodeListAdapter() {
            ArrayList<CellNodeItem> groups = ShieldDebugManager.getInstance().getGroups();
            // Flattens group by group: groups with 2 and 1 sections give {0,0}, {0,1}, {1,0}; a
            // group with no sections adds nothing.
            for (int group = 0; group < groups.size(); group++) {
                for (int position = 0; position < groups.get(group).sections.size(); position++) {
                    entries.add(new int[]{group, position});
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView line = new TextView(parent.getContext());
            // 12dp turned into pixels by screen density, e.g. 36 at density 3.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            line.setPadding(padding, padding, padding, padding);
            // ViewHolder is abstract, so an empty anonymous subclass is needed.
            return new RecyclerView.ViewHolder(line) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The listener is set again on every bind, so a reused line opens the entry it shows
            // now.
            final int[] entry = entries.get(position);
            ((TextView) holder.itemView).setText("Group " + entry[0] + " / Section " + entry[1]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The child fragment manager ties the shown fragment to this fragment.
                    NodeEditFragment.newInstance(entry[0], entry[1], NodeListAdapter.this)
                            .show(getChildFragmentManager(), "NodeEditFragment");
                }
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
