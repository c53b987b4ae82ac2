/*
 * Static helpers that create, delete, query and post to Android notification channels through the
 * system NotificationManager returned by getManager. Channel APIs exist only from API 26 (O), so
 * every method checks the SDK level; below it they do nothing, except isNotiChannel, which reports
 * true. Channels are looked up by channel_id, and sendNotification posts to whichever channel id
 * it is given.
 */
package com.teldalin.CloneTalk_p;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

public class NotiManager {


    /**
     * The sound string picks the channel sound: "mute" removes it, "vibration" removes it and
     * turns on a vibration pattern, "" keeps the system default, and any other value is parsed as
     * a Uri and set with null audio attributes.
     */
    public static void createChannel(Context context, String channelName,String sound, String channel_id, int importance) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri soundUri = null;

            if(!sound.equals("mute")&&!sound.equals("vibration")&&!sound.equals("")) {
                soundUri = Uri.parse(sound);
            }


            NotificationChannel mChannel = new NotificationChannel(channel_id, channelName, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);

            if(soundUri!=null) {
                mChannel.setSound(soundUri, null);
            }

            if(sound.equals("mute")){
                mChannel.setSound(null,null);
            }

            if(sound.equals("vibration")){
                mChannel.setSound(null,null);
                mChannel.enableVibration(true);
                // Android reads the array as alternating off and on durations in milliseconds,
                // starting with a delay: wait 100, vibrate 200, wait 100, vibrate 200.
                mChannel.setVibrationPattern(new long[]{ 100, 200, 100, 200});
            }

            getManager(context).createNotificationChannel(mChannel);
        }
    }

    private static NotificationManager getManager(Context context) {

        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void deleteChannel(Context context, String channel_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getManager(context).deleteNotificationChannel(channel_id);
        }
    }

    /**
     * An empty id counts as absent; any other id counts as present when the manager returns a
     * channel for it.
     */
    public static boolean isNotiChannel(Context context, String channel_id) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if(channel_id.equals("")) {
                return false;
            } else {
                NotificationChannel channel = getManager(context).getNotificationChannel(channel_id);
                return channel != null;
            }

        } else {
            // Below API 26 there are no channels, so callers are told the channel exists.
            return true;
        }
    }


    /**
     * Posts an auto-cancelling notification, removed when tapped, on the given channel; posting
     * again with the same notification_id replaces the earlier one. Nothing is posted below API
     * 26.
     */
    public static void sendNotification(Context context, int notification_id, String channel_id, String title, String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder nb = new Notification.Builder(context, channel_id)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.icon_noti)
                    .setAutoCancel(true);

            getManager(context).notify(notification_id, nb.build());
        }
    }

}
