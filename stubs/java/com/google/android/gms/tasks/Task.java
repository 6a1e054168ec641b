// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks, not served here): the
// members the stand-in FirebaseRemoteConfig's callers use.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract Task<TResult> addOnCompleteListener(Activity activity,
                                                        OnCompleteListener<TResult> listener);
}
