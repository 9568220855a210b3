/*
 * Shows a bottom sheet with delete and cancel choices. Delete calls DeleteListener.onDelete if a
 * listener is set; either choice then closes the sheet.
 */
package com.pack.peopleglutton.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.pack.peopleglutton.R;

public class DeleteDialog extends BottomBaseDialog<DeleteDialog> implements View.OnClickListener{

    private TextView deleteTv;
    private TextView cancelTv;
    private DeleteListener deleteListener;
    private Context context;

    public DeleteDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_common_delete, null);
        deleteTv = (TextView) view.findViewById(R.id.delete_tv);
        deleteTv.setOnClickListener(this);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Cancel has no callback of its own; it only falls through to the dismissal below.
        if (i == R.id.delete_tv) {
            if (deleteListener != null) {
                deleteListener.onDelete();
            }

        }
        // Runs for both buttons, after onDelete in the delete case.
        dismiss();
    }

    public interface DeleteListener {
        void onDelete();
    }

    public DeleteDialog setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }
}
