/*
 * Shows events from an EventSource in a RecyclerView, each as an EventView wrapped in an
 * EventViewHolder. The constructor hands the adapter to the source through attachAdapter. From
 * then on the source supplies the count, the event and the enabled state for each position. A tap
 * or long tap travels from the holder to the private EventClickListener, which forwards the
 * position to the AdapterView-style listeners given to the constructor. The enabled flag is
 * cleared by the single-item notify methods and set again by enableAndRefresh. refreshIfEnabled
 * does a full refresh only while the flag is set.
 */
package com.taltarix.dungeon18.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taltarix.dungeon18.struct.Event;
import com.taltarix.dungeon18.ui.RecyclerItemAnimator;
import com.taltarix.dungeon18.view.EventView;

public class EventRecyclerAdapter extends RecyclerView.Adapter {

    private final EventSource source;
    /**
     * Holders report getAdapterPosition. -1 is RecyclerView.NO_POSITION, meaning the holder no
     * longer has a position, so that click is dropped. The outer listeners get a null parent and
     * view and an id of 0; only the position carries information.
     */
    private final EventClickListener clickListener = new EventClickListener() {
        @Override
        public void onItemClicked(int itemPos) {
            if (-1 != itemPos) {
                itemClickListener.onItemClick(null, null, itemPos, 0);
            }
        }

        @Override
        public void onItemLongClicked(int itemPos) {
            if (-1 != itemPos) {
                itemLongClickListener.onItemLongClick(null, null, itemPos, 0);
            }
        }
    };
    /**
     * These are read by the anonymous listener above only when a click happens. That is after the
     * constructor has assigned them.
     */
    private final AdapterView.OnItemClickListener itemClickListener;
    private final AdapterView.OnItemLongClickListener itemLongClickListener;
    private RecyclerItemAnimator animator;
    private boolean enabled;

    public EventRecyclerAdapter(final EventSource s,
                                final AdapterView.OnItemClickListener itemClick,
                                final AdapterView.OnItemLongClickListener itemLongClick) {
        source = s;
        itemClickListener = itemClick;
        itemLongClickListener = itemLongClick;
        // The source receives this adapter before enabled is set. A refreshIfEnabled called from
        // inside attachAdapter therefore still sees false and does nothing.
        source.attachAdapter(this);
        enabled = true;
    }

    @Override
    public int getItemCount() {
        return source.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newEventViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates EventViewHolder instances.
        bindViewHolder((EventViewHolder) holder, position);
    }

    public void bindViewHolder(EventViewHolder holder, int position) {
        holder.bind(source.getEvent(position), source.isItemEnabled(position));
    }

    public void attachAnimator(RecyclerItemAnimator animator) {
        this.animator = animator;
    }

    public EventViewHolder newEventViewHolder(ViewGroup parent, int viewType) {
        EventView v = new EventView(parent.getContext());
        return new EventViewHolder(v, clickListener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enableAndRefresh() {
        enabled = true;
        notifyDataSetChanged();
    }

    /**
     * changeItem, insertItem and itemRemoved clear the flag. After any of them, this call does
     * nothing until enableAndRefresh sets the flag again.
     */
    public void refreshIfEnabled() {
        if (enabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * Each of these three sends a single-item notification and turns off refreshIfEnabled. The
     * index must match the source's contents after the change.
     */
    public void changeItem(int index) {
        enabled = false;
        notifyItemChanged(index);
    }

    public void insertItem(int index) {
        enabled = false;
        notifyItemInserted(index);
    }

    public void itemRemoved(int index) {
        enabled = false;
        notifyItemRemoved(index);
    }

    private interface EventClickListener {
        void onItemClicked(int itemPos);
        void onItemLongClicked(int itemPos);
    }

    public static class EventViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private final EventClickListener listener;

        /**
         * The holder listens on its whole item view and passes both kinds of click to the shared
         * adapter listener.
         */
        EventViewHolder(View view, EventClickListener clickListener) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            listener = clickListener;
        }

        void bind(Event event, boolean enabled) {
            EventView v = (EventView) itemView;
            v.setData(event);
            v.setEnabled(enabled);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so Android does not also deliver onClick for
            // it.
            listener.onItemLongClicked(getAdapterPosition());
            return true;
        }
    }

    /**
     * getEvent and isItemEnabled are called with positions from 0 to getItemCount() - 1.
     * attachAdapter is called once, from the adapter's constructor.
     */
    public interface EventSource {
        int getItemCount();
        Event getEvent(int index);
        boolean isItemEnabled(int index);
        void attachAdapter(EventRecyclerAdapter adapter);
    }
}
