/*
 * Forwards clicks to the static RecyclerviewHomeFragment.onHomeTeamOddsClick, passing nine
 * references captured at construction and then the clicked view. The fields are final and the
 * listener keeps no other state, so each click forwards the same objects.
 */
package com.brimetra.bet.Adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class OpenDialogPlaceBetClickListener implements View.OnClickListener {
    private final RecyclerviewHomeFragment fragment;
    private final TextView tvHomeTeamOdds;
    private final TextView tvAwayTeamOdds;
    private final TextView tvDrawOdds;
    private final TextView tvSelectedBet;
    private final TextView tvTeamHome;
    private final TextView tvBetOdds;
    private final EditText edBetAmount;
    private final TextView tvReturnAmount;

    public OpenDialogPlaceBetClickListener(RecyclerviewHomeFragment fragment, TextView tvHomeTeamOdds, TextView tvAwayTeamOdds, TextView tvDrawOdds, TextView tvSelectedBet, TextView tvTeamHome, TextView tvBetOdds, EditText edBetAmount, TextView tvReturnAmount) {
        this.fragment = fragment;
        this.tvHomeTeamOdds = tvHomeTeamOdds;
        this.tvAwayTeamOdds = tvAwayTeamOdds;
        this.tvDrawOdds = tvDrawOdds;
        this.tvSelectedBet = tvSelectedBet;
        this.tvTeamHome = tvTeamHome;
        this.tvBetOdds = tvBetOdds;
        this.edBetAmount = edBetAmount;
        this.tvReturnAmount = tvReturnAmount;
    }

    @Override
    public void onClick(View view) {
        // The arguments must keep the static method's parameter order. Most of them are TextViews,
        // so swapping two would still compile but would hand the wrong views to the handler.
        RecyclerviewHomeFragment.onHomeTeamOddsClick(fragment, tvHomeTeamOdds, tvAwayTeamOdds, tvDrawOdds, tvSelectedBet, tvTeamHome, tvBetOdds, edBetAmount, tvReturnAmount, view);
    }
}
