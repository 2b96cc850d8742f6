/*
 * A dialog that shows a list of strings and reports the tapped index to a callback. Each
 * setListData call builds a fresh ArrayAdapter over the given list and rebinds the item click
 * listener. The dialog stays open after a tap; the callback gets the dialog to dismiss it.
 */
package com.jalrevio.DYHRepair.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.Variable;

import java.util.List;

public class SelectDialog extends Dialog {

    private DisableScrollListView vListView;

    private LayoutInflater mInflater;

    private Context mContext;

    public SelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWithContext(context);
    }

    public SelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWithContext(context);
    }

    public SelectDialog(Context context) {
        super(context);
        initWithContext(context);
    }

    @SuppressLint("InflateParams")
    private void initWithContext(Context context) {
        mContext = context;
        // The inflater is stored, but only this setup uses it.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.select_dialog_layout, null);
        vListView = view.findViewById(R.id.list_view);
        // Width is 80% of Variable.WIDTH, capped at 1100. For example, 1200 gives 960.
        int dialogWidth = (int) (Variable.WIDTH * 0.8);
        if (dialogWidth > 1100) {
            dialogWidth = 1100;
        }

        setContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setListData(List<String> values) {
        // ArrayAdapter with only a layout resource requires that layout's root to be a TextView,
        // which shows each string's toString() value.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.item_select_dialog, values);
        vListView.setAdapter(adapter);
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDialogClickCallBack != null) {
                    // The position is the index into the values list passed to the most recent
                    // setListData call.
                    mDialogClickCallBack.onSelectPosition(SelectDialog.this, position);
                }
            }
        });


    }

    private DialogClickCallBack mDialogClickCallBack;

    public void setDialogClickCallBack(DialogClickCallBack mDialogClickCallBack) {
        this.mDialogClickCallBack = mDialogClickCallBack;
    }

    public interface DialogClickCallBack {
        void onSelectPosition(SelectDialog dialog, int position);
    }
}
