/*
 * Declares a ping request whose outcome goes to an awManageableCallback instead of being returned.
 */
package com.melmelio.controlpoint.modules.manageable;

//BASIC MANAGEMENT 2 service methods
public interface BM2Service {

    public void ping(String pingText, long ipVersion, long nbRetry, long perRetryTimeoutMs, short ttl, awManageableCallback callback);

}
