/*
 * Plays the other phone in a Bluetooth exchange against the real Main activity. Peer wraps a
 * shadow socket: its thread writes the test's frames into what the app reads and parses the app's
 * writes into queued frames, each an int tag, an int payload length and the payload. The tests
 * drive the UI to open or search for a dungeon and trade seed frames (tag 0), then check the sync.
 * Tag 1 asks, tags 2, 3 and 4 carry items, placements and scores, and an empty tag 5 ends. The
 * last test calls BluetoothClient.onData directly and checks that only new entries reach GameData
 * and the handler.
 */
package com.taltarix.dungeon18.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.*;
import android.content.Intent;
import android.os.*;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.taltarix.dungeon18.Main;
import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.*;
import com.taltarix.dungeon18.fragment.*;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Placement;
import com.taltarix.dungeon18.struct.ScoreHero;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Exchanging finds with another device. The other phone is scripted here over the socket shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothClientTest {
  /**
   * exchangeSeeds checks that the app's first frame carries this value as its own seed.
   */
  private static final long OWN_SEED = 0x001122334455L;   // the adapter's address as a number
  private final GameData data = GameData.getInstance();
  /**
   * Stays null until a test connects a socket, and tearDown stops it.
   */
  private Peer peer;
  private Main main;

  /** Its thread writes what the test sends (alive while the app reads) and queues the app's frames. */
  static class Peer extends Thread {
    /**
     * in reads what the app writes to the socket, and out feeds what the app reads from it.
     */
    final DataInputStream in;
    final OutputStream out;
    final BlockingQueue<byte[]> toApp = new LinkedBlockingQueue<>();
    final BlockingQueue<ByteBuffer> fromApp = new LinkedBlockingQueue<>();
    volatile boolean done;

    Peer(ShadowBluetoothSocket socket) {
      in = new DataInputStream(socket.getOutputStreamSink());
      out = socket.getInputStreamFeeder();
      // A daemon thread cannot keep the JVM alive if done is never set.
      setDaemon(true);
      start();
    }

    @Override public void run() {
      try {
        while (!done) {
          // The 5 ms poll keeps the loop turning, so done is noticed and incoming bytes are
          // drained even when there is nothing to send.
          byte[] b = toApp.poll(5, TimeUnit.MILLISECONDS);
          if (b != null) {
            out.write(b);
          }
          // Each frame is read to its end, since readInt and readFully block until its bytes
          // arrive; the queued buffer drops the length, keeps the tag and then the payload, and is
          // flipped for reading.
          while (in.available() > 0) {
            int tag = in.readInt();
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            fromApp.add((ByteBuffer) ByteBuffer.allocate(4 + payload.length).putInt(tag).put(payload).flip());
          }
        }
      } catch (Exception ignored) {
      }
    }

    /**
     * Frames are big-endian, ByteBuffer's default, laid out as tag, length, payload; an empty
     * payload makes an 8-byte frame.
     */
    void send(int tag, byte[] payload) {
      toApp.add(ByteBuffer.allocate(8 + payload.length).putInt(tag).putInt(payload.length).put(payload).array());
    }

    /** The app's next frame, which must carry this tag: its payload. */
    ByteBuffer expect(int tag) throws InterruptedException {
      // Waits up to 5 s; getInt consumes the tag, so the caller reads on from the start of the
      // payload.
      ByteBuffer f = fromApp.poll(5, TimeUnit.SECONDS);
      assertNotNull("frame " + tag, f);
      assertEquals(tag, f.getInt());
      return f;
    }
  }

  @Before
  public void setUp() {
    // Permissions, an enabled adapter and its address are set so that the app can scan and
    // connect; OWN_SEED is this address as a number.
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
    data.setSeed(0);
    // The name holds a non-ASCII letter, so its UTF-8 length (6 bytes) differs from its 5
    // characters.
    data.setPlayerName("Höhle");
    // GameData is a singleton, so items, placements and scores are cleared before each test.
    data.getItems().clear();
    data.getPlacements().clear();
    data.getHeroes().clear();
  }

  @After
  public void tearDown() {
    if (peer != null) {
      // Setting done ends the peer's loop within one poll.
      peer.done = true;
    }
  }

  /**
   * Builds a tag-0 payload: the seed as a long, the name's UTF-8 length as an int, then the bytes.
   */
  private static byte[] seed(long seed, String name) {
    byte[] b = name.getBytes(StandardCharsets.UTF_8);
    return ByteBuffer.allocate(12 + b.length).putLong(seed).putInt(b.length).put(b).array();
  }

  private static ScoreHero score(int life, long score) {
    ScoreHero s = new ScoreHero();
    s.kind = HeroClass.BARBARIAN;
    s.life = life;
    s.turn = 40;
    s.score = score;
    return s;
  }

  private static byte[] bytes(ScoreHero s) {
    // 36 bytes is the buffer ScoreHero.write fills here, and the length onData is given in the
    // last test.
    ByteBuffer b = ByteBuffer.allocate(36);
    s.write(b);
    return b.array();
  }

  private static byte[] ints(int... v) {
    ByteBuffer b = ByteBuffer.allocate(4 * v.length);
    for (int i : v) {
      b.putInt(i);
    }
    return b.array();
  }

  private static Object field(Object o, String name) throws Exception {
    // getDeclaredField looks only at the object's own class, not its superclasses.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /** Runs the main looper (and its frames) until the condition holds, for at most five seconds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
    // Idling the looper once before the first check lets posted work run, and the 1 ms sleep
    // between rounds gives the peer and the app's threads time to move bytes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.nanoTime() < deadline);
      Thread.sleep(1);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  private Fragment click(int id) throws InterruptedException {
    main.findViewById(id).performClick();
    // A condition that always holds idles the looper once, so the fragment transaction commits
    // before the screen is read.
    waitFor(() -> true);
    return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
  }

  private void exchangeSeeds() throws InterruptedException {
    // The app speaks first with a tag-0 frame holding its seed, name length and name.
    ByteBuffer mine = peer.expect(0);
    assertEquals(OWN_SEED, mine.getLong());
    assertEquals(6, mine.getInt());                        // UTF-8 bytes, not characters
    assertEquals("Höhle", StandardCharsets.UTF_8.decode(mine).toString());
    // Answering with the peer's seed and name makes the app show "Rival" in the other dungeon's
    // title, and that is awaited before going on.
    peer.send(0, seed(42L, "Rival"));
    TextView title = main.findViewById(R.id.another).findViewById(R.id.name);
    waitFor(() -> "Rival".equals(title.getText().toString()));
  }

  @Test
  public void openDungeonAcceptsPeerAndAnswersSyncWithOwnFinds() throws Exception {
    data.unlockItem(Item.IRON_SWORD);
    data.unlockItem(Item.WOODEN_SWORD);
    // Two slime placements and one pumpkin, which come back grouped by kind below.
    data.addPlacement(new Placement(EventType.PUMPKIN, 2));
    data.addPlacement(new Placement(EventType.SLIME, 4));
    data.addPlacement(new Placement(EventType.SLIME, 3));
    ScoreHero own = score(30, 0L);
    data.addScore(own);
    data.addScore(score(50, 7L));                          // received from another peer: not sent on
    main = Robolectric.buildActivity(Main.class).setup().get();
    assertTrue(click(R.id.portal) instanceof SearchAnotherDungeonFragment);
    Fragment screen = click(R.id.open_dungeon);
    assertTrue(screen instanceof AnotherDungeonFragment);
    // The chain of private fields reaches the accept thread's server socket, so the shadow can
    // report an incoming device.
    Object accept = field(field(field(screen, "presenter"), "link"), "acceptThread");
    BluetoothServerSocket server = (BluetoothServerSocket) field(accept, "serverSocket");
    peer = new Peer(shadowOf(shadowOf(server).deviceConnected(ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:02"))));
    exchangeSeeds();

    // An empty tag-1 frame asks for a sync.
    peer.send(1, new byte[0]);
    // All item ids travel in one tag-2 frame, wooden sword before iron sword, though they were
    // unlocked in the other order.
    assertEquals(ByteBuffer.wrap(ints(Item.WOODEN_SWORD.id, Item.IRON_SWORD.id)), peer.expect(2));
    // Each kind gets one tag-3 frame holding its id, then its levels with 3 before 4; slime comes
    // before pumpkin.
    assertEquals(ByteBuffer.wrap(ints(EventType.SLIME.id, 3, 4)), peer.expect(3));
    assertEquals(ByteBuffer.wrap(ints(EventType.PUMPKIN.id, 2)), peer.expect(3));
    assertEquals(ByteBuffer.wrap(bytes(own)), peer.expect(4));
    // An empty tag-5 frame closes the answer.
    assertFalse(peer.expect(5).hasRemaining());
  }

  @Test
  public void foundDeviceIsConnectedAndExploreListsPeerFinds() throws Exception {
    main = Robolectric.buildActivity(Main.class).setup().get();
    click(R.id.portal);
    click(R.id.search_dungeon);
    // The search button starts discovery, and ACTION_FOUND broadcasts then add devices to the
    // list.
    assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    String address = "AA:BB:CC:DD:EE:03";
    Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
        .putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance(address));
    main.sendBroadcast(found);
    ListView list = main.findViewById(R.id.list);
    waitFor(() -> list.getChildCount() == 1);
    click(R.id.search_dungeon);                            // a new search starts from an empty list
    waitFor(() -> list.getChildCount() == 0);
    main.sendBroadcast(found);
    waitFor(() -> list.getChildCount() == 1);
    // Tapping the row opens the screen for that device, with its address as the ADDRESS argument.
    list.performItemClick(list.getChildAt(0), 0, 0);
    waitFor(() -> true);
    Fragment screen = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    assertEquals(address, screen.getArguments().getString("ADDRESS"));
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    // The peer is set on a socket created for the same remote device.
    peer = new Peer(shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())));
    exchangeSeeds();

    // Explore sends an empty tag-1 request and stays disabled until the tag-5 end frame arrives.
    click(R.id.explore);
    assertFalse(main.findViewById(R.id.explore).isEnabled());
    assertFalse(peer.expect(1).hasRemaining());
    peer.send(2, ints(Item.FIRE_SWORD.id));
    peer.send(3, ints(EventType.WEREWOLF.id, 5));
    ScoreHero theirs = score(20, 0L);
    peer.send(4, bytes(theirs));
    peer.send(5, new byte[0]);
    ListView rows = main.findViewById(R.id.found_out);
    // One row per received item, placement kind and score makes 3 rows.
    waitFor(() -> rows.getAdapter().getCount() == 3 && main.findViewById(R.id.explore).isEnabled());
    TextView row = rows.getAdapter().getView(0, null, rows).findViewById(R.id.help);
    assertEquals("Fire Sword", row.getText().toString());   // the catalog's name, not the constant's
    // Received entries are stored in GameData as well as listed.
    assertEquals(Arrays.asList(Item.FIRE_SWORD), data.getItems());
    assertEquals(Arrays.asList(new Placement(EventType.WEREWOLF, 5)), data.getPlacements());
    theirs.score = 42L;                                    // marked with the peer's seed, not "own"
    assertEquals(Arrays.asList(theirs), data.getHeroes());
  }

  @Test
  public void receivedMessagesAddOnlyNewEntries() {
    List<String> posted = new ArrayList<>();
    // The handler records each posted message as its what code and its object.
    BluetoothClient client = new BluetoothClient(new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(Message m) {
        posted.add(m.what + " " + m.obj);
      }
    });
    data.unlockItem(Item.IRON_SWORD);
    data.addPlacement(new Placement(EventType.SLIME, 3));
    // onData takes the tag, the payload length and the payload; a zero length adds nothing.
    client.onData(2, 0, new byte[0]);                      // a peer with no items
    // The iron sword is already unlocked, so only the fire sword is new and posted (10010).
    client.onData(2, 8, ints(Item.IRON_SWORD.id, Item.FIRE_SWORD.id));
    client.onData(3, 8, ints(EventType.SLIME.id, 3));
    // Slime 3 is already placed, so the first frame posts nothing, and the second adds only level
    // 6 and posts 10020 once.
    client.onData(3, 12, ints(EventType.SLIME.id, 3, 6));
    ScoreHero s = score(10, 0L);
    client.onData(4, 36, bytes(s));
    // The repeated score is added and posted (10030) only once.
    client.onData(4, 36, bytes(s));
    // The end frame posts 10040 with no object.
    client.onData(5, 0, new byte[0]);
    // Messages go through the main looper, so it is idled before the list is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("10010 " + Item.FIRE_SWORD, "10020 " + EventType.SLIME,
        "10030 " + data.getHeroes().get(0), "10040 null"), posted);
    assertEquals(Arrays.asList(Item.IRON_SWORD, Item.FIRE_SWORD), data.getItems());
    assertEquals(Arrays.asList(new Placement(EventType.SLIME, 3), new Placement(EventType.SLIME, 6)),
        data.getPlacements());
    assertEquals(Arrays.asList(s), data.getHeroes());
  }
}
