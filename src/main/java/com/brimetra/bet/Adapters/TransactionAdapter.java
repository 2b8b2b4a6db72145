/*
 * Binds each TransactionDetailModel to a raw_payment row. It shows the created-at date, converted
 * with the same offset scheme as the sports list, along with the transaction number, amount and
 * status. The status text is white when it reads "pending" in any case, and yellow otherwise.
 * getCurrentLocalDateObject turns the device's UTC offset into a time of day, and the conversion
 * methods add it to parsed server values.
 */
package com.brimetra.bet.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimetra.bet.Model.TransactionDetailModel;
import com.brimetra.bet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.Item> {
    Context context;
    ArrayList<TransactionDetailModel> myTransactionList;

    public TransactionAdapter(Context context, ArrayList<TransactionDetailModel> myTransactionList) {
        this.context = context;
        this.myTransactionList = myTransactionList;
    }

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_payment, parent, false);
        return new Item(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Item holder, int position) {
        TransactionDetailModel model = myTransactionList.get(position);
        String stime = model.getCreated_at();
        // The split needs whitespace in created_at; without it, date[1] throws, even though the
        // whole string is what gets converted.
        String[] date = stime.split("\\s+");
        String fDate = date[0];
        String fTime = date[1];
        // The full string must match "yyyy-MM-dd HH:mm:ss"; on a mismatch the row shows an empty
        // date.
        String cDate = changeDateFormat(stime);

        holder.tvDate.setText(cDate);
        holder.tvDetail.setText(model.getTx_no());
        holder.tvAmount.setText(model.getAmount());
        holder.tvStatus.setText(model.getStatus());
        // Both branches set a color because a recycled holder keeps the previous row's color.
        // "Pending" and "PENDING" also match.
        if (model.getStatus().equalsIgnoreCase("pending")) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.White));
        } else {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.Yellow));
        }
    }

    // Shifts a server time ("H:mm") by the device's UTC offset and formats it as 12-hour time.
    private String timeFormatConverter(String fTime) {
        Date date;
        Date currentDate = getCurrentLocalDateObject();
        SimpleDateFormat fromDateFormat;
        fromDateFormat = new SimpleDateFormat("H:mm");
        // Returned unchanged when fTime fails to parse.
        String finalDateString = "00:00 AM";
        try {
            date = fromDateFormat.parse(fTime);
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(currentDate);
            int sHrs = currentCal.get(Calendar.HOUR_OF_DAY);
            int sMins = currentCal.get(Calendar.MINUTE);

            Calendar serverCal = Calendar.getInstance();
            serverCal.setTime(date);
            // For example, 14:00 with +05:30 becomes 19:30, shown as "07:30 PM". A carry past
            // midnight does not affect the output, since only the time is formatted.
            serverCal.add(Calendar.HOUR_OF_DAY, sHrs);
            serverCal.add(Calendar.MINUTE, sMins);

            SimpleDateFormat toDateFormat = new SimpleDateFormat("hh:mm a");
            finalDateString = toDateFormat.format(serverCal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDateString;
    }

    /**
     * Same conversion as the sports list: parse "yyyy-MM-dd HH:mm:ss", add the device's
     * offset, format as "dd MMM yy"; returns "" when parsing fails.
     */
    private String changeDateFormat(String sDate) {
        Date date;
        Date currentDate = getCurrentLocalDateObject();
        SimpleDateFormat fromDateFormat;
        fromDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
            // A negative offset was encoded from a day ahead, so the extra day added above is
            // removed. For example, -05:00 turns 10:00 into 05:00 the next day, and this step
            // restores the original date.
            if (TimeZone.getDefault().getOffset(System.currentTimeMillis()) < 0) {
                serverCal.add(Calendar.DATE, -1); // the offset was counted from a day ahead
            }

            SimpleDateFormat toDateFormat = new SimpleDateFormat("dd MMM yy");
            finalDateString = toDateFormat.format(serverCal.getTime());
            // Logs every converted date at error level, once per bind.
            Log.e("Final Time: ", String.valueOf(finalDateString));
        } catch (ParseException e) {
            finalDateString = "";
            e.printStackTrace();
        }
        return finalDateString;
    }

    // Returns the device's UTC offset now as a time-of-day Date.
    private Date getCurrentLocalDateObject() {
        Date date;
        SimpleDateFormat df;
        try {
            Calendar calander = Calendar.getInstance();
            TimeZone timeZone = calander.getTimeZone();
            // The result always lies between 0 and 24 hours. For example, +02:00 stays 02:00,
            // while -03:00 becomes 21:00.
            long offset = (timeZone.getOffset(System.currentTimeMillis()) + TimeUnit.DAYS.toMillis(1)) % TimeUnit.DAYS.toMillis(1);
            // "+05:30" becomes "05:30:00", read back as 05:30 by "h:mm"; "-05:30" (counted from a
            // day ahead) becomes "18:30:00".
            String GMT_time = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(offset), TimeUnit.MILLISECONDS.toMinutes(offset) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(offset) % TimeUnit.MINUTES.toSeconds(1));
            df = new SimpleDateFormat("h:mm");
            date = df.parse(GMT_time);
        } catch (ParseException e) {
            // Null reaches the callers, which pass it straight to Calendar.setTime.
            date = null;
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public int getItemCount() {
        return myTransactionList.size();
    }



    /**
     * Looks up the row's views once per holder; tvCurrency is looked up alongside the others.
     */
    public class Item extends RecyclerView.ViewHolder {
        TextView tvDate, tvDetail, tvAmount, tvStatus, tvCurrency;

        public Item(@NonNull View itemView) {
            super(itemView);

            tvDetail = itemView.findViewById(R.id.tv_detail);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvCurrency = itemView.findViewById(R.id.tv_currency);
        }
    }
}
