/*
 * Builds and posts a notification off the calling thread. The constructor captures the Context,
 * the texts, the icon names and a NotificationManager. AsyncTask then runs doInBackground, which
 * hands those values to CoreMobileContext.buildNotification and posts the result.
 */
package com.dalvara.extensions.android.coremobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

/** builds a notification in the background and posts it.
 * @apiprivate
 */
final class NotificationTask extends AsyncTask {
    NotificationTask(Context c,String title,String text,String subText,String smallIcon,String largeIcon,NotificationManager notificationManager){this.context=c;this.title=title;this.text=text;this.subText=subText;this.smallIcon=smallIcon;this.largeIcon=largeIcon;this.notificationManager=notificationManager;}
    final Context context;
    final String title; 
    final String text;
    final String subText;
    final String smallIcon;
    final String largeIcon; 
    final NotificationManager notificationManager;

    @Override
    public final Object doInBackground(Object[] paramArrayOfParams)
    {
        Notification localNotification = CoreMobileContext.buildNotification(this.context, this.title, this.text, this.subText, this.smallIcon,this.largeIcon);
        // Every notification uses id 0, so posting through this task replaces one still shown from
        // an earlier post instead of adding another. The method returns null, so nothing reaches a
        // completion callback.
        this.notificationManager.notify(0, localNotification);
        return null;
    }
}
