/*
 * Keeps at most one RFCOMM link to another device under a fixed service UUID and passes the framed
 * packets it receives to a Listener. The link comes either from listening for an incoming
 * connection or from dialing a chosen device. Three worker threads share the state field and the
 * thread references, all guarded by this object's monitor. AcceptThread waits for peers and
 * ConnectThread dials out; both hand the socket to connected(), which cancels the others and
 * starts ConnectedThread to read and write. Call start() to listen, connect() to dial, write()
 * once connected, and stop() to tear everything down.
 */
package com.taltarix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

public class BluetoothService {

  private static final UUID serviceUuid = UUID.fromString("99171523-f75f-42b6-8109-5297390e3164");
  private final BluetoothAdapter adapter;
  private final Listener listener;
  private AcceptThread acceptThread;
  private ConnectThread connectThread;
  private ConnectedThread connectedThread;
  /**
   * 0 after stop(), 1 while listening or after a failure or loss, 2 while a ConnectThread is
   * dialing, 3 while a ConnectedThread owns the socket.
   */
  private int state;

  public BluetoothService(Listener listener) {
    this.adapter = BluetoothAdapter.getDefaultAdapter();
    this.listener = listener;
    this.state = 0;
  }

  private synchronized void setState(int state) {
    Log.d("BluetoothService", "setState() " + this.state + " -> " + state);
    this.state = state;
  }

  private void connectionFailed() {
    setState(1);
    listener.onConnectionFailed();
  }

  private void connectionLost() {
    setState(1);
    listener.onConnectionLost();
  }

  public synchronized int getState() {
    return state;
  }

  /**
   * Only a dial already in progress is cancelled. The AcceptThread keeps listening, so whichever
   * side finishes first reaches connected(), and the other is cancelled there.
   */
  public synchronized void connect(BluetoothDevice device) {
    Log.d("BluetoothService", "connect to: " + device);
    if (state == 2 && connectThread != null) {
      connectThread.cancel();
      connectThread = null;
    }
    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }
    connectThread = new ConnectThread(device);
    connectThread.start();
    setState(2);
  }

  /**
   * Called from a worker thread while holding this monitor. Cancelling the AcceptThread closes its
   * server socket, so its blocked accept() throws and its loop ends.
   */
  public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
    Log.d("BluetoothService", "connected");
    if (connectThread != null) {
      connectThread.cancel();
      connectThread = null;
    }
    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }
    if (acceptThread != null) {
      acceptThread.cancel();
      acceptThread = null;
    }
    connectedThread = new ConnectedThread(socket);
    connectedThread.start();
    setState(3);
    listener.onConnected();
  }

  /**
   * The thread reference is read under the lock, but the write happens outside it, so a blocking
   * send does not stall start(), stop() or connect(). When not connected, the bytes are dropped.
   */
  public void write(byte[] out) {
    ConnectedThread connected;
    synchronized (this) {
      if (state != 3) {
        return;
      }
      connected = this.connectedThread;
    }
    connected.write(out);
  }

  /**
   * An existing AcceptThread is reused, so calling start() again after a failure does not open a
   * second server socket.
   */
  public synchronized void start() {
    Log.d("BluetoothService", "start");
    if (connectThread != null) {
      connectThread.cancel();
      connectThread = null;
    }
    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }
    if (acceptThread == null) {
      acceptThread = new AcceptThread();
      acceptThread.start();
    }
    setState(1);
  }

  public synchronized void stop() {
    Log.d("BluetoothService", "stop");
    if (connectThread != null) {
      connectThread.cancel();
      connectThread = null;
    }
    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }
    if (acceptThread != null) {
      acceptThread.cancel();
      acceptThread = null;
    }
    setState(0);
  }

  public interface Listener {
    void onData(int tag, int size, byte[] data);

    void onConnectionLost();

    void onConnectionFailed();

    void onConnected();
  }

  /**
   * Owns the socket once connected. cancel() closes it, which makes the blocking read throw and
   * ends run() through connectionLost().
   */
  private class ConnectedThread extends Thread {
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final BluetoothSocket socket;

    public ConnectedThread(BluetoothSocket socket) {
      Log.d("BluetoothService", "create ConnectedThread");
      this.socket = socket;
      InputStream tmpIn = null;
      OutputStream tmpOut = null;
      try {
        tmpIn = socket.getInputStream();
        tmpOut = socket.getOutputStream();
      } catch (IOException e) {
        Log.e("BluetoothService", "temp sockets not created", e);
      }
      inputStream = tmpIn;
      outputStream = tmpOut;
    }

    public void cancel() {
      try {
        socket.close();
      } catch (IOException e) {
        Log.e("BluetoothService", "close() of connect socket failed", e);
      }
    }

    public void write(byte[] bytes) {
      try {
        outputStream.write(bytes);
      } catch (IOException e) {
        Log.e("BluetoothService", "Exception during write", e);
      }
    }

    @Override
    public void run() {
      Log.i("BluetoothService", "BEGIN mConnectedThread");
      int max = 1024;
      byte[] data = new byte[max];
      ByteBuffer dataBuffer = ByteBuffer.wrap(data);
      try {
        int count = 0;
        while (true) {
          // Each read appends after any bytes left over from a partial packet and never goes past
          // the 1024-byte buffer.
          int bytes = inputStream.read(data, count, max - count);
          if (-1 == bytes) {
            throw new IOException("end of stream");
          }
          count += bytes;
          int remaining = 0;

          // each packet: int tag, int size, then size bytes of payload
          do {
            // clear() only rewinds the position to 0 and keeps the bytes, so every packet is
            // parsed from the start of the array.
            dataBuffer.clear();
            if (8 > count) {
              break;
            }
            // ByteBuffer reads big-endian by default, so each header is two 4-byte big-endian
            // ints.
            int tag = dataBuffer.getInt();
            int size = dataBuffer.getInt();
            // Header and payload must fit in the buffer together; a larger packet could never be
            // completed, so the link is dropped.
            if (size < 0 || size > max - 8) {
              throw new IOException("invalid packet size: " + size);
            }
            if (size + 8 > count) {
              break;
            }
            byte[] payload = new byte[size];
            dataBuffer.get(payload);
            listener.onData(tag, size, payload);
            // Example: with count 20 and size 4, one 12-byte packet is consumed, the last 8 bytes
            // move to the front, and count becomes 8. The loop then parses them, or breaks to read
            // more.
            remaining = count - (size + 8);
            System.arraycopy(data, size + 8, data, 0, remaining);
            count = remaining;
          } while (remaining > 0);
        }
      } catch (IOException e) {
        Log.e("BluetoothService", "disconnected", e);
        // Only sets state 1 and notifies the listener; listening is not restarted here.
        connectionLost();
      }
    }
  }

  private class ConnectThread extends Thread {
    private final BluetoothDevice device;
    private final BluetoothSocket socket;

    public ConnectThread(BluetoothDevice device) {
      this.device = device;
      BluetoothSocket tmp = null;
      try {
        tmp = device.createRfcommSocketToServiceRecord(serviceUuid);
      } catch (IOException e) {
        Log.e("BluetoothService", "create() failed", e);
      }
      socket = tmp;
    }

    public void cancel() {
      try {
        socket.close();
      } catch (IOException e) {
        Log.e("BluetoothService", "close() of connect socket failed", e);
      }
    }

    @Override
    public void run() {
      Log.i("BluetoothService", "BEGIN mConnectThread");
      setName("ConnectThread");
      // Discovery is stopped first because a running scan slows the connection attempt.
      adapter.cancelDiscovery();
      try {
        socket.connect();
      } catch (IOException e) {
        // On failure the listener is told, the socket is closed, and start() returns the service
        // to listening.
        connectionFailed();
        try {
          socket.close();
        } catch (IOException e2) {
          Log.e("BluetoothService", "unable to close() socket during connection failure", e2);
        }
        BluetoothService.this.start();
        return;
      }
      synchronized (BluetoothService.this) {
        // Cleared before connected() so that call does not cancel this thread and close the socket
        // just handed over.
        connectThread = null;
      }
      connected(socket, device);
    }
  }

  private class AcceptThread extends Thread {
    private final BluetoothServerSocket serverSocket;

    public AcceptThread() {
      BluetoothServerSocket tmp = null;
      try {
        tmp = adapter.listenUsingRfcommWithServiceRecord("BluetoothService", serviceUuid);
      } catch (IOException e) {
        Log.e("BluetoothService", "listen() failed", e);
      }
      serverSocket = tmp;
    }

    public void cancel() {
      Log.d("BluetoothService", "cancel " + this);
      try {
        // null when listen() failed, e.g. with Bluetooth off
        if (serverSocket != null) {
          serverSocket.close();
        }
      } catch (IOException e) {
        Log.e("BluetoothService", "close() of server failed", e);
      }
    }

    @Override
    public void run() {
      BluetoothSocket socket;
      Log.d("BluetoothService", "BEGIN mAcceptThread" + this);
      setName("AcceptThread");
      // Loops so that rejecting an unwanted socket does not end listening. cancel() closing the
      // server socket makes accept() throw, which exits the loop.
      while (state != 3 && serverSocket != null) {
        try {
          socket = serverSocket.accept();
        } catch (IOException e) {
          Log.e("BluetoothService", "accept() failed", e);
          break;
        }
        if (socket != null) {
          synchronized (BluetoothService.this) {
            switch (state) {
              case 0:
              case 3:
                // stopped or already connected
                try {
                  socket.close();
                } catch (IOException e) {
                  Log.e("BluetoothService", "Could not close unwanted socket", e);
                }
                break;
              case 1:
              case 2:
                // Accepting while dialing (state 2) is allowed, because connected() then cancels
                // the ConnectThread.
                connected(socket, socket.getRemoteDevice());
                break;
            }
          }
        }
      }
      Log.i("BluetoothService", "END mAcceptThread");
    }
  }

}
