/*
 * A dialog that lists ClientMessage entries by name and reports the tapped entry to a callback.
 * setListData creates the list adapter on its first call and swaps the list on later calls. Each
 * row's click handler is rebound on every bind, so it always refers to the entry currently shown
 * in that row. The dialog never closes itself; the callback gets the dialog so it can dismiss it.
 */
package com.jalrevio.DYHRepair.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.model.ClientMessage;

import java.util.List;

public class SelectClientMessageDialog extends Dialog {

    private ListView vListView;

    private SelectAdapter mSelectAdapter;
    /**
     * All three constructors run the same setup through initWithContext.
     */
    public SelectClientMessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWithContext(context);
    }

    public SelectClientMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWithContext(context);
    }

    public SelectClientMessageDialog(Context context) {
        super(context);
        initWithContext(context);
    }

    @SuppressLint("InflateParams")
    private void initWithContext(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_client_message_dialog_layout, null);
        vListView = view.findViewById(R.id.list_view);
        // Width is 80% of Variable.WIDTH, capped at 1100. For example, 1440 gives 1152, which is
        // clamped to 1100, while 1080 gives 864.
        int dialogWidth = (int) (Variable.WIDTH * 0.8);
        if (dialogWidth > 1100) {
            dialogWidth = 1100;
        }

        setContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The first call creates the adapter and attaches it. Later calls reuse it and redraw with the
     * new list. The adapter keeps the list reference it was given rather than a copy.
     */
    public void setListData(List<ClientMessage> values) {
        if (mSelectAdapter == null) {
            mSelectAdapter = new SelectAdapter(values);
            vListView.setAdapter(mSelectAdapter);
        } else {
            mSelectAdapter.notifyDataSetChanged(values);
        }
    }

    private DialogClickCallBack mDialogClickCallBack;

    public void setDialogClickCallBack(DialogClickCallBack mDialogClickCallBack) {
        this.mDialogClickCallBack = mDialogClickCallBack;
    }

    public interface DialogClickCallBack {
        void onSelectPosition(SelectClientMessageDialog dialog, ClientMessage clientMessage);
    }

    /**
     * Rows are built only from the list. getItem and getItemId return fixed values, and a null
     * list shows as empty.
     */
    private class SelectAdapter extends BaseAdapter {
        private List<ClientMessage> list;

        public SelectAdapter(List<ClientMessage> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // The entry is captured in a final local for each bind, so the click handler set below
            // reports the entry for this position even when the row view is recycled.
            final ClientMessage message=list.get(position);
            if (convertView == null) {
                // The cast below requires the root of this item layout to be a TextView.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_dialog, parent, false);

            }
            ((TextView) convertView).setText(list.get(position).getMessgaeName());
            // Each bind replaces the row's previous click handler, so a recycled view never
            // reports a stale entry.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialogClickCallBack != null) {
                        mDialogClickCallBack.onSelectPosition(SelectClientMessageDialog.this, message);
                    }
                }
            });
            return convertView;
        }

        /**
         * This swaps the backing list and then triggers the inherited redraw.
         */
        public void notifyDataSetChanged(List<ClientMessage> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }
}
