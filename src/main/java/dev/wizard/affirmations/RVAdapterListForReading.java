/*
 * Feeds a read-only RecyclerView of affirmation cards that show only each item's item3 text. The
 * caller's list is kept as affItems, which is the list displayed, and a copy made at construction
 * goes into affItemsCopy. setFilter and setFilterLiked rebuild the displayed list from that copy
 * and refresh the view. A tap on a card goes to the single static listener, along with the card,
 * its position and the view tapped.
 */
package dev.wizard.affirmations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RVAdapterListForReading extends RecyclerView.Adapter<RVAdapterListForReading.PersonViewHolder> {


    /**
     * This is the caller's list object itself, and filtering clears and refills it in place.
     */
    protected List<Affirmation> affItems;
    protected List<Affirmation> affItemsCopy;  // Full list, used to rebuild the filtered items
    protected Context ctx;
    /**
     * Static, so one listener serves every instance of this adapter; it is a separate field from
     * RVAdapter's listener.
     */
    public static OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener queued_listener) {
        listener = queued_listener;
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position, View v);
    }



    RVAdapterListForReading(Context context, List<Affirmation> items){
        this.affItems = items;
        // The filters read only this copy, so they see just the items present at construction.
        affItemsCopy  = new ArrayList<Affirmation>(items);
        ctx=context;

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_for_reading, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {
        holder.affirmation.setText(affItems.get(position).item3);
    }

    @Override
    public int getItemCount() {
        return affItems.size();
    }




    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView affirmation;


        PersonViewHolder(final View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            affirmation = itemView.findViewById(R.id.affirmation);


            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked_view) {
                    if (listener != null)
                    {
                        // Only the card has a click handler, so itemView and clicked_view are the
                        // same view here.
                        listener.onItemClick(itemView, getLayoutPosition(), clicked_view);
                    }
                }
            });


        }

    }


    /**
     * Refills affItems in the order of the copy. With an empty filter it keeps all items, or only
     * the liked ones when likedOnly is set. Otherwise it keeps items whose item1, lowercased in
     * the default locale, contains the lowercased filter, and which are also liked when likedOnly
     * is set. Example: "HOPE" becomes "hope" and matches an item1 of "Hope is here".
     */
    public void setFilter(final String filter, final  boolean likedOnly) {
        if(!likedOnly)  affItems.clear();
        else affItems.clear();
        final String lFilter = filter.toLowerCase(Locale.getDefault());
        if (lFilter.length() == 0) {
            if(likedOnly==false) affItems.addAll(affItemsCopy);
            else {
                for (Affirmation sortedItem : affItemsCopy) {
                    if (sortedItem.liked) affItems.add(sortedItem);
                }
            }
        } else {
            for (final Affirmation sortedItem : affItemsCopy) {
                if(likedOnly==false){
                    if (sortedItem.item1.toLowerCase(Locale.getDefault()).contains(lFilter)) {
                        affItems.add(sortedItem);
                    }
                }else{
                    if (sortedItem.item1.toLowerCase(Locale.getDefault()).contains(lFilter)&&sortedItem.liked) {
                        affItems.add(sortedItem);
                    }
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Gives the same result as setFilter called with an empty filter string.
     */
    public void setFilterLiked(final  boolean likedOnly) {
        affItems.clear();
            if(likedOnly==false) affItems.addAll(affItemsCopy);
            else {
                for (Affirmation sortedItem : affItemsCopy) {
                    if (sortedItem.liked) affItems.add(sortedItem);
                }
            }
        notifyDataSetChanged();
    }


}
