/*
 * Holds the results of one ping test in a value object. The constructor sets every field once and
 * the getters only read them, since the class has no setters. The field defaults of zero and empty
 * string are always overwritten, so a null status or info string passed in is stored as null.
 */
package com.melmelio.controlpoint.modules.manageable;

public class PingResponse {

    /**
     * Identifies the test these counts and timings belong to.
     */
    private long mTestID = 0;
    private String mStatusString = ""; //test status
    private String mAdditionalInfo = ""; // provides any additional information beyond the status
    /**
     * Success and failure counts are stored independently; nothing here checks their total against
     * the test's retry count.
     */
    private long mSuccessCount = 0;
    private long mFailureCount = 0;
    private long mAverageResponseTime = 0;
    private long mMinimumResponseTime = 0;
    private long mMaximumResponseTime = 0;

    /**
     * Arguments are copied positionally, and most of them are longs, so swapping two count or
     * timing arguments compiles without error.
     */
    public PingResponse(long theTestID,
                        String theStatusString, 
                        String theAdditionalInfo, 
                        long theSuccessCount, 
                        long theFailureCount, 
                        long theAverageResponseTime, 
                        long theMinimumResponseTime, 
                        long theMaximumResponseTime)
    {
        mTestID = theTestID;
        mStatusString = theStatusString;
        mAdditionalInfo = theAdditionalInfo;
        mSuccessCount = theSuccessCount;
        mFailureCount = theFailureCount;
        mAverageResponseTime = theAverageResponseTime;
        mMinimumResponseTime = theMinimumResponseTime;
        mMaximumResponseTime = theMaximumResponseTime;
    }

    public long getTestID() { return mTestID;}
    public String getStatusString() { return mStatusString;}
    public String getAdditionalInfo() { return mAdditionalInfo;}

    public long getSuccessCount() { return mSuccessCount;}
    public long getFailureCount() { return mFailureCount;}

    public long getAverageResponseTime() { return mAverageResponseTime;}
    public long getMinimumResponseTime() { return mMinimumResponseTime;}

    public long getMaximumResponseTime()   { return mMaximumResponseTime;}
}
