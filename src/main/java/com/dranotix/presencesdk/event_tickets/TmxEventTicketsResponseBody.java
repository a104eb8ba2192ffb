/*
 * Plain Serializable holders for tickets as the ticket service returns them. The ticket screens
 * read the public fields directly. The only logic is the delivery countdown, which parses the
 * delivery date through DateUtil and subtracts the current clock.
 */
package com.dranotix.presencesdk.event_tickets;

import com.dranotix.presencesdk.util.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The event tickets as the ticket service sends them; dates are ISO 8601 in UTC.
 */
public class TmxEventTicketsResponseBody {

    /**
     * Serializable, so a whole ticket, with its delivery and price lines, can travel as a
     * Serializable extra; every type it holds must stay Serializable too.
     */
    public static class EventTicket implements Serializable {
        public String mEventId;
        public String mDiscoEventId;
        public String mEventName;
        public String mEventDate;
        public String mEventDescription;
        public String mSectionLabel;
        public String mRowLabel;
        public String mSeatLabel;
        public String mEntryGate;
        public String vipText;
        public boolean mIsHostTicket;
        public List<String> mTicketLines;
        public String mTicketDescription;
        public Delivery mDelivery;
        public String mDeliveryServiceType;
        public String mBarcode;
        public String mVenue;
        public String mVenueDetails;
        public String mOrderId;
        public String mTicketType;
        public double mTicketPrice;
        public List<BreakdownPrice> mTicketPriceBreakdown;
        public String mTerms;

        public String getBarcode() {
            return mBarcode;
        }

        /** Milliseconds from now to the delivery date; 0 or less once it has passed or is unknown. */
        public long getDurationToDeliveryDate() {
            // A missing delivery, a null date, or a date not in the form yyyy-MM-dd'T'HH:mm:ss'Z'
            // all give null here. The method then returns 0 instead of failing; a delivery one
            // hour ahead gives about 3600000.
            Date deliveryDate = mDelivery == null ? null : DateUtil.parseDate(mDelivery.mDeliveryDate);
            return deliveryDate == null ? 0 : deliveryDate.getTime() - System.currentTimeMillis();
        }
    }

    public static class Delivery implements Serializable {
        public String mDeliveryDate;
    }

    /**
     * One line of a price breakdown; the details adapter prints it as its description, a colon and
     * a dollar amount with two decimals.
     */
    public static class BreakdownPrice implements Serializable {
        public double amount;
        public String description;

        public BreakdownPrice(double amount, String description) {
            this.amount = amount;
            this.description = description;
        }
    }
}
