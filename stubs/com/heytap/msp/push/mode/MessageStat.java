/* Stand-in for the Heytap push SDK's message statistic, com.heytap.msp.push.mode.MessageStat (see HeytapPushManager). */
package com.heytap.msp.push.mode;

public class MessageStat {

    private final int type;
    private final String packageName;
    private final String globalId;
    private final String taskID;
    private final String eventId;
    private final String property;
    private final String statisticsExtra;
    private final String dataExtra;

    public MessageStat(String packageName, String eventId) {
        this(0, packageName, null, null, eventId, null, null, null);
    }

    public MessageStat(int type, String packageName, String globalId, String taskID, String eventId, String property,
                       String statisticsExtra, String dataExtra) {
        this.type = type;
        this.packageName = packageName;
        this.globalId = globalId;
        this.taskID = taskID;
        this.eventId = eventId;
        this.property = property;
        this.statisticsExtra = statisticsExtra;
        this.dataExtra = dataExtra;
    }

    @Override
    public String toString() {
        return "MessageStat{type=" + type + ", packageName=" + packageName + ", globalId=" + globalId + ", taskID="
                + taskID + ", eventId=" + eventId + ", property=" + property + ", statisticsExtra=" + statisticsExtra
                + ", dataExtra=" + dataExtra + '}';
    }
}
