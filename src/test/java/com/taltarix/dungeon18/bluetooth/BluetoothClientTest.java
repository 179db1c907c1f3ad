package com.taltarix.dungeon18.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.taltarix.dungeon18.Main;
import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.EventType;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.fragment.AnotherDungeonFragment;
import com.taltarix.dungeon18.fragment.SearchAnotherDungeonFragment;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Placement;
import com.taltarix.dungeon18.struct.ScoreHero;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** J12: exchange finds with another device; the peer is scripted here over the socket shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothClientTest {
  private static final long OWN_SEED = 0x001122334455L;   // the adapter's address as a number
  private final GameData data = GameData.getInstance();
  private Peer peer;
  private Main main;

  /** The other phone: its own thread writes what the test sends and queues the frames the app sends. */
  static class Peer extends Thread {
    final DataInputStream in;
    final OutputStream out;
    final BlockingQueue<byte[]> toApp = new LinkedBlockingQueue<>();
    final BlockingQueue<ByteBuffer> fromApp = new LinkedBlockingQueue<>();
    volatile boolean done;

    Peer(ShadowBluetoothSocket socket) {
      in = new DataInputStream(socket.getOutputStreamSink());
      out = socket.getInputStreamFeeder();
      setDaemon(true);
      start();
    }

    @Override public void run() {
      try {
        while (!done) {
          byte[] b = toApp.poll(5, TimeUnit.MILLISECONDS);
          if (b != null) {
            out.write(b);
            out.flush();
          }
          while (in.available() > 0) {
            int tag = in.readInt();
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            fromApp.add((ByteBuffer) ByteBuffer.allocate(4 + payload.length).putInt(tag).put(payload).flip());
          }
        }
      } catch (Exception e) {
        fromApp.add(ByteBuffer.allocate(4).putInt(0, -1));
      }
    }

    void send(int tag, ByteBuffer payload) {
      payload.flip();
      toApp.add(ByteBuffer.allocate(8 + payload.limit()).putInt(tag).putInt(payload.limit()).put(payload).array());
    }

    /** The app's next frame, which must carry this tag; returns its payload. */
    ByteBuffer expect(int tag) throws InterruptedException {
      ByteBuffer f = fromApp.poll(5, TimeUnit.SECONDS);
      assertTrue("frame " + tag + " expected", f != null);
      assertEquals(tag, f.getInt());
      return f;
    }
  }

  @Before
  public void setUp() {
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
    data.setSeed(0);
    data.setPlayerName("Höhle");
    data.getItems().clear();
    data.getPlacements().clear();
    data.getHeroes().clear();
  }

  @After
  public void tearDown() {
    if (peer != null) {
      peer.done = true;
    }
  }

  private static ByteBuffer seed(long seed, String name) {
    byte[] b = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    return ByteBuffer.allocate(12 + b.length).putLong(seed).putInt(b.length).put(b);
  }

  private static ScoreHero score(int life, long score) {
    ScoreHero s = new ScoreHero();
    s.kind = HeroClass.BARBARIAN;
    s.life = life;
    s.floor = 3;
    s.turn = 40;
    s.score = score;
    return s;
  }

  private static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /** Runs the main looper (and its frames) until the condition holds, for at most five seconds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.nanoTime() < deadline);
      Thread.sleep(1);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  private Fragment click(int id) throws InterruptedException {
    main.findViewById(id).performClick();
    waitFor(() -> true);
    return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
  }

  private void exchangeSeeds() throws InterruptedException {
    ByteBuffer mine = peer.expect(0);
    assertEquals(OWN_SEED, mine.getLong());
    byte[] name = new byte[mine.getInt()];
    mine.get(name);
    assertEquals("Höhle", new String(name, java.nio.charset.StandardCharsets.UTF_8));
    assertFalse(mine.hasRemaining());
    assertEquals(OWN_SEED, data.getGold());
    peer.send(0, seed(42L, "Rival"));
    waitFor(() -> "Rival".equals(((TextView) main.findViewById(R.id.another).findViewById(R.id.name)).getText()
        .toString()));
  }

  @Test
  public void openDungeonAcceptsPeerAndAnswersSyncWithOwnFinds() throws Exception {
    data.unlockItem(Item.IRON_SWORD);
    data.unlockItem(Item.WOODEN_SWORD);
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

    Object accept = field(field(field(screen, "presenter"), "link"), "acceptThread");
    BluetoothServerSocket server = (BluetoothServerSocket) field(accept, "serverSocket");
    peer = new Peer(shadowOf(shadowOf(server).deviceConnected(ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:02"))));
    exchangeSeeds();

    peer.send(1, ByteBuffer.allocate(0));
    ByteBuffer items = peer.expect(2);
    assertEquals(Arrays.asList(Item.WOODEN_SWORD.id, Item.IRON_SWORD.id), Arrays.asList(items.getInt(), items.getInt()));
    assertFalse(items.hasRemaining());
    ByteBuffer slimes = peer.expect(3);
    assertEquals(Arrays.asList(EventType.SLIME.id, 3, 4), Arrays.asList(slimes.getInt(), slimes.getInt(), slimes.getInt()));
    assertFalse(slimes.hasRemaining());
    ByteBuffer pumpkins = peer.expect(3);
    assertEquals(Arrays.asList(EventType.PUMPKIN.id, 2), Arrays.asList(pumpkins.getInt(), pumpkins.getInt()));
    ByteBuffer hero = peer.expect(4);
    assertEquals(own, new ScoreHero(hero));
    assertFalse(hero.hasRemaining());
    assertFalse(peer.expect(5).hasRemaining());
  }

  @Test
  public void foundDeviceIsConnectedAndExploreListsPeerFinds() throws Exception {
    main = Robolectric.buildActivity(Main.class).setup().get();
    click(R.id.portal);
    click(R.id.search_dungeon);
    assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    String address = "AA:BB:CC:DD:EE:03";
    main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
        .putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance(address)));
    ListView list = main.findViewById(R.id.list);
    waitFor(() -> list.getChildCount() == 1);
    list.performItemClick(list.getChildAt(0), 0, 0);
    waitFor(() -> true);
    Fragment screen = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    assertEquals(address, screen.getArguments().getString("ADDRESS"));

    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    peer = new Peer(shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())));
    exchangeSeeds();

    ListView rows = main.findViewById(R.id.found_out);
    click(R.id.explore);
    assertFalse(main.findViewById(R.id.explore).isEnabled());
    assertFalse(peer.expect(1).hasRemaining());
    peer.send(2, ByteBuffer.allocate(4).putInt(Item.FIRE_SWORD.id));
    peer.send(3, ByteBuffer.allocate(8).putInt(EventType.WEREWOLF.id).putInt(5));
    peer.send(5, ByteBuffer.allocate(0));
    waitFor(() -> main.findViewById(R.id.explore).isEnabled());
    assertEquals(2, rows.getAdapter().getCount());

    click(R.id.explore);
    assertFalse(peer.expect(1).hasRemaining());
    ScoreHero theirs = score(20, 0L);
    ByteBuffer b = ByteBuffer.allocate(64);
    theirs.write(b);
    peer.send(4, b);
    waitFor(() -> rows.getAdapter().getCount() == 3);
    assertEquals(Arrays.asList(Item.FIRE_SWORD), data.getItems());
    assertEquals(Arrays.asList(new Placement(EventType.WEREWOLF, 5)), data.getPlacements());
    theirs.score = 42L;                                    // marked with the peer's seed, not "own"
    assertEquals(Arrays.asList(theirs), data.getHeroes());
  }

  @Test
  public void receivedMessagesAddOnlyNewEntries() throws Exception {
    List<String> posted = new ArrayList<>();
    BluetoothClient client = new BluetoothClient(new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(Message m) {
        posted.add(m.what + (m.what == 10000 ? m.getData().getString("KeyString") : " " + m.obj));
      }
    });
    data.unlockItem(Item.IRON_SWORD);
    data.addPlacement(new Placement(EventType.SLIME, 3));
    ByteBuffer b = seed(99L, "Rival");
    client.onData(0, b.position(), b.array());
    int[] ids = {Item.IRON_SWORD.id, Item.STAR.id, Item.IRON_SWORD_1.id, Item.FIRE_SWORD.id};
    b = ByteBuffer.allocate(16);
    for (int id : ids) {
      b.putInt(id);
    }
    client.onData(2, 16, b.array());                       // held, not collectible, excluded, new
    client.onData(3, 8, ByteBuffer.allocate(8).putInt(EventType.SLIME.id).putInt(3).array());
    client.onData(3, 12, ByteBuffer.allocate(12).putInt(EventType.SLIME.id).putInt(3).putInt(6).array());
    ScoreHero s = score(10, 0L);
    b = ByteBuffer.allocate(36);
    s.write(b);
    client.onData(4, 36, b.array());
    client.onData(4, 36, b.array());
    client.onData(5, 0, new byte[0]);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(Arrays.asList("10000Rival", "10010 " + Item.FIRE_SWORD, "10020 " + EventType.SLIME,
        "10030 " + data.getHeroes().get(0), "10040 null"), posted);
    assertEquals(Arrays.asList(Item.IRON_SWORD, Item.FIRE_SWORD), data.getItems());
    assertEquals(Arrays.asList(new Placement(EventType.SLIME, 3), new Placement(EventType.SLIME, 6)),
        data.getPlacements());
    s.score = 99L;
    assertEquals(Arrays.asList(s), data.getHeroes());
  }
}
