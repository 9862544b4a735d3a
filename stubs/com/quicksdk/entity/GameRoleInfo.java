package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for QuickSDK's game role: keeps each value under its setter's name.
 */
public class GameRoleInfo {
    /**
     * Keys keep the order in which setters were first called, a repeated setter replaces its value
     * in place, and toString prints this map.
     */
    public final Map<String, String> fields = new LinkedHashMap<>();

    public void setServerID(String serverID) {
        fields.put("ServerID", serverID);
    }

    public void setServerName(String serverName) {
        fields.put("ServerName", serverName);
    }

    public void setGameRoleName(String gameRoleName) {
        fields.put("GameRoleName", gameRoleName);
    }

    public void setGameRoleID(String gameRoleID) {
        fields.put("GameRoleID", gameRoleID);
    }

    public void setRoleCreateTime(String roleCreateTime) {
        fields.put("RoleCreateTime", roleCreateTime);
    }

    public void setGameUserLevel(String gameUserLevel) {
        fields.put("GameUserLevel", gameUserLevel);
    }

    public void setVipLevel(String vipLevel) {
        fields.put("VipLevel", vipLevel);
    }

    public void setGameBalance(String gameBalance) {
        fields.put("GameBalance", gameBalance);
    }

    public void setPartyName(String partyName) {
        fields.put("PartyName", partyName);
    }

    public void setPartyId(String partyId) {
        fields.put("PartyId", partyId);
    }

    public void setGameRoleGender(String gameRoleGender) {
        fields.put("GameRoleGender", gameRoleGender);
    }

    public void setGameRolePower(String gameRolePower) {
        fields.put("GameRolePower", gameRolePower);
    }

    public void setPartyRoleId(String partyRoleId) {
        fields.put("PartyRoleId", partyRoleId);
    }

    public void setPartyRoleName(String partyRoleName) {
        fields.put("PartyRoleName", partyRoleName);
    }

    public void setProfessionId(String professionId) {
        fields.put("ProfessionId", professionId);
    }

    public void setProfession(String profession) {
        fields.put("Profession", profession);
    }

    public void setFriendlist(String friendlist) {
        fields.put("Friendlist", friendlist);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
