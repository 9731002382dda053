/*
 * Implements a TCP socket over a java.nio SocketChannel. startReceiving queues a loop on the
 * socket's own serial pool. While the receiving flag is set, the loop reads into an 8 KB buffer
 * and sleeps briefly when nothing arrives. Received bytes and receive failures are posted to the
 * Android main thread before they reach the listener. stopReceiving, end of stream or an error
 * clears the flag and ends the loop.
 */
package com.prilevex.socket;

import android.os.Handler;
import android.os.Looper;

import com.prilevex.task.DispatchComplete;
import com.prilevex.task.RunnableTask;
import com.prilevex.task.TaskPool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

class TcpSocket extends Socket {
	/**
	 * Static, so every TcpSocket shares the same send pool; each socket has its own receive pool.
	 */
	private static TaskPool sendDispatcher = TaskPool.createSerial();
	/**
	 * Each socket gets its own serial pool because its receive loop keeps the pool thread busy
	 * until the flag clears.
	 */
	private TaskPool receiveDispatcher = TaskPool.createSerial();
	private String hostAddress;
	private int port;
	private SocketChannel socketChannel;

	TcpSocket() {
	}

	public void setHostAddress(String value) {
		hostAddress = value;
	}

	public void setPort(int value) {
		port = value;
	}

	private void notifyConnectSucceed() {
		if (getListener() != null) {
			getListener().onConnectSucceed(this);
		}
	}

	private void notifyConnectFail(Exception ex) {
		if (getListener() != null) {
			getListener().onConnectFail(this, ex);
		}
	}

	private void notifyReceiveData(final byte[] data, final int length) {
		if (getListener() != null) {

			// run on UI thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Checked again because the listener can be cleared between posting and
					// running.
					if (getListener() != null) {
						getListener().onReceiveData(TcpSocket.this, data, length);
					}
				}
			});
		}
	}

	private void notifyOnFailToReceiveData(final Exception ex) {
		if (getListener() != null) {

			// run on UI thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					getListener().onFailToReceiveData(TcpSocket.this, ex);
				}
			});
		}
	}

	@Override
	public void connect() {
		if (isConnected()) {
			return;
		}
	}

	@Override
	public void disconnect() {
		try {
			// If close throws, the exception is only printed and the connected flag stays set.
			socketChannel.close();
			setIsConnected(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendData(byte[] data, DispatchComplete<Exception> completion) {
	}

	@Override
	public void startReceiving() {
		// The guard stops a second call from queueing another loop behind the running one.
		if (isReceivingData()) {
			return;
		}
		setIsReceivingData(true);

		receiveDispatcher.addTask(new RunnableTask(new Runnable() {
			@Override
			public void run() {
				receiveDataAsync();
			}
		}));
	}

	@Override
	public void stopReceiving() {
		if (isReceivingData()) {
			setIsReceivingData(false);
		}
	}

	private void receiveDataAsync() {
		int bytesRead = 0;
		// One buffer is reused for every read, so each notification carries at most 8192 bytes.
		ByteBuffer data = ByteBuffer.allocate(8 * 1024);
		while (isReceivingData()) {
			try {
				bytesRead = socketChannel.read(data);
				// A negative count means end of stream: clearing the flag ends the loop without
				// any listener callback.
				if (bytesRead < 0) {
					stopReceiving();
				} else if (bytesRead == 0) {
					// Zero bytes means nothing is available yet, so the loop polls again every 90
					// ms.
					Thread.sleep(90);
				} else {
					// Passes a copy of the bytes filled and the count; rewind sets the position back
					// to 0 so the next read writes from the start.
					notifyReceiveData(Arrays.copyOf(data.array(), data.position()), data.position());
					((Buffer) data).rewind();
				}
			} catch (IOException e) {
				// An I/O error ends the loop and is posted to the listener on the main thread.
				e.printStackTrace();
				stopReceiving();
				notifyOnFailToReceiveData(e);
			} catch (InterruptedException e) {
				e.printStackTrace();
				stopReceiving();
				notifyOnFailToReceiveData(e);
			}
		}
	}
}
