/*
 * Wraps one push event as a single MessageStat, filled with the app's own package name and, when a
 * message is given, with that message's type, ids and extras. It then passes a one-element list to
 * StatisticUtils.reportStats and returns that result.
 */
package push.stat;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;

import statistics.StatisticUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息统计上报辅助类
 */
public class PushStatReporter {

    /**
     * 上报消息统计数据，dataMessage 为空时只上报包名和事件
     */
    public static boolean reportStat(Context context, String eventId, DataMessage dataMessage) {
        final List<MessageStat> messageStats = new ArrayList<MessageStat>();
        String packageName = context.getPackageName();
        MessageStat messageStat;
        if (dataMessage == null) {
            messageStat = new MessageStat(packageName, eventId);
        } else {
            // The package name always comes from the context, not from the message. Only the type,
            // global id, task id and the two extras are copied from dataMessage.
            messageStat = new MessageStat(dataMessage.getMessageType(),
                    packageName,
                    dataMessage.getGlobalId(), dataMessage.getTaskID(),
                    eventId,
                    null,
                    dataMessage.getStatisticsExtra(),
                    dataMessage.getDataExtra());
        }

        messageStats.add(messageStat);

        // The boolean result comes straight from reportStats, with no retry or extra handling
        // here.
        return StatisticUtils.reportStats(context, messageStats);
    }
}
