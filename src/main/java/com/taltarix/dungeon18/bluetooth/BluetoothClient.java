/*
 * Exchanges game progress with one paired device over BluetoothService. Outgoing messages are
 * queued by enqueue and written by a background worker, which frames each one as a tag, a payload
 * length and the payload produced by the matching Channel. Incoming data arrives through onData,
 * is routed by tag to the same channel table, decoded and applied to GameData, and each result is
 * posted to the UI Handler as a numbered message. After connecting, each side sends its seed and
 * name first. A sync request makes the peer reply with items, placements, heroes and a final end
 * message.
 */
package com.taltarix.dungeon18.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.taltarix.bluetooth.BluetoothService;
import com.taltarix.dungeon18.battle.EventType;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Placement;
import com.taltarix.dungeon18.struct.ScoreHero;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class BluetoothClient implements BluetoothService.Listener {
    private final BluetoothService link;
    private final Handler handler;
    private final ByteBuffer sendBuffer;
    private final Queue<Envelope> outbox;
    /**
     * Seed of the peer, set when its seed message arrives; readHero stamps it onto every received
     * hero, so heroes must arrive after the seed.
     */
    long seed;

    /**
     * Sole consumer of outbox and the only thread that touches sendBuffer, so frames are built one
     * at a time.
     */
    private final Thread worker = new Thread(new Runnable() {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            for (;;) {
                Envelope e;
                synchronized (outbox) {
                    // The check is an if, not a loop, so a wakeup can find the queue empty; poll
                    // then returns null and the null check below skips it.
                    if (outbox.isEmpty()) {
                        try {
                            outbox.wait();
                        } catch (InterruptedException ie) {
                            // stop interrupts this thread, but the exception only surfaces inside
                            // wait, so an interrupt during dispatch ends the loop once the queue
                            // next runs empty.
                            return;
                        }
                    }
                    e = outbox.poll();
                }
                if (null != e) {
                    dispatch(e);
                }
            }
        }
    });

    /**
     * Maps each wire tag to its channel; dispatch uses it to encode outgoing envelopes and onData
     * to decode incoming ones, so both devices must agree on the numbers below.
     */
    private SparseArray<Channel> channels;

    /**
     * Wire tags; a tag with no channel is dropped silently on both send and receive.
     */
    private final int tagSeed = 0;
    private final int tagSync = 1;
    private final int tagItems = 2;
    private final int tagDungeons = 3;
    private final int tagHero = 4;
    private final int tagEnd = 5;

    final Channel<?> seedChannel = new Channel<SeedMessage>() {
        SeedMessage readSeed(ByteBuffer buf) {
            SeedMessage s = new SeedMessage();
            s.seed = buf.getLong();
            int length = buf.getInt();
            // A negative or oversized name length yields null, which handle ignores, so a
            // malformed seed message changes nothing.
            if (length < 0 || length > buf.remaining()) {
                return null;
            }
            byte[] bytes = new byte[length];
            buf.get(bytes);
            s.playerName = new String(bytes, Charset.forName("UTF-8"));
            return s;
        }

        void handleSeed(SeedMessage s) {
            seed = s.seed;
            GameData.getInstance().setPeerName(s.seed, s.playerName);
            Message msg = handler.obtainMessage(10000);
            Bundle bundle = new Bundle();
            bundle.putString("KeyString", s.playerName);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        void handle(SeedMessage message) {
            if (null == message) {
                return;
            }
            handleSeed(message);
        }

        void writeSeed(ByteBuffer buf, SeedMessage m) {
            buf.putLong(m.seed);
            byte[] bytes = m.playerName.getBytes(Charset.forName("UTF-8"));
            buf.putInt(bytes.length);
            buf.put(bytes);
        }

        @Override
        void write(ByteBuffer buf, SeedMessage payload) {
            writeSeed(buf, payload);
        }

        @Override
        SeedMessage read(ByteBuffer buf) {
            return readSeed(buf);
        }
    };

    final Channel<Void> syncChannel = new Channel<Void>() {
        // Answers a peer's sync request; the payload is never read. Items, placements and heroes
        // with score 0 are queued in order, and the end marker comes last, so the peer sees tagEnd
        // after everything else. Score 0 marks heroes loaded locally, while heroes received from a
        // peer carry its seed, so they are not sent back.
        Void syncAll(ByteBuffer buf) {
            enqueue(tagItems, GameData.getInstance().getItems());
            ArrayList<Placement> list = GameData.getInstance().getPlacements();
            if (!list.isEmpty()) {
                // send placements grouped by event type
                ArrayList<Placement> buffer = new ArrayList<>();
                // Placements are split into runs of equal type, not fully grouped: types A,A,B,A
                // produce three packets [A,A], [B], [A]. Each packet carries its type once, as
                // writeDungeons requires.
                int type = list.get(0).type.id;
                for (Placement p : list) {
                    if (p.type.id != type) {
                        enqueue(tagDungeons, buffer);
                        buffer = new ArrayList<>();
                        type = p.type.id;
                    }
                    buffer.add(p);
                }
                enqueue(tagDungeons, buffer);
            }
            for (ScoreHero s : GameData.getInstance().getHeroes()) {
                if (0L == s.score) {
                    enqueue(tagHero, s);
                }
            }
            // The end marker has no payload, so its frame is the 8-byte header alone.
            enqueue(tagEnd, null);
            return null;
        }

        @Override
        void handle(Void message) {
            syncAll(null);
        }
    };

    final Channel<ArrayList<Item>> itemChannel = new Channel<ArrayList<Item>>() {
        ArrayList<Item> readItems(ByteBuffer buf) {
            ArrayList<Item> list = new ArrayList<>();
            // Each item is one 4-byte id, so a 12-byte payload yields three items.
            while (buf.hasRemaining()) {
                list.add(Item.fromId(buf.getInt()));
            }
            return list;
        }

        @Override
        void handle(ArrayList<Item> message) {
            // a peer with no items sends an empty payload, which arrives as null
            if (null == message) {
                return;
            }
            handleItems(message);
        }

        @Override
        void write(ByteBuffer buf, ArrayList<Item> payload) {
            writeItems(buf, payload);
        }

        void writeItems(ByteBuffer buf, ArrayList<Item> m) {
            for (Item item : m) {
                buf.putInt(item.id);
            }
        }

        void handleItems(ArrayList<Item> list) {
            for (Item item : list) {
                // Only items for which unlockItem returns true are posted as 10010, so a repeated
                // sync does not announce an item twice.
                if (GameData.getInstance().unlockItem(item)) {
                    handler.obtainMessage(10010, 0, 0, item).sendToTarget();
                }
            }
        }

        @Override
        ArrayList<Item> read(ByteBuffer buf) {
            return readItems(buf);
        }
    };

    final Channel<ArrayList<Placement>> dungeonChannel = new Channel<ArrayList<Placement>>() {
        ArrayList<Placement> readDungeons(ByteBuffer buf) {
            ArrayList<Placement> list = new ArrayList<>();
            // The payload is one type id followed by counts, all 4-byte ints: 12 bytes give a type
            // and two placements, and every placement shares that type.
            EventType type = EventType.fromId(buf.getInt());
            while (buf.hasRemaining()) {
                list.add(new Placement(type, buf.getInt()));
            }
            return list;
        }

        @Override
        void handle(ArrayList<Placement> received) {
            handleDungeons(received);
        }

        @Override
        void write(ByteBuffer buf, ArrayList<Placement> payload) {
            writeDungeons(buf, payload);
        }

        void writeDungeons(ByteBuffer buf, ArrayList<Placement> m) {
            if (!m.isEmpty()) {
                buf.putInt(m.get(0).type.id);
                for (Placement p : m) {
                    buf.putInt(p.count);
                }
            }
        }

        // Posts at most one 10020 per packet, carrying the type of the last placement addPlacement
        // accepted; nothing is posted if none was accepted.
        void handleDungeons(ArrayList<Placement> list) {
            EventType type = null;
            boolean unlocked = false;
            for (Placement p : list) {
                if (GameData.getInstance().addPlacement(p)) {
                    type = p.type;
                    unlocked = true;
                }
            }
            if (unlocked && null != type) {
                handler.obtainMessage(10020, 0, 0, type).sendToTarget();
            }
        }

        @Override
        ArrayList<Placement> read(ByteBuffer buf) {
            return readDungeons(buf);
        }
    };

    final Channel<ScoreHero> heroChannel = new Channel<ScoreHero>() {
        ScoreHero readHero(ByteBuffer buf) {
            // ScoreHero decodes its own fields from buf. The score is then overwritten with the
            // peer seed, which marks the hero as foreign so syncAll will not send it back.
            ScoreHero s = new ScoreHero(buf);
            s.score = seed;
            return s;
        }

        void handleHero(ScoreHero s) {
            // Posted as 10030 only when addScore returns true.
            if (GameData.getInstance().addScore(s)) {
                handler.obtainMessage(10030, 0, 0, s).sendToTarget();
            }
        }

        @Override
        void handle(ScoreHero message) {
            handleHero(message);
        }

        void writeHero(ByteBuffer buf, ScoreHero m) {
            m.write(buf);
        }

        @Override
        void write(ByteBuffer buf, ScoreHero payload) {
            writeHero(buf, payload);
        }

        @Override
        ScoreHero read(ByteBuffer buf) {
            return readHero(buf);
        }
    };

    final Channel<Void> endChannel = new Channel<Void>() {
        @Override
        void handle(Void message) {
            // Reports that the peer finished answering a sync; any payload is ignored.
            handler.obtainMessage(10040, 0, 0, null).sendToTarget();
        }
    };

    /**
     * Callable from any thread because it locks outbox; notify wakes the worker if it is blocked
     * in wait.
     */
    private void enqueue(int tag, Object payload) {
        synchronized (outbox) {
            outbox.offer(new Envelope(tag, payload));
            outbox.notify();
        }
    }

    /**
     * Runs only on the worker. A frame is tag, length and payload, with ByteBuffer's default
     * big-endian order. For example, three items give 12 payload bytes, the length slot becomes 12
     * and a 20-byte packet is written. Payloads over 1016 bytes do not fit the 1024-byte buffer
     * and make put throw BufferOverflowException.
     */
    private void dispatch(Envelope e) {
        Channel channel = channels.get(e.tag);
        if (null == channel) {
            return;
        }
        sendBuffer.clear();
        sendBuffer.putInt(e.tag);
        // placeholder for the payload length, patched below
        sendBuffer.putInt(0);
        channel.write(sendBuffer, e.payload);
        if (8 <= sendBuffer.position()) {
            // Offset 4 is the length slot reserved above; position minus the 8-byte header is the
            // payload size.
            sendBuffer.putInt(4, sendBuffer.position() - 8);
        }
        sendBuffer.flip();
        // Copies out exactly the framed bytes, since the buffer is reused for the next envelope.
        byte[] packet = new byte[sendBuffer.limit()];
        sendBuffer.get(packet);
        link.write(packet);
    }

    /**
     * Only sets a seed while GameData still holds 0, so the first successful connection fixes it.
     * The address string is stripped of colons and parsed as hexadecimal; a failed parse stores 0,
     * so the next connection tries again.
     */
    private void seedRandom(String macAddress) {
        if (0 != GameData.getInstance().getSeed()) {
            return;
        }
        long seed = 0;
        try {
            seed = Long.parseLong(macAddress.replace(":", ""), 16);
        } catch (Exception e) {
        }
        Random r = new Random(seed);
        for (int i = 0; i < 3; i++) {
            Log.e("d18", "seed = " + r.nextInt(100));
        }
        GameData.getInstance().setSeed(seed);
    }

    public BluetoothClient(Handler handler) {
        this.link = new BluetoothService(this);
        this.handler = handler;
        sendBuffer = ByteBuffer.allocate(1024);
        outbox = new LinkedList<>();
        worker.start();
        registerChannels();
    }

    private void registerChannels() {
        channels = new SparseArray<>();
        channels.put(tagSeed, seedChannel);
        channels.put(tagSync, syncChannel);
        channels.put(tagItems, itemChannel);
        channels.put(tagDungeons, dungeonChannel);
        channels.put(tagHero, heroChannel);
        channels.put(tagEnd, endChannel);
    }

    public BluetoothClient start() {
        if (link.getState() == 0) {
            link.start();
        }
        return this;
    }

    public BluetoothClient connectTo(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        link.connect(device);
        return this;
    }

    @Override
    public void onData(int tag, int length, byte[] data) {
        Log.e("d18", "READ tag:" + tag + ",size:" + length);
        // Tags with no channel are ignored. The wrapped buffer's limit is length, so read stops at
        // the payload end even if data is longer.
        Channel channel = channels.get(tag);
        if (null != channel) {
            channel.receive(ByteBuffer.wrap(data, 0, length));
        }
    }

    public void stop() {
        link.stop();
        worker.interrupt();
    }

    @Override
    public void onConnected() {
        // This side's seed and name go out before anything else, so the peer's readHero has a seed
        // to stamp onto the heroes it later receives.
        seedRandom(BluetoothAdapter.getDefaultAdapter().getAddress());
        SeedMessage m = new SeedMessage();
        m.seed = GameData.getInstance().getSeed();
        m.playerName = GameData.getInstance().getPlayerName();
        enqueue(tagSeed, m);
    }

    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onConnectionLost() {
    }

    /**
     * The request is an 8-byte frame with an empty payload, since syncChannel writes nothing. The
     * peer answers with the messages built in syncAll.
     */
    public void requestSync() {
        enqueue(tagSync, null);
    }

}
