/*
 * Startup task for the main process that initializes OkGo with the application context and the
 * shared silent OkHttp client, so OkGo requests use that client's timeouts and interceptor.
 */
package app.startup;

import android.app.Application;

import com.lzy.okgo.OkGo;

import net.jalvovia.ConverterFactory;

import task.BaseTask;

public class NetInitTask extends BaseTask {

    @Override
    public String getName() {
        return "NetTask";
    }

    @Override
    public boolean needWait() {
        return false;
    }


    @Override
    public boolean onlyInMainProcess() {
        return true;
    }

    @Override
    public void run() {
        OkGo.getInstance().init((Application) context.getApplicationContext()).setOkHttpClient(ConverterFactory.getSilentClient());
    }
}
