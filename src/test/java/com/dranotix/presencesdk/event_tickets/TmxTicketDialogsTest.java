/*
 * Tests the ticket SDK's PDF notice dialog and ticket details dialog under Robolectric. Two tests
 * start the example activity with a column count and inspect the fragments it leaves under the
 * tags pdf_details and ticket_details. The other tests show a details dialog for a hand-built
 * EventTicket on a bare AppCompatActivity. They read its rows as "key: value" strings and check
 * which rows appear for which fields.
 */
package com.dranotix.presencesdk.event_tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TmxTicketDialogsTest {

    /**
     * Preference key that controls the PDF notice: storing false skips the notice, so the example
     * goes straight to the ticket details.
     */
    private static final String NEED_TO_SHOW = "psdk_shared_preferences_pdf_dialog_need_to_show";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the paused main looper, so dialogs shown or dismissed by posted
     * fragment transactions take effect before the test asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FragmentManager startExample(int columns) {
        // The columns extra goes to the example activity, and the first test shows that it becomes
        // the details list's grid span count.
        Intent intent = new Intent(context, TmxTicketsExampleActivity.class).putExtra("columns", columns);
        AppCompatActivity activity = Robolectric.buildActivity(TmxTicketsExampleActivity.class, intent).setup().get();
        idle();
        return activity.getSupportFragmentManager();
    }

    /**
     * Creates and binds a fresh view holder for every adapter position instead of reading laid-out
     * children, so rows that would be off-screen are included too.
     */
    private static List<String> rows(TmxTicketDetailsView details) {
        RecyclerView list = details.getView().findViewById(R.id.presence_sdk_ticket_details_list);
        TmxTicketDetailsAdapter adapter = (TmxTicketDetailsAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TmxTicketDetailsAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.mKeyView.getText() + ": " + holder.mValueView.getText());
        }
        return rows;
    }

    /** The rows the details dialog shows for the ticket. */
    private static List<String> rows(EventTicket ticket) {
        // Uses a new host activity on each call, so every call shows the ticket's current field
        // values in a new dialog.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TmxTicketDetailsView details = TmxTicketDetailsView.newInstance(1, ticket);
        details.show(host.getSupportFragmentManager(), null);
        idle();
        return rows(details);
    }

    @Test
    public void detailsShowRowsInOrderCloseAndGridForMoreColumns() {
        // Pinning UTC fixes how the event date row is formatted, so the expected 7:30 PM text does
        // not move with the machine's time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        CommonUtils.savePreference(context, NEED_TO_SHOW, false);
        final List<Intent> events = new ArrayList<>();
        // Collects the analytics broadcast sent when the details screen shows; the first one
        // received is checked for its event id below.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("com.dranotix.presencesdk.eventanalytic.action.TICKETDETAILSSCREENSHOWED"));

        FragmentManager fragments = startExample(1);
        TmxTicketDetailsView details = (TmxTicketDetailsView) fragments.findFragmentByTag("ticket_details");
        // Row order is checked as one whole list; the price value packs face value, fee and total
        // on separate lines, where 50.00 + 7.50 = 57.50.
        assertEquals(Arrays.asList(
                "Section/Row/Seat: 101/-/5",
                "Jalmevia vs. Harbor City: Thu, Dec 24, 2026 7:30 PM",
                "Entry Info: Gate B",
                "Ticket Info: Lower level, sideline",
                "Barcode Number: 4455667788",
                "Venue: Harbor Arena",
                "Account Number: 3141592",
                "Ticket Type: Adult",
                "Ticket Price: Face Value: $50.00\nService fee: $7.50\nTotal: $57.50",
                "Terms and Conditions: No re-entry."), rows(details));
        RecyclerView list = details.getView().findViewById(R.id.presence_sdk_ticket_details_list);
        // With one column, the list uses a layout manager that is not a grid.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("vv17FZ4xGkS5Cbl", events.get(0).getStringExtra("event_id"));

        Toolbar toolbar = details.getView().findViewById(R.id.presence_sdk_tb_ticket_details);
        // The navigation icon must be the cancel drawable, and clicking the toolbar's ImageButton
        // children must dismiss the details dialog.
        assertEquals(R.drawable.presence_sdk_ic_cancel_white, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertNull(fragments.findFragmentByTag("ticket_details"));

        // A second launch with 2 columns switches the list to a grid with span count 2.
        details = (TmxTicketDetailsView) startExample(2).findFragmentByTag("ticket_details");
        list = details.getView().findViewById(R.id.presence_sdk_ticket_details_list);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void pdfNoticeClosesOnlyWithOkAndTickedBoxStopsIt() {
        FragmentManager fragments = startExample(1);
        TmxPdfDetailsDialog notice = (TmxPdfDetailsDialog) fragments.findFragmentByTag("pdf_details");
        // The notice is not cancelable, so it closes through its OK button.
        assertFalse(notice.isCancelable());
        notice.getView().findViewById(R.id.presence_sdk_ok_btn).performClick();
        idle();
        assertNull(fragments.findFragmentByTag("pdf_details"));
        // OK with the box unticked hands over to the details dialog and writes no preference at
        // all, so the notice will appear again.
        assertNotNull("the listener shows the details", fragments.findFragmentByTag("ticket_details"));
        assertFalse(CommonUtils.getPreferences(context).contains(NEED_TO_SHOW));

        fragments = startExample(1);
        notice = (TmxPdfDetailsDialog) fragments.findFragmentByTag("pdf_details");
        ((CheckBox) notice.getView().findViewById(R.id.presence_sdk_remind_chb)).setChecked(true);
        notice.getView().findViewById(R.id.presence_sdk_ok_btn).performClick();
        idle();
        // getBoolean defaults to true here, so this assertion fails if nothing was written.
        assertFalse(CommonUtils.getPreferences(context).getBoolean(NEED_TO_SHOW, true));
        assertNull(startExample(1).findFragmentByTag("pdf_details"));
    }

    @Test
    public void ticketInfoFallsBackFromVipToLinesToDescriptions() {
        // Each field set here replaces the text before it: the event description, then the ticket
        // description, then the host ticket's lines joined with \r\n, and finally vipText.
        EventTicket ticket = new EventTicket();
        assertFalse(rows(ticket).toString().contains("Ticket Info"));
        ticket.mEventDescription = "Event text";
        assertTrue(rows(ticket).contains("Ticket Info: Event text"));
        ticket.mTicketDescription = "Ticket text";
        assertTrue(rows(ticket).contains("Ticket Info: Ticket text"));
        ticket.mIsHostTicket = true;
        ticket.mTicketLines = Arrays.asList("Line 1", "Line 2");
        assertTrue(rows(ticket).contains("Ticket Info: Line 1\r\nLine 2"));
        ticket.vipText = "VIP";
        assertTrue(rows(ticket).contains("Ticket Info: VIP"));
    }

    @Test
    public void barcodeHiddenWhileDeliveryPendingOrForCreditCard() {
        // The barcode row appears only after the delivery date has passed; a CreditCard service
        // type hides it again even after that date.
        EventTicket ticket = new EventTicket();
        ticket.mBarcode = "123";
        ticket.mDelivery = new TmxEventTicketsResponseBody.Delivery();
        ticket.mDelivery.mDeliveryDate = "2999-01-01T00:00:00Z";
        assertFalse(rows(ticket).contains("Barcode Number: 123"));
        ticket.mDelivery.mDeliveryDate = "2000-01-01T00:00:00Z";
        assertTrue(rows(ticket).contains("Barcode Number: 123"));
        ticket.mDeliveryServiceType = "CreditCard";
        assertFalse(rows(ticket).contains("Barcode Number: 123"));
    }

    @Test
    public void orderNumberForHostTicketsAccountOtherwise() {
        // A default ticket still gets an Account Number row, with an empty value.
        EventTicket ticket = new EventTicket();
        assertTrue("no member, empty account", rows(ticket).contains("Account Number: "));
        ticket.mIsHostTicket = true;
        ticket.mEventId = "E1";
        assertTrue(rows(ticket).contains("Order Number: E1"));
        // Once an order id exists it replaces the event id, and is shown as 42 for cop-order-42.
        ticket.mOrderId = "cop-order-42";
        assertTrue(rows(ticket).contains("Order Number: 42"));
    }

    @Test
    public void priceRows() {
        // With no price there is no row; a plain price of 25 prints as $25.0, while a breakdown
        // switches to formatted lines plus a computed total of $10.00 for one $10 item.
        EventTicket ticket = new EventTicket();
        assertFalse(rows(ticket).toString().contains("Ticket Price"));
        ticket.mTicketPrice = 25;
        assertTrue(rows(ticket).contains("Ticket Price: $25.0"));
        ticket.mTicketPriceBreakdown = new ArrayList<>(Arrays.asList(new TmxEventTicketsResponseBody.BreakdownPrice(10, "Price")));
        assertTrue(rows(ticket).contains("Ticket Price: Face Value: $10.00\nTotal: $10.00"));
        // The total line exists only in the displayed text; the ticket's breakdown list still
        // holds its single entry afterwards.
        assertEquals("the total stays out of the ticket", 1, ticket.mTicketPriceBreakdown.size());
    }
}
