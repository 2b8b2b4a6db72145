/*
 * Holds one match as set by its caller, with every value kept as a String exactly as given, the
 * date-time and the three odds included. Nothing here parses, checks or derives a value, so any
 * numeric or date use must parse the text itself, and an unset field reads as null.
 */
package com.brimetra.bet.Model;

/**
 * One of today's matches, as get_today_match answers it.
 */
public class MatchDetailsModel {

    private String ID;
    private String matchName;
    private String matchDateAndTime;
    private String homeTeam;
    private String awayTeam;
    /**
     * The home, away and draw odds are three independent strings; nothing ties them together or
     * checks that they are numbers, so "2.10", "" and null are all stored as given.
     */
    private String homeOdds;
    private String awayOdds;
    private String drawOdds;
    /**
     * Status is free text; this class does not limit it to a set of values.
     */
    private String status;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getMatchDateAndTime() {
        return matchDateAndTime;
    }

    public void setMatchDateAndTime(String matchDateAndTime) {
        this.matchDateAndTime = matchDateAndTime;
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

    public String getHomeOdds() {
        return homeOdds;
    }

    public void setHomeOdds(String homeOdds) {
        this.homeOdds = homeOdds;
    }

    public String getAwayOdds() {
        return awayOdds;
    }

    public void setAwayOdds(String awayOdds) {
        this.awayOdds = awayOdds;
    }

    public String getDrawOdds() {
        return drawOdds;
    }

    public void setDrawOdds(String drawOdds) {
        this.drawOdds = drawOdds;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
