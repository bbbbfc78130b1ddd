/*
 * Binds IconModel rows into item_icon_set: each row shows the model's bitmap and name and forwards
 * taps as a position to imgItemListner. That interface is separate from IconAdapter's interface of
 * the same name, so a class that implements both must tell them apart by package.
 */
package com.zalnorix.myphotoiconchanger.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnorix.myphotoiconchanger.R;
import com.zalnorix.myphotoiconchanger.util.IconModel;

import java.util.List;

/**
 * List of icon sets, each row its first icon and its name; a tap hands the position to the
 * listener.
 */
public class IconSetAdapter extends RecyclerView.Adapter<IconSetAdapter.ViewHolder> {

    /**
     * The context is used only to get a LayoutInflater for new rows.
     */
    Context context;
    List<IconModel> list;
    imgItemListner listener;

    public IconSetAdapter(Context context, List<IconModel> list, imgItemListner listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_icon_set, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The model is fetched twice by position; both reads see the same entry within one bind.
        holder.ivIcon.setImageBitmap(list.get(position).getBitmap());
        holder.tvName.setText(list.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows later list changes; if the row
                // has been unbound, the listener gets NO_POSITION (-1).
                listener.onItemClicked(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter; both views are found once per created
     * row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Only the index is passed; the handler looks it up in its own list of sets.
     */
    public interface imgItemListner {
        void onItemClicked(int pos);
    }
}
