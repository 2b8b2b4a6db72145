/*
 * Holds one feed post as a flat record joining three things: the player who bet (name, username,
 * profile image, rank), the match (name, teams, date-time, type and its three odds) and the bet
 * itself (side, amount, odds). Ad-related values sit alongside them so one object drives one feed
 * row, its ad gate included. Almost every value is a String kept exactly as set, flags included,
 * and nothing is parsed, checked or derived here, so an unset field reads as null. Only like_value
 * and viewd are primitives, so they start at 0 and false.
 */
package com.brimetra.bet.Model;

/**
 * A post of the home feed: one player's bet, as get_trending_bet_list and get_friend_bet_list answer it.
 */
public class PostDetailModel {

    private String id;
    private String is_win;
    private String user_id;
    private String match_id;
    private String bet_on;
    /**
     * The bet's own amount and odds are separate from the match's home, away and draw odds below;
     * nothing here keeps them consistent with each other.
     */
    private String amount;
    private String odds;
    /**
     * Ad view time is text; any duration use must parse it, and null stays null.
     */
    private String ad_view_time;
    /**
     * Flags such as show_advertisement, isAdShown and is_safe are Strings, not booleans, so their
     * true or false form is whatever text was set and any test on them compares text.
     */
    private String show_advertisement;
    private String name;
    private String username;
    private String match_datetime;
    private String match_type;
    private String home_team;
    private String away_team;
    private String isAdShown;
    /**
     * Rank and view count are text too, so "12" and "012" stay distinct strings here.
     */
    private String userRank;
    private String total_views;
    private String profile_image;
    private String match_name;
    /**
     * The three match odds mirror the fields of the match model but are kept as separate copies
     * set on this post.
     */
    private String home_odds;
    private String away_odds;
    private String draw_odds;
    private String is_safe;
    /**
     * Starts at 0 until set; negative or any other int value is stored unchanged.
     */
    private int like_value;
    /**
     * Starts false until set.
     */
    private boolean viewd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_win(String is_win) {
        this.is_win = is_win;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getBet_on() {
        return bet_on;
    }

    public void setBet_on(String bet_on) {
        this.bet_on = bet_on;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getAd_view_time() {
        return ad_view_time;
    }

    public void setAd_view_time(String ad_view_time) {
        this.ad_view_time = ad_view_time;
    }

    public String getShow_advertisement() {
        return show_advertisement;
    }

    public void setShow_advertisement(String show_advertisement) {
        this.show_advertisement = show_advertisement;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMatch_datetime() {
        return match_datetime;
    }

    public void setMatch_datetime(String match_datetime) {
        this.match_datetime = match_datetime;
    }

    public String getMatch_type() {
        return match_type;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    public String getHome_team() {
        return home_team;
    }

    public void setHome_team(String home_team) {
        this.home_team = home_team;
    }

    public String getAway_team() {
        return away_team;
    }

    public void setAway_team(String away_team) {
        this.away_team = away_team;
    }

    public String getIsAdShown() {
        return isAdShown;
    }

    public void setIsAdShown(String isAdShown) {
        this.isAdShown = isAdShown;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public String getTotal_views() {
        return total_views;
    }

    public void setTotal_views(String total_views) {
        this.total_views = total_views;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getMatch_name() {
        return match_name;
    }

    public void setMatch_name(String match_name) {
        this.match_name = match_name;
    }

    public String getHome_odds() {
        return home_odds;
    }

    public void setHome_odds(String home_odds) {
        this.home_odds = home_odds;
    }

    public String getAway_odds() {
        return away_odds;
    }

    public void setAway_odds(String away_odds) {
        this.away_odds = away_odds;
    }

    public String getDraw_odds() {
        return draw_odds;
    }

    public void setDraw_odds(String draw_odds) {
        this.draw_odds = draw_odds;
    }

    public String getIs_safe() {
        return is_safe;
    }

    public void setIs_safe(String is_safe) {
        this.is_safe = is_safe;
    }

    public int getLike_value() {
        return like_value;
    }

    public void setLike_value(int like_value) {
        this.like_value = like_value;
    }

    public void setViewd(boolean viewd) {
        this.viewd = viewd;
    }
}
