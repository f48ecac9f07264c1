/*
 * Binds a list of Drawer items into RecyclerView rows, each inflated from inflate_drawer and
 * showing the item's icon resource and title. Each holder looks up both views once when the row is
 * created, so binding only sets values. The adapter stores the caller's list reference, so the row
 * count and content follow whatever that list holds.
 */
package com.quarovia.elap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovia.elap.R;
import com.quarovia.elap.model.Drawer;

import java.util.List;

public class AdapterDrawer extends RecyclerView.Adapter<AdapterDrawer.MyViewHolder> {

    private Context context;
    private List<Drawer> drawerItemList;

    public AdapterDrawer(Context context, List<Drawer> drawerItemList) {
        this.context = context;
        this.drawerItemList = drawerItemList;
    }

    @NonNull
    @Override
    public AdapterDrawer.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.inflate_drawer, parent, false);

        return new AdapterDrawer.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterDrawer.MyViewHolder holder, int position) {
        // Both lines read the item at the holder's current adapter position rather than the
        // position argument, so they fetch the same item.
        holder.id_img_icon.setImageResource(drawerItemList.get(holder.getAdapterPosition()).getIcon());
        holder.id_txt_title.setText(drawerItemList.get(holder.getAdapterPosition()).getTitle());
    }

    @Override
    public int getItemCount() {
        return drawerItemList.size();
    }

    /**
     * Caches the two view references once per inflated row so rebinding never searches the layout
     * again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView id_txt_title;
        ImageView id_img_icon;

        private MyViewHolder(View itemView) {
            super(itemView);

            id_txt_title = itemView.findViewById(R.id.id_txt_title);
            id_img_icon = itemView.findViewById(R.id.id_img_icon);
        }
    }
}
