/*
 * Shows the user's bets, one row per bet, with teams, scores, match type, stake, winnings, odds
 * and a colored status. Each bind reads one model and shifts the server's match date and time by
 * the device's current GMT offset before showing them. Both shifts start from
 * getCurrentLocalDateObject, which turns the offset into a time of day. changeDateFormat and
 * timeFormatConverter then add that time to the parsed match value and format the result.
 */
package com.brimetra.bet.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimetra.bet.Model.MyBetsDetailsModel;
import com.brimetra.bet.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class RecyclerViewMyBetsActivity extends RecyclerView.Adapter<RecyclerViewMyBetsActivity.Item> {

    Context context;
    /**
     * Only read here: by each bind and by the count.
     */
    ArrayList<MyBetsDetailsModel> myBetsList;


    public RecyclerViewMyBetsActivity(Context context, ArrayList<MyBetsDetailsModel> myBetsList) {
        this.context = context;
        this.myBetsList = myBetsList;
    }

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_my_bets_activity, viewGroup, false);
        return new Item(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final Item item, final int position) {

        final MyBetsDetailsModel model = myBetsList.get(position);

        String bet_date_time = model.getMatchDateTime();
        // The match value must hold a date and a time split by whitespace; with fewer than two
        // parts, reading parts[1] throws.
        String[] parts = bet_date_time.split("\\s+");
        String date = parts[0];
        // The time part, such as 14:30:00, feeds the time column, while the whole string feeds the
        // date column.
        String time = parts[1];

        item.tvMatchDate.setText(changeDateFormat(bet_date_time));
        item.tvMatchTime.setText(timeFormatConverter(time));
        item.tvHomeTeam.setText(model.getHomeTeam());
        item.tvAwayTeam.setText(model.getAwayTeam());
        item.tvHomeTeamScore.setText(model.getHomeScore());
        item.tvAwayTeamScore.setText(model.getAwayScore());
        item.tvMatchType.setText(model.getMatchType());

        String betType = model.getBetTeam();
        // Any value other than these three leaves the team text unset by this bind.
        if (betType.equals("home_team")) {
            item.tvBetTeam.setText(model.getHomeTeam());
        } else if (betType.equals("away_team")) {
            item.tvBetTeam.setText(model.getAwayTeam());
        } else if (betType.equals("draw")) {
            item.tvBetTeam.setText(context.getResources().getString(R.string.Equal));
        }

        item.tvBetAmount.setText(model.getBetAmount());
        // The literal text null, not a Java null, means no winnings yet and shows the zero-amount
        // string.
        if (!model.getWinAmount().equals("null")) {
            item.tvWinAmount.setText(model.getWinAmount());
        } else {
            item.tvWinAmount.setText(context.getResources().getString(R.string.ZeroRupee));
        }

        // Odds arrive scaled by 1000 and must parse as a number: 2500 becomes 2.5, and 2000 shows
        // as 2 because the pattern drops a zero fraction.
        Double srcBetOdds = Double.valueOf(model.getBetOdds());
        srcBetOdds /= 1000;
        // At most one decimal, rounded half-even by default, so 1.75 shows as 1.8.
        DecimalFormat decimalFormat = new DecimalFormat("##.#");
        item.tvOdds.setText(decimalFormat.format(srcBetOdds));


        // A status matching none of the four below leaves the text and color unchanged by this
        // bind.
        String matchStatus = model.getBetStatus();
        // Matching ignores case; No and Yes are red and green, Pending and Canceled white.
        if (matchStatus.equalsIgnoreCase("No")) {
            item.tvBetStatus.setText(context.getResources().getString(R.string.StatusNo));
            item.tvBetStatus.setTextColor(context.getResources().getColor(R.color.RedHard));
        } else if (matchStatus.equalsIgnoreCase("Yes")) {
            item.tvBetStatus.setText(context.getResources().getString(R.string.StatusYes));
            item.tvBetStatus.setTextColor(context.getResources().getColor(R.color.green));
        } else if (matchStatus.equalsIgnoreCase("Pending")) {
            item.tvBetStatus.setText(context.getResources().getString(R.string.StatusPending));
            item.tvBetStatus.setTextColor(context.getResources().getColor(R.color.White));
        } else if (matchStatus.equalsIgnoreCase("Canceled")) {
            item.tvBetStatus.setText(context.getResources().getString(R.string.StatusCanceled));
            item.tvBetStatus.setTextColor(context.getResources().getColor(R.color.White));
        }
    }

    @Override
    public int getItemCount() {
        return myBetsList.size();
    }


    /**
     * Looks up the twelve text views once, when the holder is created.
     */
    public class Item extends RecyclerView.ViewHolder {

        TextView tvMatchDate,tvMatchTime,tvHomeTeam,tvAwayTeam,tvHomeTeamScore,tvAwayTeamScore,tvBetTeam,tvBetAmount,tvWinAmount,tvBetStatus,tvOdds,tvMatchType;


        public Item(@NonNull View itemView) {
            super(itemView);

            tvMatchDate = itemView.findViewById(R.id.tv_date_rv_my_bets_activity);
            tvMatchTime = itemView.findViewById(R.id.tv_time_my_bets_activity);
            tvHomeTeam = itemView.findViewById(R.id.tv_home_team_rv_my_bets_activity);
            tvAwayTeam = itemView.findViewById(R.id.tv_away_team_my_bets_activity);
            tvHomeTeamScore = itemView.findViewById(R.id.tv_home_team_score_rv_my_bets_activity);
            tvBetTeam = itemView.findViewById(R.id.tv_bet_team_rv_my_bets_activity);
            tvAwayTeamScore = itemView.findViewById(R.id.tv_away_team_score_my_bets_activity);
            tvBetStatus = itemView.findViewById(R.id.tv_bet_status_rv_my_bets_activity);
            tvBetAmount = itemView.findViewById(R.id.tv_bet_amount_rv_my_bets_activity);
            tvWinAmount = itemView.findViewById(R.id.tv_win_amount_rv_my_bets_activity);
            tvOdds = itemView.findViewById(R.id.tv_odds_amount_rv_my_bets_activity);
            tvMatchType = itemView.findViewById(R.id.tv_match_type_rv_my_bets);
        }
    }

    // Shifts the match time by the device's time zone offset
    private String timeFormatConverter(String match_time_string) {
        // The offset as a time of day, for example 05:30 for GMT+05:30.
        Date dateObj = getCurrentLocalDateObject();


        // Returned as it stands when the time cannot be parsed.
        String time = "00:00 AM";
        SimpleDateFormat inputFormat = new SimpleDateFormat("H:mm");
        Date date = null;
        try {
            // Only hours and minutes are read; trailing seconds are ignored.
            date = inputFormat.parse(match_time_string);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(dateObj);

            int hours = calendar2.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar2.get(Calendar.MINUTE);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Adding the offset wraps past midnight: 20:00 with offset 05:30 becomes 01:30 and
            // shows as 01:30 AM.
            cal.add(Calendar.HOUR_OF_DAY, hours);
            cal.add(Calendar.MINUTE, minutes);

            // "hh" is the 1–12 hour, so noon and midnight show as 12.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            time = sdf.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }


    // Shifts the match date by the device's time zone offset
    private String changeDateFormat(String date) {

        try {


            Date dateObj = getCurrentLocalDateObject();

            // The server sends the 0–23 hour.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat stf = new SimpleDateFormat("dd MMM yy");

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(dateObj);

            int hours = calendar2.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar2.get(Calendar.MINUTE);

            // Throws ParseException unless the value has year-month-day followed by hours, minutes
            // and seconds; the catch then returns an empty date.
            Date changDate = sdf.parse(date);

            Calendar cal = Calendar.getInstance();
            cal.setTime(changDate);
            // The date moves with the time: a 22:00 match with offset 05:30 lands at 03:30, so the
            // next day shows.
            cal.add(Calendar.HOUR_OF_DAY, hours);
            cal.add(Calendar.MINUTE, minutes);
            // West of GMT the added time is a day too much: offset -05:30 adds 18:30, so a 03:00
            // match reaches 21:30 the same day and then drops back to 21:30 of the day before.
            if (TimeZone.getDefault().getOffset(System.currentTimeMillis()) < 0) {
                cal.add(Calendar.DATE, -1); // the offset was counted from a day ahead
            }

            String date2 = stf.format(cal.getTime());
            return date2;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    // Returns the device's GMT offset now (daylight saving included) as a time of day; an
    // offset west of GMT is counted from a day ahead, so -05:30 gives 18:30.
    private Date getCurrentLocalDateObject() {
        Date dateObj = null;
        Calendar mCalendar = Calendar.getInstance();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        // Adding a full day before the modulo keeps negative offsets in the range 0 to just under
        // 24 hours, while +02:00 stays 02:00.
        int mGMTOffset = (mTimeZone.getOffset(System.currentTimeMillis()) + (int) TimeUnit.DAYS.toMillis(1)) % (int) TimeUnit.DAYS.toMillis(1);
        // Writes the wrapped offset as HH:mm:ss, with minutes and seconds taken modulo 60.
        String timeString = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(mGMTOffset), TimeUnit.MILLISECONDS.toMinutes(mGMTOffset) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(mGMTOffset) % TimeUnit.MINUTES.toSeconds(1));

        try {
            // The pattern reads only hours and minutes, giving a Date that carries just that time
            // of day; a parse failure leaves the result null.
            dateObj = new SimpleDateFormat("h:mm").parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateObj;
    }
}
