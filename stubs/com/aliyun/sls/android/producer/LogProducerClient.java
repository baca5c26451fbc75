/** Stand-in for the Aliyun SLS producer client (com.aliyun.sls.android.producer.LogProducerClient): keeps the logs, reports success. */
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LogProducerClient {
    private static final List<Log> sentLogs = new ArrayList<>();
    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    /**
     * Unlike the real client, this stub sends nothing: it stores the log and reports success at
     * once, with compressed size equal to raw.
     */
    public void addLog(Log log) {
        synchronized (sentLogs) {
            sentLogs.add(log);
        }
        if (callback != null) {
            int bytes = log.getContent().toString().length();
            callback.onCall(0, UUID.randomUUID().toString(), "", bytes, bytes);
        }
    }

    /** The logs every client has taken, oldest first. */
    public static List<Log> getSentLogs() {
        synchronized (sentLogs) {
            return new ArrayList<>(sentLogs);
        }
    }
}
