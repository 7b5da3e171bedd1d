/*
 * Stand-in for the Heytap push SDK's message statistics call (reporting MessageStat events to the vendor's push
 * service; see com.heytap.msp.push.HeytapPushManager), at the name push.stat.PushStatReporter imports. The stats
 * can only be reported where the vendor's push service is installed; the stand-in logs them there.
 */
package statistics;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.mode.MessageStat;

import java.util.List;

public class StatisticUtils {

    private StatisticUtils() {
    }

    public static boolean reportStats(Context context, List<MessageStat> stats) {
        if (context == null || stats == null || stats.isEmpty() || !HeytapPushManager.isSupportPush(context)) {
            return false;
        }
        for (MessageStat stat : stats) {
            Log.i("HeytapStat", String.valueOf(stat));
        }
        return true;
    }
}
