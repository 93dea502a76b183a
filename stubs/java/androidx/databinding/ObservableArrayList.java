/*
 * Stand-in for androidx.databinding.ObservableArrayList (the databinding runtime AAR, which is
 * not served here). The app only creates, adds to, removes from and iterates the list and
 * registers no change callback, so a plain ArrayList does the job.
 */
package androidx.databinding;

import java.util.ArrayList;

public class ObservableArrayList<T> extends ArrayList<T> {
}
