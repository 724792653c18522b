/*
 * Sends a single log entry to a server through its own RadioClient, built from the given base URL.
 * send creates a RemoteLogTask only if this instance has not sent yet and the method name differs
 * from the last one any instance accepted.
 */
package app.radio;

import android.content.Context;
import android.util.Log;

import api.RadioClient;
import tasks.BackgroundTask;

public class RemoteLogger {

    public RadioClient client;

    public RemoteLogger(Context context, String baseUrl) {
        client = new RadioClient(context,"", baseUrl, "","", "");
    }

    /**
     * Set on the first accepted send, so each instance sends at most once.
     */
    boolean sent = false;
    /**
     * Static, so it is shared by all instances. Example: instance A sends "load"; a new instance B
     * sending "load" is skipped, and sent stays false, so B can still send "save".
     */
    static String lastMessage = "";

    public void send(int level,String className,String methodName) {
        if(!sent) {
            if(!lastMessage.equals(methodName)) {
                lastMessage = methodName;
                sent = true;
                task = new RemoteLogTask(level, className, methodName);
            }
        }
    }
    RemoteLogTask task;

    private class RemoteLogTask extends BackgroundTask {

        String className;
        int level;
        String methodName;

        public RemoteLogTask(int level, String className, String methodName) {
            this.level = level;
            this.className = className;
            this.methodName = methodName;
        }

        @Override
        public void doInBackground() {
            try {
                client.sendLog(level, className, methodName);
            } catch (Exception ex) {
                // The inner try keeps a failure while logging from escaping doInBackground.
                try {
                    Log.i("DEBUG", ex.getLocalizedMessage());
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }

        @Override
        public void onPostExecute() {

        }
    }
}
