/*
 * Builds the ordered label/value rows for the ticket details screen. onTakeView reads the
 * serialized ticket from the view's arguments, rebuilds mData, wraps it in a new adapter, hands
 * that to the view and broadcasts a screen-shown analytics intent; onDestroy detaches the view.
 * Each row is a Pair whose second element is either a String or a list of BreakdownPrice, added in
 * a fixed order: seat location, title and date, entry gate, ticket info, barcode, venue, order or
 * account number, ticket type, price, terms. Helpers that resolve string resources silently drop a
 * row when the view or its context is gone.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Pair;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

final class TmxTicketDetailsPresenter {
    @Nullable// if null work as unsubscribed
    private TmxTicketDetailsView mView;
    private TmxEventTicketsResponseBody.EventTicket mTicketDetails;
    /**
     * Rebuilt in place on every onTakeView, and a fresh adapter is created over it each time.
     */
    private List<Pair<String,?>> mData=new ArrayList<>();
    private TmxTicketDetailsAdapter mAdapter;

    void onTakeView(TmxTicketDetailsView ticketDetailsView){
        mView=ticketDetailsView;
        // Passing null only detaches; no data is built.
        if (mView != null) {
            extractDataFromView();
            prepareDataForAdapter();
            mAdapter =new TmxTicketDetailsAdapter(mData);
            refreshView();
        }
    }

    void onDestroy(){
        mView=null;
    }

    private void extractDataFromView() {
        Bundle args = mView.getArguments();
        // Assumes the view was created through newInstance; with no arguments this throws
        // NullPointerException.
        mTicketDetails = (TmxEventTicketsResponseBody.EventTicket) args.getSerializable(TmxTicketDetailsView.TICKET_DETAILS_INFO_KEY);
    }

    private void prepareDataForAdapter() {
        // Clearing keeps a second onTakeView, such as after the view is recreated, from
        // duplicating rows.
        if(!mData.isEmpty())
            mData.clear();

        if(mView==null)
            return;

        Context ctx = mView.getContext();
        if(ctx==null)
            return;

        // Missing parts become "-", e.g. section "101", empty row and seat "5" give "101/-/5".
        String location=String.format("%s/%s/%s"
                ,TextUtils.isEmpty(mTicketDetails.mSectionLabel)?"-":mTicketDetails.mSectionLabel
                ,TextUtils.isEmpty(mTicketDetails.mRowLabel)?"-":mTicketDetails.mRowLabel
                ,!TextUtils.isEmpty(mTicketDetails.mSeatLabel)?mTicketDetails.mSeatLabel:"-"
        );
        addBlock(R.string.presence_sdk_ticket_details_page_seat_location,location);

        String eventName = mTicketDetails.mEventName;
        String date = DateUtil.getFormattedDate(mTicketDetails.mEventDate);

        String title=TextUtils.isEmpty(eventName) ? ctx.getString(R.string.title_event_default) : eventName;
        // This row uses the event name itself as the key and the formatted date as the value.
        addBlock(title,date);

        String entryGate=mTicketDetails.mEntryGate;
        if(!TextUtils.isEmpty(entryGate))
            addBlock(R.string.presence_sdk_entry_info,entryGate);

        // Fallback chain: VIP text, else the ticket lines joined with CRLF for host tickets
        // (["A","B"] gives "A\r\nB"), else the ticket description, else the event description; the
        // row is skipped if all are empty.
        String ticketLinesDescription = "";
        String vipText = mTicketDetails.vipText;
        if (!TextUtils.isEmpty(vipText)) {
            ticketLinesDescription = vipText;
        } else if (mTicketDetails.mIsHostTicket && mTicketDetails.mTicketLines != null) {
            StringBuilder builder = new StringBuilder();
            for (String ticketLine : mTicketDetails.mTicketLines) {
                if( builder.length() > 0 ) {
                    builder.append("\r\n");
                }

                builder.append(ticketLine);
            }

            ticketLinesDescription = builder.toString();
        }
        if (TextUtils.isEmpty(ticketLinesDescription)) {
            ticketLinesDescription = mTicketDetails.mTicketDescription;
        }
        if (TextUtils.isEmpty(ticketLinesDescription)) {
            ticketLinesDescription = mTicketDetails.mEventDescription;
        }

        if(!TextUtils.isEmpty(ticketLinesDescription)) {
            addBlock(R.string.presence_sdk_ticket_info,ticketLinesDescription);
        }

        String barcode = "";
        // The barcode stays hidden while a delivery date is set and still in the future, or when
        // the delivery service type is CREDITCARD in any letter case.
        boolean deliveryPending = mTicketDetails.mDelivery != null && !TextUtils.isEmpty(mTicketDetails.mDelivery.mDeliveryDate) &&
                mTicketDetails.getDurationToDeliveryDate() > 0;
        boolean hasCreditCardService = "CREDITCARD".equalsIgnoreCase(mTicketDetails.mDeliveryServiceType);
        if (!deliveryPending && !hasCreditCardService) {
            barcode = mTicketDetails.getBarcode();
        }
        if(!TextUtils.isEmpty(barcode)) {
            addBlock(R.string.presence_sdk_ticket_details_page_barcode_number, barcode);
        }

        String venue=mTicketDetails.mVenue;
        String venueDetails=mTicketDetails.mVenueDetails;
        // With details present the venue name becomes the row key; with only a name a generic
        // venue label is used; an empty venue adds nothing.
        if(!TextUtils.isEmpty(venue) && !TextUtils.isEmpty(venueDetails))
            addBlock(venue,venueDetails);
        else if(!TextUtils.isEmpty(venue))
            addBlock(R.string.presence_sdk_ticket_details_page_venue_name,venue);

        if (mTicketDetails.mIsHostTicket) {
            // For host tickets "cop-order-123" becomes "123"; an empty order id falls back to the
            // event id.
            String orderId=TextUtils.isEmpty(mTicketDetails.mOrderId)?mTicketDetails.mEventId:mTicketDetails.mOrderId.replace("cop-order-","");
            if(!TextUtils.isEmpty(orderId))
                addBlock(R.string.presence_sdk_ticket_details_page_order_number, orderId);
        } else {
            // Unlike the host branch, this row is added even when the account id is empty.
            String accountId = UserInfoManager.getArchticsAccountId(UserInfoManager.getInstance(ctx).getMemberId());
            addBlock(R.string.presence_sdk_ticket_details_page_account_number, accountId);
        }

        if(!TextUtils.isEmpty(mTicketDetails.mTicketType))
            addBlock(R.string.presence_sdk_ticket_details_page_ticket_type,mTicketDetails.mTicketType);

        if(mTicketDetails.mTicketPriceBreakdown!=null && !mTicketDetails.mTicketPriceBreakdown.isEmpty()) {
            // Sums every breakdown amount, e.g. 50.0 and 7.5 give a total row of 57.5 appended
            // last.
            double total=0;
            for (TmxEventTicketsResponseBody.BreakdownPrice price : mTicketDetails.mTicketPriceBreakdown) {
                total+=price.amount;
            }

            // Copying the list keeps the appended total out of the ticket's own breakdown list.
            List<TmxEventTicketsResponseBody.BreakdownPrice> data=new ArrayList<>(mTicketDetails.mTicketPriceBreakdown);
            data.add(new TmxEventTicketsResponseBody.BreakdownPrice(total, ctx.getString(R.string.presence_sdk_ticket_details_page_ticket_price_total)));
            // The first breakdown entry is always labelled as the face value.
            data.get(0).description = ctx.getString(R.string.presence_sdk_ticket_details_price_face_value);

            addBlock(R.string.presence_sdk_ticket_details_page_ticket_price,data);
        } else if(mTicketDetails.mIsHostTicket || mTicketDetails.mTicketPrice!=0) {// original (not breakdown price)
            String price=String.format("%s%s","$",String.valueOf(mTicketDetails.mTicketPrice));
            addBlock(R.string.presence_sdk_ticket_details_page_ticket_price,price);
        }

        if(!TextUtils.isEmpty(mTicketDetails.mTerms))
            addBlock(R.string.presence_sdk_ticket_details_page_terms_and_conditions,mTicketDetails.mTerms);
    }

    /**
     * The resource-id overloads resolve the key string and delegate to the String-keyed overloads
     * below.
     */
    private void addBlock(@StringRes int keyResId, String res){
        if(mView==null)
            return;

        Context ctx = mView.getContext();
        if(ctx==null)
            return;

        addBlock(ctx.getString(keyResId),res);
    }

    private void addBlock(String key,String res){
        // The raw Pair lets both String and list values go into the wildcard-typed list.
        mData.add(new Pair(key,res));
    }

    private void addBlock(@StringRes int keyResId,List<TmxEventTicketsResponseBody.BreakdownPrice> breakdownPriceList){
        if(mView==null)
            return;

        Context ctx = mView.getContext();
        if(ctx==null)
            return;

        addBlock(ctx.getString(keyResId),breakdownPriceList);
    }

    private void addBlock(String key,List<TmxEventTicketsResponseBody.BreakdownPrice> breakdownPriceList){
        mData.add(new Pair(key,breakdownPriceList));
    }

    private void refreshView() {
        if(mView!=null)
            mView.populateEventList(mAdapter);
        // Reached only from onTakeView after the view null check, which the analytics call needs
        // because it reads mView's context.
        sendTicketDetailsScreenShownAnalytics();
    }

    private void sendTicketDetailsScreenShownAnalytics() {
        Intent broadcastIntent = new Intent("com.dranotix.presencesdk.eventanalytic.action.TICKETDETAILSSCREENSHOWED");
        // The event_id extra is the disco event id for host tickets and the plain event id
        // otherwise; without a ticket no extras are sent.
        if (mTicketDetails != null) {
            Bundle extras = new Bundle();
            extras.putString(
                    "event_id",
                    mTicketDetails.mIsHostTicket ? mTicketDetails.mDiscoEventId : mTicketDetails.mEventId
            );
            broadcastIntent.putExtras(extras);
        }
        PresenceEventAnalytics.sendAnalyticEvent(mView.getContext(), broadcastIntent);
    }
}
