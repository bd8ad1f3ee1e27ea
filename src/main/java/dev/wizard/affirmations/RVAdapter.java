/*
 * Feeds a RecyclerView of affirmation cards, each showing a liked checkbox and the item1 text, and
 * filters which affirmations appear. The constructor keeps the caller's list as affItems, which is
 * what the view displays, and copies it into affItemsCopy. setFilter and setFilterLiked clear
 * affItems, refill it from that copy and then refresh the view. Taps on a card or on its checkbox
 * go to the one static listener, along with the card, its position and the view tapped.
 */
package dev.wizard.affirmations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder> {


    /**
     * This is the caller's own list object, so each filter clears and refills the caller's list in
     * place.
     */
    protected List<Affirmation> affItems;
    protected List<Affirmation> affItemsCopy;  // Full list, used to rebuild the filtered items
    protected Context ctx;
    /**
     * Because this is static, every RVAdapter shares it, and setting it on one adapter replaces it
     * for all of them.
     */
    public static OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener queued_listener) {
        listener = queued_listener;
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position, View v);
    }



    RVAdapter(Context context, List<Affirmation> items){
        this.affItems = items;
        // This copy is taken once, so items added to the caller's list later are never seen by the
        // filters.
        affItemsCopy  = new ArrayList<Affirmation>(items);
        ctx=context;

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {
        // The checkbox is set from the model on every bind, so a recycled holder never keeps an
        // earlier row's tick.
        holder.liked.setChecked(affItems.get(position).liked);
        holder.problem.setText(affItems.get(position).item1);
    }

    @Override
    public int getItemCount() {
        return affItems.size();
    }




    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;

        CheckBox liked;
        TextView problem;


        PersonViewHolder(final View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            liked = itemView.findViewById(R.id.liked);
            problem = itemView.findViewById(R.id.problem);


            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked_view) {
                    if (listener != null)
                    {
                        // Both handlers pass the same itemView, so the listener tells a card tap
                        // from a checkbox tap by clicked_view; getLayoutPosition gives the row as
                        // it is currently laid out.
                        listener.onItemClick(itemView, getLayoutPosition(), clicked_view);
                    }
                }
            });

            liked.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked_view) {
                    if (listener != null)
                    {
                        listener.onItemClick(itemView, getLayoutPosition(), clicked_view);
                    }
                }
            });
        }

    }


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
        // Any number of rows may have changed, so the whole view is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Gives the same result as setFilter with an empty filter: all items, or only the liked ones.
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
