package com.dranotix.presencesdk.event_tickets;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Example caller of the ticket SDK (its real caller, the host app, is not in this project): shows
 * the PDF notice, unless its box was ticked before, then the details of a ticket it builds, in the
 * number of columns of the extra "columns".
 */
public class TmxTicketsExampleActivity extends AppCompatActivity implements TmxPdfDetailsDialog.PdfDetailsDialogListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity returns here because the fragment manager brings back the dialog or
        // details it was showing. Showing them again would add a second copy.
        if (savedInstanceState != null) {
            return;
        }
        // Sign-in is not rebuilt: the member id is stored where sign-in stores it.
        CommonUtils.getPreferences(this).edit().putString(UserInfoManager.MEMBER_ID_KEY, "3141592").apply();

        // The notice shows until false is stored under this key. A key that was never written
        // counts as true.
        if (CommonUtils.getPreferences(this).getBoolean("psdk_shared_preferences_pdf_dialog_need_to_show", true)) {
            TmxPdfDetailsDialog dialog = new TmxPdfDetailsDialog();
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), "pdf_details");
        } else {
            // Without the notice, go straight to the ticket details, as closing the notice would.
            onPdfDetailsDialogClosed();
        }
    }

    @Override
    public void onPdfDetailsDialogClosed() {
        TmxEventTicketsResponseBody.EventTicket ticket = new TmxEventTicketsResponseBody.EventTicket();
        ticket.mEventId = "vv17FZ4xGkS5Cbl";
        ticket.mEventName = "Jalmevia vs. Harbor City";
        // Written in the form DateUtil.parseDate reads: ISO 8601 in UTC with a trailing Z.
        ticket.mEventDate = "2026-12-24T19:30:00Z";
        ticket.mSectionLabel = "101";
        ticket.mSeatLabel = "5";
        ticket.mEntryGate = "Gate B";
        ticket.mTicketDescription = "Lower level, sideline";
        ticket.mBarcode = "4455667788";
        ticket.mVenue = "Harbor Arena";
        ticket.mTicketType = "Adult";
        ticket.mTicketPriceBreakdown = new ArrayList<>(Arrays.asList(
                new TmxEventTicketsResponseBody.BreakdownPrice(50.0, "Price"),
                new TmxEventTicketsResponseBody.BreakdownPrice(7.5, "Service fee")));
        ticket.mTerms = "No re-entry.";

        // With no "columns" extra, the details show in one column.
        int columns = getIntent().getIntExtra("columns", 1);
        TmxTicketDetailsView.newInstance(columns, ticket).show(getSupportFragmentManager(), "ticket_details");
    }
}
