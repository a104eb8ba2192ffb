/*
 * Full-screen dialog fragment that lists one ticket's details in a RecyclerView. newInstance puts
 * the column count and the serializable ticket into the arguments; onCreate reads the column count
 * and creates the presenter, and onCreateView builds the branded toolbar and list before handing
 * itself to the presenter. The presenter reads the ticket from the same arguments and calls back
 * into populateEventList with its adapter, and onDestroyView detaches it again.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

public class TmxTicketDetailsView extends DialogFragment {
    static final String TICKET_DETAILS_INFO_KEY = "ticket_details_info_key";

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when there are no arguments; any value of 1 or less gives a single-column linear
     * list.
     */
    private int mColumnCount = 1;

    private TmxTicketDetailsPresenter mPresenter;

    private RecyclerView m_rvTicketDetails;

    /**
     * The framework recreates fragments through this public no-argument constructor, so data
     * travels only through the arguments.
     */
    public TmxTicketDetailsView() {
    }

    public static TmxTicketDetailsView newInstance(int columnCount, TmxEventTicketsResponseBody.EventTicket obj) {
        TmxTicketDetailsView fragment = new TmxTicketDetailsView();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putSerializable(TICKET_DETAILS_INFO_KEY, obj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        mPresenter=new TmxTicketDetailsPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty root only gives the dialog full-size content; DialogFragment later installs
        // the view from onCreateView as the dialog content.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams
                (
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                );

        Dialog dialog = new Dialog(getActivity());
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if(dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // A white background and MATCH_PARENT size make the dialog cover the whole screen.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.presence_sdk_fragment_ticketdetailsitem_list, container, false);
        Toolbar toolbar = parentView.findViewById(R.id.presence_sdk_tb_ticket_details);
        toolbar.setBackgroundColor(PresenceSdkBrandingColor.getBrandingColor(getContext()));
        toolbar.setTitleTextColor(PresenceSdkThemeUtil.getTheme(getContext()).getColor());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The dark theme gets the black close icon and every other theme the white one.
        toolbar.setNavigationIcon(PresenceSdkThemeUtil.getTheme(getActivity()) == PresenceSdkTheme.DARK ?
                ContextCompat.getDrawable(getActivity(), R.drawable.presence_sdk_ic_cancel_black) :
                ContextCompat.getDrawable(getActivity(), R.drawable.presence_sdk_ic_cancel_white));

        Context context = parentView.getContext();

        m_rvTicketDetails = parentView.findViewById(R.id.presence_sdk_ticket_details_list);
        // A count of 3, for example, gives a grid with 3 spans.
        if (mColumnCount <= 1) {
            m_rvTicketDetails.setLayoutManager(new LinearLayoutManager(context));
        } else {
            m_rvTicketDetails.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        m_rvTicketDetails.addItemDecoration(itemDecoration);

        // Declares that the list's own size does not change with adapter contents, letting the
        // RecyclerView skip relayout of itself on updates.
        m_rvTicketDetails.setHasFixedSize(true);

        // Must follow the list setup, because the presenter calls populateEventList right away and
        // needs m_rvTicketDetails assigned.
        mPresenter.onTakeView(this);
        return parentView;
    }

    void populateEventList(TmxTicketDetailsAdapter adapter){
        // Each call replaces the previous adapter.
        m_rvTicketDetails.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter outlives the view; detaching stops it from using a dead view until the
        // next onCreateView attaches it again.
        mPresenter.onDestroy();
    }
}
