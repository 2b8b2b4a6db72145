/*
 * Hosts three fragment pages in a ViewPager, with statistics, home and sports at indices 0, 1 and
 * 2. It opens on the page given by the TAB_NUMBER intent extra. The settings and add-friend icons
 * open their activities and forward the current page index as TAB_NUMBER. A tutorial overlay is
 * shown at launch until it has been dismissed once, which is recorded in a preference. Back exits
 * only when pressed twice within two seconds.
 */
package com.brimetra.bet.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.tutoshowcase.TutoShowcase;
import com.brimetra.bet.Adapters.DashboardViewPagerAdapter;
import com.brimetra.bet.Fragments.HomeFragment;
import com.brimetra.bet.Fragments.SportsFragment;
import com.brimetra.bet.Fragments.StatisticsFragment;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;

public class DashboardActivity extends AppCompatActivity {

    private static final String TAG = "DashboardActivity";
    DashboardViewPagerAdapter adapter;
    ViewPager mainViewPager;

    CommonClass cc;
    Context context;
    /**
     * Set by the first back press and cleared by a delayed Handler task 2000 ms later.
     */
    boolean doubleTapToExitPressedOnce = false;
    int TabNumber;
    ImageView ivAddFriend, ivSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        cc = new CommonClass(this);
        context = this;
        init();
        // The tutorial keeps appearing at launch until its dismissal stores this flag as true.
        if (!cc.loadPrefBoolean("hideShowcaseScreen"))
            displayTuto();
    }


    protected void displayTuto() {
        TutoShowcase.from(this)
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                        // Saved only on dismissal, so leaving without dismissing shows the
                        // tutorial again next time.
                        cc.savePrefBoolean("hideShowcaseScreen", true);
                    }
                })
                .setContentView(R.layout.tuto_showcase_tuto_sample)
                .setFitsSystemWindows(true)
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        // Looked up in the activity's own layout, using the same ids that the action-bar layout
        // uses.
        ivAddFriend = findViewById(R.id.iv_icon_left);
        ivSettings = findViewById(R.id.iv_icon_right);
        mainViewPager = findViewById(R.id.view_pager_dash_board);
        setUpWithViewPager(mainViewPager);

        // The default 1 selects HomeFragment because of the add order in setUpWithViewPager;
        // ViewPager clamps an out-of-range index to the first or last page.
        TabNumber = getIntent().getIntExtra("TAB_NUMBER", 1);
        mainViewPager.setCurrentItem(TabNumber);

        clickEvents();
    }

    private void clickEvents() {

        ivSettings.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(DashboardActivity.this,SettingsActivity.class);
                // Forwards the page being viewed as TAB_NUMBER to the launched screen.
                intent.putExtra("TAB_NUMBER",mainViewPager.getCurrentItem());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
            }
        });

        ivAddFriend.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(DashboardActivity.this,AddFriendActivity.class);
                intent.putExtra("TAB_NUMBER",mainViewPager.getCurrentItem());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
            }
        });
    }

    private void setUpWithViewPager(ViewPager viewPager) {
        adapter = new DashboardViewPagerAdapter(getSupportFragmentManager());
        // The add order fixes the page indices that TAB_NUMBER refers to: 0 statistics, 1 home, 2
        // sports.
        adapter.addFragment(new StatisticsFragment());
        adapter.addFragment(new HomeFragment());
        adapter.addFragment(new SportsFragment());
        mainViewPager.setAdapter(adapter);
    }

    private void customActionBar() {
        ActionBar actionbar = getSupportActionBar();
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.action_bar_two_icon, null);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(actionBarView);

        TextView tvTitle = actionBarView.findViewById(R.id.tv_app_name);
        tvTitle.setText(getResources().getString(R.string.Dashboard));

        ImageView iv_right = actionBarView.findViewById(R.id.iv_icon_right);
        iv_right.setImageResource(R.drawable.ic_settings);

        ImageView iv_left = actionBarView.findViewById(R.id.iv_icon_left);
        iv_left.setBackgroundResource(R.drawable.ic_add_friend);

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set performs the normal back action.
        if (doubleTapToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleTapToExitPressedOnce = true;
        Toast.makeText(this, R.string.DoubleTapToExit, Toast.LENGTH_SHORT).show();

        // For example, a press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5
        // s shows the toast again because the flag was cleared at 2 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleTapToExitPressedOnce = false;
            }
        }, 2000);
    }
}
