package com.quicksdk;

/**
 * Stand-in for QuickSDK's channel numbers, read from the app's manifest meta-data.
 */
public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return QuickSDK.getInstance().settings().getInt("quicksdk.channel_type");
    }

    public int getParentChannelType() {
        return QuickSDK.getInstance().settings().getInt("quicksdk.parent_channel_type");
    }
}
