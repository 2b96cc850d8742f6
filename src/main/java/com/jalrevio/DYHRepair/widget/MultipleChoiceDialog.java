/*
 * Builds a bottom-docked dialog, Variable.WIDTH wide, from a layout. setDataToView keeps the given
 * list, turns each item into a display name (the type name of a TypeEntity, otherwise the string
 * itself) and checks the starting row. On confirm it reads the checked position back from the
 * ListView, chooses the listener overload by the item's runtime type, and dismisses whether or not
 * anything was reported.
 */
package com.jalrevio.DYHRepair.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.info.ConfirmOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing choices (plain strings or ConfirmOrder.TypeEntity) with one checked;
 * confirm hands the checked position and item to the listener and closes the dialog.
 */
public class MultipleChoiceDialog extends Dialog {

    private final TextView vTitle;
    private final ListView vListView;
    /**
     * The original items, at the same positions as the ListView rows, so confirm can pass back the
     * object and not just its name.
     */
    private List<?> mList;
    private OnConfirmListener mListener;

    public MultipleChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_multiple_choice, null, false);
        vTitle = view.findViewById(R.id.tv_title);
        vListView = view.findViewById(R.id.list_view);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(view, new ViewGroup.LayoutParams(Variable.WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = vListView.getCheckedItemPosition();
                // Nothing is reported when no listener is set or no row is checked; the dialog
                // still closes below.
                if (mListener != null && pos != ListView.INVALID_POSITION) {
                    Object item = mList.get(pos);
                    if (item instanceof ConfirmOrder.TypeEntity) {
                        mListener.setOnConfirmListener(pos, (ConfirmOrder.TypeEntity) item);
                    } else {
                        // Any item that is not a TypeEntity is cast to String, as setDataToView
                        // does, so a list should hold only these two kinds.
                        mListener.setOnConfirmListener(pos, (String) item);
                    }
                }
                dismiss();
            }
        });
    }

    /** Shows the title and the choices, with the one at select checked. */
    public void setDataToView(String title, List<?> list, int select) {
        vTitle.setText(title);
        mList = list;
        List<String> names = new ArrayList<>();
        for (Object item : list) {
            names.add(item instanceof ConfirmOrder.TypeEntity ? ((ConfirmOrder.TypeEntity) item).getTypeName() : (String) item);
        }
        vListView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_multiple_choice, names));
        // select indexes the list: select 2 checks the third item, and confirming without a tap
        // reports position 2.
        vListView.setItemChecked(select, true);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    /** Callers override the one that fits their choices. */
    public interface OnConfirmListener {
        /**
         * Both overloads default to doing nothing, so a listener overrides only the one that
         * matches its list's item type.
         */
        default void setOnConfirmListener(int pos, String item) {
        }

        default void setOnConfirmListener(int pos, ConfirmOrder.TypeEntity item) {
        }
    }
}
