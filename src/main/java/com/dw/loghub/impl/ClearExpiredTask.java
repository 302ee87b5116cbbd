/*
 * Background cleanup: it deletes logs older than 15 days, then recounts and trims the table to its
 * newest 9000 rows once the count passes 10000.
 */
package com.dw.loghub.impl;

import com.dw.loghub.DebugLogger;
import com.dw.loghub.data.LogHubDao;

public class ClearExpiredTask implements Runnable {
    /**
     * Row cap kept after trimming; LogHubDao also uses it as the query offset.
     */
    public static final int MAX_DATA_COUNT = 9000;

    @Override
    public void run() {
        // Data older than 15 days is expired
        long time = System.currentTimeMillis() - 15 * 24 * 60 * 60 * 1000L;
        int expiredCount = LogHubDao.Instance().delete(time);
        DebugLogger.d("ClearExpiredTask", "delete expired data count = " + expiredCount + " before time = " + time);

        long allDataCount = LogHubDao.Instance().getAllDataCount();
        int deleteData = 0;
        // The extra 1000 rows give slack, so trimming runs only above 10000 rows. A count of -1
        // never triggers it.
        if (allDataCount > MAX_DATA_COUNT + 1000) {
            deleteData = LogHubDao.Instance().deleteOldestData();
        }

        DebugLogger.d("ClearExpiredTask", "all count = " + allDataCount + " delete count = " + deleteData);
    }
}
