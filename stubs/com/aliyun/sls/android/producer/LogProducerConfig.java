/** Stand-in for the Aliyun SLS producer's settings (com.aliyun.sls.android.producer.LogProducerConfig). */
package com.aliyun.sls.android.producer;

import android.content.Context;

/**
 * Unlike the real config, which sets up the producer that sends logs, this stub only stores these
 * settings and nothing reads them.
 */
public class LogProducerConfig {
    private final String project;
    private final String logStore;
    private final String endpoint;
    private int dropDelayLog;
    private int dropUnauthorizedLog;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public LogProducerConfig(Context context, String project, String logStore, String endpoint) throws LogProducerException {
        if (context == null) {
            throw new LogProducerException("context is null");
        }
        this.project = project;
        this.logStore = logStore;
        this.endpoint = endpoint;
    }

    public void setDropDelayLog(int drop) {
        dropDelayLog = drop;
    }

    public void setDropUnauthorizedLog(int drop) {
        dropUnauthorizedLog = drop;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
