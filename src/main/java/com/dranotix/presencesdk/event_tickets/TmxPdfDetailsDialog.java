/*
 * Shows a non-cancellable dialog with a "remind" checkbox and one OK button tinted with the SDK
 * branding colour and theme text colour. Pressing OK stores false under a shared preference key
 * when the box is checked, then notifies the listener registered through setListener and
 * dismisses. The listener is cleared in onDestroyView, so after the view is recreated it is null
 * until setListener is called again.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

public class TmxPdfDetailsDialog extends DialogFragment implements View.OnClickListener {
    interface PdfDetailsDialogListener {
        void onPdfDetailsDialogClosed();
    }

    private PdfDetailsDialogListener listener;

    private CheckBox remindChb;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.presence_sdk_pdf_details_dialog, container, false);
        // Blocking back-press cancellation here, together with disabling outside touches in
        // onStart, leaves the OK button as the only way to close the dialog.
        setCancelable(false);

        remindChb = v.findViewById(R.id.presence_sdk_remind_chb);

        Button b = v.findViewById(R.id.presence_sdk_ok_btn);
        int brandingColor = PresenceSdkBrandingColor.getBrandingColor(getContext());
        int textColor = PresenceSdkThemeUtil.getTheme(getContext()).getColor();
        ((GradientDrawable) b.getBackground()).setColor(brandingColor);
        b.setTextColor(textColor);
        b.setOnClickListener(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so there is nothing
        // to configure.
        if (dialog == null) {
            return;
        }

        dialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(PdfDetailsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        listener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window w = dialog.getWindow();
        if (w != null) {
            // The title feature must be requested before content is set; onCreateDialog runs
            // before DialogFragment installs the view, so the request is still allowed.
            w.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // An unchecked box leaves any stored preference value as it is.
        if (remindChb.isChecked()) {
            CommonUtils.savePreference(
                    getActivity(),
                    "psdk_shared_preferences_pdf_dialog_need_to_show",
                    false
            );
        }

        // Null when no listener was set or after onDestroyView has cleared it.
        if (listener != null) {
            listener.onPdfDetailsDialogClosed();
        }

        dismiss();
    }
}
