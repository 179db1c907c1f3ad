/*
 * Drives BluetoothService's reader through Robolectric shadows. The test writes bytes into the
 * shadow socket's input feeder and collects each frame the listener reports as a "tag:size:text"
 * string. feed waits until the app side has drained each write, so the reader's reads break
 * exactly where the test splits the bytes. The cases cover a frame split across reads, several
 * frames in one read, a payload that exactly fills the buffer, a header whose length is too large,
 * and the peer closing the stream.
 */
package com.taltarix.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.*;

import java.io.*;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receive side of the framing: int tag, int length, length bytes, big-endian, 1024-byte buffer. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

  /**
   * Frames arrive from the service's reader thread, so a blocking queue hands them to the test
   * thread.
   */
  private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
  /**
   * Counted down by onConnectionLost. The tests await it with a timeout so they cannot hang.
   */
  private final CountDownLatch lost = new CountDownLatch(1);

  private static byte[] frame(int tag, int length, byte[] payload) {
    // The length is written separately from the payload, so a header can claim more bytes than
    // actually follow, as the oversize case does.
    return ByteBuffer.allocate(8 + payload.length).putInt(tag).putInt(length).put(payload).array();
  }

  private String next() throws InterruptedException {
    // Returns null after five seconds, so a missing frame fails the following assertEquals instead
    // of blocking forever.
    return frames.poll(5, TimeUnit.SECONDS);
  }

  /** Writes and waits (bounded) until the app's reader has taken it all, so each write is one read. */
  private static void feed(OutputStream feeder, InputStream appSide, byte[] b, int from, int to) throws Exception {
    feeder.write(b, from, to - from);
    feeder.flush();
    long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
    // While available is above zero the reader has not yet taken the bytes. The loop fails the
    // test once five seconds pass.
    while (appSide.available() > 0) {
      assertTrue("app did not read", System.nanoTime() < deadline);
      Thread.sleep(1);
    }
  }

  private BluetoothService service;

  /** Connects to the device and returns the socket whose shadow plays the other phone. */
  private BluetoothSocket connect() throws IOException {
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
    service = new BluetoothService(new BluetoothService.Listener() {
      @Override public void onData(int tag, int size, byte[] data) {
        frames.add(tag + ":" + size + ":" + new String(data));
      }
      @Override public void onConnectionLost() { lost.countDown(); }
      @Override public void onConnectionFailed() { }
      @Override public void onConnected() { }
    });
    service.connect(device);
    return device.createRfcommSocketToServiceRecord(UUID.randomUUID());
  }

  @Test
  public void framesSplitOrJoinedAcrossReadsAreDecoded_oversizeLosesConnection() throws Exception {
    BluetoothSocket socket = connect();
    OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
    InputStream appSide = socket.getInputStream();

    byte[] a = frame(7, 3, "abc".getBytes());
    feed(feeder, appSide, a, 0, 5);           // half a header
    feed(feeder, appSide, a, 5, 9);           // header complete, one payload byte
    // The frame needs 8 header bytes plus 3 payload bytes, so 9 bytes do not complete it and
    // nothing is reported yet.
    assertTrue(frames.isEmpty());
    // Bytes 9 and 10 of a are the last two payload bytes. Together with an 8-byte empty frame and
    // a 10-byte frame, the single write carries 20 bytes, which is rest.position().
    ByteBuffer rest = ByteBuffer.allocate(100).put(a, 9, 2)
        .put(frame(8, 0, new byte[0])).put(frame(9, 2, "xy".getBytes()));
    feed(feeder, appSide, rest.array(), 0, rest.position());  // end of one frame and two more in one read
    assertEquals("7:3:abc", next());
    assertEquals("8:0:", next());
    assertEquals("9:2:xy", next());

    byte[] full = new byte[1016];
    Arrays.fill(full, (byte) 'z');
    // 8 header bytes plus 1016 payload bytes make 1024, exactly the buffer size.
    feed(feeder, appSide, frame(10, 1016, full), 0, 1024);   // the largest payload that fits the buffer
    assertEquals("10:1016:" + new String(full), next());
    // After the full-buffer frame the state is still 3, the same value it held before, so the
    // connection stays up.
    assertEquals(3, service.getState());

    // A length of 1017 plus the 8-byte header would need 1025 bytes. The header alone makes the
    // service drop the connection: no frame is delivered and the state changes to 1.
    feed(feeder, appSide, frame(11, 1017, new byte[0]), 0, 8);
    assertTrue("connection lost", lost.await(5, TimeUnit.SECONDS));
    assertEquals(1, service.getState());
    assertTrue(frames.isEmpty());
  }

  @Test
  public void peerClosingTheStreamLosesConnection() throws Exception {
    BluetoothSocket socket = connect();
    feed(shadowOf(socket).getInputStreamFeeder(), socket.getInputStream(), frame(7, 0, new byte[0]), 0, 8);
    assertEquals("7:0:", next());
    // Closing the feeder ends the app side's stream, which the reader treats as a lost connection.
    shadowOf(socket).getInputStreamFeeder().close();
    assertTrue("connection lost", lost.await(5, TimeUnit.SECONDS));
    assertEquals(1, service.getState());
  }
}
