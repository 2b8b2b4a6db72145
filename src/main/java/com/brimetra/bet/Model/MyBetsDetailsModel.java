/*
 * Holds one bet row, flattened so the bet's own values and its match's values sit in one object
 * and a list row can be filled without a second lookup. Every value is a String, amounts, odds and
 * scores included, and nothing is parsed or computed here. An unset field reads as null.
 */
package com.brimetra.bet.Model;

/**
 * One of the user's own bets, as my_bet_list answers it.
 */
public class MyBetsDetailsModel {

    private String betId;
    private String matchId;
    private String userId;
    /**
     * Bet status is free text; this class does not restrict its values.
     */
    private String betStatus;
    private String betTeam;
    /**
     * Amount, odds and win amount are stored independently: an amount of "10" at odds "2.5" does
     * not produce "25" here, since winAmount is only whatever was set.
     */
    private String betAmount;
    private String betOdds;
    private String winAmount;
    /**
     * The match date-time is text; ordering or formatting by date needs the caller to parse it.
     */
    private String matchDateTime;
    private String homeTeam;
    private String awayTeam;
    /**
     * Scores are strings, so an unset score stays null rather than becoming 0.
     */
    private String homeScore;
    private String awayScore;
    private String matchType;

    public void setBetId(String betId) {
        this.betId = betId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBetStatus() {
        return betStatus;
    }

    public void setBetStatus(String betStatus) {
        this.betStatus = betStatus;
    }

    public String getBetTeam() {
        return betTeam;
    }

    public void setBetTeam(String betTeam) {
        this.betTeam = betTeam;
    }

    public String getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(String betAmount) {
        this.betAmount = betAmount;
    }

    public String getBetOdds() {
        return betOdds;
    }

    public void setBetOdds(String betOdds) {
        this.betOdds = betOdds;
    }

    public String getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(String winAmount) {
        this.winAmount = winAmount;
    }

    public String getMatchDateTime() {
        return matchDateTime;
    }

    public void setMatchDateTime(String matchDateTime) {
        this.matchDateTime = matchDateTime;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(String homeScore) {
        this.homeScore = homeScore;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(String awayScore) {
        this.awayScore = awayScore;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }
}
