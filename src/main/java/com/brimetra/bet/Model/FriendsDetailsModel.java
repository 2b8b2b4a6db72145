/*
 * Holds one player row of the friends lists as plain fields with a getter and setter each; nothing
 * is checked or derived, so every string stays null until its setter runs.
 */
package com.brimetra.bet.Model;

/**
 * A player in the friends lists (users, followers, following).
 */
public class FriendsDetailsModel {

    private String ID;
    private String userName;
    private String profilePicture;
    private String name;
    /**
     * Primitive fields start at their defaults, so a row whose setters were never called reads as
     * not followed and with rank 0.
     */
    private boolean following;
    private int rank;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
