/*
 * Callback interface that receives a raw HashMap when a task completes.
 */
package belvotec.onlineexam.jeefree;

import java.util.HashMap;

public interface TaskListener {
    void onTaskCompleted(HashMap result);

}
