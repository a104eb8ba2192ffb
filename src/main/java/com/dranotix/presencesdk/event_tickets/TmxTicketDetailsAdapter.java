/*
 * Binds label/value pairs to two-text rows of a RecyclerView. A value is either text, shown as it
 * is, or a list of BreakdownPrice, turned into one line per price. The list is held by reference,
 * so the RecyclerView sees later changes only after the adapter is notified.
 */
package com.dranotix.presencesdk.event_tickets;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotix.presencesdk.R;

import java.util.List;
import java.util.Locale;

/**
 * One row per label/value pair; a price breakdown value shows one line per price with its amount.
 */
class TmxTicketDetailsAdapter extends RecyclerView.Adapter<TmxTicketDetailsAdapter.ViewHolder> {

    private final List<Pair<String, ?>> mValues;

    TmxTicketDetailsAdapter(List<Pair<String, ?>> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.presence_sdk_fragment_ticketdetailsitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Pair<String, ?> item = mValues.get(position);
        holder.mKeyView.setText(item.first);
        holder.mValueView.setText(valueText(item.second));
    }

    /**
     * A value that is not a List must be a String or null; any other type fails the cast when the
     * row is bound.
     */
    private static String valueText(Object value) {
        if (!(value instanceof List)) {
            return (String) value;
        }
        StringBuilder builder = new StringBuilder();
        for (Object item : (List<?>) value) {
            TmxEventTicketsResponseBody.BreakdownPrice price = (TmxEventTicketsResponseBody.BreakdownPrice) item;
            // The newline goes before every price but the first, so the example's two prices give
            // "Price: $50.00" and "Service fee: $7.50" on two lines with no trailing newline.
            if (builder.length() > 0) {
                builder.append("\n");
            }
            // Locale.US keeps the decimal separator a dot on every device, and %.2f pads or
            // rounds, so 7.5 prints as 7.50.
            builder.append(String.format(Locale.US, "%s: $%.2f", price.description, price.amount));
        }
        return builder.toString();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mKeyView;
        final TextView mValueView;

        ViewHolder(View view) {
            super(view);
            mKeyView = view.findViewById(R.id.presence_sdk_tv_ticket_details_key);
            mValueView = view.findViewById(R.id.presence_sdk_tv_ticket_details_value);
        }
    }
}
