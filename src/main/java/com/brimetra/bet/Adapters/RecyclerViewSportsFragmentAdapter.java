/*
 * Binds each MatchDetailsModel to a recycler_view_sports_fragment row. It splits the match
 * date-time, scales the three odds down by 1000, and hides the draw odds when they format as "0".
 * Date and time are shown after adding the device's UTC offset. changeDateFormat and
 * timeFormatConverter both read that offset from getCurrentLocalDateObject, which encodes it as a
 * time of day. A row click saves the tab index and opens BetDetailsActivity, sending match data as
 * extras. Several of those extras are read back from the row's views.
 */
package com.brimetra.bet.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimetra.bet.Activities.BetDetailsActivity;
import com.brimetra.bet.Model.MatchDetailsModel;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class RecyclerViewSportsFragmentAdapter extends RecyclerView.Adapter<RecyclerViewSportsFragmentAdapter.Item> {
    /**
     * Tab index given by the caller; the click handler writes it to preferences before opening the
     * details screen.
     */
    int lastIndex = 0;
    CommonClass cc;
    Context context;
    ArrayList<MatchDetailsModel> matchesArrayList;
    /**
     * Holds the position most recently bound, which follows RecyclerView's bind order and not what
     * is on screen.
     */
    private int mCurrentPosition;
    public RecyclerViewSportsFragmentAdapter(Context context, ArrayList<MatchDetailsModel> matchesArrayList, int index) {
        this.lastIndex= index;
        this.context = context;
        cc = new CommonClass(this.context);
        this.matchesArrayList = matchesArrayList;
    }

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_sports_fragment, parent, false);

        return new Item(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Item holder, int position) {
        mCurrentPosition = position;
        MatchDetailsModel model = matchesArrayList.get(position);
        String matchDate = model.getMatchDateAndTime();
        // Expects a date and a time separated by whitespace; input without any makes date[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] date = matchDate.split("\\s+");
        String fDate = date[0];
        String fTime = date[1];
        // Odds are held in thousandths: 2500 becomes 2.5 and 1750 becomes 1.75.
        final Double homeOdds = Double.valueOf(model.getHomeOdds()) / 1000;
        final Double awayOdds = Double.valueOf(model.getAwayOdds()) / 1000;
        final Double drawOdds = Double.valueOf(model.getDrawOdds()) / 1000;
        holder.tvMatchDate.setText(changeDateFormat(matchDate));
        holder.tvMatchTime.setText(timeFormatConverter(fTime));
        holder.tvLeagueName.setText(model.getMatchName());
        holder.tvHomeTeamName.setText(model.getHomeTeam());
        // "##.#" keeps at most one fraction digit and drops a zero fraction, so 2.0 shows "2" and
        // 1.75 rounds to "1.8".
        holder.tvHomeOdds.setText(new DecimalFormat("##.#").format(homeOdds));
        holder.tvAwayTeamName.setText(model.getAwayTeam());
        holder.tvAwayOdds.setText(new DecimalFormat("##.#").format(awayOdds));

        // Draw odds of 0 format as "0". The string comparison then hides the draw view, and the
        // click handler reuses the same result.
        final String DrawOddsValue = new DecimalFormat("##.#").format(drawOdds);
        if (DrawOddsValue.equals("0")){
            holder.tvDrawOdds.setVisibility(View.GONE);
        } else {
            // Views are recycled, so a row hidden above is shown again for a match with a draw.
            holder.tvDrawOdds.setVisibility(View.VISIBLE);
            holder.tvDrawOdds.setText(new DecimalFormat("##.#").format(drawOdds));
        }

        // A new listener is set on every bind, so it closes over this row's model and holder
        // rather than those of an earlier item that used the recycled view.
        holder.rlMain.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                cc.savePrefInteger("lastSportsTab", lastIndex);
                Intent i = new Intent(context, BetDetailsActivity.class);
                i.putExtra("MATCH_ID", model.getID());
                i.putExtra("LEAGUE_NAME", model.getMatchName());
                // Date, time and odds are taken from the views, so the extras carry the converted,
                // display-formatted text, not the raw model values.
                i.putExtra("MATCH_DATE", holder.tvMatchDate.getText().toString());
                i.putExtra("MATCH_TIME", holder.tvMatchTime.getText().toString());
                i.putExtra("HOME_TEAM", model.getHomeTeam());
                i.putExtra("AWAY_TEAM", model.getAwayTeam());
                i.putExtra("HOME_ODDS", holder.tvHomeOdds.getText().toString());
                i.putExtra("AWAY_ODDS", holder.tvAwayOdds.getText().toString());
                // A hidden draw view may still hold text from an earlier item, so "0" is sent
                // explicitly instead of reading the view.
                if (DrawOddsValue.equals("0")) {
                    i.putExtra("DRAW_ODDS", "0");
                } else {
                    i.putExtra("DRAW_ODDS", holder.tvDrawOdds.getText().toString());
                }
                i.putExtra("STATUS", model.getStatus());
                i.putExtra("TAB_NUMBER", 2);
                // The bind-time position is sent as a String built by concatenation.
                i.putExtra("ITEM_NUMBER", position + "");
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_up,
                        R.anim.no_amimation);
            }
        });
    }

    // Shifts a server time ("H:mm") by the device's UTC offset and formats it as 12-hour time.
    private String timeFormatConverter(String fTime) {
        // The offset arrives as a time of day and is added to the parsed server time. For example,
        // "14:00" with +05:30 gives 19:30, shown as "07:30 PM". With -05:00 (encoded as 19:00),
        // 14:00 plus 19:00 wraps to 09:00 the next day. Because only the time is formatted, that
        // still shows as "09:00 AM".
        Date date;
        Date currentDate = getCurrentLocalDateObject();
        SimpleDateFormat fromDateFormat;
        fromDateFormat = new SimpleDateFormat("H:mm");
        // Returned unchanged when fTime does not parse as "H:mm".
        String finalDateString = "00:00 AM";
        try {
            date = fromDateFormat.parse(fTime);
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(currentDate);
            // The offset Date is read back as hours and minutes; these are the amounts added
            // below.
            int sHrs = currentCal.get(Calendar.HOUR_OF_DAY);
            int sMins = currentCal.get(Calendar.MINUTE);

            Calendar serverCal = Calendar.getInstance();
            serverCal.setTime(date);
            // Calendar.add carries into the date when the sum passes midnight; the date part is
            // not formatted here.
            serverCal.add(Calendar.HOUR_OF_DAY, sHrs);
            serverCal.add(Calendar.MINUTE, sMins);

            // "hh" counts hours 01 to 12, so midnight and noon show as "12:…".
            SimpleDateFormat toDateFormat = new SimpleDateFormat("hh:mm a");
            finalDateString = toDateFormat.format(serverCal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDateString;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", shifts it by the device offset and formats it as "dd MMM yy";
     * returns "" when parsing fails.
     */
    public String changeDateFormat(String sDate) {
        Date date;
        Date currentDate = getCurrentLocalDateObject();
        SimpleDateFormat fromDateFormat;
        // Unlike the time-only conversion, the carried day matters here. A 22:00 start with a
        // +03:00 offset lands at 01:00 and shows the following day.
        fromDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Replaced on both paths: by the formatted date on success, or by "" when parsing fails.
        String finalDateString = null;
        try {
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(currentDate);
            int sHrs = currentCal.get(Calendar.HOUR_OF_DAY);
            int sMins = currentCal.get(Calendar.MINUTE);
            date = fromDateFormat.parse(sDate);

            Calendar serverCal = Calendar.getInstance();
            serverCal.setTime(date);
            serverCal.add(Calendar.HOUR_OF_DAY, sHrs);
            serverCal.add(Calendar.MINUTE, sMins);
            // A -05:00 offset is encoded as +19:00. A 10:00 start then becomes 05:00 the next day,
            // and stepping back one day leaves 05:00 on the original date.
            if (TimeZone.getDefault().getOffset(System.currentTimeMillis()) < 0) {
                serverCal.add(Calendar.DATE, -1); // the offset was counted from a day ahead
            }

            SimpleDateFormat toDateFormat = new SimpleDateFormat("dd MMM yy");
            finalDateString = toDateFormat.format(serverCal.getTime());
        } catch (ParseException e) {
            finalDateString = "";
            e.printStackTrace();
        }
        return finalDateString;
    }

    // Returns the device's UTC offset now as a time-of-day Date.
    private Date getCurrentLocalDateObject() {
        // Calendar.getInstance() uses the default time zone, the same zone changeDateFormat tests
        // with TimeZone.getDefault().
        Date date;
        SimpleDateFormat df;
        try {
            Calendar calander = Calendar.getInstance();
            TimeZone timeZone = calander.getTimeZone();
            // Daylight saving is counted; an offset west of UTC is counted from a day ahead.
            long offset = (timeZone.getOffset(System.currentTimeMillis()) + TimeUnit.DAYS.toMillis(1)) % TimeUnit.DAYS.toMillis(1);
            // A +05:30 offset becomes "05:30:00" and -05:30 "18:30:00"; parsing with "h:mm"
            // ignores the trailing seconds.
            String GMT_time = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(offset), TimeUnit.MILLISECONDS.toMinutes(offset) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(offset) % TimeUnit.MINUTES.toSeconds(1));
            df = new SimpleDateFormat("h:mm");
            date = df.parse(GMT_time);
        } catch (ParseException e) {
            // Callers receive null when GMT_time cannot be parsed.
            date = null;
            e.printStackTrace();
        }
        return date;
    }


    @Override
    public int getItemCount() {
        return matchesArrayList.size();
    }

    /**
     * Returns the value stored by the latest onBindViewHolder call, or 0 before any bind.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Looks up the row's views once per holder, so binding only sets their contents.
     */
    public class Item extends RecyclerView.ViewHolder {
        TextView tvMatchDate, tvLeagueName, tvMatchTime, tvHomeTeamName, tvAwayTeamName, tvHomeOdds, tvAwayOdds, tvDrawOdds;
        RelativeLayout rlMain;

        public Item(@NonNull View itemView) {
            super(itemView);
            rlMain = itemView.findViewById(R.id.rl_main_sports_fragment);
            tvMatchDate = itemView.findViewById(R.id.tv_date_rv_sports_fragment);
            tvLeagueName = itemView.findViewById(R.id.tv_league_rv_sports_fragment);
            tvMatchTime = itemView.findViewById(R.id.tv_time_rv_sports_fragment);
            tvHomeTeamName = itemView.findViewById(R.id.tv_home_team_rv_sports_fragment);
            tvAwayTeamName = itemView.findViewById(R.id.tv_away_team_rv_sports_fragment);
            tvHomeOdds = itemView.findViewById(R.id.tv_home_team_odds_rv_sports_fragment);
            tvAwayOdds = itemView.findViewById(R.id.tv_away_team_odds_rv_sports_fragment);
            tvDrawOdds = itemView.findViewById(R.id.tv_draw_odds_rv_sports_fragment);
        }
    }
}
