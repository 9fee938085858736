/*
 * Keeps the TCP link alive on its own thread, which the constructor starts. Every five seconds it
 * probes the shared TestSocket with urgent data. When the probe throws, it reconnects, restarts
 * the send and receive threads through WifiLinking and re-sends the user auth, or reports what=0
 * to recData's handler if reconnecting fails.
 */
package com.evbevio.socket;

import android.os.Message;

import com.evbevio.data.DataInfo;
import com.evbevio.util.NetWorkUtil;

import java.io.IOException;

/**
 * desc: 断线重连
 */
public class IsAgainConnect implements Runnable {
    private WifiLinking wifi;
    private TestSocket testSocket;

    @Override
    public void run() {
        reunion();
    }

    public IsAgainConnect(WifiLinking wifi, TestSocket testSocket) {
        this.wifi = wifi;
        // Takes the TestSocket singleton, not the argument; init() replaces its socket, so the
        // next probe reaches the new connection.
        this.testSocket = TestSocket.getTestSocket();
        initiate();
    }

    private void reunion() {
        while (true) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                testSocket.socket.sendUrgentData(0xFF);
            } catch (IOException e) {
                handle();
            }
        }
    }

    private void handle() {
        if (!testSocket.init()) {
            Message msg = wifi.recData.m_wifiHandler.obtainMessage();
            msg.what = 0;
            msg.sendToTarget();
        } else {
            wifi.tcpPipe();
            wifi.send(NetWorkUtil.userAuth(DataInfo.PASSWORD));
        }
    }

    private void initiate() {
        Thread isAgainThread = new Thread(this);
        isAgainThread.start();
    }
}
