/*
 * Builds and posts the app's notifications. createChannel registers a high-importance channel with
 * lights, vibration and the default notification sound. showNotification posts on a fixed channel
 * id and opens MainActivity when the notification is tapped. showNotification does not create its
 * channel, so on API 26+ a channel with that same id must exist first. Channel errors are logged,
 * while errors from posting are dropped.
 */
package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenbetix.MainActivity
import com.zenbetix.R

object NotificationHelper {

    /**
     * NotificationChannel exists only from API 26. Once a channel exists, Android keeps its
     * importance and sound even if this is called again with other values.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(context: Context, channelId: String?, channelName: String?) {
        try {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance)
            channel.enableLights(true)
            channel.enableVibration(true)
            val audioAtt =  AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            val sound: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            channel.setSound(sound, audioAtt)
            val notificationManager =  context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        } catch (ex: Exception) {
            logError("creaCanale():" + ex.message)
        }
    }

    private fun logError(string: String) {
        Log.e("NotifierHelperApi26", string)
    }

    public fun showNotification(caller: Context, title: String?,
                                details: String?, idx: Int, postTime: Long, detailsList: ArrayList<String?>?) {
        val channelId = "NOTIFICHE_ZENBETIX"
        val resultIntent = Intent(caller, MainActivity::class.java)
        // Tapping clears the app's existing task and starts MainActivity as the new root.
        resultIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // FLAG_IMMUTABLE is set only on API 23+, where it exists. The fixed request code makes
        // every notification share one PendingIntent.
        val pendingIntent = PendingIntent.getActivity(caller,
                200,
                resultIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else
                    0)

        val mBuilder = NotificationCompat.Builder(caller, channelId)
            .setNumber(idx)
            .setSmallIcon(R.drawable.ic_notifications)
            .setContentTitle(title)
            .setTicker(title)
            .setContentText(details)
            .setWhen(postTime)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        mBuilder.setChannelId(channelId)
        mBuilder.setContentIntent(pendingIntent)

        // The expanded inbox view is added only for a non-empty list. Null entries are skipped and
        // the rest trimmed, e.g. ["  a ", null] gives the single line "a".
        if (detailsList != null && detailsList.size > 0) {
            val inboxStyle: NotificationCompat.InboxStyle = NotificationCompat.InboxStyle()
            inboxStyle.setBigContentTitle(title)
            for (detail in detailsList) {
                if (detail != null) {
                    inboxStyle.addLine(detail.trim())
                }
            }
            mBuilder.setStyle(inboxStyle)
        }

        // Every call posts with the same id, so each notification replaces the one shown before
        // rather than stacking. Any exception from posting, such as a missing permission, is
        // swallowed.
        try {
            // Gets an instance of the NotificationManager service
            val notificationManager = NotificationManagerCompat.from(caller)
            // Builds the notification and issues it.
            notificationManager.notify(4097, mBuilder.build())
        } catch (ex: Exception) {

        }
    }

}
