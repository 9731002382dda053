/*
 * Callbacks through which a Socket reports connection results, received bytes and receive
 * failures.
 */
package com.prilevex.socket;

public interface SocketListener {
    void onConnectSucceed(Socket socket);
    void onConnectFail(Socket socket, Exception ex);
    void onFailToReceiveData(Socket socket, Exception ex);
    void onReceiveData(Socket socket, byte[] bytes, int count);
}
