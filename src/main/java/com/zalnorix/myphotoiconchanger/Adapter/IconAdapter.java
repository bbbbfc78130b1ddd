/*
 * Shows each bitmap of the given list in an item_icon row and reports taps through imgItemListner.
 * The list is kept by reference, so the listener receives the same list the caller passed and can
 * index it with the reported position.
 */
package com.zalnorix.myphotoiconchanger.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnorix.myphotoiconchanger.R;

import java.util.List;

/**
 * Grid of icon bitmaps; a tap hands the list and the tapped position to the listener.
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {

    /**
     * The context is used only to get a LayoutInflater for new rows.
     */
    Context context;
    List<Bitmap> list;
    imgItemListner listener;

    public IconAdapter(Context context, List<Bitmap> list, imgItemListner listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.ivIcon.setImageBitmap(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so it stays right after
                // inserts or removals; if the row is no longer bound, it is NO_POSITION (-1) and
                // the listener gets that value.
                listener.onItemClicked(list, holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;

        ViewHolder(View itemView) {
            super(itemView);
            // The row's root is the ImageView itself.
            ivIcon = itemView.findViewById(R.id.ivIcon);
        }
    }

    /**
     * The list is passed along so the handler can fetch the tapped bitmap without keeping its own
     * reference.
     */
    public interface imgItemListner {
        void onItemClicked(List<Bitmap> mList, int position);
    }
}
