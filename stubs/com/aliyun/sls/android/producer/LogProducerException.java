/** Stand-in for the Aliyun SLS producer's exception (com.aliyun.sls.android.producer.LogProducerException). */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
