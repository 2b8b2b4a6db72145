package com.brimetra.bet.Adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Stores the dialog's views when the listener is created and passes them, with the clicked view,
 * to RecyclerviewHomeFragment's place-bet handler.
 */
public final class OpenDialogPlaceBetClickListener implements View.OnClickListener {
    private final RecyclerviewHomeFragment fragment;
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final TextView textView4;
    private final TextView textView5;
    private final TextView textView6;
    private final EditText editText;
    private final TextView textView7;

    public OpenDialogPlaceBetClickListener(RecyclerviewHomeFragment fragment, TextView messageCount, TextView tv_msg_odds, TextView tv_selection, TextView tv_selection2, TextView team_Vs, TextView tv_team_name, EditText et_amount, TextView totalCount) {
        this.fragment = fragment;
        this.textView1 = messageCount;
        this.textView2 = tv_msg_odds;
        this.textView3 = tv_selection;
        this.textView4 = tv_selection2;
        this.textView5 = team_Vs;
        this.textView6 = tv_team_name;
        this.editText = et_amount;
        this.textView7 = totalCount;
    }

    @Override
    public final void onClick(View view) {
        // The arguments go in the same order the constructor took them; swapping two TextViews
        // would pass the wrong views to the handler.
        RecyclerviewHomeFragment._lambda$OpenDialogPlaceBet$2(this.fragment, this.textView1, this.textView2, this.textView3, this.textView4, this.textView5, this.textView6, this.editText, this.textView7, view);
    }
}
