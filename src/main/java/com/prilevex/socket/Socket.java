/*
 * Defines a connection that reports connect results, received data and receive failures to a
 * SocketListener, and exposes its timeout and its connected, sending and receiving state. The
 * static createTcp factory returns a TcpSocket with its host and port set. Subclasses supply
 * connect, disconnect, sendData and the start/stop receiving pair.
 */
package com.prilevex.socket;

import com.prilevex.TimeSpan;
import com.prilevex.task.DispatchComplete;

/**
 * Base for sockets that report through a SocketListener; state flags are plain fields except the
 * volatile receiving flag, and the
 * timeout starts at 15 seconds.
 */
public abstract class Socket {
    private TimeSpan timeout = TimeSpan.fromSeconds(15);
    private SocketListener listener;
    private boolean isConnected;
    private boolean isSendingData;
    /**
     * Written by stopReceiving and polled by the TcpSocket receive loop on a pool thread, so a
     * change must be visible across threads.
     */
    private volatile boolean isReceivingData;

    public TimeSpan getTimeout()
    {
        return timeout;
    }

    public void setTimeout(TimeSpan value)
    {
        timeout = value;
    }

    public SocketListener getListener()
    {
        return listener;
    }

    public void setListener(SocketListener value)
    {
        listener = value;
    }

    public boolean isConnected()
    {
        return isConnected;
    }

    /**
     * Package-private, so only classes in this package change the connected flag.
     */
    void setIsConnected(boolean value)
    {
        isConnected = value;
    }

    public boolean isSendingData()
    {
        return isSendingData;
    }

    public void setIsSendingData(boolean value)
    {
        isSendingData = value;
    }

    public boolean isReceivingData()
    {
        return isReceivingData;
    }

    public void setIsReceivingData(boolean value)
    {
        isReceivingData = value;
    }

    /**
     * Only stores the address and port; no connection is opened here.
     */
    public static Socket createTcp(String hostAddress, int port)
    {
        TcpSocket ret = new TcpSocket();
        ret.setHostAddress(hostAddress);
        ret.setPort(port);
        return ret;
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract void sendData(byte[] data, DispatchComplete<Exception> completion);

    public abstract void startReceiving();


    public abstract void stopReceiving();
}
