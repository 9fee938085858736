/*
 * openPipe picks the plain TCP path when a TestSocket exists, otherwise the TLS path, and starts
 * matching sender and receiver threads. send routes outgoing bytes to whichever sender exists,
 * preferring TLS. Incoming data returns through the two Handlers, which pass 24-byte records to
 * recData.recOpinion and images to recData.getImage, so setRecData must be called before data
 * arrives.
 */
package com.evbevio.socket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evbevio.util.DataRecSynchronism;
import com.hb.tls.TestTls;

public class WifiLinking {
    private static WifiLinking wifi;
    public Context mContext;
    private TestSocket testSocket;
    public DataRecSynchronism recData;
    private TestTls testTls;
    private SendThread sendThread;
    private SendTls sendTls;

    /**
     * Lazy singleton; only the first context passed is kept.
     */
    public static WifiLinking getInstance(Context context) {
        if (wifi == null) {
            wifi = new WifiLinking(context);
        }
        return wifi;
    }

    public WifiLinking(Context context) {
        this.mContext = context;
    }

    public void setRecData(DataRecSynchronism recData) {
        this.recData = recData;
    }

    /**
     * The wifi argument goes to IsAgainConnect, which later calls tcpPipe and send on it.
     */
    public void openPipe(WifiLinking wifi) {
        testSocket = TestSocket.getTestSocket();
        if (testSocket != null) {
            tcpPipe();
            new IsAgainConnect(wifi, testSocket);
        } else {
            testTls = TestTls.getTls();
            if (testTls != null) {
                sendTls = new SendTls(testTls);
                new ReceiveTls(testTls, m_tlsHandler);
            }
        }
    }

    /**
     * Also runs on every reconnect, replacing sendThread and starting another receiver.
     */
    public void tcpPipe() {
        sendThread = new SendThread();
        new ReceiveThread(m_tcpHandler);
    }

    /**
     * desc: 指令发送
     */
    public void send(byte[] buf) {
        // With neither sender set, the bytes are dropped.
        if (sendTls != null)
            tls_send(buf);
        else if (sendThread != null)
            wifi_send(buf);
    }

    /**
     * desc: wifi 发送
     */
    public void wifi_send(byte[] buf) {
        if (sendThread != null) {
            Message msg = sendThread.m_sendHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putByteArray("buffer", buf);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    /**
     * desc: tls 发送
     */
    public void tls_send(byte[] buf) {
        for (byte e : buf) {
            Log.i("s_tls", Integer.toHexString(e & 0xFF));
        }

        // Requires openPipe to have taken the TLS path so that sendTls is set.
        Message msg = sendTls.m_sendTls.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putByteArray("buffer", buf);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * desc: 网络连接选择
     */
    public boolean chooseNet() {
        // True only on the TCP path, where openPipe found a TestSocket.
        boolean is_connected = false;
        if (testSocket != null)
            is_connected = true;
        return is_connected;
    }

    /**
     * desc: 退出
     */
    public void exit() {
        if (testTls != null)
            testTls.ExitTls();
    }

    /**
     * wifi回调函数
     */
    public Handler m_tcpHandler = new Handler() {
        // Runs on the looper of the thread that built WifiLinking, since the Handler was created
        // without one; each 24-byte read from ReceiveThread goes to recOpinion.
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            byte[] in = b.getByteArray("data");

            for (byte e : in) {
                Log.i("m_tcp", Integer.toHexString(e & 0xFF));
            }

            recData.recOpinion(in);
        }
    };

    /**
     * tls回调函数
     */
    public Handler m_tlsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            byte[] in = b.getByteArray("data");
            byte cmd = b.getByte("cmd");

            if (cmd == 6) {
                // Type-6 frames arrive as 35 bytes, and bytes 11..34 form the same 24-byte record
                // the TCP path delivers, so recOpinion sees one shape on both paths.
                byte[] rec_data = new byte[24];
                System.arraycopy(in, 11, rec_data, 0, rec_data.length);

                for (byte e : rec_data) {
                    Log.i("m_tls", Integer.toHexString(e & 0xFF));
                }

                recData.recOpinion(rec_data);
            } else if (cmd == 11) {
                recData.getImage(in);
            }
        }
    };
}
