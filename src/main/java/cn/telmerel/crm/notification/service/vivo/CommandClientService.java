/*
 * An Android Service subclass with the public no-argument constructor the system needs to create
 * it; it holds no state and handles no commands.
 */
package cn.telmerel.crm.notification.service.vivo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CommandClientService extends Service {

    public CommandClientService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
